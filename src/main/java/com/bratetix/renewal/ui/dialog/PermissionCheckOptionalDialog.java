/*
 * Shows a full-screen, title-less prompt over a background dimmed to 40%, built from the
 * nearby-device permission layout with a single cancel button. The listener given to the
 * constructor is stored, and onCreate attaches it to that button once setLayout has found it.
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
public class PermissionCheckOptionalDialog extends Dialog
{
    private Button  btn_dlg_permission_optional_cancel;

    private View.OnClickListener Cancel_ClickListener;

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

        // This comes after requestWindowFeature, which cannot be called once content is set.
        setContentView(R.layout.dialog_permission_nearby_device);

        setLayout();
        // This runs after setLayout; before it the button field is still null.
        setClickListener(Cancel_ClickListener);
    }

    /**
     * The cancel button gets no click handler with this constructor.
     */
    public PermissionCheckOptionalDialog(Context context)
    {
        // Dialog 배경을 투명 처리 해준다.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    /**
     * singleListener becomes the cancel button's click handler in onCreate.
     */
    public PermissionCheckOptionalDialog(Context context, View.OnClickListener singleListener)
    {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.Cancel_ClickListener = singleListener;
    }

    private void setClickListener(View.OnClickListener Cancel) {
        // 클릭 이벤트 셋팅
        btn_dlg_permission_optional_cancel.setOnClickListener(Cancel);
    }

    private void setLayout()
    {
        btn_dlg_permission_optional_cancel 	= (Button) findViewById(R.id.btn_dlg_permission_optional_cancel);
    }
}
