/*
 * Rates the registered base station by checking its identity and whether an external service has
 * confirmed its location. A forced group is skipped with an out-of-service note and sets
 * locationApproved. A group with no registered cell is skipped. An incomplete global id fails. A
 * cell with no location is skipped. The mark passes only when the best location estimate comes
 * from a provider other than Local, and it then lists each such provider. A located cell whose
 * best estimate is Local, or missing, fails.
 */
package com.lorletia.eaglesecurity_free.security.mark;

import com.lorletia.eaglesecurity_free.R;
import com.lorletia.eaglesecurity_free.security.cell.CellGroup;
import com.lorletia.eaglesecurity_free.security.cell.tower.Cell;
import com.lorletia.eaglesecurity_free.security.cell.tower.CellSummary;
import com.lorletia.eaglesecurity_free.security.location.model.LocationEstimate;

public class BaseStationMark extends Mark {

    /**
     * The forced branch of evaluate is the only shown code that sets this; isLocationApproved
     * reports it.
     */
    boolean locationApproved;

    public BaseStationMark() {
        title = getString(R.string.mark_baseStation_name);
        okMessage = getString(R.string.mark_baseStation_ok);
        uncheckedMessage = getString(R.string.mark_baseStation_unchecked_notAvailable);
    }

    @Override
    public Boolean evaluate(CellGroup cellGroup) {
        Cell registeredCell = cellGroup.getRegisteredCell();
        CellSummary cellSummary = new CellSummary(registeredCell);

        // Forced is tested before registered-cell presence, so a forced group is skipped even
        // without a registered cell; markSkipped returns true and leaves checked false.
        if (cellGroup.isForced()) {
            addMessage(getString(R.string.mark_oos));
            setLocationApproved(true);
            return markSkipped();
        } else if (!cellGroup.hasRegisteredCell()) {
            return markSkipped();
        }

        if (!registeredCell.isComplete()) {
            // The same global id string appears both in the fail message and in the detail
            // messages, so the user can see which identifier was rejected.
            failMessage = String.format(getString(R.string.mark_baseStation_fail_badData), registeredCell.getGlobalIdString());
            addMessage(getString(R.string.id_is_invalid) + registeredCell.getGlobalIdString());
            addMessage(getString(R.string.pull_down_to_update));
            recordResult(false);
            return false;
        }else {
            addMessage(getString(R.string.id_is_valid) + registeredCell.getGlobalIdString());
        }


        if (!cellSummary.isLocated()) {
            uncheckedMessage = getString(R.string.mark_baseStation_unchecked_location);
            addMessage(getString(R.string.pull_down_to_update_if_does_not_update));
            addMessage(getString(R.string.location_not_checked));
            return markSkipped();
        } else {
            // Passing needs the best estimate to be non-null and not Local; a cell located only by
            // the Local provider falls to the fail branch.
            if(cellSummary.getBestLocation() != null && !cellSummary.getBestLocation().getProvider().equals(LocationEstimate.Provider.Local)){
                StringBuilder locationProviders = new StringBuilder("");
                // Every non-Local estimate is listed, so two estimates from one provider list its
                // name twice; for example, OpenCellId plus Yandex gives "\n - Open Cell ID\n -
                // Yandex Locator".
                for (LocationEstimate locationEstimate : registeredCell.getLocations()){
                    if(!LocationEstimate.Provider.Local.equals(locationEstimate.getProvider())){
                        String providerNameStr = null;
                        switch (locationEstimate.getProvider()){
                            case OpenCellId:
                                providerNameStr = "Open Cell ID";
                                break;
                            case Yandex:
                                providerNameStr = "Yandex Locator";
                                break;
                            case Eagle:
                                providerNameStr = "Eagle Security Locator";
                                break;
                        }
                        locationProviders.append("\n - " + providerNameStr);
                    }
                }

                addMessage(getString(R.string.location_approved_by) + locationProviders.toString());
                recordResult(true);
                return true;
            } else {
                addMessage(getString(R.string.location_not_approved));
                failMessage = getString(R.string.mark_baseStation_fail_noLocation);
                recordResult(false);
                return false;
            }
        }
    }

    public void setLocationApproved(boolean locationApproved) {
        this.locationApproved = locationApproved;
    }

    @Override
    public int getPriority() {
        return 25;
    }

    public boolean isLocationApproved() {
        return locationApproved;
    }
}
