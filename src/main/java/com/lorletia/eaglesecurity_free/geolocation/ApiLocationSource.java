/*
 * Locates a cell through the app server. requestResponse posts the cell's request JSON to
 * "/api/find" through a new TokenHttpClient, and locate turns a reply carrying latitude, longitude
 * and range into one LocationEstimate. An empty reply, a missing field or any parse error yields
 * null.
 */
package com.lorletia.eaglesecurity_free.geolocation;

import com.google.android.gms.maps.model.LatLng;
import com.lorletia.eaglesecurity_free.security.cell.tower.Cell;
import com.lorletia.eaglesecurity_free.security.location.model.LocationEstimate;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Eagle's own location API, subclassed from UnwiredLabs to reuse its request building.
 */

public class ApiLocationSource extends UnwiredLabsLocationProvider implements LocationProvider {
    @Override
    public LocationEstimate locate(Cell cell) {
        String resp = requestResponse(cell);

        if (resp != null && !resp.isEmpty()) {
            try {
                JSONObject json = new JSONObject(resp);

                if (json.has("latitude") && json.has("longitude") && json.has("range")) {
                    // getString also accepts numeric JSON values and returns their text; each
                    // value is parsed as a float, then widened to double.
                    double lat = Float.parseFloat(json.getString("latitude"));
                    double lon = Float.parseFloat(json.getString("longitude"));
                    double range = Float.parseFloat(json.getString("range"));

                    LocationEstimate location = new LocationEstimate(
                            LocationEstimate.Provider.Eagle,
                            new LatLng(lat, lon),
                            range,
                            null,
                            "",
                            true);

                    return location;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    public String requestResponse(Cell cell) {
        String response = "";
        try {
            JSONObject json = buildRequestJson(cell);
            String request = json.toString();
            // A fresh client is made per call, so each lookup makes two requests: one for a token
            // and one for the search.
            TokenHttpClient client = new TokenHttpClient();
            response = client.postJson("/api/find", request);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Stays "" when the JSON cannot be built, and is null when the post fails; locate treats
        // both as no result.
        return response;
    }

}
