package com.welravo.skywalk.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Builds the progress dialog the screens show while a request is running.
 */
public class DialogModel {

    /**
     * Returns a new dialog that is not shown yet; callers show and dismiss it themselves. It holds
     * only a spinning ProgressBar, without a title.
     */
    public Dialog initDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }
}
