/*
 * An LTE cell mapping TAC to area code, CI to cell id, PCI to primary id and EARFCN to frequency.
 * It also overrides the area-code and cell-id labels, so CellSummary.getDetails shows TAC and CI
 * under their own names and removes their short-label duplicates.
 */
package com.lorletia.eaglesecurity_free.security.cell.tower;

import com.lorletia.eaglesecurity_free.R;

/*
 This represents an LTE cell
 */
public class LteCell extends Cell {

    /**
     * These stay 0 until set; getCi, getPci and getTac return them boxed as Integer.
     */
    protected int ci;
    protected int pci;
    protected int tac;
    protected int earfcn;

    public LteCell() {
        setRadioType(RadioType.LTE);
    }

    @Override
    protected boolean onValueSet(int label, Object value) {
        // MCC, MNC and unavailable readings are taken by the base class before the LTE identifiers
        // are matched.
        if (super.onValueSet(label, value))
            return true;

        if (value == null)
            return false;

        switch (label) {
            case R.string.cp_CI:
                this.ci = toInt(value);
                return true;
            case R.string.cp_EARFCN:
                this.earfcn = toInt(value);
                return true;
            case R.string.cp_PCI:
                this.pci = toInt(value);
                return true;
            case R.string.cp_TAC:
                this.tac = toInt(value);
                return true;
            default:
                return false;
        }
    }

    @Override
    public int getAreaCode() {
        return getTac();
    }

    @Override
    public int getAreaCodeLabel() {
        return R.string.cp_TAC;
    }

    @Override
    public int getAreaCodeLongLabel() {
        return R.string.cp_TAC_long;
    }

    @Override
    public int getPrimaryId() {
        return pci;
    }

    @Override
    public int getCellId() {
        return getCi();
    }

    @Override
    public int getCellIdLabel() {
        return R.string.cp_CI;
    }

    @Override
    public int getCellIdLongLabel() {
        return R.string.cp_CI_long;
    }

    @Override
    public int getFrequency() {
        // Any value other than -1 makes the local id the formatted PCI and EARFCN pair, e.g. PCI
        // 301 on EARFCN 1300.
        return earfcn;
    }

    public Integer getCi() {
        return ci;
    }

    public Integer getPci() {
        return pci;
    }

    public Integer getTac() {
        return tac;
    }
}
