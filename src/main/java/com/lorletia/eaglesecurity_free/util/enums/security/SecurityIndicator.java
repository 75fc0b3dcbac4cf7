/*
 * Names the security checks by fixed English keys returned from getName; unlike the telephony
 * enums, it has no lookup from a key back to a constant.
 */
package com.lorletia.eaglesecurity_free.util.enums.security;

public enum SecurityIndicator {

    IS2G("2G"),
    ROAMING("Roaming"),
    ENCRYPTION("Encryption"),
    SIGNAL("Signal"),
    OPERATOR_SIM("OperatorSim"),
    CallState("CallState"),
    NETWORK("Network"),
    BASE_STATION("BaseStation"),
    STATION_COUNT("StationCount"),
    DEFAULTS("Defaults");

    String name;

    SecurityIndicator(String name)
    {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
