/*
 * Loads localized hint text from a bundled JSON asset into a map keyed by hint id, and filters
 * lookups against a persisted list of hidden ids. init must run first: it stores the Context,
 * builds the single instance, parses the asset, then restores the hidden list from the database
 * record "hiddenHints". getInstance returns null until that has happened. getHint, bindHint and
 * the hide and enable methods all read or change the shared hidden list, and every change is saved
 * back through persistHiddenHints.
 */
package com.lorletia.eaglesecurity_free.util.hints;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.lorletia.eaglesecurity_free.EagleApp;
import com.lorletia.eaglesecurity_free.activity.HintActivity;
import com.lorletia.eaglesecurity_free.util.json.JsonUtils;
import com.lorletia.eaglesecurity_free.util.database.DatabaseHelper;
import com.lorletia.eaglesecurity_free.util.database.JsonRecord;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class HintManager {

    protected static HintManager instance;

    /**
     * Replaced on every init call, even after the instance exists; getString, getLanguage and the
     * asset loading read it.
     */
    protected static Context context;

    /**
     * Starts as a LinkedList but becomes an ArrayList after restore or enable; it may hold
     * duplicates, since hideHint and hideAllHints add without checking.
     */
    protected List<String> hiddenHints = new LinkedList<String>();

    /**
     * Keyed by the top-level keys of the JSON object; stays null when no asset could be read, a
     * case that getHint and hideAllHints check.
     */
    protected Map<String, Hint> hintsById;

    /**
     * Maps the codes ru, ua, kz, be and uz to "ru" and every other code to "en", e.g. "kz" gives
     * "ru" and "de" gives "en"; loadHintsJson repeats the same mapping.
     */
    public static String getLocaleCode(Context c) {
        String language = c.getResources().getConfiguration().locale.getLanguage();
        switch (language) {
            case "ru":
            case "ua":
            case "kz":
            case "be":
            case "uz":
                return "ru";
            default:
                return "en";
        }
    }

    public static void init(Context ctx) {
        context = ctx;
        if(instance == null) {
            instance = new HintManager();
            instance.loadHints();
            instance.restoreHiddenHints();
        }
    }

    public static HintManager getInstance() {
        return instance;
    }

    public Hint getHint(HintKey key) {
        if(key == null)
            return null;
        String keyStr = key.getKey();
        if(keyStr == null)
            return null;
        // Hidden ids are filtered out, except ids starting with "mark", which are returned even
        // after being hidden.
        if(!keyStr.startsWith("mark") && hiddenHints.contains(keyStr))
            return null;

        if (hintsById == null)
            return null;
        return getHintById(keyStr);
    }

    protected Hint getHintById(String id) {
        Hint hint = hintsById.get(id);
        if (hint == null)
            return null;
        // Mutates the shared Hint held in the map, so every caller sees the same id on it.
        hint.setHintId(id);
        return hint;
    }

    public String getString(int resourceId) {
        return context.getResources().getString(resourceId);
    }

    public void enable() {
        hiddenHints = new ArrayList<>();
        EagleApp.getInstance().showMessage("Hints are enabled");
        persistHiddenHints();
    }

    public void bindHint(View hintView, final HintKey hintKey, final Context context) {
        // The hint is resolved once, at bind time: hiding or enabling hints later does not change
        // what this click opens, and a hidden or unknown key binds null.
        final Hint hint = getHint(hintKey);
        hintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HintActivity.class);
                intent.putExtra("hint", hint);
                context.startActivity(intent);
            }
        });
    }

    public void hideHint(Hint hint) {
        hiddenHints.add(hint.getHintId());
        persistHiddenHints();
    }

    public String getLanguage() {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Example: "be" reads hints-ru.json and "fr" reads hints-en.json; on any IOException the trace
     * is printed and null is returned.
     */
    public String loadHintsJson(String language) {
        switch (language) {
            case "ru":
            case "ua":
            case "kz":
            case "be":
            case "uz":
                language = "ru";
                break;
            default:
                language = "en";
                break;
        }

        String fileName = String.format("hints-%s.json", language);

        String json = null;
        try {
            InputStream is = context.getAssets().open(fileName);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            // The asset bytes are decoded as UTF-8.
            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

        return json;
    }

    protected void loadHints() {
        // Gson returns null for a null string, so a missing asset leaves hintsById null; malformed
        // JSON is not caught here and reaches init's caller.
        hintsById = JsonUtils.fromJsonType(getHintsJson(),
                new TypeToken<Map<String, Hint>>() {}.getType());
    }

    public String getHintsJson() {
        String hintsJson = loadHintsJson(getLanguage());
        // Retries with "en"; because loadHintsJson already maps every language to ru or en, this
        // only helps when the ru asset fails to open.
        if(hintsJson == null)
            hintsJson = loadHintsJson("en");
        return hintsJson;
    }

    protected void restoreHiddenHints() {
        DatabaseHelper dh = EagleApp.getInstance().getDatabaseHelper();
        JsonRecord record = dh.loadJson("hiddenHints");
        String jsonString = record.getContent();
        List<String> restoredHints = null;
        try {
            // The class comes from the current field, which is a LinkedList when called from init,
            // so the stored array is parsed into that list class.
            Class<List<String>> listClass = (Class) hiddenHints.getClass();
            restoredHints = JsonUtils.fromJson(jsonString, listClass);
        } catch (Exception e) {
            // On an exception the stored record is reset to an empty JSON array.
            dh.saveJson(new JsonRecord("hiddenHints", JsonUtils.toJsonObject(new ArrayList<String>())));
        } finally {
            // Runs in every case: a null parse result, such as JsonUtils.fromJson returning null
            // after a parse error, leaves an empty ArrayList.
            hiddenHints = restoredHints != null ? restoredHints : new ArrayList<String>();
        }
    }

    protected void persistHiddenHints() {
        DatabaseHelper dh = EagleApp.getInstance().getDatabaseHelper();
        dh.saveJson(new JsonRecord("hiddenHints", JsonUtils.toJsonObject(hiddenHints)));
    }

    public void hideAllHints() {
        if(hintsById == null)
            return;
        // Adds every known key, including keys already hidden, then saves once.
        for(String hintKey : hintsById.keySet()) {
            hiddenHints.add(hintKey);
        }
        persistHiddenHints();
    }
}
