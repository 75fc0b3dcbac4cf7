package com.lorletia.eaglesecurity_free.util.model;

import java.io.Serializable;

public class FilterItem implements Serializable {

    public void setName(String value) {

    }

    public void setValue(String stringValue) {

    }
}
