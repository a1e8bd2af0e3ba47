/*
 * Shows a dimmed confirm or cancel dialog for deleting a folder, built from its own layout, with a
 * message that can be set later. onCreate looks up the views and then attaches the cancel and
 * confirm listeners stored by the constructor. setCommonConfirmCancelMessage posts to mHandler,
 * which writes the stored text into the message view. The parent and item positions are only
 * stored for the caller.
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

public class FileBrowserFolderDeleteDialog extends Dialog {

	private static final int HANDLE_MESSAGE_SET 			= -6000;
	
	private Button btn_dlg_folder_delete_cancel;
	private Button btn_dlg_folder_delete_confirm;
	
	private TextView tv_dlg_folder_delete_title;
	private TextView tv_dlg_folder_delete_message;
	
	private View.OnClickListener Cancel_ClickListener;
	private View.OnClickListener OK_ClickListener;
	
	/**
	 * Both positions start at -1 and change only through their setters.
	 */
	private int ParentPosition = -1;
	private int ItemPosition = -1;
	
	private String mMessage;
	
    @Override
	protected void onCreate(Bundle savedInstanceState)	{
        
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		// FLAG_DIM_BEHIND together with dimAmount 0.4 darkens the screen behind the dialog by 40%.
		lpWindow.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.4f;
		getWindow().setAttributes(lpWindow);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.folder_delete);
	    
	    setLayout();
	    setClickListener(Cancel_ClickListener, OK_ClickListener);
    }

	/**
	 * With this constructor both listeners stay null, so neither button gets a click handler.
	 */
	public FileBrowserFolderDeleteDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}

	public FileBrowserFolderDeleteDialog(Context context, View.OnClickListener ccl, View.OnClickListener ocl) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		
		Cancel_ClickListener = ccl;
		OK_ClickListener = ocl;
	}
	
	private void setClickListener(final View.OnClickListener ccl,final View.OnClickListener ocl) {
		
		btn_dlg_folder_delete_cancel.setOnClickListener(ccl);
		btn_dlg_folder_delete_confirm.setOnClickListener(ocl);
		
	}
	
	private void setLayout() {
		
		btn_dlg_folder_delete_cancel = (Button)findViewById(R.id.btn_dlg_folder_delete_cancel);
		btn_dlg_folder_delete_confirm = (Button)findViewById(R.id.btn_dlg_folder_delete_confirm);
		tv_dlg_folder_delete_title = (TextView)findViewById(R.id.tv_dlg_folder_delete_title);
		tv_dlg_folder_delete_message = (TextView)findViewById(R.id.tv_dlg_folder_delete_message);
		
	}
	
	public void setCommonConfirmCancelMessage(String msg) {
		mMessage = msg;
		// The setText is deferred to the handler, so the message view must already exist when the
		// message is processed, meaning show() must have run by then.
		mHandler.sendEmptyMessage(HANDLE_MESSAGE_SET);
	}
	
	Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
				case HANDLE_MESSAGE_SET:{
					tv_dlg_folder_delete_message.setText(mMessage);
					break;
				}
				default:
					// Any other code only has its pending copies removed.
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
