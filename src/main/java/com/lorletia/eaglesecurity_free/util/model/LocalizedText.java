/*
 * Serializable pair of Russian and English texts, each with a key and a description, readable only
 * through getters.
 */
package com.lorletia.eaglesecurity_free.util.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LocalizedText implements Serializable {

    /**
     * Each SerializedName equals its field name, so renaming a field in Java leaves the JSON keys
     * unchanged.
     */
    @SerializedName("keyRu")
    protected String keyRu;

    @SerializedName("keyEn")
    protected String keyEn;

    @SerializedName("descriptionRu")
    protected String descriptionRu;

    @SerializedName("descriptionEn")
    protected String descriptionEn;


    public String getDescriptionEn() {
        return descriptionEn;
    }

    public String getDescriptionRu() {
        return descriptionRu;
    }

    public String getKeyEn() {
        return keyEn;
    }

    public String getKeyRu() {
        return keyRu;
    }
}
