/*
 * A CDMA cell whose area code, cell id and primary id come from the LAC, CID and PSC values; it
 * reports no frequency, so its local id is the bare PSC.
 */
package com.lorletia.eaglesecurity_free.security.cell.tower;

import com.lorletia.eaglesecurity_free.R;

/*
 This represents a CDMA cell
 */
public class CdmaCell extends Cell {

    protected int lac;
    protected int cid;
    protected int psc;

    public CdmaCell() {
        setRadioType(RadioType.CDMA);
    }

    @Override
    protected boolean onValueSet(int label, Object value) {
        // The base class handles MCC, MNC and unavailable readings first; only labels it rejects
        // reach the switch below.
        if (super.onValueSet(label, value))
            return true;

        if (value == null)
            return false;

        switch (label) {
            case R.string.cp_CID:
                this.cid = toInt(value);
                return true;
            case R.string.cp_LAC:
                this.lac = toInt(value);
                return true;
            case R.string.cp_PSC:
                this.psc = toInt(value);
                return true;
            default:
                return false;
        }
    }

    @Override
    public int getAreaCode() {
        return getLac();
    }

    @Override
    public int getPrimaryId() {
        return getPsc();
    }

    @Override
    public int getCellId() {
        return getCid();
    }

    @Override
    public int getFrequency() {
        // -1 marks "no frequency", which makes getLocalIdString return String.valueOf of the PSC,
        // e.g. "301", instead of the formatted id.
        return -1;
    }

    public int getCid() {
        return cid;
    }

    public int getLac() {
        return lac;
    }

    protected int getPsc() {
        return psc;
    }
}
