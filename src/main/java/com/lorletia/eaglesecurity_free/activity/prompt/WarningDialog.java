/*
 * Shows a message in a title-less popup with an OK button; tapping OK dismisses it and then calls
 * the listener with a null view.
 */
package com.lorletia.eaglesecurity_free.activity.prompt;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorletia.eaglesecurity_free.R;

public class WarningDialog extends Dialog  {
    private String message;
    private View.OnClickListener clickListener;

    public WarningDialog(Activity activity, String message){
        super(activity);
        this.message = message;
    }

    public void setOkClickListener(View.OnClickListener listener){
        clickListener = listener;
    }

    public void onOkClicked(View view){
        dismiss();
        hide();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.warning_popup);
        ((TextView) findViewById(R.id.message)).setText(message);
        // A listener must have been set before OK is tapped.
        findViewById(R.id.okButton).setOnClickListener(view -> {
            onOkClicked(view);
            clickListener.onClick(null);
        });
    }
}
