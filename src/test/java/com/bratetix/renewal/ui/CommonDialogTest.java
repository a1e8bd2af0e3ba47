/*
 * Checks under Robolectric that the shared confirm and confirm-cancel dialogs show their texts
 * whether these are set before or after show. It also checks that the confirm button runs the
 * listener it was given, and that a popup closed by its own caller reports the dismissal exactly
 * once.
 */
package com.bratetix.renewal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;

import com.bratetix.media.R;
import com.bratetix.renewal.ui.dialog.CommonConfirmCancelDialog;
import com.bratetix.renewal.ui.dialog.CommonConfirmDialog;
import com.bratetix.renewal.ui.popup.CommonPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {
    @Test
    public void confirmDialogShowsItsTitleAndRunsItsListener() {
        // setup drives the activity through create, start and resume, so the dialogs get a live
        // window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the lambda record the click, because captured locals must stay
        // effectively final.
        boolean[] clicked = {false};
        CommonConfirmDialog dialog = new CommonConfirmDialog(activity, v -> clicked[0] = true);
        dialog.show();
        dialog.setCommonConfirmTitle("Name in use");
        // Runs any work the dialog posted to the main looper before the title is read.
        ShadowLooper.idleMainLooper();
        assertEquals("Name in use", ((TextView) dialog.findViewById(R.id.tv_dlg_common_confirm_title)).getText().toString());
        ((Button) dialog.findViewById(R.id.btn_dlg_common_confirm)).performClick();
        assertTrue(clicked[0]);
    }

    @Test
    public void confirmDialogShowsATitleSetBeforeItIsShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonConfirmDialog dialog = new CommonConfirmDialog(activity, null);
        // The title is set before show, so the test passes only if show keeps that text and
        // doesn't reset it to a layout default.
        dialog.setCommonConfirmTitle("Name in use");
        ShadowLooper.idleMainLooper();
        dialog.show();
        assertEquals("Name in use", ((TextView) dialog.findViewById(R.id.tv_dlg_common_confirm_title)).getText().toString());
    }

    @Test
    public void confirmCancelDialogShowsTextsSetBeforeItIsShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both listeners are null because only the texts are tested here.
        CommonConfirmCancelDialog dialog = new CommonConfirmCancelDialog(activity, null, null);
        dialog.setCommonConfirmCancelMessage("Delete the 2 chosen items?");
        dialog.setCommonOkButtonTitle("Delete");
        ShadowLooper.idleMainLooper();
        dialog.show();
        assertEquals("Delete the 2 chosen items?", ((TextView) dialog.findViewById(R.id.tv_dlg_common_message)).getText().toString());
        assertEquals("Delete", ((Button) dialog.findViewById(R.id.btn_dlg_confirm)).getText().toString());
        // The cancel button's text is never set, so it must keep its default.
        assertEquals("Cancel", ((Button) dialog.findViewById(R.id.btn_dlg_cancel)).getText().toString());
    }

    @Test
    public void popupClosedByItsCallerRunsTheDismissListenerOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] dismissed = {0};
        // setOnDissmissListener is spelled as the builder declares it.
        CommonPopup popup = new CommonPopup.Builder(activity).setView(new TextView(activity))
                .setOnDissmissListener(() -> dismissed[0]++).create();
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        popup.dismiss();
        // Exactly one call, not zero or two, after a dismiss made by code rather than by a touch.
        assertEquals(1, dismissed[0]);
    }
}
