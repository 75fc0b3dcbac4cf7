/*
 * Each schedule method reads a never flag and a last-offered time from PreferenceStore and, when
 * allowed, arms a one-shot Timer that after 25 seconds posts the dialog to the UI thread and
 * records the offer time. Answering yes or never stores the never flag so the offer stops for
 * good; later only logs, leaving the daily check to decide. Each dialog and answer is logged as a
 * Firebase Analytics event.
 */
package com.lorletia.eaglesecurity_free.activity.prompt;

import android.app.Activity;
import android.content.Intent;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorletia.eaglesecurity_free.EagleApp;
import com.lorletia.eaglesecurity_free.FaqActivity;
import com.lorletia.eaglesecurity_free.R;
import com.lorletia.eaglesecurity_free.util.DialogHelper;
import com.lorletia.eaglesecurity_free.util.PreferenceStore;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Offers the FAQ and the rating dialogs a while after start, at most once a day each.
 */
public class PromptScheduler {
    private Activity activity;
    FirebaseAnalytics analytics;

    /**
     * Analytics is fetched here and used by the dialogs and the timer tasks.
     */
    public PromptScheduler(Activity activity) {
        this.activity = activity;
        this.analytics = FirebaseAnalytics.getInstance(activity);
    }

    private void showFaqDialog() {
        analytics= FirebaseAnalytics.getInstance(activity);
        analytics.logEvent("FaqDialog_show", null);
        MaterialAlertDialogBuilder builder = DialogHelper.createDialog(activity, R.string.dialog_faq_title, R.string.dialog_faq_message);
        builder.setPositiveButton(R.string.dialog_yes, (dialog, id) -> {
            analytics.logEvent("FaqDialog_yes", null);
            Intent faq = new Intent(activity, FaqActivity.class);
            activity.startActivity(faq);
            // Accepting also stops future offers.
            PreferenceStore.putString(activity, "faq_offer_never", "true");

        });
        // Later only logs, so the next daily check may offer again.
        builder.setNeutralButton(R.string.dialog_later, (dialog, id) ->
                {
                    analytics.logEvent("FaqDialog_later", null);
                }
        );
        builder.setNegativeButton(R.string.dialog_never, (dialog, id) ->
                {
                    PreferenceStore.putString(activity, "faq_offer_never", "true");
                    analytics.logEvent("FaqDialog_never", null);

                }
        );
        DialogHelper.showWithButtonMargins(builder.create());
    }

    private void showRateDialog() {
        analytics.logEvent("RateDialog_show", null);
        MaterialAlertDialogBuilder builder = DialogHelper.createDialog(activity, R.string.dialog_rate_title, R.string.dialog_rate_message);
        builder.setPositiveButton(R.string.dialog_yes, (dialog, id) ->
                {
                    activity.startActivity(EagleApp.getRateIntent());

                    PreferenceStore.putString(activity, "rate_offer_never", "true");
                    analytics.logEvent("RateDialog_ok", null);
                }
        );
        builder.setNeutralButton(R.string.dialog_later, (dialog, id) ->
                {
                    analytics.logEvent("RateDialog_later", null);
                }
        );
        builder.setNegativeButton(R.string.dialog_never, (dialog, id) ->
                {
                    analytics.logEvent("RateDialog_never", null);
                    PreferenceStore.putString(activity, "rate_offer_never", "true");
                }
        );
        DialogHelper.showWithButtonMargins(builder.create());
    }

    public void scheduleFaqOffer() {
        // Any stored value counts as never; only its presence is checked.
        String never = PreferenceStore.getString(activity, "faq_offer_never");
        if (never != null)
            return;
        long lastOfferedDate = PreferenceStore.getLong2(activity,
                "faq_offered_date");

        // The window is 60*60*24*1000 = 86,400,000 ms, one day, which fits in an int. A negative
        // stored time counts as never offered; an offer 23 hours ago is skipped, one 25 hours ago
        // is offered again.
        if (lastOfferedDate < 0 || new Date().getTime() - lastOfferedDate > 60 * 60 * 24 * 1000) {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // run executes on the timer's own thread, so the dialog is posted to the UI
                    // thread. The time is recorded when the timer fires, not when the user
                    // answers, and cancel ends the timer thread after this single run.
                    activity.runOnUiThread(() -> showFaqDialog());
                    if(analytics== null){
                        analytics= FirebaseAnalytics.getInstance(activity);
                    }
                    analytics.logEvent("showFaqDialog", null);
                    PreferenceStore.putLong2(activity, "faq_offered_date", new Date().getTime());
                    timer.cancel();
                }
            }, 25000);
        }
    }

    public void scheduleRateOffer(int launchesCount) {
        String never = PreferenceStore.getString(activity, "rate_offer_never");
        if (never != null)
            return;
        long lastOfferedDate = PreferenceStore.getLong2(activity,
                "rate_offered_date");

        // Same daily rule as the FAQ offer, but only from the third launch on: a launchesCount of
        // 2 never schedules.
        if (launchesCount >= 3 && (lastOfferedDate < 0 || new Date().getTime() - lastOfferedDate > 60 * 60 * 24 * 1000)) {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    activity.runOnUiThread(() -> showRateDialog());
                    PreferenceStore.putLong2(activity, "rate_offered_date", new Date().getTime());
                    timer.cancel();
                }
            }, 25000);
        }
    }
}
