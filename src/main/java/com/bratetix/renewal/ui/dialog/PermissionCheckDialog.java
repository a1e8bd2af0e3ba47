/*
 * Shows a full-screen, title-less permission prompt over a background dimmed to 40%, with a cancel
 * button and a go-to-settings button. The caller passes both click listeners to the constructor.
 * They are kept in fields and bound to the buttons only in onCreate, after the layout is inflated
 * and setLayout has looked the buttons up.
 */
package com.bratetix.renewal.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.bratetix.media.R;

@SuppressWarnings("EmptyMethod")
public class PermissionCheckDialog extends Dialog
{
    /**
     * Both stay null until setLayout runs inside onCreate.
     */
    private Button 	btn_dlg_permission_check_cancel, btn_dlg_permission_check_go_setting;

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

        // This comes after requestWindowFeature because a window feature cannot be requested once
        // content has been set.
        setContentView(R.layout.dialog_permission);

        setLayout();
        // Binding has to follow setLayout, because before it the button fields are still null.
        setClickListener(Cancel_ClickListener, OK_ClickListener);
    }

    /**
     * Both listeners stay null with this constructor, so the buttons are bound to null and have no
     * click handler.
     */
    public PermissionCheckDialog(Context context)
    {
        // Dialog 배경을 투명 처리 해준다.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    /**
     * singleListener goes to the cancel button and okListener to the go-to-settings button.
     */
    public PermissionCheckDialog(Context context, View.OnClickListener singleListener, View.OnClickListener okListener)
    {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.Cancel_ClickListener = singleListener;
        this.OK_ClickListener = okListener;
    }

    private void setClickListener(View.OnClickListener Cancel, View.OnClickListener OkListener) {
        // 클릭 이벤트 셋팅
        btn_dlg_permission_check_cancel.setOnClickListener(Cancel);
        btn_dlg_permission_check_go_setting.setOnClickListener(OkListener);
    }

    private void setLayout()
    {
        btn_dlg_permission_check_cancel = (Button) findViewById(R.id.btn_dlg_permission_check_cancel);
        btn_dlg_permission_check_go_setting = (Button) findViewById(R.id.btn_dlg_permission_check_go_setting);
    }
}
