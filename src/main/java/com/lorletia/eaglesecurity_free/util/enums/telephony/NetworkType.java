/*
 * Maps integer network type codes 0 to 19 to display labels and back.
 */
package com.lorletia.eaglesecurity_free.util.enums.telephony;

public enum NetworkType  {

    NETWORK_TYPE_UNKNOWN (0, "Unknown"),
    NETWORK_TYPE_GPRS (1 , "GPRS"),
    NETWORK_TYPE_EDGE (2, "EDGE"),
    NETWORK_TYPE_UMTS (3 , "UMTS"),
    NETWORK_TYPE_CDMA (4 , "CDMA"),
    NETWORK_TYPE_EVDO_0 (5 , "EVDO rev 0"),
    NETWORK_TYPE_EVDO_A(6 , "EVDO rev A"),
    NETWORK_TYPE_1xRTT(7 , "1xRTT"),
    NETWORK_TYPE_HSDPA(8 , "HSDPA"),
    NETWORK_TYPE_HSUPA(9 , "HSUPA"),
    NETWORK_TYPE_HSPA(10 , "HSPA"),
    NETWORK_TYPE_IDEN(11 , "iDen"),
    NETWORK_TYPE_EVDO_B(12 , "EVDO rev B"),
    NETWORK_TYPE_LTE(13 , "LTE"),
    NETWORK_TYPE_EHRPD(14, "eHRPD"),
    NETWORK_TYPE_HSPAP(15 , "HSPA+"),
    NETWORK_TYPE_GSM(16 , "GSM"),
    NETWORK_TYPE_TD_SCDMA(17 , "TD_SCDMA"),
    NETWORK_TYPE_IWLAN(18 , "IWLAN"),
    NETWORK_TYPE_LTE_CA(19 , "LTE_CA");

    private int id;
    private String name;

    NetworkType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Linear scan over values(); any code outside 0 to 19, such as 20, gives NETWORK_TYPE_UNKNOWN,
     * the same as code 0.
     */
    public static NetworkType fromId(int id) {
        for (NetworkType type : values()) {
            if (type.getId() == id) {
                return type;
            }
        }
        return NETWORK_TYPE_UNKNOWN;
    }

    /**
     * Matches the label, not the constant name, ignoring case: "lte" and "hspa+" match, while
     * "NETWORK_TYPE_LTE" and "EVDO_A" fall back to NETWORK_TYPE_UNKNOWN.
     */
    public static NetworkType fromName(String name) {
        for (NetworkType type : values()) {
            if (type.getName().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return NETWORK_TYPE_UNKNOWN;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Writes to the shared constant, so fromId and fromName see the new id or name from then on.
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
