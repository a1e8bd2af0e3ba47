/*
 * Shows a dimmed two-button delete confirmation from the dialog_delete layout. Both listeners come
 * from the three-argument constructor. onCreate attaches them after setLayout has looked up the
 * buttons and the message view. Nothing in this class changes the message text, so it stays as the
 * layout defines it.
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

public class DeleteDialog extends Dialog {

    private Button btn_dlg_delete_cancel;
    private Button btn_dlg_delete_confirm;
    private TextView tv_dlg_delete_message;

    private View.OnClickListener Cancel_ClickListener;
    private View.OnClickListener OK_ClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        // Dims everything behind the dialog by 40 percent. The fresh LayoutParams leaves width and
        // height at MATCH_PARENT.
        lpWindow.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.4f;

        getWindow().setAttributes(lpWindow);

        // Precedes setContentView because Window.requestFeature throws once content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_delete);
        setLayout();
        // Must follow setLayout, since it dereferences both button fields.
        setClickListener(Cancel_ClickListener, OK_ClickListener);
    }

    /**
     * Both listeners stay null, so neither button acts on a click.
     */
    public DeleteDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    public DeleteDialog(Context context, View.OnClickListener cancelListener, View.OnClickListener okListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        Cancel_ClickListener = cancelListener;
        OK_ClickListener = okListener;
    }

    private void setClickListener(View.OnClickListener cancelListener, View.OnClickListener OKListener) {
        btn_dlg_delete_cancel.setOnClickListener(cancelListener);
        btn_dlg_delete_confirm.setOnClickListener(OKListener);
    }

    private void setLayout() {
        btn_dlg_delete_cancel = findViewById(R.id.btn_dlg_delete_cancel);
        btn_dlg_delete_confirm = findViewById(R.id.btn_dlg_delete_confirm);
        tv_dlg_delete_message = findViewById(R.id.tv_dlg_delete_message);
    }
}
