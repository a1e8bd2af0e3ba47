package com.bratetix.renewal.ui;

import android.app.Dialog;
import android.view.View;

/** The one dialog a screen shows at a time: showing another one closes it first. */
class ScreenDialog {
    private Dialog mDialog;

    final View.OnClickListener dismissListener = v -> dismiss();

    void show(Dialog dialog) {
        dismiss();
        mDialog = dialog;
        dialog.show();
    }

    void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
}
