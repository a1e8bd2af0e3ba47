/*
 * Shows a message given by the caller in a dimmed full-screen dialog with cancel and confirm
 * buttons wired to the constructor's listeners. setMessage stores the text and posts
 * HANDLE_MESSAGE_SET. mHandler, bound to the constructing thread's Looper, then writes the text
 * into the view that setLayout finds during onCreate.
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

public class NoWifiNetworkNotifyDialog extends Dialog {
    private View.OnClickListener OK_ClickListener;
    private View.OnClickListener Cancel_ClickListener;
    private Button btn_dlg_data_network_notify_cancel;
    private Button btn_dlg_data_network_notify_confirm;
    private TextView tv_dlg_data_network_notify_message;


    private String mMsg;
    private static final int HANDLE_MESSAGE_SET = -6001;
    /**
     * Uses the Looper of the thread that builds the dialog, so that thread must have one or
     * construction throws.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_MESSAGE_SET:
                    // If this runs before onCreate, the view is null, the exception is caught and
                    // printed, and the text is not shown. onCreate does not post it again, so the
                    // message must be handled after onCreate.
                    try {
                        tv_dlg_data_network_notify_message.setText(mMsg);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                default:
                    mHandler.removeMessages(msg.what);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        // Full screen with a 40% dim behind the dialog; requestWindowFeature below must come
        // before setContentView.
        lpWindow.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.4f;
        getWindow().setAttributes(lpWindow);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_data_network_notify);

        setLayout();
        setClickListener(Cancel_ClickListener,OK_ClickListener);
    }

    /**
     * This constructor leaves both listeners null, so setClickListener gives both buttons null
     * listeners.
     */
    public NoWifiNetworkNotifyDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    public NoWifiNetworkNotifyDialog(Context context,  View.OnClickListener Cancel_ClickListener, View.OnClickListener OK_ClickListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.Cancel_ClickListener = Cancel_ClickListener;
        this.OK_ClickListener = OK_ClickListener;
    }

    private void setClickListener(View.OnClickListener cancelListener, View.OnClickListener confirmListener) {
        btn_dlg_data_network_notify_cancel.setOnClickListener(cancelListener);
        btn_dlg_data_network_notify_confirm.setOnClickListener(confirmListener);
    }

    private void setLayout() {
        btn_dlg_data_network_notify_cancel = findViewById(R.id.btn_dlg_data_network_notify_cancel);
        btn_dlg_data_network_notify_confirm = findViewById(R.id.btn_dlg_data_network_notify_confirm);
        tv_dlg_data_network_notify_message = findViewById(R.id.tv_dlg_data_network_notify_message);
    }

    public void setMessage(String msg)
    {
        this.mMsg = msg;
        mHandler.sendEmptyMessage(HANDLE_MESSAGE_SET);
    }
}
