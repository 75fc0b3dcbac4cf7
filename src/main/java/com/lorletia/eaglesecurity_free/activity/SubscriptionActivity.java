package com.lorletia.eaglesecurity_free.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorletia.eaglesecurity_free.R;

/**
 * No billing in this build: the screen answers "not subscribed" and returns no purchase.
 */
public class SubscriptionActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView status = new TextView(this);
        status.setPadding(32, 32, 32, 32);
        status.setText(R.string.subscription_none);
        setContentView(status);
        setResult(RESULT_CANCELED);
    }
}
