/*
 * Serializable name/value pair for one filter criterion; it exposes setters but no getters.
 */
package com.lorletia.eaglesecurity_free.util.model;

import java.io.Serializable;

public class FilterItem implements Serializable {
    private String name;
    private String value;

    public void setName(String value) {
        this.name = value;
    }

    public void setValue(String stringValue) {
        this.value = stringValue;
    }
}
