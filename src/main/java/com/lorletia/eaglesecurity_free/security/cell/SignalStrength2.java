/*
 * Stores signal readings for one radio type through the value store callbacks. It treats
 * Integer.MAX_VALUE as an unavailable reading and accepts the ASU and level labels.
 */
package com.lorletia.eaglesecurity_free.security.cell;

import com.lorletia.eaglesecurity_free.R;
import com.lorletia.eaglesecurity_free.security.store.ValueStore;
import com.lorletia.eaglesecurity_free.security.cell.tower.Cell.RadioType;
import com.lorletia.eaglesecurity_free.util.telephony.state.SignalLevel;

/*
 This class represents the radio signal strength
 */
public class SignalStrength2 extends ValueStore {

    /**
     * Must be non-null by the time an ASU value arrives, since it is dereferenced there;
     * setRadioType lets a reused instance follow a change of radio.
     */
    protected RadioType radioType;

    public SignalStrength2(RadioType radioType) {
        this.radioType = radioType;
    }

    public void setRadioType(RadioType radioType) {
        this.radioType = radioType;
    }

    @Override
    protected boolean onValueSet(int label, Object value) {
        if (value == null)
            return false;
        else if (value.equals(Integer.MAX_VALUE)) {
            return true;
        } else switch (label) {
            case R.string.cp_AsuLevel:
                int asuLevel = parseInt(getText(R.string.cp_AsuLevel));
                if (asuLevel == -1)
                    Double.valueOf(-1.0);

                // the maximum ASU value depends on the radio type
                double maxAsu;

                maxAsu = radioType.equals(RadioType.CDMA) || radioType.equals(RadioType.LTE) ? 97 : 31;

                maxAsu = radioType.equals(RadioType.WCDMA) || radioType.equals(RadioType.GSM) ? 31 : maxAsu;

                Double strengthPerc = asuLevel == 99 ? 0 : (double) asuLevel / maxAsu * 100.0;

                return true;
            case R.string.cp_Level:
                // The level must arrive as an Integer; any other type fails the cast with a
                // ClassCastException.
                Integer level = (Integer) value;
                SignalLevel.fromId(level);

                return true;
            default:
                return false;
        }

    }
}
