package com.lorletia.eaglesecurity_free.security;

import com.lorletia.eaglesecurity_free.security.cell.CellGroup;
import com.lorletia.eaglesecurity_free.security.cell.tower.Cell;
import com.lorletia.eaglesecurity_free.security.cell.tower.CellSummary;
import com.lorletia.eaglesecurity_free.security.mark.Mark;
import com.lorletia.eaglesecurity_free.security.mark.MarkChecker;
import com.lorletia.eaglesecurity_free.util.TimeFormatter;

import java.util.LinkedList;
import java.util.List;

/**
 * Builds cell summaries and evaluation stats for one CellGroup.
 */
public class CellDataManager {

    private CellGroup source;
    private CellStats stats;
    private List<Mark> samples;


    public CellDataManager(CellGroup source) {
        samples = new LinkedList<>();
        this.source = source;

        // The returned summary is discarded.
        source.getSummary();
    }



    public List<CellSummary> getCells() {
        List<CellSummary> summaries = new LinkedList<>();
        // If iteration throws, the summaries built up to that point are returned.
        try {
            for (Cell cell : source.getCells()) {
                summaries.add(new CellSummary(cell));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return summaries;
    }


    public List<Mark> getSamples() {
        return samples;
    }


    /**
     * samples is refilled on each call with the failed marks, whose count is passed as valid.
     * Priorities of failed marks are summed as strengthSum. Passed but unchecked marks count as
     * unknownCount.
     */
    public List<Mark> computeStats() {
        MarkChecker checker = new MarkChecker();
        List<Mark> all = checker.evaluateAll(source);
        samples.clear();

        int ap = 0;
        int alert = 0;
        for (Mark mark : all) {
            if (!mark.isPassed()) {
                samples.add(mark);
                ap += mark.getPriority();
            } else if (!mark.isChecked()) {
                alert++;
            }
        }

        stats = new CellStats(
                all.size(),
                samples.size(),
                ap,
                alert,
                TimeFormatter.currentDateTime(),
                source.hasRegisteredCell()
        );

        return all;
    }



    /**
     * Evaluates once on first use. After that the cached stats are returned until computeStats
     * runs again.
     */
    public CellStats getStats() {
        if (stats != null) {
            return stats;
        }
        computeStats();
        return stats;
    }
}
