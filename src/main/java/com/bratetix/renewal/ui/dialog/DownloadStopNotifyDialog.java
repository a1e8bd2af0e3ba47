/*
 * Shows a dimmed notice that a download has stopped, with check and close buttons, a message that
 * can be set, and a fixed comment line whose key phrase is highlighted. setMessage stores the text
 * and posts to mHandler, which writes it into the message view. onCreate inflates the layout, lets
 * setLayout find the views and restyle the comment, then attaches the listeners taken from the
 * constructor. mFinish is a flag the caller sets and reads back; nothing else in the class uses
 * it.
 */
package com.bratetix.renewal.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.bratetix.media.R;

public class DownloadStopNotifyDialog extends Dialog {
    private static final int HANDLE_MESSAGE_SET = -6010;

    private Button btn_dlg_download_stop_check;
    private Button btn_dlg_download_stop_close;
    private TextView tv_dlg_download_stop_message;
    private TextView tv_dlg_download_stop_message_comment;

    private String mMessage;
    private boolean mFinish;

    private View.OnClickListener StopCheck_ClickListener;
    private View.OnClickListener StopClose_ClickListener;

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
        this.setContentView(R.layout.dialog_download_stop_notify);
        setLayout();
        setClickListener(StopCheck_ClickListener, StopClose_ClickListener);
    }

    public DownloadStopNotifyDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    /**
     * Parameter order differs from setClickListener: here the close listener comes first, while
     * setClickListener takes the check listener first. The assignments below route each listener
     * to its own field.
     */
    public DownloadStopNotifyDialog(Context context, View.OnClickListener closeListener,
            View.OnClickListener stopCheckListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        StopClose_ClickListener = closeListener;
        StopCheck_ClickListener = stopCheckListener;
    }

    /**
     * Arguments arrive in check-then-close order, matching the call in onCreate.
     */
    private void setClickListener(View.OnClickListener StopCheckListener, View.OnClickListener StopCloseListener) {
        btn_dlg_download_stop_close.setOnClickListener(StopCloseListener);
        btn_dlg_download_stop_check.setOnClickListener(StopCheckListener);
    }

    private void setLayout() {
        btn_dlg_download_stop_check = findViewById(R.id.btn_dlg_download_stop_check);
        btn_dlg_download_stop_close = findViewById(R.id.btn_dlg_download_stop_close);
        tv_dlg_download_stop_message = findViewById(R.id.tv_dlg_download_stop_message);
        tv_dlg_download_stop_message_comment = findViewById(R.id.tv_dlg_download_stop_message_comment);

        // The comment text is read from the inflated layout, so this must run after findViewById
        // has filled the view.
        String strComment = tv_dlg_download_stop_message_comment.getText().toString();
        SpannableString spannableString = new SpannableString(strComment);

        // Highlight the emphasized phrase inside the comment text
        String strHighlightComment = getContext().getResources().getString(R.string.dialog_download_stop_comment_highlight);
        // indexOf finds the first occurrence, and the highlight string must occur in the comment.
        // For example, a 6-character phrase found at index 10 gives the span range 10 to 16, with
        // the end exclusive.
        int startPos = strComment.indexOf(strHighlightComment);
        int endPos = startPos + strHighlightComment.length();
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps these spans from growing over text inserted at either
        // edge. The RelativeSizeSpan of 1 leaves the size unchanged.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#007AFF")), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(1f), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Replaces the plain layout text with the styled copy.
        tv_dlg_download_stop_message_comment.setText(spannableString);
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_MESSAGE_SET:
                    tv_dlg_download_stop_message.setText(mMessage);
                    break;
                default:
                    mHandler.removeMessages(msg.what);
                    break;
            }
        }
    };

    /**
     * Each call queues a message, and the handler reads mMessage only when it runs, so the latest
     * of several quick calls wins.
     */
    public void setMessage(String message) {
        mMessage = message;
        mHandler.sendEmptyMessage(HANDLE_MESSAGE_SET);
    }

    /**
     * Stores a flag for the caller to read back with getFinish.
     */
    public void setFinish(boolean finish) {
        mFinish = finish;
    }

    public boolean getFinish() {
        return mFinish;
    }
}
