/*
 * Shows a full-screen translucent coach-mark overlay from the coach_mark_gesture layout, with one
 * close button. A constructor stores the button's click listener. onCreate, which runs on the
 * first show, inflates the layout, finds the button and attaches that listener. The one-argument
 * form's listener just dismisses the dialog.
 */
package com.bratetix.renewal.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.bratetix.media.R;

public class CoachMarkGestureDialog extends Dialog {

    private Button btn_coach_mark_main_close;

    private View.OnClickListener OK_ClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        // The fresh LayoutParams replaces the window's attributes wholesale, and its width and
        // height default to MATCH_PARENT, so the overlay covers the screen.
        lpWindow.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;

        getWindow().setAttributes(lpWindow);

        // Must come before setContentView, because Window.requestFeature throws once content has
        // been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.coach_mark_gesture);
        setLayout();
        // Runs after setLayout because the button field stays null until findViewById fills it.
        setClickListener(OK_ClickListener);
    }

    /** The close button just closes the overlay. */
    public CoachMarkGestureDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        OK_ClickListener = v -> dismiss();
    }

    public CoachMarkGestureDialog(Context context, View.OnClickListener okListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        OK_ClickListener = okListener;
    }

    private void setClickListener(View.OnClickListener OKListener) {
        btn_coach_mark_main_close.setOnClickListener(OKListener);
    }

    private void setLayout() {
        btn_coach_mark_main_close = findViewById(R.id.btn_coach_mark_main_close);
    }
}
