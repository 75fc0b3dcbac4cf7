package com.lorletia.eaglesecurity_free.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorletia.eaglesecurity_free.util.hints.Hint;

/**
 * Shows the hint HintManager put in the "hint" extra; with none (hidden or unknown) it closes.
 */
public class HintActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Hint hint = (Hint) getIntent().getSerializableExtra("hint");
        if (hint == null) {
            finish();
            return;
        }
        setTitle(hint.getTitle());
        TextView content = new TextView(this);
        content.setPadding(32, 32, 32, 32);
        content.setText(hint.getContent());
        setContentView(content);
    }
}
