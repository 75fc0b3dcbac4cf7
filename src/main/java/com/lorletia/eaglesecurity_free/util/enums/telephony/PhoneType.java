/*
 * Maps integer phone type codes to display labels and back.
 */
package com.lorletia.eaglesecurity_free.util.enums.telephony;

public enum PhoneType {

    PHONE_TYPE_NONE(0,"None"),
    PHONE_TYPE_GSM(1,"GSM"),
    PHONE_TYPE_CDMA(2,"CDMA"),
    PHONE_TYPE_SIP(3,"SIP");

    private int id;
    private String name;

    PhoneType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Scans values() in order; unmatched codes such as 4 fall back to PHONE_TYPE_NONE.
     */
    public static PhoneType fromId(int id) {
        for (PhoneType type : values()) {
            if (type.getId() == id) {
                return type;
            }
        }
        return PHONE_TYPE_NONE ;
    }

    public static PhoneType fromName(String name) {
        for (PhoneType type : values()) {
            if (type.getName().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return PHONE_TYPE_NONE ;
    }

    public int getId() {
        return id;
    }

    /**
     * Without a toString override, printing a constant gives its name such as PHONE_TYPE_GSM, so
     * this getter is what yields the label "GSM".
     */
    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
