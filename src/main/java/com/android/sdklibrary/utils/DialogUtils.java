/*
 * Shows a two-button install prompt through one lazily created shared instance. That instance is
 * the only shared state, and each call builds a new Dialog bound to the given Context.
 */
package com.android.sdklibrary.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.android.sdklibrary.R;

public class DialogUtils {
    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static DialogUtils dialogUtils = null;

    /**
     * Callback that runs only when the confirming view txt2 is tapped.
     */
    public interface DialogListener {
        void executeEvent();
    }

    /**
     * Private, so the only way to get an instance is getInstance.
     */
    private DialogUtils() {
    }

    public static DialogUtils getInstance() {
        if (dialogUtils == null) {
            dialogUtils = new DialogUtils();
        }
        return dialogUtils;
    }

    /**
     * Asks to install the other app: txt1 closes the dialog, txt2 closes it and runs the
     * listener's executeEvent.
     */
    public void showInstallDialog(Context context, final DialogListener listener) {
        final Dialog dialog = new Dialog(context, R.style.conversationsa_dialog);
        dialog.setContentView(R.layout.dialog_isinstall_cn);
        dialog.findViewById(R.id.txt1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.txt2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before executeEvent, so it is already closed when the
                // listener's work starts.
                dialog.dismiss();
                // The listener is not checked here; a null listener fails only when txt2 is
                // tapped.
                listener.executeEvent();
            }
        });
        dialog.show();
    }
}
