/*
 * USB debugging protection module. On start and on resume it reads the adb_enabled secure setting,
 * marks the module active when the value is 1, and sends a notice and a report. The check runs
 * only at those two points and does not watch for later changes.
 */
package com.dalvilia.mcm.module;

import android.content.Context;
import android.provider.Settings;

import com.dalvilia.tmas.TMASCore;

public class TMCMUsbDebug extends TMCMModule {
    protected TMCMUsbDebug(Context context, TMCMCore mcm, TMCMModule.Callback callback, boolean protectFlag) {
        super(TYPE_USBDEBUGING, context, mcm, callback, protectFlag);
    }

    private void check_usb_debug_status() {
        this.active = false;

        // The default of 0 treats a missing setting as debugging off.
        int usb_debug_status = Settings.Secure.getInt(this.context.getContentResolver(), "adb_enabled", 0);
        if (usb_debug_status == 1) {
            this.active = true;
        } else {
            // usb debug off
            this.active = false;
        }

        if (this.active) {
            // The notice reaches the callback because start and resume enable the module before
            // this check runs.
            noticeProtect();

            // 서버에 전송
            try {
                // Any exception from the report is swallowed, so a failed send leaves active and
                // the notice unchanged.
                TMASCore.sendReport(this.context,"UD");
            } catch (Exception e) { }
        }
    }

    protected void resumeProtect() {
        super.resumeProtect();
        check_usb_debug_status();
    }

    protected void startProtect() {
        super.startProtect();
        check_usb_debug_status();
    }
}
