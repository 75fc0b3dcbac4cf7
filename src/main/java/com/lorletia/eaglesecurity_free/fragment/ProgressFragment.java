/*
 * Shows the result of a check as animated counters: a normal bar and a red bar stepping through
 * the checked items, a stations bar counting up, and a colored percentage. onCreateView binds the
 * views. updateStats drives the bars with RxJava timers that sleep on the computation scheduler
 * and touch views on the main thread. resetProgress, called from onDestroyView, disposes those
 * timers so no callback reaches views that are gone.
 */
package com.lorletia.eaglesecurity_free.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorletia.eaglesecurity_free.R;
import com.lorletia.eaglesecurity_free.security.CellStats;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ProgressFragment extends Fragment {

  private TextView appCountText;
  private TextView stationCountText;

  private TextView probabilityText;

  /**
   * Handles of the running animations; they stay null until updateStats first runs, and
   * resetProgress disposes any that are still active.
   */
  Disposable normalSubscription;
  Disposable redSubscription;
  Disposable stationSubscription;

  private ProgressBar normalProgress;
  private ProgressBar redProgress;
  private ProgressBar stationsProgress;

  /**
   * These views are hidden as soon as updateStats delivers results.
   */
  private View progressBar1 ;
  private View progressBar2 ;
  private View progressBar3 ;

  public interface ProgressHost {
    // host activities must implement this
  }

  public static ProgressFragment newInstance() {
    return new ProgressFragment();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    resetProgress();
  }

  public void resetProgress() {
    if (normalSubscription != null && !normalSubscription.isDisposed()) {
      normalSubscription.dispose();
    }
    if (redSubscription != null && !redSubscription.isDisposed()) {
      redSubscription.dispose();
    }
    if (stationSubscription != null && !stationSubscription.isDisposed()) {
      stationSubscription.dispose();
    }
  }

  public ProgressFragment() {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_common_progress, container, false);

    normalProgress = view.findViewById(R.id.progress_bar_normal);
    redProgress = view.findViewById(R.id.progress_bar_red);
    redProgress.getProgressDrawable().setColorFilter(
        Color.RED, PorterDuff.Mode.SRC_IN);

    stationsProgress = view.findViewById(R.id.progressbar_stations);

    probabilityText = view.findViewById(R.id.probability);

    progressBar1 = view.findViewById(R.id.progressBar1);
    progressBar2 = view.findViewById(R.id.progressBar2);
    progressBar3 = view.findViewById(R.id.progressBar3);

    appCountText = view.findViewById(R.id.app_count);

    stationCountText = view.findViewById(R.id.station_count);

    return view;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // the cast fails if the host does not implement ProgressHost
    ProgressHost host = (ProgressHost) context;
  }


  /**
   * Must run after onCreateView, since every line here uses the bound views.
   */
  public void updateStats(final CellStats stats, final int validStations, final int totalStations) {
    progressBar1.setVisibility(View.GONE);
    progressBar2.setVisibility(View.GONE);
    progressBar3.setVisibility(View.GONE);

    normalProgress.setMax(stats.getTotal());
    normalProgress.setProgress(0);
    normalProgress.setVisibility(View.VISIBLE);

    redProgress.setMax(stats.getTotal());
    redProgress.setProgress(0);
    redProgress.setVisibility(View.INVISIBLE);

    // Emits 0 through total, one value every 250 ms. Values below the passed count advance the
    // normal bar and its counter text, and later values advance the red bar. Example: total 4 and
    // passed 2 give normal 1 and 2 with "1/4" and "2/4", then red 3, 4 and 5, the last clamped by
    // ProgressBar to its max of 4.
    normalSubscription= Observable.range(0, stats.getTotal()+1)
        .doOnNext(new Consumer<Integer>() {
          @Override
          public void accept(Integer integer) throws InterruptedException {
            Thread.sleep(250);
          }
        })
        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<Integer>() {
          @Override
          public void accept(Integer integer) {
            // The red bar was set INVISIBLE above, so it appears only at its first step.
            if (integer >= stats.getPassedCount()) {
              redProgress.setProgress(integer + 1);
              redProgress.setVisibility(View.VISIBLE);
            } else {
              appCountText.setText((integer + 1) + "/" + stats.getTotal());
              normalProgress.setProgress(integer + 1);
              normalProgress.setVisibility(View.VISIBLE);
            }
          }
        });



    stationsProgress.setVisibility(View.VISIBLE);
    stationsProgress.setMax(totalStations);

    if (validStations > 0) {
        // Counts from 1 up to validStations at 50 ms per step, so the text ends at
        // "validStations/totalStations". With zero or fewer valid stations, the else branch sets
        // the final state at once.
        stationSubscription = Observable.range(1, validStations)
            .doOnNext(new Consumer<Integer>() {
              @Override
              public void accept(Integer integer) throws InterruptedException {
                Thread.sleep(50);
              }
            })
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Integer>() {
              @Override
              public void accept(Integer integer) {
                stationsProgress.setProgress(integer);
                stationCountText.setText(integer + "/" + totalStations);
              }
            });
    } else {
      stationsProgress.setProgress(0);
      stationCountText.setText("0" + "/" + totalStations);
    }

    // The text turns red once validStations reaches totalStations: 5 of 5 or 0 of 0 is red, while
    // 4 of 5 stays white.
    stationCountText.setTextColor(
        validStations >= totalStations
            ? getResources().getColor(R.color.red)
            : getResources().getColor(R.color.white));

    // The priority sum is shown as the percentage without any scaling.
    int percent = stats.getPrioritySum();

    // A level not listed here keeps the text's previous color and shows the sum unchanged.
    switch (stats.getLevel()) {
      case LOW: {
        probabilityText.setTextColor(getResources().getColor(R.color.green));
        break;
      }
      case MEDIUM: {
        probabilityText.setTextColor(getResources().getColor((R.color.yellow)));
        break;
      }
      case HIGH: {
        probabilityText.setTextColor(getResources().getColor((R.color.red)));
        break;
      }
      // Without a connection the display is forced to 0% in gray, whatever the sum was.
      case NO_CONNECTION: {
        percent = 0;
        probabilityText.setTextColor(getResources().getColor((R.color.gray)));
        break;
      }
    }

    probabilityText.setText(percent + "%");
  }

  /**
   * getView() is non-null only between onCreateView and onDestroyView, so call this in that span.
   * All three views start the same intent.
   */
  public void bindClickActions(Intent intent) {
    getView().findViewById(R.id.tv_towers_checked).setOnClickListener(v -> startActivity(intent));
    getView().findViewById(R.id.station_count).setOnClickListener(v -> startActivity(intent));
    getView().findViewById(R.id.progressbar_stations).setOnClickListener(v -> startActivity(intent));
  }

}
