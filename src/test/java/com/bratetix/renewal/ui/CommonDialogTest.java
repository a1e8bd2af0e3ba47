package com.bratetix.renewal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import com.bratetix.media.R;
import com.bratetix.renewal.ui.dialog.CommonConfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {
    @Test
    public void confirmDialogShowsItsTitleAndRunsItsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] clicked = {false};
        CommonConfirmDialog dialog = new CommonConfirmDialog(activity, v -> clicked[0] = true);
        dialog.show();
        dialog.setCommonConfirmTitle("Name in use");
        ShadowLooper.idleMainLooper();
        assertEquals("Name in use", ((TextView) dialog.findViewById(R.id.tv_dlg_common_confirm_title)).getText().toString());
        ((Button) dialog.findViewById(R.id.btn_dlg_common_confirm)).performClick();
        assertTrue(clicked[0]);
    }
}
