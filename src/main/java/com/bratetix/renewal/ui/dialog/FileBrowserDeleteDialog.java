/*
 * Shows a dimmed confirm or cancel dialog for a delete action, with a message that can be set
 * after construction. The listeners passed to the constructor are attached in onCreate, after the
 * views are looked up. The dialog also holds a parent and an item position, which it only stores
 * for the caller and never reads itself.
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

public class FileBrowserDeleteDialog extends Dialog {

	private static final int HANDLE_MESSAGE_SET 			= -6000;
	
	private Button btn_dlg_delete_cancel;
	private Button btn_dlg_delete_confirm;
	
	private TextView tv_dlg_delete_message;
	
	private View.OnClickListener Cancel_ClickListener;
	private View.OnClickListener OK_ClickListener;
	
	/**
	 * -1 until the caller sets a position, so a caller can tell that no position was recorded.
	 */
	private int ParentPosition = -1;
	private int ItemPosition = -1;
	
	private String mMessage;
	
    @Override
	protected void onCreate(Bundle savedInstanceState)	{
        
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.4f;
		getWindow().setAttributes(lpWindow);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.dialog_delete);
	    
	    setLayout();
	    setClickListener(Cancel_ClickListener, OK_ClickListener);
    }

	/**
	 * With this constructor both listeners stay null, so neither button gets a click handler.
	 */
	public FileBrowserDeleteDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}

	public FileBrowserDeleteDialog(Context context, View.OnClickListener ccl, View.OnClickListener ocl) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		
		Cancel_ClickListener = ccl;
		OK_ClickListener = ocl;
	}
	
	private void setClickListener(final View.OnClickListener ccl,final View.OnClickListener ocl) {
		
		btn_dlg_delete_cancel.setOnClickListener(ccl);
		btn_dlg_delete_confirm.setOnClickListener(ocl);
		
	}
	
	private void setLayout() {
		
		btn_dlg_delete_cancel = (Button)findViewById(R.id.btn_dlg_delete_cancel);
		btn_dlg_delete_confirm = (Button)findViewById(R.id.btn_dlg_delete_confirm);
		tv_dlg_delete_message = (TextView)findViewById(R.id.tv_dlg_delete_message);
		
	}
	
	public void setCommonConfirmCancelMessage(String msg) {
		mMessage = msg;
		// The text is applied only when mHandler handles the message, so the view must have been
		// found by onCreate by then; otherwise setText throws.
		mHandler.sendEmptyMessage(HANDLE_MESSAGE_SET);
	}
	
	Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
				case HANDLE_MESSAGE_SET:{
					tv_dlg_delete_message.setText(mMessage);
					break;
				}
				default:
					// Any other code only has its pending copies cleared from the queue.
					mHandler.removeMessages(msg.what);
			}
			
		}
		
	};

	public int getParentPosition() {
		return ParentPosition;
	}

	public void setParentPosition(int parentPosition) {
		ParentPosition = parentPosition;
	}

	public int getItemPosition() {
		return ItemPosition;
	}

	public void setItemPosition(int itemPosition) {
		ItemPosition = itemPosition;
	}

}
