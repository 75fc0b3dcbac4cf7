/*
 * A GSM cell mapping LAC to area code, CID to cell id, BSIC to primary id and ARFCN to frequency,
 * so its local id combines BSIC and ARFCN through the localized format.
 */
package com.lorletia.eaglesecurity_free.security.cell.tower;

import com.lorletia.eaglesecurity_free.R;

/*
 This represents a GSM cell
 */
public class GsmCell extends Cell {

    protected int cid;
    /**
     * Fields start at 0, not -1, so an identifier never received does not count as unknown in
     * Cell's checks.
     */
    protected int bsic;
    protected int arfcn;

    protected int lac;

    public GsmCell() {
        setRadioType(RadioType.GSM);
    }

    @Override
    protected boolean onValueSet(int label, Object value) {
        if (super.onValueSet(label, value))
            return true;

        if (value == null)
            return false;

        switch (label) {
            case R.string.cp_BSIC:
                this.bsic = toInt(value);
                return true;
            case R.string.cp_CID:
                this.cid = toInt(value);
                return true;
            // The ARFCN arrives under the EARFCN label, the same label LteCell uses for its
            // channel number.
            case R.string.cp_EARFCN:
                this.arfcn = toInt(value);
                return true;
            case R.string.cp_LAC:
                this.lac = toInt(value);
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
        return bsic;
    }

    @Override
    public int getCellId() {
        return getCid();
    }

    @Override
    public int getFrequency() {
        return arfcn;
    }

    public int getCid() {
        return cid;
    }

    public int getLac() {
        return lac;
    }
}
