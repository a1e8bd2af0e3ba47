/*
 * Shows a dimmed, untitled dialog with cancel and confirm buttons and a settable message. The
 * constructor only stores the two listeners. onCreate inflates the layout, looks up the views and
 * then attaches the listeners. setMessage stores the text and posts a message so that mHandler
 * applies it to the message view later.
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

public class DrmRefreshDialog extends Dialog {

	private static final int HANDLE_MESSAGE_SET 			= -6660;
	
	private Button btn_dlg_drm_refresh_cancel;
	private Button btn_dlg_drm_refresh_confirm;
	
	private TextView tv_dlg_drm_refresh_message;
	
	private View.OnClickListener Cancel_ClickListener;
	private View.OnClickListener OK_ClickListener;
	
	/**
	 * Written by setMessage and read by mHandler when the posted message is processed, so the view
	 * shows the text stored most recently.
	 */
	private String mMessage;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.4f;
		getWindow().setAttributes(lpWindow);
	    // This must come before setContentView, because the platform rejects feature requests made
	    // after the content is set.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.dialog_drm_refresh);
	    
	    // setLayout has to run first: until it does, the button fields are null and
	    // setClickListener would fail.
	    setLayout();
	    setClickListener(Cancel_ClickListener, OK_ClickListener);
    }

	public DrmRefreshDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}

	public DrmRefreshDialog(Context context, View.OnClickListener ccl, View.OnClickListener ocl) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		
		Cancel_ClickListener = ccl;
		OK_ClickListener = ocl;
	}
	
	private void setClickListener(final View.OnClickListener ccl,final View.OnClickListener ocl)
	{
		btn_dlg_drm_refresh_cancel.setOnClickListener(ccl);
		btn_dlg_drm_refresh_confirm.setOnClickListener(ocl);
	}
	
	private void setLayout()
	{
		btn_dlg_drm_refresh_cancel = (Button) findViewById(R.id.btn_dlg_drm_refresh_cancel);
		btn_dlg_drm_refresh_confirm = (Button) findViewById(R.id.btn_dlg_drm_refresh_confirm);
		
		tv_dlg_drm_refresh_message = (TextView) findViewById(R.id.tv_dlg_drm_refresh_message);
	}
	
	public void setMessage(String msg)
	{
		mMessage = msg;
		// Posting defers setText to the handler's looper; if show() runs before the message is
		// handled, onCreate has already found the view.
		mHandler.sendEmptyMessage(HANDLE_MESSAGE_SET);
	}
	
	Handler mHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case HANDLE_MESSAGE_SET:
				{
					try{
						tv_dlg_drm_refresh_message.setText(mMessage);
					}catch(Exception ex){
						ex.printStackTrace();
					}
					break;
				}
			default:
				mHandler.removeMessages(msg.what);
			}
		}
		
	};

}
