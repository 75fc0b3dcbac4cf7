/*
 * Fails when the group reports roaming and passes otherwise, with no skipped case.
 */
package com.lorletia.eaglesecurity_free.security.mark;

import com.lorletia.eaglesecurity_free.R;
import com.lorletia.eaglesecurity_free.security.cell.CellGroup;

public class RoamingMark extends Mark {
    public RoamingMark() {
        title = getString(R.string.mark_roaming_name);
        okMessage = getString(R.string.mark_roaming_ok);
        failMessage = getString(R.string.mark_roaming_fail);
    }

    @Override
    public Boolean evaluate(CellGroup cellGroup) {
        // result briefly holds the roaming flag itself; recordResult then stores its inverse, so
        // true (roaming) becomes a fail.
        result = (Boolean) cellGroup.getValue(R.string.cp_isRoaming);

        return recordResult(!result);
    }

    @Override
    public int getPriority() {
        return 25;
    }
}
