/*
 * Asks for a new folder name in a dimmed dialog whose cancel and confirm buttons get the caller's
 * listeners. setCommonConfirmCancelMessage and setCommonConfirmError store text and post it to
 * mHandler, which runs on the main Looper and writes it into the views that setLayout finds during
 * onCreate. A text watcher keeps confirm enabled only while the field holds text, and a layout
 * listener tracks whether the soft keyboard is up. Callers read the name through getFolderName,
 * and setCommonConfirmTextError strips slashes from it.
 */
package com.bratetix.renewal.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

public class NewFolderDialog extends Dialog {
    private View.OnClickListener OK_ClickListener;
    private View.OnClickListener Cancel_ClickListener;
    private Context mContext;
    private Button btn_dlg_new_folder_cancel;
    private Button btn_dlg_new_folder_confirm;
    private EditText ed_dlg_new_folder_name;
    private TextView tv_dlg_new_folder_error;
    private TextView tv_dlg_new_folder_title;

    /**
     * Holds the last text read from the field; it stays empty until getFolderName runs after
     * setLayout.
     */
    private String getFolderName = "";
    /**
     * Recomputed on each global layout pass of the field's view tree and read through
     * isShowKeyboard.
     */
    private boolean isShowKeyboard = false;

    private String mCommonConfirmCancelMessage;
    private static final int HANDLE_COMMON_CONFIRM_CANCEL_MESSAGE_SET = -6100;
    private static final int HANDLE_COMMON_CONFIRM_ERROR_MESSAGE_SET = -6101;

    private String mCommonConfirmErrorMessage = "";

    /**
     * Tied to the main Looper, so the setters may be called from any thread while the views still
     * change on the UI thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // This case uses the field without a null check, so the message must be handled
                // after onCreate has run setLayout.
                case HANDLE_COMMON_CONFIRM_CANCEL_MESSAGE_SET:
                    ed_dlg_new_folder_name.requestFocus();
                    ed_dlg_new_folder_name.setHighlightColor(ContextCompat.getColor(getContext(), R.color.bg_edit_text_select_all));
                    // Prefills the field and selects all of it, so the first keystroke replaces
                    // the whole name. setText also fires the text watcher, which enables confirm
                    // for non-empty text.
                    ed_dlg_new_folder_name.setText(mCommonConfirmCancelMessage);
                    ed_dlg_new_folder_name.setSelected(true);
                    ed_dlg_new_folder_name.selectAll();
                    ed_dlg_new_folder_name.setSelectAllOnFocus(true);
                    try
                    {
                        // Selects all text again whenever the field regains focus while holding
                        // text.
                        ed_dlg_new_folder_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if(hasFocus) {
                                    if(ed_dlg_new_folder_name.getText().length() != 0) {
                                        ((EditText) v).selectAll();
                                    }
                                }
                            }
                        });
                    } catch(Exception e){
                        e.printStackTrace();
                    } catch(Error e){
                        e.printStackTrace();
                    }
                    break;
                case HANDLE_COMMON_CONFIRM_ERROR_MESSAGE_SET:
                    // The null checks let an error posted before setLayout pass without effect.
                    if (tv_dlg_new_folder_error != null) {
                        tv_dlg_new_folder_error.setVisibility(View.VISIBLE);
                        tv_dlg_new_folder_error.setText(mCommonConfirmErrorMessage);
                    }
                    if (ed_dlg_new_folder_name != null) {
                        // The red border marks the field; no method in this class restores the
                        // border or hides the error view.
                        ed_dlg_new_folder_name.setBackground(mContext.getResources().getDrawable(R.drawable.border_drawer_red));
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
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.4f;
        getWindow().setAttributes(lpWindow);
        // Must precede setContentView, since adding content first makes the feature request throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.dialog_new_folder);

        setLayout();
        setClickListener(Cancel_ClickListener,OK_ClickListener);
    }

    public NewFolderDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mContext = context;
    }

    public NewFolderDialog(Context context, View.OnClickListener Cancel_ClickListener, View.OnClickListener OK_ClickListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.Cancel_ClickListener = Cancel_ClickListener;
        this.OK_ClickListener = OK_ClickListener;
        mContext = context;
    }

    private void setClickListener(View.OnClickListener cancelListener, View.OnClickListener confirmListener) {
        btn_dlg_new_folder_cancel.setOnClickListener(cancelListener);
        btn_dlg_new_folder_confirm.setOnClickListener(confirmListener);
    }

    private void setLayout() {
        btn_dlg_new_folder_cancel = findViewById(R.id.btn_dlg_new_folder_cancel);
        btn_dlg_new_folder_confirm = findViewById(R.id.btn_dlg_new_folder_confirm);
        ed_dlg_new_folder_name = findViewById(R.id.ed_dlg_new_folder_name);
        tv_dlg_new_folder_error = findViewById(R.id.tv_dlg_new_folder_error);
        tv_dlg_new_folder_title = findViewById(R.id.tv_dlg_new_folder_title);

        // Runs after every layout of the tree, so isShowKeyboard follows the keyboard both
        // appearing and hiding.
        ed_dlg_new_folder_name.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (keyboardShown(ed_dlg_new_folder_name.getRootView())) {
                    isShowKeyboard = true;
                } else {
                    isShowKeyboard = false;
                }
            }
        });
        ed_dlg_new_folder_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String folderName = "";

                try {
                    folderName = s.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Confirm is enabled for any non-empty text, whitespace included. Before the first
                // edit the button keeps the state set in the layout.
                if (folderName == null || folderName.isEmpty() || folderName.equals("")) {
                    btn_dlg_new_folder_confirm.setEnabled(false);
                } else {
                    btn_dlg_new_folder_confirm.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Treats the keyboard as shown when the visible display frame ends more than 100 dp above the
     * root view's bottom. At density 3.0 the threshold is 300 px, so a 750 px gap counts as shown
     * and a 60 px gap does not.
     */
    private boolean keyboardShown(View rootView) {
        boolean isShown = false;
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();

        int heightDiff = rootView.getBottom() - r.bottom;

        if (heightDiff > dm.density * 100.0f) {
            isShown = true;
        }
        return isShown;
    }

    public void setCommonConfirmCancelMessage(String msg)
    {
        this.mCommonConfirmCancelMessage = msg;
        mHandler.sendEmptyMessage(HANDLE_COMMON_CONFIRM_CANCEL_MESSAGE_SET);
    }

    public void setCommonConfirmError(String msg)
    {
        this.mCommonConfirmErrorMessage = msg;
        mHandler.sendEmptyMessage(HANDLE_COMMON_CONFIRM_ERROR_MESSAGE_SET);
    }

    /**
     * Removes every "/" from the name, since replaceAll's pattern "/" matches a plain slash, so
     * "a/b/" becomes "ab". It then moves the cursor to the end and posts the unsupported-text
     * error. A name without a slash is left alone.
     */
    public void setCommonConfirmTextError()
    {
        if (mContext != null) {
            // Before setLayout, getFolderName returns the cached empty string, so nothing happens
            // then.
            if (!getFolderName().isEmpty() && getFolderName().contains("/")) {
                String newName = getFolderName().replaceAll("/", "");
                // setText fires the text watcher, so a name made only of slashes, such as "//",
                // becomes empty and disables confirm.
                ed_dlg_new_folder_name.setText(newName);
                ed_dlg_new_folder_name.setSelection(ed_dlg_new_folder_name.length());
                setCommonConfirmError(mContext.getResources().getString(R.string.error_unsupported_text));
            }
        }
    }

    /**
     * Refreshes the cache from the field when the field exists; otherwise returns the last value
     * read.
     */
    public String getFolderName() {
        if (ed_dlg_new_folder_name!=null) {
            getFolderName = ed_dlg_new_folder_name.getText().toString();
        }
        return getFolderName;
    }

    public boolean isShowKeyboard() {
        return isShowKeyboard;
    }
}
