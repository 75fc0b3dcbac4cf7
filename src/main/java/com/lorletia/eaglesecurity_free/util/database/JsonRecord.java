/*
 * Immutable pair of a string key and its JSON text, as written and read by DatabaseHelper; content
 * is null when loadJson found no single matching row.
 */
package com.lorletia.eaglesecurity_free.util.database;

public class JsonRecord {

    public JsonRecord(String stringId, String content) {
        this.id = stringId;
        this.content = content;
    }

    private final String id;

    private final String content;

    public String getContent() {
        return content;
    }

    public String getStringId() {
        return id;
    }
}
