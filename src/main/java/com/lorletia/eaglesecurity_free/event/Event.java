package com.lorletia.eaglesecurity_free.event;

import android.app.Activity;

import com.lorletia.eaglesecurity_free.util.hints.HintKey;

public class Event implements HintKey {
  private EventType type;
  /*
   * @param title title text, currently not stored
   * @param description description text, currently not stored
   * @param type type of the event
   *
   * */

  public Event(String title, String description, EventType type) {
    this.type = type;
  }

  @Override
  public String getKey() {
    return "event:" + type.toString();
  }

  public void trackActivity(Activity activity) {
    trackClass(activity.getClass());
  }

  public void trackClass(Class<? extends Activity> clazz) {
    // no tracking is done yet
  }

  public EventType getType() {
    return type;
  }


}
