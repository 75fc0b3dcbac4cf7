/*
 * Judges how many cells the group holds. No cells means the mark is skipped, since there is no
 * network. Exactly one cell is a fail. Two or more is a pass, with the count put into the ok text.
 */
package com.lorletia.eaglesecurity_free.security.mark;

import com.lorletia.eaglesecurity_free.R;
import com.lorletia.eaglesecurity_free.security.cell.CellGroup;

public class StationCountMark extends Mark {
    final String okFormat = getString(R.string.station_count_ok);
    final String failFormat = getString(R.string.station_count_fail);

    public StationCountMark() {
        title = getString(R.string.station_count_name);

        uncheckedMessage = getString(R.string.mark_common_unchecked_noNetwork);
    }

    @Override
    public Boolean evaluate(CellGroup cellGroup) {
        int stationCount = cellGroup.getCells().size();

        // Exactly one visible cell fails; for example, 3 cells pass with okMessage formatted from
        // 3.
        if (stationCount == 1) {
            failMessage = failFormat;
            result = false;
            recordResult(result);
            return false;
        }

        // Only zero reaches the skip; negative sizes cannot occur for a list.
        if (stationCount == 0) {
            return markSkipped();
        } else {
            result = true;
        }

        okMessage = String.format(okFormat, stationCount);

        return recordResult(result);
    }

    @Override
    public int getPriority() {
        return 15;
    }
}
