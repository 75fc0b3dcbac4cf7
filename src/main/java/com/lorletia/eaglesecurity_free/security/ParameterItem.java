/*
 * Name, value and a checked flag for one station parameter; only the flag can change after
 * creation.
 */
package com.lorletia.eaglesecurity_free.security;

/**
 * One station parameter; stored as JSON (Gson, by field names) under "defaultParameters".
 */
public class ParameterItem {
    /**
     * Renaming any field changes its stored JSON key, so saved JSON with the old key leaves that
     * field null or false on load.
     */
    private String name;
    private String value;
    private boolean checked;

    public ParameterItem(String name, String value, boolean checked) {
        this.name = name;
        this.value = value;
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
