package com.lorletia.eaglesecurity_free.event;

/*
 * Enum of event types
 *
 */

public enum EventType {
  StationCheck, AppStarted, RatingApps, Feedback, AppsCheck, Admin, Defaults
}
