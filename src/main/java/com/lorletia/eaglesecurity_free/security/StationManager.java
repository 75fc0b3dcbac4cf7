/*
 * Process-wide holder for the station parameters the user saved and for the list of parameter
 * names to check, and init must run before getInstance. Stored parameters are read once from
 * DatabaseHelper under the key defaultParameters, decoded with JsonUtils and then kept in memory.
 * saveParameters replaces both the cached copy and the stored record.
 */
package com.lorletia.eaglesecurity_free.security;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import com.lorletia.eaglesecurity_free.EagleApp;
import com.lorletia.eaglesecurity_free.R;
import com.lorletia.eaglesecurity_free.util.json.JsonUtils;
import com.lorletia.eaglesecurity_free.util.database.DatabaseHelper;
import com.lorletia.eaglesecurity_free.util.database.JsonRecord;

import java.util.Arrays;
import java.util.List;

public class StationManager {
    private static StationManager instance = null;

    List<ParameterItem> parameters = null;
    List<String> names = null;

    /**
     * Throws until init has been called; it never creates the instance itself.
     */
    public static StationManager getInstance() {
        if (instance != null) {
            return instance;
        }
        throw new UnsupportedOperationException("StationManager in not initialized. Call 'init()'");
    }


    /**
     * Repeated calls keep the first instance, so its cached names and parameters survive.
     */
    public static void init() {
        if (instance == null) {
            instance = new StationManager();
        }
    }


    /**
     * Returns the value of the first stored parameter whose name matches exactly, or null when
     * nothing is stored or no name matches.
     */
    public String getValue(String parameterName, Context context) {
        List<ParameterItem> values = loadParameters(context);
        if (values == null || values.isEmpty()) {
            return null;
        }
        for (ParameterItem item : values) {
            if (item.getName().equals(parameterName)) {
                return item.getValue();
            }
        }
        return null;
    }


    public List<String> getParameterNames() {

        if (names != null) {
            return names;
        }

        // The names are localized strings resolved on the first call and then cached, so they stay
        // in the language active at that time. Arrays.asList gives a fixed-size list.
        names = Arrays.asList(
                EagleApp.getLocalizedString(R.string.cp_NetworkOperatorName),
                EagleApp.getLocalizedString(R.string.cp_DeviceSoftwareVersion),
                EagleApp.getLocalizedString(R.string.cp_VoiceMailAlphaTag),
                EagleApp.getLocalizedString(R.string.cp_VoiceMailNumber),
                EagleApp.getLocalizedString(R.string.cp_SimOperatorName),
                EagleApp.getLocalizedString(R.string.cp_SubscriberId),
                EagleApp.getLocalizedString(R.string.cp_SimSerialNumber),
                EagleApp.getLocalizedString(R.string.cp_SimOperator),
                EagleApp.getLocalizedString(R.string.cp_PhoneType),
                EagleApp.getLocalizedString(R.string.cp_NetworkOperator),
                EagleApp.getLocalizedString(R.string.cp_SimCountryIso)
        );
        return names;
    }


    /**
     * Once loaded, the cache is returned without touching the database again; only saveParameters
     * replaces it.
     */
    List<ParameterItem> loadParameters(Context context) {
        if (this.parameters != null) {
            return this.parameters;
        }
        TypeToken<List<ParameterItem>> typeToken = new TypeToken<List<ParameterItem>>() {
        };
        DatabaseHelper helper = new DatabaseHelper(context);
        JsonRecord item = helper.loadJson("defaultParameters");
        String json = item.getContent();
        this.parameters = JsonUtils.fromJsonType(json, typeToken.getType());
        return this.parameters;
    }


    public void saveParameters(List<ParameterItem> parameters, Context context) {
        this.parameters = parameters;
        DatabaseHelper helper = new DatabaseHelper(context);
        // The record is written under the same key that loadParameters reads, so a later process
        // start loads these values.
        JsonRecord item = new JsonRecord("defaultParameters", JsonUtils.toJsonObject(parameters));
        helper.saveJson(item);
    }



}
