/*
 * Fetches the list of apps from the server on an AsyncTask worker thread. loadApps posts an empty
 * JSON body to /api/appList through TokenHttpClient, parses the reply as AppListResponse and
 * returns its apps list. It falls back to an empty list whenever that list cannot be used.
 */
package com.lorletia.eaglesecurity_free.util.task;

import android.os.AsyncTask;

import com.lorletia.eaglesecurity_free.geolocation.TokenHttpClient;
import com.lorletia.eaglesecurity_free.util.json.JsonUtils;
import com.lorletia.eaglesecurity_free.util.model.AppInfo;
import com.lorletia.eaglesecurity_free.util.model.AppListResponse;

import java.util.ArrayList;
import java.util.List;

public class AppListTask extends AsyncTask<Void, Void, List<AppInfo>> {

    private List<AppInfo> loadApps() {
        List<AppInfo> items = new ArrayList<AppInfo>();

        // Gson writes a plain Object as "{}", so the request body is an empty JSON object.
        String json = JsonUtils.toJsonObject(new Object());
        try {
            TokenHttpClient httpClient = new TokenHttpClient();

            String response = httpClient.postJson("/api/appList", json);
            if (response != null) {
                AppListResponse appListResponse = JsonUtils.fromJson(response, AppListResponse.class);
                // A non-SUCCESS status and a null or empty apps list all keep the empty ArrayList.
                // Any exception, including a response that does not parse, is printed and also
                // yields that list.
                if ("SUCCESS".equals(appListResponse.getStatus())) {
                    if (appListResponse.getApps() != null && !appListResponse.getApps().isEmpty()) {
                        items = appListResponse.getApps();
                    }
                }
            }

        } catch(Exception e) {
            e.printStackTrace();
        }

        return items;
    }

    /**
     * Runs off the main thread; the returned list is never null.
     */
    @Override
    public List<AppInfo> doInBackground(Void... params) {
        return loadApps();
    }
}
