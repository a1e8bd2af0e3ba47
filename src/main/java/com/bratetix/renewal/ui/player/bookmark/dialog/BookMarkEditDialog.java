/*
 * Shows a dimmed dialog with no title bar, where the user edits a bookmark title in one text field
 * next to cancel and confirm buttons. The caller supplies the click handlers for both buttons.
 * onCreate sets up the window and then finds and wires the views, so every view field stays null
 * until the dialog is first created. Text passed to setMessage goes through mHandler, which fills
 * and selects the field later on the creating thread's looper. Callers read the edited text back
 * with getTitle and can store a list position with setItemPosition for use in their handlers;
 * isShowKeyboard reports the latest keyboard check.
 */
package com.bratetix.renewal.ui.player.bookmark.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bratetix.media.R;

public class BookMarkEditDialog extends Dialog {

    /**
     * Message code that fills the text field; handleMessage drops pending messages with any other
     * code.
     */
    private static final int HANDLE_MESSAGE_SET = -6001;

    private Button btn_dlg_bookmark_cancel,
                   btn_dlg_bookmark_confirm;
    private EditText et_dlg_bookmark_message;
    private TextView tv_dlg_bookmark_title;
    /**
     * Cache returned by getTitle; it starts empty and is refreshed only when getTitle runs while
     * the text field exists.
     */
    private String getTitle = "";
    /**
     * Stays -1 until the caller stores a position; the dialog only hands the value back and never
     * reads it itself.
     */
    private int ItemPosition = -1;
    private boolean isShowKeyboard = false;

    private View.OnClickListener Cancel_ClickListener;
    private View.OnClickListener OK_ClickListener;

    private String mMessage;

    /**
     * Leaves both button listeners null, so setClickListener clears click handling on the buttons
     * and they react to nothing.
     */
    public BookMarkEditDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    public BookMarkEditDialog(Context context, View.OnClickListener btnOnClickBtnCancel, View.OnClickListener btnOnClickBtnOK) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        Cancel_ClickListener = btnOnClickBtnCancel;
        OK_ClickListener = btnOnClickBtnOK;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh params object sets the window attributes so the screen behind the dialog is
        // dimmed to 40 percent.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.4f;
        getWindow().setAttributes(params);

        // Must run before setContentView, because the framework rejects window feature requests
        // once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Resize mode shrinks the visible window area when the keyboard opens, and that shrinkage
        // is what keyboardShown measures.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.dialog_bookmark);

        setLayout();
        setClickListener(Cancel_ClickListener, OK_ClickListener);
    }

    private void setClickListener(View.OnClickListener cancel, View.OnClickListener ok){
        btn_dlg_bookmark_cancel.setOnClickListener(cancel);
        btn_dlg_bookmark_confirm.setOnClickListener(ok);
    }

    private void setLayout(){
        tv_dlg_bookmark_title  = findViewById(R.id.tv_dlg_bookmark_title);
        btn_dlg_bookmark_cancel = findViewById(R.id.btn_dlg_bookmark_cancel);
        btn_dlg_bookmark_confirm =  findViewById(R.id.btn_dlg_bookmark_confirm);
        et_dlg_bookmark_message = findViewById(R.id.et_dlg_bookmark_message);

        // 키보드가 올라와 있는지 아닌지 체크하기 위한 리스너
        et_dlg_bookmark_message.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every layout pass of the view tree, so the flag follows the keyboard as
                // it opens and closes.
                boolean show = keyboardShown(et_dlg_bookmark_message.getRootView());
                if (show) {
                    isShowKeyboard = true;
                } else {
                    isShowKeyboard = false;
                }
            }
        });

        // 북마크 제목길이가 0이면 확인 버튼 비활성화
        et_dlg_bookmark_message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = "";
                try{
                    str = s.toString();
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Any non-empty text, even a single space, enables confirm; clearing the field
                // disables it.
                if(str == null || str.isEmpty() || str.equals("")) {
                    if(btn_dlg_bookmark_confirm != null)
                        btn_dlg_bookmark_confirm.setEnabled(false);
                } else {
                    if(btn_dlg_bookmark_confirm != null)
                        btn_dlg_bookmark_confirm.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    // 키보드 show 체크 루틴
    private boolean keyboardShown(View rootView) {

        final int SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD = 100;

        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        // The gap between the root view's bottom and the bottom of the visible frame is the area
        // covered by the keyboard or system bars. The 100 dp threshold scales with density: at
        // density 3.0, a 900 px keyboard gives 900 > 300 and returns true, while a 126 px bar
        // gives false.
        int heightDiff = rootView.getBottom() - r.bottom;
        return heightDiff > SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD * dm.density;
    }

    public void setMessage(String message) {
        mMessage = message;
        // Handled later on the looper of the thread that built the dialog. A call made just before
        // show() in the same block therefore reaches the EditText only after onCreate has found
        // it.
        mHandler.sendEmptyMessage(HANDLE_MESSAGE_SET);
    }

    public String getTitle(){
        // Before onCreate the field is null, so the cached value is returned unchanged.
        if(et_dlg_bookmark_message != null){
            getTitle = et_dlg_bookmark_message.getText().toString();
        }
        return getTitle;
    }

    public int getItemPosition(){
        return ItemPosition;
    }

    public void setItemPosition(int position){
        ItemPosition = position;
    }

    public boolean isShowKeyboard() {
        return isShowKeyboard;
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_MESSAGE_SET:
                    try {
                        et_dlg_bookmark_message.requestFocus();
                        // Colour used to paint selected text, so the full selection made below is
                        // visible.
                        et_dlg_bookmark_message.setHighlightColor(ContextCompat.getColor(getContext(), R.color.bg_edit_text_select_all));
                        et_dlg_bookmark_message.setText(mMessage);
                        et_dlg_bookmark_message.setSelected(true);
                        // Selecting everything after setText means the user's first keystroke
                        // replaces the old title.
                        et_dlg_bookmark_message.selectAll();
                        et_dlg_bookmark_message.setSelectAllOnFocus(true);
                        try {
                            // Selects the whole title again each time the field regains focus with
                            // text in it.
                            et_dlg_bookmark_message.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                public void onFocusChange(View v, boolean hasFocus) {
                                    if(hasFocus && et_dlg_bookmark_message.getText().length() != 0){
                                        ((EditText)v).selectAll();
                                    }
                                }
                            });
                        }catch (Exception e){
                            e.printStackTrace();
                        }catch (Error er){
                            er.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    mHandler.removeMessages(msg.what);
                    break;
            }
        }
    };
}
