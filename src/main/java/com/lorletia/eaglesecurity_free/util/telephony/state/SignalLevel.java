/*
 * Maps integer signal levels to labels and back. The labels for codes 0 to 4 are read from string
 * resources through EagleApp's context when the enum class first loads, so that context must exist
 * before first use.
 */
package com.lorletia.eaglesecurity_free.util.telephony.state;

import com.lorletia.eaglesecurity_free.EagleApp;
import com.lorletia.eaglesecurity_free.R;

public enum SignalLevel {

    SIGNAL_STRENGTH_NONE_OR_UNKNOWN (0,getString(R.string.enum_signal_none)),
    SIGNAL_STRENGTH_POOR (1, getString(R.string.enum_probability_poor)),
    SIGNAL_STRENGTH_MODERATE (2, getString(R.string.enum_probability_moderate)),
    SIGNAL_STRENGTH_GOOD(3, getString(R.string.enum_probability_good)),
    SIGNAL_STRENGTH_GREAT(4, getString(R.string.enum_probability_great)),

    /**
     * Its label is a fixed English string, not a resource, so unlike the others it stays the same
     * in every language.
     */
    NO_SIGNAL(-1, "No signal");



    private int id;
    private String name;

    SignalLevel(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * fromId(-1) gives NO_SIGNAL, while any other unmatched code, such as 5, gives
     * SIGNAL_STRENGTH_NONE_OR_UNKNOWN, the same as code 0.
     */
    public static SignalLevel fromId(int id) {
        for (SignalLevel type : values()) {
            if (type.getId() == id) {
                return type;
            }
        }
        return SIGNAL_STRENGTH_NONE_OR_UNKNOWN;
    }

    /**
     * Compares against the stored labels, which for codes 0 to 4 depend on the language at class
     * load, so a name saved under another language falls back to SIGNAL_STRENGTH_NONE_OR_UNKNOWN.
     */
    public static SignalLevel fromName(String name) {
        for (SignalLevel type : values()) {
            if (type.getName().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return SIGNAL_STRENGTH_NONE_OR_UNKNOWN;
    }

    private static String getString(int id) {
        return EagleApp.getContext().getString(id);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return getName();
    }
}
