/*
 * Supplies the string that HintManager uses both to find a hint and to check whether it is hidden.
 */
package com.lorletia.eaglesecurity_free.util.hints;

public interface HintKey {
    public String getKey();
}
