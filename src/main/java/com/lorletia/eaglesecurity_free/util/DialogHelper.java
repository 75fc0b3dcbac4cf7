/*
 * Builds Material alert dialogs from title and message resources, and shows a dialog with
 * horizontal spacing around its negative button.
 */
package com.lorletia.eaglesecurity_free.util;

import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

public class DialogHelper {
    /**
     * Returns the builder rather than a dialog, so callers can add buttons before calling create.
     */
    public static com.google.android.material.dialog.MaterialAlertDialogBuilder createDialog(Context context, int titleRes, int messageRes){
        com.google.android.material.dialog.MaterialAlertDialogBuilder builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(context);
        builder.setTitle(titleRes);
        builder.setMessage(messageRes);
        return  builder;
    }

    public static void showWithButtonMargins(androidx.appcompat.app.AlertDialog dialog){
        // This must come first: AlertDialog creates its buttons only when shown, so getButton
        // would return null before this call.
        dialog.show();
        Button b =dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20, 0, 20, 0);
        b.setLayoutParams(layoutParams);
    }
}
