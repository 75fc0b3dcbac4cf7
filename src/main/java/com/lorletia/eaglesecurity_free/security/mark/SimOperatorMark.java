/*
 * Compares the SIM operator name with the name of the network the device is on. It passes on a
 * case-insensitive match and otherwise fails, and it is never skipped.
 */
package com.lorletia.eaglesecurity_free.security.mark;

import com.lorletia.eaglesecurity_free.R;
import com.lorletia.eaglesecurity_free.security.cell.CellGroup;

public class SimOperatorMark extends Mark {

    public SimOperatorMark() {
        title = getString(R.string.mark_simOperator_name);
    }

    @Override
    public Boolean evaluate(CellGroup cellGroup) {
        boolean result;

        String simOperator = cellGroup.getText(R.string.cp_SimOperatorName);
        String networkOperator = cellGroup.getText(R.string.cp_NetworkOperatorName);

        // "Operator" and "OPERATOR" match; a null SIM name fails, and a null network name fails
        // because equalsIgnoreCase(null) is false.
        result = simOperator != null && simOperator.equalsIgnoreCase(networkOperator);

        if (result)
            okMessage = String.format(getString(R.string.mark_simOperator_ok), simOperator);
        else
            failMessage = String.format(getString(R.string.mark_simOperator_fail), simOperator, networkOperator);

        recordResult(result);

        return result;
    }

    @Override
    public int getPriority() {
        return 25;
    }
}
