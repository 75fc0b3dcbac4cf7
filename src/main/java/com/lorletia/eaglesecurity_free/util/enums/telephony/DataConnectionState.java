/*
 * Maps integer data connection states to display labels and back.
 */
package com.lorletia.eaglesecurity_free.util.enums.telephony;

public enum DataConnectionState {

    DATA_UNKNOWN(-1, "Unknown"),
    DATA_DISCONNECTED (0, "Disconnected"),
    DATA_CONNECTING(1 , "Connecting"),
    DATA_CONNECTED(2 , "Connected"),
    DATA_SUSPENDED(3 , "Suspended");


    private int id;
    private String name;

    DataConnectionState (int id, String name)
    {
        this.id = id;
        this.name = name;
    }

    /**
     * Unlike the other lookups, the fallback DATA_UNKNOWN has its own code, -1, so fromId(0) gives
     * DATA_DISCONNECTED while fromId(9) gives DATA_UNKNOWN.
     */
    public static DataConnectionState fromId(int id) {
        for (DataConnectionState type : values()) {
            if (type.getId() == id) {
                return type;
            }
        }
        return DATA_UNKNOWN;
    }

    /**
     * Case-insensitive match on the label; a null name gives false from equalsIgnoreCase and so
     * falls back to DATA_UNKNOWN.
     */
    public static DataConnectionState fromName(String name) {
        for (DataConnectionState type : values()) {
            if (type.getName().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return DATA_UNKNOWN;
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
