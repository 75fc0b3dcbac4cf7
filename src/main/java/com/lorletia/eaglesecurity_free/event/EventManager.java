/*
 * Keeps at most one event per event type: addEvent first drops every stored event of the new
 * event's type, then appends the new one. The shared instance exists only after init() has run,
 * and getInstance() returns null before that.
 */
package com.lorletia.eaglesecurity_free.event;

import android.app.Activity;

import com.lorletia.eaglesecurity_free.security.CellStats;

import java.util.ArrayList;
import java.util.List;

public class EventManager {

  EventFactory factory;
  private List<Event> events = new ArrayList<Event>();

  private static EventManager instance;

  public static EventManager getInstance() { return instance; }

  /*
   * @param eventType removes events of certain type
   */
  private void removeEventsOfType(EventType eventType) {
    // Matches are collected first and removed in a second loop, because removing from the list
    // inside its for-each would throw ConcurrentModificationException.
    List<Event> remove = new ArrayList<Event>();

    for (Event event: events) {
      if (event.getType().equals(eventType)) {
        remove.add(event);
      }
    }

    for (Event event: remove) {
      events.remove(event);
    }
  }

  public static void init() {
    if (instance == null) {
      instance = new EventManager();
    }
  }


  public EventManager() {
    factory = new EventFactory();
  }

  public void addEvent(Event event) {
    removeEventsOfType(event.getType());
    events.add(event);
  }

  public void addStationCheck(CellStats stats, Activity activity) {
    addEvent(factory.createStationEvent(stats.getFailedCount(), activity));
  }

}
