package com.lorletia.eaglesecurity_free.util;

import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

public class DialogHelper {
    /**
     * Returns the builder without showing it; title and message are string resource ids.
     */
    public static c.a.b.c.s.b_2 createDialog(Context context, int titleRes, int messageRes){
        c.a.b.c.s.b_2 builder = new c.a.b.c.s.b_2(context);
        builder.c_5(titleRes);
        builder.b_5(messageRes);
        return  builder;
    }

    public static void showWithButtonMargins(androidx.appcompat.app.c_2 dialog){
        // Margins are set after show(); setMargins takes pixels, so 20 is not scaled by screen
        // density.
        dialog.show();
        Button b =dialog.b(DialogInterface.BUTTON_NEGATIVE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20, 0, 20, 0);
        b.setLayoutParams(layoutParams);
    }
}
