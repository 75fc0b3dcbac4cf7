/*
 * States a cell overlay can take; each has its own pin drawable.
 */
package com.lorletia.eaglesecurity_free.activity.map;

public enum CellState {
    Registered,
    Detected,
    History,
    NoLocation
}
