/*
 * Adds the start animation fragment as the whole content view, only on first creation.
 */
package com.lorletia.eaglesecurity_free.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lorletia.eaglesecurity_free.fragment.StartAnimationFragment;

/**
 * The newer program's launcher: it hosts the start animation, which opens MainActivity.
 */
public class LauncherActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores the existing fragment, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, StartAnimationFragment.newInstance()).commit();
        }
    }
}
