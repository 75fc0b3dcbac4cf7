/*
 * Uploads an observed cell with its best location estimate to the app's own server, and fetches
 * FAQ texts from it, using the HTTP calls inherited from TokenHttpClient. upload takes the cell
 * and best location from a CellSummary and hands them to send. send packs them into a
 * FilterOptions object with buildRequest, serializes it with Gson and posts it to /api/save.
 * fetchFaqs reads /api/faq and decodes a JSON list of LocalizedText.
 */
package com.lorletia.eaglesecurity_free.geolocation;

import com.lorletia.eaglesecurity_free.security.cell.tower.CdmaCell;
import com.lorletia.eaglesecurity_free.security.cell.tower.Cell;
import com.lorletia.eaglesecurity_free.security.cell.tower.CellSummary;
import com.lorletia.eaglesecurity_free.security.cell.tower.GsmCell;
import com.lorletia.eaglesecurity_free.security.cell.tower.LteCell;
import com.lorletia.eaglesecurity_free.security.cell.tower.WcdmaCell;
import com.lorletia.eaglesecurity_free.security.location.model.LocationEstimate;
import com.lorletia.eaglesecurity_free.util.model.FilterItem;
import com.lorletia.eaglesecurity_free.util.model.FilterOptions;
import com.lorletia.eaglesecurity_free.util.model.LocalizedText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ServerApiClient extends TokenHttpClient {

    protected FilterOptions buildRequest(Cell cell, LocationEstimate location) {

        // attributes
        FilterOptions filterOptions = new FilterOptions();
        // The cell identity is carried in reused FilterOptions fields: MCC in offset and MNC in
        // timeout here, then radio name in sort, area code in limit and cell id in page below.
        filterOptions.setOffset(cell.getMcc());
        filterOptions.setTimeout(cell.getMnc());

        // The checks are separate ifs rather than else-if, so a cell matching none of the four
        // types leaves sort, limit and page at whatever FilterOptions starts with. For LTE, TAC
        // and CI take the places of LAC and CID.
        if (cell instanceof CdmaCell){
            filterOptions.setSort("CDMA");
            CdmaCell cdma = (CdmaCell)cell;
            filterOptions.setLimit(cdma.getLac());
            filterOptions.setPage(cdma.getCid());
        }
        if (cell instanceof GsmCell){
            filterOptions.setSort("GSM");
            GsmCell gsm = (GsmCell)cell;
            filterOptions.setLimit(gsm.getLac());
            filterOptions.setPage(gsm.getCid());
        }
        if (cell instanceof WcdmaCell){
            filterOptions.setSort("UMTS");
            WcdmaCell wcdma = (WcdmaCell)cell;
            filterOptions.setLimit(wcdma.getLac());
            filterOptions.setPage(wcdma.getCid());
        }
        if (cell instanceof LteCell){
            filterOptions.setSort("lte");
            LteCell lte = (LteCell)cell;
            filterOptions.setLimit(lte.getTac());
            filterOptions.setPage(lte.getCi());
        }

        // filters
        List<FilterItem> items = new ArrayList<>();
        // Every entry of the cell's value map becomes one name/value filter, with the value turned
        // to text by toString, so a null value throws NullPointerException.
        for (Map.Entry<String, Object> attr : cell.getValues().entrySet()) {
            FilterItem item = new FilterItem();
            item.setName(attr.getKey());
            item.setValue(attr.getValue().toString());
            items.add(item);
        }
        filterOptions.setFilters(items);

        // location
        filterOptions.setRating(location.getLocation().latitude);
        // Latitude goes into rating, longitude into minRating, accuracy into maxRating and the
        // provider name into query, so location, its LatLng and its provider must be non-null.
        filterOptions.setMinRating(location.getLocation().longitude);
        filterOptions.setMaxRating(location.getAccuracy());
        filterOptions.setQuery(location.getProvider().getName());

        return filterOptions;
    }


    public void upload(CellSummary summary) {
        this.send(summary.getCell(), summary.getBestLocation());
    }


    /**
     * The result of postJson is discarded, so upload and send report nothing back to the caller.
     */
    public void send(Cell cell, LocationEstimate location) {
        FilterOptions attr = buildRequest(cell, location);
        String json = new com.google.gson.Gson().toJson(attr);
        this.postJson("/api/save", json);
    }


    public List<LocalizedText> fetchFaqs() {

        String json = this.getAuthorized("/api/faq", "");
        // A null or empty body yields an empty immutable list instead of a parse attempt.
        if (json == null || json.isEmpty()) {
            return Collections.emptyList();
        }

        com.google.gson.Gson gson = new com.google.gson.Gson();
        // The anonymous TypeToken subclass keeps the generic type ArrayList<LocalizedText>, so
        // Gson builds LocalizedText elements rather than plain maps.
        com.google.gson.reflect.TypeToken<ArrayList<LocalizedText>> tt = new com.google.gson.reflect.TypeToken<ArrayList<LocalizedText>>() {
        };
        return gson.fromJson(json, tt.getType());
    }
}
