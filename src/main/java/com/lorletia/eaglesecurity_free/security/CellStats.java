/*
 * Summary of one mark evaluation: counts of all, failed and unknown marks, the summed priority of
 * failed marks, and whether a cell is registered. From these the constructor derives a
 * ProbabilityLevel.
 */
package com.lorletia.eaglesecurity_free.security;

import com.lorletia.eaglesecurity_free.util.enums.security.ProbabilityLevel;

public class CellStats {

    protected ProbabilityLevel level;

    protected int total;

    protected int failedCount;

    protected boolean connected;

    private int prioritySum;

    private int unknownCount;


    public CellStats(int total, int failedCount, int prioritySum, int unknownCount, String timeStamp, boolean connected) {
        this.prioritySum = prioritySum;
        this.unknownCount = unknownCount;
        this.connected = connected;
        this.total = total;
        this.failedCount = failedCount;
        // The level is derived last because computeLevel reads connected and prioritySum, which
        // must already be assigned.
        this.level = computeLevel();
    }


    /**
     * No connection wins over any priority. Otherwise sums below 20 are LOW, 20 to 99 MEDIUM and
     * 100 or more HIGH, so a sum of exactly 20 gives MEDIUM.
     */
    private ProbabilityLevel computeLevel() {
        if (!connected) {
            return ProbabilityLevel.NO_CONNECTION;
        }
        if (prioritySum < 20) {
            return ProbabilityLevel.LOW;
        }
        if (prioritySum < 100) {
            return ProbabilityLevel.MEDIUM;
        }
        return ProbabilityLevel.HIGH;
    }

    public int getFailedCount() {
        return failedCount;
    }

    public int getTotal() {
        return total;
    }

    /**
     * For example, total 10, failed 3 and unknown 2 give 5.
     */
    public int getPassedCount() {
        return total - failedCount - unknownCount;
    }

    public ProbabilityLevel getLevel() {
        return level;
    }

    public int getPrioritySum() {
        return prioritySum;
    }
}
