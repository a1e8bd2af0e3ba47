/*
 * A confirmation dialog with cancel and confirm buttons, shown over a dimmed background, for
 * deleting downloaded content. The constructor only stores the caller's listeners. onCreate
 * inflates the layout, looks up the views and then attaches the listeners, so the buttons respond
 * only once the dialog has been shown. With the one-argument constructor, both buttons are given
 * null listeners.
 */
package com.bratetix.renewal.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.bratetix.media.R;

public class SettingDownloadContentDeleteDialog extends Dialog {
	private View.OnClickListener OK_ClickListener;
	private View.OnClickListener Cancel_ClickListener;

	private Button btn_dlg_download_delete_cancel;
	private Button btn_dlg_download_delete_confirm;
	private TextView tv_dlg_download_delete_message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A new LayoutParams replaces the window's whole attribute set. Everything except the dim
		// flag and its 0.4 amount (0 is no dimming, 1 is opaque) takes the LayoutParams defaults.
		WindowManager.LayoutParams Params = new WindowManager.LayoutParams();
		Params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		Params.dimAmount = 0.4f;

		getWindow().setAttributes(Params);
		// Window features have to be requested before content is set, so this call must stay ahead
		// of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_download_delete);

		// setClickListener dereferences the buttons that setLayout finds, so setLayout has to run
		// first.
		setLayout();
		setClickListener(Cancel_ClickListener, OK_ClickListener);
	}

	public SettingDownloadContentDeleteDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}

	public SettingDownloadContentDeleteDialog(Context context, View.OnClickListener CancelListener, View.OnClickListener OKListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		Cancel_ClickListener = CancelListener;
		OK_ClickListener = OKListener;
	}

	private void setClickListener(View.OnClickListener CancelListener, View.OnClickListener OKListener) {
		btn_dlg_download_delete_cancel.setOnClickListener(CancelListener);
		btn_dlg_download_delete_confirm.setOnClickListener(OKListener);
	}

	private void setLayout() {
		btn_dlg_download_delete_cancel = (Button) findViewById(R.id.btn_dlg_download_delete_cancel);
		btn_dlg_download_delete_confirm = (Button) findViewById(R.id.btn_dlg_download_delete_confirm);
		tv_dlg_download_delete_message = (TextView) findViewById(R.id.tv_dlg_download_delete_message);
	}
}
