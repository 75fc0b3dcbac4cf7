/*
 * Maps integer SIM state codes 0 to 9 to display labels and back.
 */
package com.lorletia.eaglesecurity_free.util.enums.telephony;

public enum SimState {

    SIM_STATE_UNKNOWN( 0,"Unknown"),
    SIM_STATE_ABSENT( 1,"Absent"),
    SIM_STATE_PIN_REQUIRED( 2,"PIN Required"),
    SIM_STATE_PUK_REQUIRED( 3,"PUK Required"),
    SIM_STATE_NETWORK_LOCKED( 4,"NETWORK locked"),
    SIM_STATE_READY( 5,"Ready"),
    SIM_STATE_NOT_READY( 6,"Not ready"),
    SIM_STATE_PERM_DISABLED( 7,"Permanent disabled"),
    SIM_STATE_CARD_IO_ERROR( 8,"Card IO error"),
    SIM_STATE_CARD_RESTRICTED( 9,"Card restricted");

    private int id;
    private String name;

    SimState(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Any code outside 0 to 9 falls back to SIM_STATE_UNKNOWN, the same constant as code 0.
     */
    public static SimState fromId(int id) {
        for (SimState type : values()) {
            if (type.getId() == id) {
                return type;
            }
        }
        return SIM_STATE_UNKNOWN  ;
    }

    /**
     * The whole label must match apart from case, spaces included: "pin required" gives
     * SIM_STATE_PIN_REQUIRED, but "PIN_REQUIRED" falls back to SIM_STATE_UNKNOWN.
     */
    public static SimState fromName(String name) {
        for (SimState type : values()) {
            if (type.getName().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return SIM_STATE_UNKNOWN  ;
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
