/*
 * Checks that the app relays a remote start broadcast as a pause broadcast and a remote finish as
 * a resume broadcast.
 */
package com.dalvilia.mcm.broadcast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dalvilia.mcm.define.TMCMDefine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AhrantaBroadcastReceiverTest {
    @Test
    public void remoteStartAndFinishAreRelayedAsPauseAndResume() {
        Application app = RuntimeEnvironment.getApplication();

        app.sendBroadcast(new Intent(TMCMDefine.REMOTE_START_MESSAGE));
        ShadowLooper.idleMainLooper();
        app.sendBroadcast(new Intent(TMCMDefine.REMOTE_FINISH_MESSAGE));
        ShadowLooper.idleMainLooper();

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The list holds every broadcast sent, the test's own two included, so 4 means one relay
        // per trigger, each sent right after the one it answers, at 1 and 3.
        assertEquals(4, sent.size());
        assertEquals(TMCMDefine.TMCM_PAUSE_BROADCAST_MESSAGE, sent.get(1).getAction());
        assertEquals(TMCMDefine.TMCM_RESUME_BROADCAST_MESSAGE, sent.get(3).getAction());
    }
}
