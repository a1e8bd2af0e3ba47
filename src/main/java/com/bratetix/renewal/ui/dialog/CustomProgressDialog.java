/*
 * Shows a small dimmed loading dialog that holds a Lottie animation view from the dialog_progress
 * layout. onCreate sizes the window to its content and finds the animation view. A touch event
 * reported as outside the window dismisses the dialog.
 */
package com.bratetix.renewal.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.airbnb.lottie.LottieAnimationView;
import com.bratetix.media.R;
import com.bratetix.renewal.ui.data.BaseValue;

public class CustomProgressDialog extends Dialog implements BaseValue {
    private LottieAnimationView lottie_progress_loading_bar;
    private String mProgressTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        // A dimAmount of 0.6 darkens the background more than the 0.4 used by the other dialogs.
        // The WRAP_CONTENT values below override the MATCH_PARENT defaults of the fresh
        // LayoutParams, so the window shrinks to fit the animation.
        lpWindow.dimAmount = 0.6f;
        lpWindow.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lpWindow.height = WindowManager.LayoutParams.WRAP_CONTENT;

        getWindow().setAttributes(lpWindow);

        // Must come before setContentView, because Window.requestFeature throws once content has
        // been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_progress);

        setLayout();
    }

    private Context mContext;

    public CustomProgressDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mContext = context;
    }

    private void setLayout() {
        lottie_progress_loading_bar = findViewById(R.id.lottie_progress_loading_bar);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Dismisses on a touch reported as outside the window. Returning false leaves the event
        // unconsumed.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            dismiss();
        }
        return false;
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message takes the default branch, which removes any further queued messages
            // with the same code.
            switch (msg.what) {
                default:
                    mHandler.removeMessages(msg.what);
                    break;
            }
        }
    };
}
