/*
 * Lets the user edit a name in a text field, with cancel and confirm buttons, an error line, and a
 * window that resizes for the soft keyboard. A TextWatcher keeps the confirm button enabled only
 * while the field is non-empty. A global-layout listener keeps isShowKeyboard current by comparing
 * the root view's bottom with the visible display frame. The setters for the initial text and the
 * error message store the value and post a message to a main-looper Handler, which applies it to
 * the views later. getGetReName reads the current text, and setCommonConfirmTextError strips
 * slashes from it and shows the unsupported-text error.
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

@SuppressWarnings("EmptyMethod")
public class ReNameDialog extends Dialog
{
	/**
	 * Used for resource lookups in the handler and in setCommonConfirmTextError. Both constructors
	 * set it.
	 */
	private Context mContext;
	private Button 	btn_dlg_rename_cancel, btn_dlg_rename_confirm;
	private EditText et_dlg_rename_message;
	private TextView tv_dlg_rename_error;
    /**
     * Only the error message starts as an empty string. The initial text stays null until
     * setCommonConfirmCancelMessage is called.
     */
    private String mCommonConfirmCancelMessage, mCommonConfirmErrorMessage = "";
	private View.OnClickListener Cancel_ClickListener;
	private View.OnClickListener OK_ClickListener;
    private static final int HANDLE_COMMON_CONFIRM_CANCEL_MESSAGE_SET = -6000;
    private static final int HANDLE_COMMON_CONFIRM_ERROR_MESSAGE_SET = -6001;
    /**
     * The value -1 means no position was set. The dialog only stores these for the caller and
     * never reads them itself.
     */
    private int ParentPosition = -1, ItemPosition = -1;
    /**
     * Cache of the last text read by getGetReName. It starts empty.
     */
    private String getReName = "";
    private boolean isShowKeyboard = false;
    
    /**
     * Bound to the main looper, so the view updates run on the UI thread whichever thread calls
     * the setters.
     */
    Handler mHandler = new Handler(Looper.getMainLooper())
    {
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case HANDLE_COMMON_CONFIRM_ERROR_MESSAGE_SET:
                    // Shows the error line with the stored message and switches the field's
                    // background to the red border drawable.
                    if(tv_dlg_rename_error != null)
                    {
                        tv_dlg_rename_error.setVisibility(View.VISIBLE);
                        tv_dlg_rename_error.setText(mCommonConfirmErrorMessage);
                    }
                    if(et_dlg_rename_message != null)
                    {
                        et_dlg_rename_message.setBackground(mContext.getResources().getDrawable(R.drawable.border_drawer_red));
                    }
                    break;

                case HANDLE_COMMON_CONFIRM_CANCEL_MESSAGE_SET:
                	{
	            		// Focuses the field, sets the initial text and selects all of it, so the
	            		// first keystroke replaces the whole name.
	            		et_dlg_rename_message.requestFocus();
	                    et_dlg_rename_message.setHighlightColor(ContextCompat.getColor(getContext(), R.color.bg_edit_text_select_all));
	            		et_dlg_rename_message.setText(mCommonConfirmCancelMessage);
                        et_dlg_rename_message.setSelected(true);
                        et_dlg_rename_message.selectAll();
                        // Together with the focus listener below, this reselects the full text
                        // whenever the field regains focus, as long as the field is not empty.
                        et_dlg_rename_message.setSelectAllOnFocus(true);
                        try
                        {
                            et_dlg_rename_message.setOnFocusChangeListener(new View.OnFocusChangeListener()
                                                                    {
                                                                        @Override
                                                                        public void onFocusChange(View v, boolean hasFocus)
                                                                        {
                                                                            if(hasFocus) {
                                                                                if (et_dlg_rename_message.getText().length() != 0) {
                                                                                    ((EditText) v).selectAll();
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                            );

                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                        catch(Error e)
                        {
                            e.printStackTrace();
                        }
                	}
                    break;

                default:
                    // An unknown code clears any pending messages that carry that code.
                    mHandler.removeMessages(msg.what);
                    break;
            }
        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

        // 백 그라운드 dim 처리
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Only dimming is set here. Unlike the other dialogs, this one does not request full
        // screen.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.4f;
        getWindow().setAttributes(params);
		// 윈도우 타이틀 없애기
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 키패드에 맞춰 화면 크기 조정
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// This comes after requestWindowFeature, which cannot be called once content is set.
		setContentView(R.layout.dialog_rename);

		setLayout();
		// Listeners are attached only after setLayout has filled the button fields.
		setClickListener(Cancel_ClickListener, OK_ClickListener);
	}

	/**
	 * Without listeners, both buttons are bound to null and have no click handler.
	 */
	public ReNameDialog(Context context)
	{
		// Dialog 배경을 투명 처리 해준다.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mContext = context;
	}

	/**
	 * CancelListener goes to the cancel button and OkListener to the confirm button.
	 */
	public ReNameDialog(Context context, View.OnClickListener CancelListener, View.OnClickListener OkListener)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		this.Cancel_ClickListener = CancelListener;
		this.OK_ClickListener = OkListener;
		this.mContext = context;
	}

	private void setClickListener(View.OnClickListener Cancel, View.OnClickListener OkListener) 
	{
		// 클릭 이벤트 셋팅, 닫기, 예
		btn_dlg_rename_cancel.setOnClickListener(Cancel);
		btn_dlg_rename_confirm.setOnClickListener(OkListener);
	}

	private void setLayout()
	{
		btn_dlg_rename_cancel   = (Button) findViewById(R.id.btn_dlg_rename_cancel);
		btn_dlg_rename_confirm  = (Button) findViewById(R.id.btn_dlg_rename_confirm);
		tv_dlg_rename_error     = (TextView) findViewById(R.id.tv_dlg_rename_error);
        et_dlg_rename_message   = (EditText) findViewById(R.id.et_dlg_rename_message);
        // This runs on every layout pass of the window, so when the keyboard opens or closes and
        // the window resizes, isShowKeyboard is updated.
        et_dlg_rename_message.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                if(keyboardShown(et_dlg_rename_message.getRootView()))
                {
                    isShowKeyboard = true;
                }
                else
                {
                    isShowKeyboard = false;
                }
            }
        });
        et_dlg_rename_message.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                // do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Starts empty, so if toString fails the confirm button ends up disabled.
                String name = "";
                try
                {
                    name = s.toString();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                // Empty text disables confirm and any other text enables it. For example, deleting
                // the last character disables it, and typing one character enables it again.
                if(name == null || name.isEmpty() || name.equals(""))
                {
                    if(btn_dlg_rename_confirm != null)
                        btn_dlg_rename_confirm.setEnabled(false);
                }
                else
                {
                    if(btn_dlg_rename_confirm != null)
                        btn_dlg_rename_confirm.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {    }
        });
	}

    /**
     * Treats the keyboard as shown when the part of the root view below the visible frame is
     * taller than 100 dp. With density 3.0 the threshold is 300 px. A root bottom of 2000 and a
     * visible bottom of 1200 give a difference of 800, so it returns true.
     */
    private boolean keyboardShown(View rootView)
    {
        final int softKeyboardHeight = 100;
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);

        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        int heightDiff = rootView.getBottom() - r.bottom;

        return heightDiff > softKeyboardHeight * dm.density;
    }

    /**
     * The text and the selection are applied when the handler processes the message, so setLayout
     * must have run by then.
     */
    public void setCommonConfirmCancelMessage(String SampleMessage)
    {
        mCommonConfirmCancelMessage = SampleMessage;
        mHandler.sendEmptyMessage(HANDLE_COMMON_CONFIRM_CANCEL_MESSAGE_SET);
    }

    public int getParentPosition() { return ParentPosition; }

    public void setParentPosition(int parentPosition) { this.ParentPosition = parentPosition; }

    public int getItemPosition() { return ItemPosition; }

    public void setItemPosition(int itemPosition) { this.ItemPosition = itemPosition; }

    /**
     * Returns the live field text once setLayout has run. Before that it returns the cached value,
     * which is initially empty.
     */
    public String getGetReName()
    {
        if(et_dlg_rename_message != null)
            getReName = et_dlg_rename_message.getText().toString();

        return getReName;
    }

    public boolean isShowKeyboard()
    {
        return isShowKeyboard;
    }

    /**
     * Stores the message and queues the handler case that shows it along with the red border.
     */
    public void setCommonConfirmError(String ErrorMessage)
    {
        mCommonConfirmErrorMessage = ErrorMessage;
        mHandler.sendEmptyMessage(HANDLE_COMMON_CONFIRM_ERROR_MESSAGE_SET);
    }

    /**
     * Acts only when the name contains a slash. For example, "my/clip" becomes "myclip", the
     * cursor moves to the end, and the unsupported-text error is posted. A name of just "/"
     * becomes empty, and the TextWatcher then disables confirm.
     */
    public void setCommonConfirmTextError()
    {
        if(mContext != null && (!getGetReName().isEmpty()) && getGetReName().contains("/"))
        {
            // replaceAll takes a regex, but the slash has no special meaning in one, so every
            // slash is removed.
            String ReName = getGetReName().replaceAll("/", "");
            et_dlg_rename_message.setText(ReName);
            et_dlg_rename_message.setSelection(et_dlg_rename_message.length());

            setCommonConfirmError(mContext.getResources().getString(R.string.error_unsupported_text));
        }
    }
}
