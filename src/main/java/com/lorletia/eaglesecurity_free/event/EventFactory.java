/*
 * Builds station-check events from resource strings looked up through the HintManager singleton.
 * The description is the formatted station subtitle followed by the current date and time from
 * TimeFormatter in parentheses, which stamps each event with when it was made.
 */
package com.lorletia.eaglesecurity_free.event;

import android.app.Activity;

import com.lorletia.eaglesecurity_free.R;
import com.lorletia.eaglesecurity_free.util.TimeFormatter;
import com.lorletia.eaglesecurity_free.util.hints.HintManager;

public class EventFactory {

  private String lookupString(int id) {
    return HintManager.getInstance().getString(id);
  }

  public Event createStationEvent(int validStations, Activity activity) {
    String subTitle = String.format(lookupString(R.string.event_station_subTitle_regular), validStations);
    Event event = new Event(
        lookupString(R.string.event_station_title_regular),
        String.format("%s (%s)", subTitle, getSessionKey()), EventType.StationCheck
    );

    event.trackActivity(activity);
    return event;
  }

  public String getSessionKey() {
    return TimeFormatter.currentDateTime();
  }
}
