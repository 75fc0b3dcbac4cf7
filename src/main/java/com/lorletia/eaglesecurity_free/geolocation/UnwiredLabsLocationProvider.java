/*
 * Looks up a cell's position through the Unwired Labs geolocation API. locate calls
 * requestResponse, which builds the request with buildRequestJson and adds a token fetched through
 * TokenHttpClient.fetchOcid. requestResponse then posts the JSON to the configured
 * unwiredlabs_url, and locate parses the reply into a LocationEstimate. Parse failures and a
 * non-ok status end in a null estimate rather than an exception.
 */
package com.lorletia.eaglesecurity_free.geolocation;

import com.google.android.gms.maps.model.LatLng;
import com.lorletia.eaglesecurity_free.R;
import com.lorletia.eaglesecurity_free.security.cell.tower.CdmaCell;
import com.lorletia.eaglesecurity_free.security.cell.tower.Cell;
import com.lorletia.eaglesecurity_free.security.cell.tower.GsmCell;
import com.lorletia.eaglesecurity_free.security.cell.tower.LteCell;
import com.lorletia.eaglesecurity_free.security.cell.tower.WcdmaCell;
import com.lorletia.eaglesecurity_free.security.location.model.LocationEstimate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnwiredLabsLocationProvider implements LocationProvider {


    @Override
    public LocationEstimate locate(Cell cell) {
        // requestResponse is called outside the try block, so the UnsupportedOperationException
        // for an unsupported cell type reaches the caller. An empty response makes the JSONObject
        // constructor throw below, which yields null.
        String response = requestResponse(cell);

        try {
            JSONObject json = new JSONObject(response);
            // Any status other than "ok" means no estimate; a reply without a status key throws
            // JSONException and also ends in null.
            if (!json.getString("status").equals("ok")) {
                return null;
            }

            // Values are parsed as float before widening to double, so they keep only float
            // precision. A missing key other than message throws, and the result is null.
            double lat = Float.parseFloat(json.getString("lat"));
            double lon = Float.parseFloat(json.getString("lon"));
            double accuracy = Float.parseFloat(json.getString("accuracy"));
            String address = json.getString("address");
            String fallback = json.optString("message");

            // The estimate is tagged with Provider.OpenCellId and carries the address requested in
            // buildRequestJson plus the message text, which is empty when absent.
            return new LocationEstimate(
                    LocationEstimate.Provider.OpenCellId,
                    new LatLng(lat, lon),
                    accuracy,
                    address,
                    fallback,
                    true
                    );

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Any exception while fetching the token becomes an empty string, which requestResponse then
     * replaces with its default token.
     */
    protected String getToken() {
        try {
            return new TokenHttpClient().fetchOcid();
        } catch (Exception e) {
            return "";
        }
    }


    public String requestResponse(Cell cell) {

        String response = "";
        try {
            JSONObject object = buildRequestJson(cell);
            String key = getToken();
            if (key == null || key.isEmpty()) {
                key = "YOUR_UNWIREDLABS_TOKEN";  // default token when none was fetched
            }
            object.put("token", key);

            // The endpoint comes from TokenHttpClient.setting with the unwiredlabs_url string
            // resource. A JSONException while building leaves the response empty, which locate
            // turns into null.
            response = new HttpPoster().postJson(TokenHttpClient.setting("unwiredlabs_url", R.string.unwiredlabs_url), object.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }


    /**
     * Builds a request for a single cell: mcc, mnc and radio at the top level, and a one-element
     * cells array with that cell's identifiers. For example, a GSM cell yields radio "gsm" and
     * cells [{lac, cid}].
     */
    protected JSONObject buildRequestJson(Cell cell) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("mcc", cell.getMcc());
        object.put("mnc", cell.getMnc());


        if (cell instanceof CdmaCell) {
            object.put("radio", "cdma");
            CdmaCell cdma = (CdmaCell) cell;
            JSONArray cells = new JSONArray();
            JSONObject o = new JSONObject();
            o.put("lac", cdma.getLac());
            o.put("cid", cdma.getCid());
            cells.put(o);
            object.put("cells", cells);
        }
        else if (cell instanceof GsmCell) {
            object.put("radio", "gsm");
            GsmCell gsm = (GsmCell) cell;
            JSONArray cells = new JSONArray();
            JSONObject o = new JSONObject();
            o.put("lac", gsm.getLac());
            o.put("cid", gsm.getCid());
            cells.put(o);
            object.put("cells", cells);
        }
        else if (cell instanceof WcdmaCell) {
            object.put("radio", "umts");
            WcdmaCell wcdma = (WcdmaCell) cell;
            JSONArray cells = new JSONArray();
            JSONObject o = new JSONObject();
            o.put("lac", wcdma.getLac());
            o.put("cid", wcdma.getCid());
            // UMTS cells also send their primary scrambling code as psc.
            o.put("psc", wcdma.getPsc());
            cells.put(o);
            object.put("cells", cells);
        }
        else if (cell instanceof LteCell) {
            object.put("radio", "lte");
            LteCell lte = (LteCell)cell;
            JSONArray cells = new JSONArray();
            JSONObject o = new JSONObject();
            // LTE reuses the lac, cid and psc keys for TAC, CI and PCI.
            o.put("lac", lte.getTac());
            o.put("cid", lte.getCi());
            o.put("psc", lte.getPci());
            cells.put(o);
            object.put("cells", cells);
        }
        else {
            throw new UnsupportedOperationException("not implemented");
        }


        // we need the address
        object.put("address", 1);


        // address is set to 1 so that the reply includes the address field that locate reads with
        // getString.
        return object;
    }

}
