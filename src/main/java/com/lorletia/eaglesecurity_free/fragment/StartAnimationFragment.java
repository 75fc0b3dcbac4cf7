/*
 * Plays a 1.2-second decelerating slide of one image, then opens MainActivity. onCreateView binds
 * the image and starts the animation, and the end listener launches the main screen. onDestroyView
 * detaches the listeners and cancels, so a destroyed view never launches it.
 */
package com.lorletia.eaglesecurity_free.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.lorletia.eaglesecurity_free.R;
import com.lorletia.eaglesecurity_free.activity.MainActivity;

public class StartAnimationFragment extends Fragment {

  private ImageView progressImage;
  private AnimatorSet animatorSet;

  public static StartAnimationFragment newInstance() {
    return new StartAnimationFragment();
  }


  public StartAnimationFragment() {
  }

  private void startAnimation() {
    // With a single value, the animator runs from the view's current translationX to 0, so the
    // slide's start offset comes from the layout.
    ObjectAnimator translate = ObjectAnimator.ofFloat(progressImage,
        "translationX",
        0f);

    animatorSet = new AnimatorSet();
    animatorSet.play(translate);
    animatorSet.setDuration(1200);
    animatorSet.setInterpolator(new DecelerateInterpolator());
    animatorSet.start();

    // Added after start(), but it still catches the end, since a 1200 ms animation cannot finish
    // before this line runs on the same thread.
    animatorSet.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {

      }
      @Override
      public void onAnimationEnd(Animator animation) {
        Intent intent = new Intent(getContext(), MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task and removes the
        // activities above it, instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
            |Intent.FLAG_ACTIVITY_SINGLE_TOP
            |Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
      }

      @Override
      public void onAnimationCancel(Animator animation) {

      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }
    });
  }



  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_start_animation, container, false);
    progressImage = view.findViewById(R.id.progress_bar);
    startAnimation();

    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The screen is left or turned: the animation ends here without opening the main screen from
    // a gone fragment. A view made again starts its own.
    animatorSet.removeAllListeners();
    // cancel() also reports onAnimationEnd, which is why the listeners are removed on the line
    // above.
    animatorSet.cancel();
  }

}
