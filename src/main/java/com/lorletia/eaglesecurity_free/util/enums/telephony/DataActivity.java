/*
 * Maps integer data activity codes to display labels and back.
 */
package com.lorletia.eaglesecurity_free.util.enums.telephony;

public enum DataActivity {

    DATA_ACTIVITY_NONE(0, "None"),
    DATA_ACTIVITY_IN(1, "In"),
    DATA_ACTIVITY_OUT(2, "Out"),
    DATA_ACTIVITY_INOUT(3, "InOut"),
    DATA_ACTIVITY_DORMANT(4, "Dormant");

    private int id;
    private String name;

    DataActivity (int id, String name)
    {
        this.id = id;
        this.name = name;
    }


    /**
     * Scans values() in order; an unmatched code falls back to DATA_ACTIVITY_NONE, so fromId(7)
     * and fromId(0) give the same constant.
     */
    public static DataActivity fromId(int id) {
        for (DataActivity type : values()) {
            if (type.getId() == id) {
                return type;
            }
        }
        return DATA_ACTIVITY_NONE;
    }

    /**
     * Matches labels case-insensitively, so "inout" gives DATA_ACTIVITY_INOUT; a null or unknown
     * name falls back to DATA_ACTIVITY_NONE.
     */
    public static DataActivity fromName(String name) {
        for (DataActivity type : values()) {
            if (type.getName().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return DATA_ACTIVITY_NONE;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Changes the shared constant, so every later lookup and caller sees the new value.
     */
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
