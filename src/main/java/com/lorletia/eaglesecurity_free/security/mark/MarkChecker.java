/*
 * Runs every security check in turn. Each call creates six new marks, evaluates each against the
 * same CellGroup in list order, and returns them all with their results. The list is not sorted by
 * getPriority here.
 */
package com.lorletia.eaglesecurity_free.security.mark;

import com.lorletia.eaglesecurity_free.EagleApp;
import com.lorletia.eaglesecurity_free.security.cell.CellGroup;

import java.util.ArrayList;
import java.util.List;

public class MarkChecker {

    public List<Mark> evaluateAll(CellGroup cellGroup) {
        List<Mark> marks = new ArrayList<>();

        marks.add(new BaseStationMark());
        marks.add(new StationCountMark());
        marks.add(new NetworkTypeMark());
        marks.add(new RoamingMark());
        marks.add(new SimOperatorMark());
        // Unlike the other marks, this one receives the application context, which it uses for
        // permission checks and for reading saved parameter values.
        marks.add(new DefaultsMark(EagleApp.getContext()));

        for (Mark mark : marks) {
            mark.evaluate(cellGroup);
        }

        return marks;
    }
}
