/*
 * Maps integer call state codes to display labels and back.
 */
package com.lorletia.eaglesecurity_free.util.enums.telephony;

public enum PhoneCallState {

    CALL_STATE_IDLE (0, "Idle"),
    CALL_STATE_RINGING(1 , "Ringing"),
    CALL_STATE_OFFHOOK(2 , "Offhook");

    private int id;
    private String name;

    PhoneCallState (int id, String name)
    {
        this.id = id;
        this.name = name;
    }

    /**
     * Unmatched codes fall back to CALL_STATE_IDLE, so a value such as 5 reads the same as an idle
     * line with code 0.
     */
    public static PhoneCallState fromId(int id) {
        for (PhoneCallState type : values()) {
            if (type.getId() == id) {
                return type;
            }
        }
        return CALL_STATE_IDLE;
    }

    /**
     * Case-insensitive label match; "offhook" gives CALL_STATE_OFFHOOK, and null or unknown names
     * give CALL_STATE_IDLE.
     */
    public static PhoneCallState fromName(String name) {
        for (PhoneCallState type : values()) {
            if (type.getName().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return CALL_STATE_IDLE;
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
