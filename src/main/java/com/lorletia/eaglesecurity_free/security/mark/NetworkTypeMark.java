/*
 * Passes when the current network type is in a fixed allow list of 3G, EVDO, eHRPD, IWLAN and LTE
 * types, and fails for any other known type. It is skipped when there is no registered cell or the
 * type is NETWORK_TYPE_UNKNOWN. The ok and fail texts are formatted with the type itself.
 */
package com.lorletia.eaglesecurity_free.security.mark;

import com.lorletia.eaglesecurity_free.R;
import com.lorletia.eaglesecurity_free.security.cell.CellGroup;
import com.lorletia.eaglesecurity_free.util.enums.telephony.NetworkType;

import java.util.ArrayList;
import java.util.List;

public class NetworkTypeMark extends Mark {

    /**
     * Filled once per instance in the constructor; contains() compares the enum constants with
     * equals.
     */
    private List<NetworkType> supportedTypes = new ArrayList<>();

    public NetworkTypeMark() {
        title = getString(R.string.mark_networkType_name);
        uncheckedMessage = getString(R.string.mark_common_unchecked_noNetwork);

        supportedTypes.add(NetworkType.NETWORK_TYPE_UMTS);
        supportedTypes.add(NetworkType.NETWORK_TYPE_EVDO_A);
        supportedTypes.add(NetworkType.NETWORK_TYPE_EVDO_0);
        supportedTypes.add(NetworkType.NETWORK_TYPE_EVDO_B);
        supportedTypes.add(NetworkType.NETWORK_TYPE_HSPA);
        supportedTypes.add(NetworkType.NETWORK_TYPE_HSPAP);
        supportedTypes.add(NetworkType.NETWORK_TYPE_EHRPD);

        supportedTypes.add(NetworkType.NETWORK_TYPE_IWLAN);
        supportedTypes.add(NetworkType.NETWORK_TYPE_LTE);
    }

    @Override
    public Boolean evaluate(CellGroup cellGroup) {
        NetworkType networkType = cellGroup.getNetworkType();
        boolean result;

        // Skipped when there is no registered cell or the type is unknown. getNetworkType must
        // return non-null for equals to be called.
        if (!cellGroup.hasRegisteredCell() || networkType.equals(NetworkType.NETWORK_TYPE_UNKNOWN)) {
            // markSkipped returns true, so evaluate returns true here even though the mark stays
            // unchecked.
            result = markSkipped();
        } else {
            result = supportedTypes.contains(networkType);

            // Only the text for the actual outcome is set; the other message keeps its earlier
            // value, and okMessage stays null after a plain fail.
            if (result)
                okMessage = String.format(getString(R.string.mark_networkType_ok), networkType);
            else
                failMessage = String.format(getString(R.string.mark_networkType_fail), networkType);

            recordResult(result);
        }

        return result;
    }

    @Override
    public int getPriority() {
        return 10;
    }
}
