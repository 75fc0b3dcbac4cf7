/*
 * Looks up a cell's position through a Yandex locator endpoint. locate calls requestResponse,
 * which wraps the JSON built by buildRequestBody in a json= form field and posts it to the
 * configured yandex_url. locate then reads the position object from the reply. Replies that fail
 * to parse, lack position or report type ip give null.
 */
package com.lorletia.eaglesecurity_free.geolocation;

import com.google.android.gms.maps.model.LatLng;
import com.lorletia.eaglesecurity_free.R;
import com.lorletia.eaglesecurity_free.security.cell.tower.Cell;
import com.lorletia.eaglesecurity_free.security.location.model.LocationEstimate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YandexLocationProvider implements LocationProvider {


    private JSONObject buildRequestBody(Cell cell) throws JSONException {
        JSONObject request = new JSONObject();
        JSONObject common = new JSONObject();
        request.put("common", common);

        common.put("version", "1.0");
        common.put("api_key", "YOUR_YANDEX_API_KEY");

        // The single cell is always sent inside gsm_cells whatever its radio type; the type itself
        // goes in radioType, lower-cased.
        JSONArray gsm_cells = new JSONArray();
        request.put("gsm_cells", gsm_cells);

        JSONObject cellData = new JSONObject();
        cellData.put("radioType", cell.getRadioType().getName().toLowerCase());
        cellData.put("countrycode", cell.getMcc());
        cellData.put("operatorid", cell.getMnc());
        cellData.put("lac", cell.getAreaCode());
        cellData.put("cellid", cell.getCellId());
        gsm_cells.put(cellData);


        return request;
    }


    @Override
    public LocationEstimate locate(Cell cell) {

        String response = requestResponse(cell);

        try {
            JSONObject object = new JSONObject(response);
            JSONObject position = object.getJSONObject("position");
            if (position == null) {
                return null;
            }

            // A missing latitude, longitude or precision throws JSONException, which is caught
            // below and yields null.
            double latitude = position.getDouble("latitude");
            double longitude = position.getDouble("longitude");
            double precision = position.getDouble("precision");
            String type = (String) position.get("type");
            // An estimate of type ip is discarded. Any other type string is passed into the
            // estimate as its text, while the address slot is null.
            if (type.equals("ip")) {
                return null;
            }

            return new LocationEstimate(
                    LocationEstimate.Provider.Yandex,
                    new LatLng(latitude, longitude),
                    precision,
                    null,
                    type,
                    true);


        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    public String requestResponse(Cell cell) {

        String response = "";
        try {
            JSONObject object = buildRequestBody(cell);
            // The body is form-style text, json= followed by the request JSON, even though it is
            // sent through postJson.
            String postData = "json=" + object.toString();

            response = new HttpPoster().postJson(TokenHttpClient.setting("yandex_url", R.string.yandex_url), postData);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }


}
