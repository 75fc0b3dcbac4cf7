/*
 * Evaluates the security marks for one CellGroup and keeps the outcome. computeStats runs
 * MarkChecker over the group, refills failedMarks and stores a CellStats. getStats returns that
 * stored value, computing it on first use, and getFailedMarks exposes the list that the last
 * computation filled. getCells wraps each cell of the group in a CellSummary.
 */
package com.lorletia.eaglesecurity_free.security;

import com.lorletia.eaglesecurity_free.security.cell.CellGroup;
import com.lorletia.eaglesecurity_free.security.cell.tower.Cell;
import com.lorletia.eaglesecurity_free.security.cell.tower.CellSummary;
import com.lorletia.eaglesecurity_free.security.mark.Mark;
import com.lorletia.eaglesecurity_free.security.mark.MarkChecker;
import com.lorletia.eaglesecurity_free.util.TimeFormatter;

import java.util.LinkedList;
import java.util.List;

public class CellDataManager {

    private CellGroup source;
    private CellStats stats;
    private List<Mark> failedMarks;


    public CellDataManager(CellGroup source) {
        failedMarks = new LinkedList<>();
        this.source = source;

        source.getSummary();
    }



    public List<CellSummary> getCells() {
        List<CellSummary> summaries = new LinkedList<>();
        // If building a summary throws, the error is printed and the summaries made so far are
        // returned, so the list can be partial or empty.
        try {
            for (Cell cell : source.getCells()) {
                summaries.add(new CellSummary(cell));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return summaries;
    }


    /**
     * The returned list is the live field that computeStats clears and refills, so callers see it
     * change. It is empty until computeStats has run.
     */
    public List<Mark> getFailedMarks() {
        return failedMarks;
    }


    /**
     * failedMarks is refilled on each call; its size is passed as failedCount.
     * Priorities of failed marks are summed as prioritySum. Passed but unchecked marks count as
     * unknownCount.
     */
    public List<Mark> computeStats() {
        MarkChecker checker = new MarkChecker();
        List<Mark> all = checker.evaluateAll(source);
        failedMarks.clear();

        int prioritySum = 0;
        int unknownCount = 0;
        for (Mark mark : all) {
            if (!mark.isPassed()) {
                failedMarks.add(mark);
                prioritySum += mark.getPriority();
            } else if (!mark.isChecked()) {
                unknownCount++;
            }
        }

        stats = new CellStats(
                all.size(),
                failedMarks.size(),
                prioritySum,
                unknownCount,
                TimeFormatter.currentDateTime(),
                source.hasRegisteredCell()
        );

        return all;
    }



    /**
     * After the first computation, the cached stats are returned until computeStats is called
     * again; getStats never refreshes them by itself.
     */
    public CellStats getStats() {
        if (stats != null) {
            return stats;
        }
        computeStats();
        return stats;
    }
}
