/*
 * Shows a dimmed yes/no dialog for cancelling a download, with a message that can be set and an
 * int position the caller can attach. setMessage stores the text and posts to mHandler, which
 * writes it into the message view. onCreate writes the same stored text, so it shows whether set
 * before or after the first show. The no and yes listeners come from the constructor and are
 * attached in onCreate once setLayout has found the buttons.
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

public class DownloadCancelDialog extends Dialog {
    private static final int HANDLE_MESSAGE_SET = -6660;

    private Button btn_dlg_download_cancel_no;
    private Button btn_dlg_download_cancel_yes;
    private TextView tv_dlg_download_cancel_message;

    private View.OnClickListener Cancel_ClickListener;
    private View.OnClickListener OK_ClickListener;

    private String mMessage;

    /**
     * An int the caller stores with setPosition and reads back with getPosition; nothing else in
     * the class reads it.
     */
    private int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        // Dims the screen behind the dialog by 40 percent. MATCH_PARENT size comes from the fresh
        // LayoutParams defaults.
        lpWindow.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.4f;

        getWindow().setAttributes(lpWindow);

        // Must run before setContentView, because Window.requestFeature throws once content has
        // been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_download_cancel);
        setLayout();
        // Runs after setLayout, since it dereferences both button fields.
        setClickListener(Cancel_ClickListener, OK_ClickListener);
        // A message set before the views existed is applied now.
        tv_dlg_download_cancel_message.setText(mMessage);
    }

    /**
     * Leaves both listeners null, so the buttons have no click action.
     */
    public DownloadCancelDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    public DownloadCancelDialog(Context context, View.OnClickListener cancelListener, View.OnClickListener okListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        Cancel_ClickListener = cancelListener;
        OK_ClickListener = okListener;
    }

    private void setClickListener(View.OnClickListener cancelListener, View.OnClickListener OKListener) {
        btn_dlg_download_cancel_no.setOnClickListener(cancelListener);
        btn_dlg_download_cancel_yes.setOnClickListener(OKListener);
    }

    private void setLayout() {
        btn_dlg_download_cancel_no = findViewById(R.id.btn_dlg_download_cancel_no);
        btn_dlg_download_cancel_yes = findViewById(R.id.btn_dlg_download_cancel_yes);
        tv_dlg_download_cancel_message = findViewById(R.id.tv_dlg_download_cancel_message);
    }

    /**
     * Bound to the looper of the thread that constructs the dialog, so setMessage called from that
     * thread takes effect after the current work on it.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_MESSAGE_SET:
                    // The catch keeps a call made before onCreate, when the view is still null,
                    // from crashing; onCreate then applies the text.
                    try {
                        tv_dlg_download_cancel_message.setText(mMessage);
                    } catch (Exception e) {
                        e.printStackTrace();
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
     * Each call queues a message, and the handler reads mMessage only when it runs, so the last of
     * several quick calls wins.
     */
    public void setMessage(String message) {
        mMessage = message;
        mHandler.sendEmptyMessage(HANDLE_MESSAGE_SET);
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }
}
