/*
 * Serializable hint with an id, title and body, filled from JSON through the SerializedName fields
 * and passed to HintActivity as an intent extra.
 */
package com.lorletia.eaglesecurity_free.util.hints;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Hint implements Serializable {
    @SerializedName("id")
    protected String hintId;

    @SerializedName("title")
    protected String title;
    @SerializedName("content")
    protected String content;

    public String getContent() {
        return content;
    }

    /**
     * HintManager writes the map key here on each lookup, so hideHint can later record which hint
     * was dismissed.
     */
    public void setHintId(String hintId) {
        this.hintId = hintId;
    }

    public String getHintId() {
        return hintId;
    }

    public String getTitle() { return title; }
}
