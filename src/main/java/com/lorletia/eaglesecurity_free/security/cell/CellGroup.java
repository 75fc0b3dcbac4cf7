/*
 * Holds the cells a phone currently sees, with a forced flag and a network type parsed from stored
 * values. Cells arrive through addCells and are swapped one at a time by replaceCell, matched on
 * global id. The registered cell, if any, drives describe and getSummary, while getKey reduces the
 * group to a sorted string of local ids so that equals can tell whether the visible set has
 * changed.
 */
package com.lorletia.eaglesecurity_free.security.cell;

import com.lorletia.eaglesecurity_free.EagleApp;
import com.lorletia.eaglesecurity_free.R;
import com.lorletia.eaglesecurity_free.security.store.ValueStore;
import com.lorletia.eaglesecurity_free.security.cell.tower.Cell;
import com.lorletia.eaglesecurity_free.security.cell.tower.CellSummary;
import com.lorletia.eaglesecurity_free.util.enums.telephony.NetworkType;
import com.lorletia.eaglesecurity_free.util.enums.telephony.PhoneCallState;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/*
 * This represents a group of cells a phone can be connected with
 */

public class CellGroup extends ValueStore {
    /**
     * Live list handed out by getCells; callers that modify it change the group and therefore its
     * key.
     */
    protected List<Cell> cells = new LinkedList<>();

    protected boolean forced;

    protected NetworkType networkType;

    public CellGroup() {
    }


    public void addCells(List<Cell> cells) {
        this.cells.addAll(cells);
    }

    public void setForced(boolean forced) {
        this.forced = forced;
    }

    /**
     * Compares global ids; if several cells match, the last one is removed. The replacement is
     * appended, so the cell moves to the end of the list; when nothing matches, the method returns
     * false and adds nothing.
     */
    public boolean replaceCell(Cell cell) {
        Cell match = null;
        for (Cell candidate : cells) {
            if (candidate.getGlobalIdString().equals(cell.getGlobalIdString()))
                match = candidate;
        }

        if (match == null)
            return false;
        else {
            cells.remove(match);
            cells.add(cell);
            return true;
        }
    }

    /**
     * Builds a key from the local ids of the cells, to make it easier to check if the set has changed
     */
    protected String getKey() {
        // The TreeSet sorts and collapses duplicates: local ids "7" and "12" with one registered
        // cell give {"12","7","r"} and the key "127r"; two registered cells still add a single
        // "r".
        Set<String> keys = new TreeSet<>();

        StringBuilder b = new StringBuilder();
        for (Cell cell : cells) {
            keys.add(cell.getLocalIdString());
            if (cell.isRegistered())
                keys.add("r");
        }

        for (String key : keys) {
            b.append(key);
        }

        return b.toString();
    }

    @Override
    protected boolean onValueSet(int label, Object value) {
        // Null values and unknown labels return false; both known labels return true even when the
        // value is not a String, leaving networkType unchanged in that case.
        if (value == null)
            return false;

        switch (label) {
            case R.string.cp_NetworkType:
                if (value instanceof String)

                    networkType = NetworkType.fromName((String) value);
                return true;
            case R.string.cp_CallState:
                if (value instanceof String)
                    PhoneCallState.fromName((String) value);
                return true;
            default:
                return false;
        }
    }

    protected Cell findRegisteredCell() {
        for (Cell cell : cells) {
            if (cell.isRegistered())
                return cell;
        }

        return null;
    }

    public String describe() {
        // Uses the local id of the first registered cell, or the localized not-registered message
        // when no cell is registered.
        if (findRegisteredCell() != null)
            return getSummary().getLocalIdOrNull();
        else
            return EagleApp.getLocalizedString(R.string.message_notRegistered);
    }

    public List<Cell> getCells() {
        return cells;
    }

    /**
     * Only the keys are compared. Two groups with the same local ids and the same registered
     * marker are equal, even if forced, network type or global ids differ.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CellGroup))
            return false;

        CellGroup cg = (CellGroup) o;
        return getKey().equals(cg.getKey());
    }

    public CellSummary getSummary() {
        Cell registeredCell = findRegisteredCell();
        if (registeredCell == null)
            return null;
        else
            return new CellSummary(findRegisteredCell());
    }

    public NetworkType getNetworkType() {
        return networkType;
    }

    public Cell getRegisteredCell() {
        for (Cell cell : cells) {
            if (cell.isRegistered()) {
                return cell;
            }
        }

        return null;
    }

    public boolean hasRegisteredCell() {
        for (Cell cell : cells) {
            if (cell.isRegistered()) {
                return true;
            }
        }

        return false;
    }

    public boolean isForced() {
        return forced;
    }
}
