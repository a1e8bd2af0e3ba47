/*
 * Builds a dimmed two-button confirm/cancel dialog whose message and button captions can be set at
 * any time. Each setter stores its text in a field and posts a code to mHandler. The handler
 * copies that field to its view once the views exist, and onCreate copies whatever was stored
 * before it ran, so the text shows whether it was set before or after the first show. Listeners
 * come only from the constructor and are attached in onCreate after setLayout has found the views.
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

public class CommonConfirmCancelDialog extends Dialog {
    /**
     * Private message codes for the three setters; any other code reaching the handler falls to
     * the default branch.
     */
    private static final int HANDLE_COMMON_CONFIRM_CANCEL_MESSAGE_SET = -6100;
    private static final int HANDLE_COMMON_BUTTON_OK_TITLE_SET = -6101;
    private static final int HANDLE_COMMON_BUTTON_CANCEL_TITLE_SET = -6102;

    private Button btn_dlg_common_cancel;
    private Button btn_dlg_common_confirm;
    private TextView tv_dlg_common_message;

    private View.OnClickListener Cancel_ClickListener;
    private View.OnClickListener OK_ClickListener;

    private String mCommonConfirmCancelMessage;
    private String mCommonCancelButtonTitle;
    private String mCommonOkButtonTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        // FLAG_DIM_BEHIND with dimAmount 0.4 darkens everything behind the dialog by 40 percent,
        // on a scale from 0.0 for none to 1.0 for black. The fresh LayoutParams keeps its
        // MATCH_PARENT width and height.
        lpWindow.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.4f;

        getWindow().setAttributes(lpWindow);

        // Has to precede setContentView, because Window.requestFeature throws once content has
        // been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_common_confirm_cancel);
        setLayout();
        // Placed after setLayout since it dereferences the button fields that findViewById has
        // just filled.
        setClickListener(Cancel_ClickListener, OK_ClickListener);
        // Texts set before the views existed are applied now; unset captions keep the layout's.
        tv_dlg_common_message.setText(mCommonConfirmCancelMessage);
        if (mCommonCancelButtonTitle != null) {
            btn_dlg_common_cancel.setText(mCommonCancelButtonTitle);
        }
        if (mCommonOkButtonTitle != null) {
            btn_dlg_common_confirm.setText(mCommonOkButtonTitle);
        }
    }

    /**
     * With this constructor both listeners stay null, so neither button has a click action.
     */
    public CommonConfirmCancelDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    public CommonConfirmCancelDialog(Context context, View.OnClickListener cancelListener,
            View.OnClickListener okListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        Cancel_ClickListener = cancelListener;
        OK_ClickListener = okListener;
    }

    private void setClickListener(View.OnClickListener cancelListener, View.OnClickListener OKListener) {
        btn_dlg_common_cancel.setOnClickListener(cancelListener);
        btn_dlg_common_confirm.setOnClickListener(OKListener);
    }

    private void setLayout() {
        btn_dlg_common_cancel = findViewById(R.id.btn_dlg_cancel);
        btn_dlg_common_confirm = findViewById(R.id.btn_dlg_confirm);
        tv_dlg_common_message = findViewById(R.id.tv_dlg_common_message);
    }

    /**
     * Bound to the looper of the thread that constructs the dialog, so a setter called from that
     * thread takes effect only after the current work on it finishes.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Before onCreate the views don't exist yet; onCreate applies the stored texts.
            if (tv_dlg_common_message == null) {
                return;
            }
            // One null check covers all three cases because setLayout assigns the three views
            // together.
            switch (msg.what) {
                case HANDLE_COMMON_CONFIRM_CANCEL_MESSAGE_SET:
                    tv_dlg_common_message.setText(mCommonConfirmCancelMessage);
                    break;
                case HANDLE_COMMON_BUTTON_CANCEL_TITLE_SET:
                    btn_dlg_common_cancel.setText(mCommonCancelButtonTitle);
                    break;
                case HANDLE_COMMON_BUTTON_OK_TITLE_SET:
                    btn_dlg_common_confirm.setText(mCommonOkButtonTitle);
                    break;
                default:
                    // Drops any further queued messages that carry the same unknown code.
                    mHandler.removeMessages(msg.what);
                    break;
            }
        }
    };

    /**
     * Each call overwrites the field and queues a new message, so after a burst of calls the last
     * text is shown. A null message shows as empty text.
     */
    public void setCommonConfirmCancelMessage(String message) {
        mCommonConfirmCancelMessage = message;
        mHandler.sendEmptyMessage(HANDLE_COMMON_CONFIRM_CANCEL_MESSAGE_SET);
    }

    /**
     * A null title passed before onCreate keeps the layout's caption. A null title passed after
     * onCreate reaches the handler, which sets null and leaves the button with no text.
     */
    public void setCommonCancelButtonTitle(String message) {
        mCommonCancelButtonTitle = message;
        mHandler.sendEmptyMessage(HANDLE_COMMON_BUTTON_CANCEL_TITLE_SET);
    }

    public void setCommonOkButtonTitle(String message) {
        mCommonOkButtonTitle = message;
        mHandler.sendEmptyMessage(HANDLE_COMMON_BUTTON_OK_TITLE_SET);
    }

}
