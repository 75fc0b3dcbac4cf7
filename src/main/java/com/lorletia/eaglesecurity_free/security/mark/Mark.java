/*
 * Acts as the base for user-facing security checks. Subclasses set their texts in the constructor
 * and, in evaluate, finish with either recordResult (checked becomes true and the outcome is
 * stored) or markSkipped (checked becomes false and result becomes true). isPassed treats an
 * unchecked mark as passed, so a skip never shows as a failure. Detail lines accumulate in
 * messages for display.
 */
package com.lorletia.eaglesecurity_free.security.mark;

import com.lorletia.eaglesecurity_free.EagleApp;
import com.lorletia.eaglesecurity_free.security.cell.CellGroup;
import com.lorletia.eaglesecurity_free.util.hints.HintKey;

import java.util.LinkedList;
import java.util.List;

/**
 * Security check. Produces results of security checking intended for a user
 */
public abstract class Mark implements HintKey {

    protected String title;
    protected String failMessage;
    protected String okMessage;
    protected String uncheckedMessage;
    /**
     * Before evaluate runs, checked is false and result is null.
     */
    protected Boolean checked = false;
    protected Boolean result;
    /**
     * Shown code never clears this list, so evaluating one instance twice appends a second set of
     * lines.
     */
    protected List<String> messages = new LinkedList<>();


    public abstract Boolean evaluate(CellGroup cellGroup);

    @Override
    public String getKey() {
        // The key is built from the subclass name, for example "mark:RoamingMark".
        return "mark:" + getClass().getSimpleName();
    }

    protected String getString(int resourceId) {
        // Resolves through the EagleApp instance, so it fails if the application has not been
        // created.
        return EagleApp.getInstance().getString(resourceId);
    }

    protected void addMessage(String message) {
        messages.add(message);
    }

    protected boolean recordResult(boolean result) {
        this.result = result;
        checked = true;
        return result;
    }

    public List<String> getMessages() {
        return messages;
    }

    public String getTitle() {
        return title;
    }

    public String getFailMessage() {
        return failMessage;
    }

    public String getOkMessage() {
        return okMessage;
    }

    public String getUncheckedMessage() {
        return uncheckedMessage;
    }

    public abstract int getPriority();

    public Boolean isChecked() {
        return checked;
    }

    /**
     * For a checked mark, result was set by recordResult in the same step as checked, so the
     * unboxing here sees a value.
     */
    public boolean isPassed() {
        if (!checked)
            return true;
        else
            return result;
    }

    protected boolean markSkipped() {
        result = true;
        checked = false;
        return true;
    }
}
