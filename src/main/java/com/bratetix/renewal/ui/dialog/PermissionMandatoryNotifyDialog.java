/*
 * Shows a full-screen, title-less notice about mandatory permissions over a background dimmed to
 * 40%, with a cancel button and a request button. Listeners passed to the constructor are held in
 * fields until onCreate inflates the layout. setLayout then looks up the views and
 * setClickListener attaches the listeners, so that order inside onCreate has to stay. The text
 * views are located but never changed in this class, so their text comes from the layout.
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

@SuppressWarnings("EmptyMethod")
public class PermissionMandatoryNotifyDialog extends Dialog
{
    /**
     * Both buttons stay null until setLayout runs in onCreate.
     */
    private Button	btn_dlg_permission_mandatory_notify_cancel, btn_dlg_permission_mandatory_notify_request;
    private TextView tv_dlg_permission_mandatory_notify_title, tv_dlg_permission_mandatory_notify_message, tv_dlg_permission_mandatory_notify_sdcard_title, tv_dlg_permission_mandatory_notify_sdcard_message;

    private View.OnClickListener Cancel_ClickListener;
    private View.OnClickListener OK_ClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        /* 백 그라운드 dim 처리  */
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.4f;
        getWindow().setAttributes(params);
        /* 윈도우 타이틀 없애기  */
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // This has to come after requestWindowFeature, which cannot be called once content is set.
        setContentView(R.layout.dialog_permission_mandatory_notify);

        setLayout();
        // Listeners are attached only after setLayout has filled the button fields.
        setClickListener(Cancel_ClickListener, OK_ClickListener);
    }

    /**
     * Without listeners, both buttons are bound to null and have no click handler.
     */
    public PermissionMandatoryNotifyDialog(Context context)
    {
        // Dialog 배경을 투명 처리 해준다.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    /**
     * singleListener goes to the cancel button and okListener to the request button.
     */
    public PermissionMandatoryNotifyDialog(Context context, View.OnClickListener singleListener, View.OnClickListener okListener)
    {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.Cancel_ClickListener = singleListener;
        this.OK_ClickListener = okListener;
    }

    private void setClickListener(View.OnClickListener Cancel, View.OnClickListener OkListener) {
        // 클릭 이벤트 셋팅
        btn_dlg_permission_mandatory_notify_cancel.setOnClickListener(Cancel);
        btn_dlg_permission_mandatory_notify_request.setOnClickListener(OkListener);
    }

    private void setLayout()
    {
        // findViewById returns null for any id that is not in dialog_permission_mandatory_notify.
        tv_dlg_permission_mandatory_notify_title 	    = (TextView) findViewById(R.id.tv_dlg_permission_mandatory_notify_title);
        tv_dlg_permission_mandatory_notify_message  	= (TextView) findViewById(R.id.tv_dlg_permission_mandatory_notify_message);
        tv_dlg_permission_mandatory_notify_sdcard_title     = (TextView) findViewById(R.id.tv_dlg_permission_mandatory_notify_sdcard_title);
        tv_dlg_permission_mandatory_notify_sdcard_message   = (TextView) findViewById(R.id.tv_dlg_permission_mandatory_notify_sdcard_message);
        btn_dlg_permission_mandatory_notify_cancel 	    = (Button) findViewById(R.id.btn_dlg_permission_mandatory_notify_cancel);
        btn_dlg_permission_mandatory_notify_request  	= (Button) findViewById(R.id.btn_dlg_permission_mandatory_notify_request);
    }
}
