/*
 * Keeps one progress dialog in a static field. showProgressDialog builds and shows it only when
 * none exists, so nested calls do not stack. hideProgressDialog dismisses it and clears the field,
 * so the next show builds a new one with its own context.
 */
package com.draretec.signatureapp1.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

import com.github.ybq.android.spinkit.style.Wave;
import com.draretec.signatureapp1.R;

import java.util.Objects;

public class ProgressDialogHelper {
    public static Dialog dialog;

    public static void showProgressDialog(Context context) {
        // When a dialog already exists the call does nothing, even if a different context is
        // passed.
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.setContentView(R.layout.progress_dialog_layout);

            //Background transparent
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT)
            );
//        Set Progressbar
            ProgressBar progress = dialog.findViewById(R.id.spin_kit);

            Wave wave = new Wave();
            progress.setIndeterminateDrawable(wave);

            // dialog cannot be dismissed by the user
            dialog.setCancelable(false);

            // Show custom progress dialog
            dialog.show();
        }
    }

    public static void hideProgressDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Cleared even if the dialog was not showing, so the next show never reuses a dialog
            // tied to an earlier context.
            dialog = null;
        }
    }


}
