/*
 * Shows a dimmed download-failure dialog with a close button and three text lines: title, message
 * and reason. Each setter stores its string and posts a code to mHandler. The matching handler
 * case writes that string into its view, or clears the view for empty text. onCreate only inflates
 * the layout, finds the views and attaches the close listener from the constructor; it writes none
 * of the stored strings. Showing the dialog runs onCreate at once, so a setter's message that is
 * still queued at that point finds the views filled and lands.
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

public class DownloadErrorDialog extends Dialog {
    /**
     * Codes for the three setters; any other code falls to the default branch.
     */
    private final static int HANDLE_DIALOG_TITLE_SET = 1110;
    private final static int HANDLE_DIALOG_MESSAGE_SET = 1111;
    private final static int HANDLE_DIALOG_REASON_SET = 1112;

    private Button btn_dlg_download_fail_close;
    private TextView tv_dlg_download_fail_title;
    private TextView tv_dlg_download_fail_message;
    private TextView tv_dlg_download_fail_reason;

    private View.OnClickListener OK_ClickListener;

    private String mTitleMsg;
    private String mErrorMsg;
    private String mReasonMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        // Dims the screen behind the dialog by 40 percent. The fresh LayoutParams keeps
        // MATCH_PARENT size.
        lpWindow.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.4f;

        getWindow().setAttributes(lpWindow);

        // Must run before setContentView, because Window.requestFeature throws once content has
        // been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_download_fail);
        setLayout();
        setClickListener(OK_ClickListener);
    }

    /**
     * Leaves the close listener null, so the button has no click action.
     */
    public DownloadErrorDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    public DownloadErrorDialog(Context context, View.OnClickListener okListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        OK_ClickListener = okListener;
    }

    private void setClickListener(View.OnClickListener OKListener) {
        btn_dlg_download_fail_close.setOnClickListener(OKListener);
    }

    private void setLayout() {
        btn_dlg_download_fail_close = findViewById(R.id.btn_dlg_download_fail_close);

        tv_dlg_download_fail_title = findViewById(R.id.tv_dlg_download_fail_title);
        tv_dlg_download_fail_message = findViewById(R.id.tv_dlg_download_fail_message);
        tv_dlg_download_fail_reason = findViewById(R.id.tv_dlg_download_fail_reason);
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_DIALOG_TITLE_SET:
                    try {
                        // Both checks matter: the view is null before onCreate, and an empty
                        // string goes to the else branch, which clears the view. A null string
                        // makes isEmpty throw, and the catch logs it, leaving the view with its
                        // previous text.
                        if (tv_dlg_download_fail_title != null && !mTitleMsg.isEmpty()) {
                            tv_dlg_download_fail_title.setText(mTitleMsg);
                        } else {

                            if (tv_dlg_download_fail_title != null) {
                                tv_dlg_download_fail_title.setText("");
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case HANDLE_DIALOG_MESSAGE_SET:
                    try {
                        // Same rule as the title case: the text is written, an empty string clears
                        // the line, and a null string is logged and ignored.
                        if (tv_dlg_download_fail_message != null && !mErrorMsg.isEmpty()) {
                            tv_dlg_download_fail_message.setText(mErrorMsg);
                        } else {

                            if (tv_dlg_download_fail_message != null) {
                                tv_dlg_download_fail_message.setText("");
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case HANDLE_DIALOG_REASON_SET:
                    try {
                        // Same rule again, this time for the reason line.
                        if (tv_dlg_download_fail_reason != null && !mReasonMsg.isEmpty()) {
                            tv_dlg_download_fail_reason.setText(mReasonMsg);
                        } else {

                            if (tv_dlg_download_fail_reason != null) {
                                tv_dlg_download_fail_reason.setText("");
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                default:
                    // Removes any further queued messages that carry the same unknown code.
                    mHandler.removeMessages(msg.what);
                    break;
            }
        }
    };

    /**
     * Stores the title and queues its update. The handler reads the field only when it runs, so
     * the latest of several quick calls wins.
     */
    public void setTitle(String message) {
        mTitleMsg = message;

        if(mHandler != null) {
            mHandler.sendEmptyMessage(HANDLE_DIALOG_TITLE_SET);
        }
    }

    /**
     * Feeds the middle line. An empty string clears it, and an update queued before onCreate is
     * dropped by the null-view check.
     */
    public void setMessage(String message) {
        mErrorMsg = message;

        if(mHandler != null) {
            mHandler.sendEmptyMessage(HANDLE_DIALOG_MESSAGE_SET);
        }
    }

    public void setReason(String message) {
        mReasonMsg = message;

        if(mHandler != null) {
            mHandler.sendEmptyMessage(HANDLE_DIALOG_REASON_SET);
        }
    }
}
