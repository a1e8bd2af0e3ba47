/*
 * Shows a dimmed dialog from the dialog_common_confirm layout, with a single confirm button and a
 * title line that can be set. setCommonConfirmTitle stores the text and posts to mHandler, which
 * copies it into the title view once that view exists. onCreate also applies the stored title, so
 * it appears whether set before or after the first show. The confirm listener comes only from the
 * constructor and is attached in onCreate.
 */
package com.bratetix.renewal.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.bratetix.media.R;

public class CommonConfirmDialog extends Dialog {
    private static final int HANDLE_COMMON_CONFIRM_DIALOG_TITLE_SET = 5810;

    private Button btn_dlg_common_confirm;
    private TextView tv_dlg_common_confirm_title;

    private View.OnClickListener OK_ClickListener;

    private String mCommonConfirmMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        // FLAG_DIM_BEHIND with dimAmount 0.4 darkens the screen behind the dialog by 40 percent.
        // The fresh LayoutParams keeps MATCH_PARENT width and height.
        lpWindow.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.4f;

        getWindow().setAttributes(lpWindow);

        // Must run before setContentView, because Window.requestFeature throws once content has
        // been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_common_confirm);

        setLayout();
        setClickListener(OK_ClickListener);
        // A title set before the views existed is applied now.
        tv_dlg_common_confirm_title.setText(mCommonConfirmMsg);
    }

    /**
     * Leaves the confirm listener null, so the button gets no click action.
     */
    public CommonConfirmDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    public CommonConfirmDialog(Context context, View.OnClickListener OKListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        OK_ClickListener = OKListener;
    }

    private void setClickListener(View.OnClickListener confirmListener) {
        btn_dlg_common_confirm.setOnClickListener(confirmListener);
    }

    private void setLayout() {
        btn_dlg_common_confirm = findViewById(R.id.btn_dlg_common_confirm);
        tv_dlg_common_confirm_title = findViewById(R.id.tv_dlg_common_confirm_title);
    }

    /**
     * Messages posted before the dialog is shown are handled once the looper runs; if onCreate has
     * not run yet the title view is still null and onCreate applies the title instead.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (tv_dlg_common_confirm_title == null) {
                return;
            }
            switch (msg.what) {
                case HANDLE_COMMON_CONFIRM_DIALOG_TITLE_SET:
                    tv_dlg_common_confirm_title.setText(mCommonConfirmMsg);
                    break;
                default:
                    // Clears any further queued messages that carry the same unrecognized code.
                    mHandler.removeMessages(msg.what);
                    break;
            }
        }
    };

    /**
     * Each call queues one message, and the handler reads the field only when it runs, so after
     * several quick calls the latest title wins.
     */
    public void setCommonConfirmTitle(String message) {
        mCommonConfirmMsg = message;
        mHandler.sendEmptyMessage(HANDLE_COMMON_CONFIRM_DIALOG_TITLE_SET);
    }

}
