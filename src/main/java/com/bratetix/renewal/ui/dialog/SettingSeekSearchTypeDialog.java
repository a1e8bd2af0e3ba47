/*
 * Shows a translucent, dimmed dialog for choosing between two seek search types, fast and exact.
 * The caller passes three click listeners to the constructor. onCreate inflates the layout, finds
 * the views in setLayout, and then attaches those listeners to the close button and the two option
 * rows, so the caller decides what a choice does. setSeekSearchType marks one option by showing
 * its check image and bolding its title. setTitleMessage routes the title text through a Handler.
 * setSeekSearchType uses views found in setLayout, so the dialog must have gone through onCreate
 * first.
 */
package com.bratetix.renewal.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.media.R;
import com.bratetix.renewal.ui.data.BaseValue;

public class SettingSeekSearchTypeDialog extends Dialog implements BaseValue {

    private Context mContext;

    /**
     * Holds the last value passed to setSeekSearchType, where 0 means fast and 1 means exactly, as
     * the switch there reads it.
     */
    private int mSeekSearchType = 0;

    /**
     * Title text waiting to be applied. setTitleMessage writes it before sending the message, so
     * handleMessage always reads the newest value.
     */
    private String mMessage;

    private Button btn_dlg_seek_search_type_close;
    private TextView tv_dlg_seek_search_type_title;

    private RelativeLayout rl_dlg_seek_search_type_fast;
    private RelativeLayout rl_dlg_seek_search_type_exactly;

    private TextView tv_dlg_seek_search_type_fast_title;
    private TextView tv_dlg_seek_search_type_exactly_title;

    private ImageView img_dlg_seek_search_type_fast;
    private ImageView img_dlg_seek_search_type_exactly;

    private View.OnClickListener mSeekSearchTypeCancelClickListener;
    private View.OnClickListener mSeekSearchTypeFastClickListener;
    private View.OnClickListener mSeekSearchTypeExactlyClickListener;

    /**
     * Message code for applying mMessage to the title view. Any other code that reaches the
     * handler only has its pending copies removed.
     */
    private static final int HANDLE_MESSAGE_SET = -6000;

    /**
     * A Handler built with no Looper argument binds to the looper of the thread that creates the
     * dialog, so title updates run on that thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_MESSAGE_SET:
                    try {
                        // If the message arrives before onCreate has found the view, the title is
                        // not set, and onCreate does not read mMessage afterwards.
                        if (tv_dlg_seek_search_type_title !=  null) {
                            tv_dlg_seek_search_type_title.setText(mMessage);
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    mHandler.removeMessages(msg.what);
                    break;
            }
        };
    };

    /**
     * With this constructor the three listener fields stay null, so onCreate attaches null
     * listeners and taps on the close button and rows do nothing.
     */
    public SettingSeekSearchTypeDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        mContext = context;
    }

    /**
     * The listeners are only stored here because the views they attach to do not exist until
     * onCreate inflates the layout.
     */
    public SettingSeekSearchTypeDialog(Context context, View.OnClickListener cancelClickListener,
                                       View.OnClickListener fastSeekSearchTypeClickListener,
                                       View.OnClickListener exactlySeekSearchTypeClickListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        mSeekSearchTypeCancelClickListener = cancelClickListener;
        mSeekSearchTypeFastClickListener = fastSeekSearchTypeClickListener;
        mSeekSearchTypeExactlyClickListener = exactlySeekSearchTypeClickListener;
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window attributes come from a new LayoutParams that carries only the dim flag and a
        // dim amount of 0.4 on the 0 to 1 scale.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount=0.4f;// 암막 투명도 0 ~ 1사이에서 조절
        getWindow().setAttributes(layoutParams);

        // Android requires window features to be requested before content is added, so this call
        // has to stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_seek_search_type);

        // Must run after setContentView, because findViewById searches the inflated layout. Must
        // run before setClickListener, which dereferences the found views.
        setLayout();

        setClickListener(mSeekSearchTypeCancelClickListener,
                        mSeekSearchTypeFastClickListener,
                        mSeekSearchTypeExactlyClickListener);

    }

    /**
     * A null listener clears click handling on its view rather than leaving an earlier one in
     * place.
     */
    private void setClickListener(View.OnClickListener cancelClickListener,
                                  View.OnClickListener fastClickListener,
                                  View.OnClickListener exactlyClickListener) {

        btn_dlg_seek_search_type_close.setOnClickListener(cancelClickListener);
        rl_dlg_seek_search_type_fast.setOnClickListener(fastClickListener);
        rl_dlg_seek_search_type_exactly.setOnClickListener(exactlyClickListener);

    }

    private void setLayout() {
        btn_dlg_seek_search_type_close = (Button) findViewById(R.id.btn_dlg_seek_search_type_close);
        tv_dlg_seek_search_type_title = (TextView) findViewById(R.id.tv_dlg_seek_search_type_title);

        rl_dlg_seek_search_type_fast = (RelativeLayout) findViewById(R.id.rl_dlg_seek_search_type_fast);
        rl_dlg_seek_search_type_exactly = (RelativeLayout) findViewById(R.id.rl_dlg_seek_search_type_exactly);

        tv_dlg_seek_search_type_fast_title = (TextView)findViewById(R.id.tv_dlg_seek_search_type_fast_title);
        tv_dlg_seek_search_type_exactly_title = (TextView)findViewById(R.id.tv_dlg_seek_search_type_exactly_title);

        img_dlg_seek_search_type_fast = (ImageView)findViewById(R.id.img_dlg_seek_search_type_fast);
        img_dlg_seek_search_type_exactly = (ImageView)findViewById(R.id.img_dlg_seek_search_type_exactly);

    }

    /**
     * Type 0 shows the fast check image and gives the fast title bold text in black_title_text,
     * while the exact option gets normal text in the gray color. Type 1 mirrors this. Any other
     * value updates mSeekSearchType but leaves the views as they were. The views are used
     * directly, so this must be called after the dialog has gone through onCreate.
     */
    public void setSeekSearchType(final int type) {
        mSeekSearchType = type;


        int selectedColor = mContext.getResources().getColor(R.color.black_title_text);
        int normalColor = mContext.getResources().getColor(R.color.text_gray_dark_normal);
        switch (type) {
            case 0: // fast
                img_dlg_seek_search_type_fast.setVisibility(View.VISIBLE);
                img_dlg_seek_search_type_exactly.setVisibility(View.GONE);

                tv_dlg_seek_search_type_fast_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_dlg_seek_search_type_exactly_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                tv_dlg_seek_search_type_fast_title.setTextColor(selectedColor);
                tv_dlg_seek_search_type_exactly_title.setTextColor(normalColor);
                break;
            case 1: // exactly
                img_dlg_seek_search_type_fast.setVisibility(View.GONE);
                img_dlg_seek_search_type_exactly.setVisibility(View.VISIBLE);

                tv_dlg_seek_search_type_fast_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_dlg_seek_search_type_exactly_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                tv_dlg_seek_search_type_fast_title.setTextColor(normalColor);
                tv_dlg_seek_search_type_exactly_title.setTextColor(selectedColor);
                break;
        }
    }

    /**
     * Sending a message instead of setting text directly lets callers on another thread change the
     * title. The text appears when the handler's looper processes the message.
     */
    public void setTitleMessage(String message) {
        mMessage = message;
        mHandler.sendEmptyMessage(HANDLE_MESSAGE_SET);
    }

}
