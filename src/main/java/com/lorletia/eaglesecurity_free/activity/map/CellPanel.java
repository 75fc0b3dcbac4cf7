/*
 * Keeps the list of cell overlays shown on the map and turns cell scans into pins, accuracy
 * circles and bottom-panel item views. syncWithScan classifies each scanned cell, adds new
 * overlays through addCell and drawCell or restates existing ones through updateCellState, and
 * moves cells missing from the scan to History; overlays are never removed. Drawing needs the
 * GoogleMap given to setMap, which also starts a one-time background load of stored cells that are
 * handed to the activity as listener. Overlays are matched to cells by local id and to map taps by
 * marker.
 */
package com.lorletia.eaglesecurity_free.activity.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lorletia.eaglesecurity_free.R;
import com.lorletia.eaglesecurity_free.activity.MainActivity;
import com.lorletia.eaglesecurity_free.content.LocationDao;
import com.lorletia.eaglesecurity_free.security.CellDataManager;
import com.lorletia.eaglesecurity_free.security.cell.tower.Cell;
import com.lorletia.eaglesecurity_free.security.cell.tower.CellSummary;
import com.lorletia.eaglesecurity_free.security.location.model.LocationEstimate;
import com.lorletia.eaglesecurity_free.util.permission.MapEventListener;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CellPanel {
    /**
     * Visibility given to circles that drawCell creates later; setCirclesVisible keeps it in step
     * with existing circles.
     */
    private boolean circlesVisible;
    private GoogleMap map;
    private Context context;
    private final MapEventListener listener;
    /**
     * Every overlay ever added, in insertion order; scanned cells are matched against it by local
     * id.
     */
    private List<CellOverlay> overlays = new LinkedList<>();
    private ViewGroup bottomPanel;
    CellPinHelper pinHelper;

    /**
     * Null until the background load finishes; after that loadStoredCells does nothing.
     */
    List<Cell> storedCells = null;

    /**
     * The activity serves as both context and event listener, and the bottom panel is looked up
     * once here as the parent used when inflating item views.
     */
    public CellPanel(MainActivity activity) {
        pinHelper = new CellPinHelper(activity);
        bottomPanel = activity.findViewById(R.id.bottomPanelLayout);
        context = activity;
        listener = activity;
    }

    static View bindKeyValue(View view, String key, Object value) {
        TextView keyView = view.findViewById(R.id.keyTextView);
        TextView valueView = view.findViewById(R.id.valueTextView);

        keyView.setText(key);
        // A null value is shown as a dash.
        valueView.setText(value != null ? value.toString() : "-");
        return view;
    }

    private void moveCamera(LatLng position) {
        // Zoomed out below level 10, the camera jumps to level 15 around the position; otherwise
        // it only pans and keeps the current zoom.
        if (map.getCameraPosition().zoom < 10.0f) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
        } else {
            map.moveCamera(CameraUpdateFactory.newLatLng(position));
        }
    }

    private void updateCellState(CellOverlay entry, CellState state) {
        // Compared against the stored state, which may already hold the NoLocation override set
        // below, so the same request can pass this check again.
        if (entry.state.equals(state)) {
            return;
        }

        entry.state = state;
        // Remote-only cells keep NoLocation as their stored state whatever was requested.
        if (entry.cell.isRemoteOnly()) {
            entry.state = CellState.NoLocation;
        }

        if (entry.marker != null) {
            // The icon follows the requested state, not the stored one, and shows NoLocation for
            // any cell without an external location; an overlay without a marker only has its
            // state changed.
            if (!entry.cell.isExternallyLocated()) {
                state = CellState.NoLocation;
            }
            entry.marker.setIcon(CellPinHelper.getPinDescriptor(state));
        }
    }

    /**
     * Loads the full cells once. Each one is reported to the listener, then onStoredCellsLoaded
     * receives the current overlay count. Errors are only printed.
     */
    private void loadStoredCells() {
        if (storedCells != null)
            return;
        LocationDao dao = new LocationDao(context);

        // subscribeOn runs the DAO query on the io scheduler and observeOn delivers the list to
        // the main thread, where the listener calls run.
        Single.create((SingleOnSubscribe<List<Cell>>) emitter -> {
            // Checked again inside, since another subscription started by a repeated setMap may
            // have filled the list before this one ran.
            if (storedCells == null) {
                storedCells = dao.loadFullCells();
            }
            emitter.onSuccess(storedCells);

        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(items -> {
                    for (Cell item : items)
                        listener.updateSecurityState(item, false);
                    listener.onStoredCellsLoaded(getCellCount());
                }, error -> {
                    error.printStackTrace();
                });
    }

    public int getCellCount() {
        return overlays.size();
    }

    public View inflateCellView(CellOverlay entry, boolean showCellLocate) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated against the bottom panel for its layout params without being attached; the
        // caller adds the view.
        View view = inflater.inflate(R.layout.cell_item, bottomPanel, false);
        bindCellView(view, entry.cell, entry.state, showCellLocate);
        return view;
    }

    public CellOverlay findByMarker(Marker marker) {
        // Linear scan using Marker.equals; a null marker or one that belongs to no overlay gives
        // null.
        if (marker == null)
            return null;
        for (CellOverlay current : overlays) {
            if (marker.equals(current.marker))
                return current;
        }
        return null;
    }

    public CellOverlay findByCell(CellSummary cell) {
        // A cell without a local id never matches, so addCell creates a fresh overlay for it on
        // every call.
        String localId = cell.getLocalIdOrNull();
        if (localId == null)
            return null;
        for (CellOverlay current : overlays) {
            if (localId.equals(current.cell.getLocalIdOrNull()))
                return current;
        }
        return null;
    }

    public CellOverlay addCell(CellSummary cell, CellState state) {
        // An existing overlay is returned as is; the state argument is ignored for it.
        CellOverlay cellOverlay = findByCell(cell);
        if (cellOverlay != null)
            return cellOverlay;

        cellOverlay = new CellOverlay();
        cellOverlay.cell = cell;
        cellOverlay.state = state;

        // Located cells without an external location start as NoLocation, so a Registered request
        // for such a cell is stored as NoLocation.
        if (!cell.isExternallyLocated() && cell.isLocated()) {
            cellOverlay.state = CellState.NoLocation;
        }

        // The overlay is listed before drawing, so it stays in the list even when drawCell finds
        // no location or no map.
        addCellEntry(cellOverlay);
        drawCell(cellOverlay);

        return cellOverlay;
    }

    public void bindCellView(View view, CellSummary cell, CellState state, boolean showCellLocate) {
        TextView tvBaseStationID = view.findViewById(R.id.cellIdTextView);
        TextView cellLocalId = view.findViewById(R.id.cellLocalId);
        ImageView pinImageView = view.findViewById(R.id.cellIcon);
        Button btnLocateStation = view.findViewById(R.id.locateStationImageView);
        pinImageView.setImageResource(CellPinHelper.getPinResource(state));

        String typeName = "";
        // NoLocation has no case and leaves the type name empty, so the text then starts with a
        // space.
        switch (state) {
            case Registered:
                typeName = context.getString(R.string.cell_type_registered);
                break;
            case Detected:
                typeName = context.getString(R.string.cell_type_detected);
                break;
            case History:
                typeName = context.getString(R.string.cell_type_history);
                break;
        }
        cellLocalId.setText(String.format("%s [%s] %s", typeName, cell.getRadioType().getName(), cell.getLocalId()));

        // The global id and locate button appear only for registered or full cells; when
        // showCellLocate is false the button's visibility is left as the layout set it.
        if (state == CellState.Registered || cell.isFull()) {
            tvBaseStationID.setText(String.format("ID: %s", cell.getGlobalId()));
            tvBaseStationID.setVisibility(View.VISIBLE);

            if (showCellLocate) {
                btnLocateStation.setVisibility(View.VISIBLE);
                btnLocateStation.setOnClickListener(view1 -> {
                    // The overlay is looked up when the button is tapped, not when the view is
                    // bound, then shown as selected, the map tab opened, and the camera moved to
                    // its marker if one is drawn.
                    CellOverlay cellEntry = findByCell(cell);

                    pinHelper.notifyCellChanged(cellEntry);
                    pinHelper.selectMapTab();
                    Marker marker = cellEntry.marker;
                    if (marker != null)
                        moveCamera(marker.getPosition());

                });
            }

        } else {
            tvBaseStationID.setVisibility(View.GONE);
            btnLocateStation.setVisibility(View.GONE);
        }


        LinearLayout parametersLayout = view.findViewById(R.id.parametersLinearLayout);
        // Cleared first so rebinding a view does not stack old rows; one key-value row is then
        // added per detail entry in the map's iteration order.
        parametersLayout.removeAllViews();
        Map<String, Object> details = cell.getDetails();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (String key : details.keySet()) {
            View paramView = inflater.inflate(R.layout.cell_parameter_item, parametersLayout, false);
            bindKeyValue(paramView, key, details.get(key));
            parametersLayout.addView(paramView);
        }
    }

    public void setMap(GoogleMap map) {
        this.map = map;
        // Stored cells load only after a map is set, so their states can reach a drawn map.
        loadStoredCells();
    }

    public void addCellEntry(CellOverlay entry) {
        overlays.add(entry);
    }

    public void syncWithScan(CellDataManager cellData) {
        // Overlays seen in this scan; CellOverlay does not override equals, so membership is by
        // identity.
        Set<CellOverlay> cells = new HashSet<>();
        for (CellSummary item : cellData.getCells()) {
            CellState type;
            // Order matters: a located cell without an external location is NoLocation even if
            // registered; otherwise registered cells are Registered and the rest Detected.
            if (item.isLocated() && !item.isExternallyLocated()) {
                type = CellState.NoLocation;
            } else if (item.isCellRegistered()) {
                type = CellState.Registered;
            } else {
                type = CellState.Detected;
            }

            CellOverlay entry = findByCell(item);
            if (entry == null)
                entry = addCell(item, type);
            else
                updateCellState(entry, type);
            cells.add(entry);
        }

        // Every overlay missing from this scan becomes History. Example: with overlays A and B and
        // a scan returning only A as registered, A becomes Registered and B History.
        for (CellOverlay cellEntry : getCells()) {
            if (cells.contains(cellEntry))
                continue;
            updateCellState(cellEntry, CellState.History);
        }
    }

    public void setCirclesVisible(boolean visible) {
        for (CellOverlay e : overlays) {
            Circle circle = e.circle;
            if (circle != null)
                circle.setVisible(visible);
        }
        // Stored so circles drawn later by drawCell start with the same visibility.
        circlesVisible = visible;
    }

    /**
     * Overlays drawn while no map was set, or without a location, have no marker and are not
     * counted.
     */
    public int countMarkers() {
        int count = 0;
        for (CellOverlay entry : overlays) {
            if (entry.marker != null) {
                count++;
            }
        }
        return count;
    }

    public void drawCell(CellOverlay entry) {
        LocationEstimate targetEstimate = entry.cell.getBestLocation();

        // Remote-only cells are forced to NoLocation here; for any other cell a missing best
        // location ends drawing.
        if (entry.cell.isRemoteOnly()) {
            entry.state = CellState.NoLocation;
        } else if (targetEstimate == null)
            return;

        LatLng location = targetEstimate.getLocation();

        // A marker is created once, and only when a map is set; later calls leave an existing
        // marker where it is, and only the circle follows new locations.
        if (entry.marker == null && map != null) {
            // cells without an external location are drawn as NoLocation
            if (!entry.cell.isExternallyLocated()) {
                entry.state = CellState.NoLocation;
            }

            // The anchor puts the icon's horizontal centre, at a point 30% down from its top, on
            // the position.
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(location)
                    .title(entry.cell.getLocalIdOrNull())
                    .anchor(0.5f, 0.3f)
                    .icon(CellPinHelper.getPinDescriptor(entry.state));
            entry.marker = map.addMarker(markerOptions);
        }

        boolean notLocated = CellState.NoLocation.equals(entry.state);
        // Radius in meters: a fixed 1500 for NoLocation, otherwise the best location's accuracy.
        double accuracy = notLocated ? 1500.0 : entry.cell.getBestLocation().getAccuracy();
        if (entry.circle == null && map != null) {
            int resource = notLocated ? R.color.red : R.color.circle_stroke_color;
            int strokeColor = context.getResources().getColor(resource);

            CircleOptions circle = new CircleOptions()
                    .fillColor(context.getResources().getColor(R.color.circle_color))
                    .center(location)
                    .radius(accuracy)
                    .visible(circlesVisible)
                    .strokeColor(strokeColor)
                    .strokeWidth(5.0f);

            // Unlocated cells get a red stroke drawn as 30-pixel dashes with 50-pixel gaps.
            if (notLocated) {
                circle.strokePattern(Arrays.asList(new com.google.android.gms.maps.model.Dash(30),
                        new com.google.android.gms.maps.model.Gap(50)));
            }
            entry.circle = map.addCircle(circle);

        } else if (entry.circle != null) {
            // An existing circle is moved and resized to the latest location and radius, keeping
            // its colours.
            entry.circle.setCenter(location);
            entry.circle.setRadius(accuracy);
        }
    }

    public View createCellView(CellOverlay entry) {
        // Always offers the locate button.
        return inflateCellView(entry, true);
    }

    public List<CellOverlay> getCells() {
        // Returns the panel's own list, so changes made by callers affect the panel.
        return overlays;
    }

    public boolean areCirclesVisible() {
        return circlesVisible;
    }

    public void refreshRegistered() {
        // Each Registered overlay is selected and centred in turn; with several, the camera ends
        // on the last one that has a marker.
        for (CellOverlay e : getCells()) {
            if (e.state == CellState.Registered) {
                pinHelper.notifyCellSelected(e);
                pinHelper.selectMapTab();
                Marker marker = e.marker;
                if (marker != null)
                    moveCamera(marker.getPosition());
            }
        }
    }
}
