/*
 * A WCDMA cell mapping LAC, CID, PSC and UARFCN onto area code, cell id, primary id and frequency.
 */
package com.lorletia.eaglesecurity_free.security.cell.tower;

import com.lorletia.eaglesecurity_free.R;

/*
 This represents WCDMA cell
 */
public class WcdmaCell extends Cell {

    /**
     * Boxed fields stay null until a value arrives; the getters used by Cell turn null into -1, so
     * an unset identifier counts as unknown there.
     */
    protected Integer psc;

    protected Integer lac;

    protected Integer cid;

    protected Integer uarfcn;

    public WcdmaCell() {
        setRadioType(RadioType.WCDMA);
    }

    @Override
    protected boolean onValueSet(int label, Object value) {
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
            case R.string.cp_UARFCN:
                this.uarfcn = toInt(value);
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
        // An unset PSC becomes -1, which makes isComplete return false.
        return psc != null ? psc : -1;
    }

    @Override
    public int getCellId() {
        return getCid();
    }

    @Override
    public int getFrequency() {
        // With no UARFCN, the local id is the bare PSC.
        return uarfcn != null ? uarfcn : -1;
    }

    public Integer getCid() {
        return cid != null ? cid : -1;
    }

    public Integer getLac() {
        return lac != null ? lac : -1;
    }

    /**
     * Unlike the other getters, this returns null when the PSC has not been set.
     */
    public Integer getPsc() {
        return psc;
    }

}
