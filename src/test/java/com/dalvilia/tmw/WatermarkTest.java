/*
 * Robolectric tests check four things: the watermark core refuses an expired licence without
 * leaving overlay views or bound services, text and image positions read back as set, a text
 * policy survives Java serialization, and the policy parser tolerates an empty numeric entry. Each
 * test gets a fresh activity and a core already given a text policy in setUp.
 */
package com.dalvilia.tmw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import com.dalvilia.tmas.TMASPolicy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WatermarkTest {

    private Activity activity;
    private TMWCore core;

    @Before
    public void setUp() {
        // A system property is JVM-wide, so it is set before the activity and core are built and
        // cleared in tearDown to keep it from reaching later tests.
        System.setProperty("robolectric.bindRealServices", "true");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        core = new TMWCore(activity);
        core.setPolicy(TMWDefine.TMW_POLICY_TEXT, false, 0, "CONFIDENTIAL");
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.bindRealServices");
    }

    private List<View> overlayViews() {
        // Only views added through the application context's window manager are counted here.
        WindowManager wm = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) shadowOf(wm)).getViews();
    }

    @Test
    public void expiredLicenceDateRefusesWithoutWatermarkOrCrash() {
        // Counting first lets the later check show that nothing was added, even if views already
        // exist.
        int before = overlayViews().size();
        // Today is past the licence's last day: the check refuses the watermark.
        assertEquals(TMWDefine.TMW_ERR_TIME_EXPIRED, core.startWatermark(activity));
        // Runs tasks posted to the main looper, so any overlay work queued by the start call
        // happens before the checks.
        ShadowLooper.idleMainLooper();
        // Stopping after a refused start must not throw.
        core.stopWatermark(activity);

        assertFalse(core.isServiceRunning());
        assertEquals(before, overlayViews().size());
        assertTrue(shadowOf(activity.getApplication()).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void positionReadsBackAsItWasSet() {
        core.setPolicy(TMWDefine.TMW_POLICY_TEXT_POSITION, false, 7, null);
        core.setPolicy(TMWDefine.TMW_POLICY_IMAGE_POSITION, false, 3, null);
        // Positions come back as decimal strings, so 7 reads back as "7". The same calls on a bare
        // TMWTextPolicy follow to check the policy object directly.
        assertEquals("7", core.getPolicy(TMWDefine.TMW_POLICY_TEXT_POSITION));
        assertEquals("3", core.getPolicy(TMWDefine.TMW_POLICY_IMAGE_POSITION));

        TMWTextPolicy policy = new TMWTextPolicy(activity);
        policy.setPolicy(TMWDefine.TMW_POLICY_TEXT_POSITION, false, 7, null);
        policy.setPolicy(TMWDefine.TMW_POLICY_IMAGE_POSITION, false, 3, null);
        assertEquals("7", policy.getPolicy(TMWDefine.TMW_POLICY_TEXT_POSITION));
        assertEquals("3", policy.getPolicy(TMWDefine.TMW_POLICY_IMAGE_POSITION));
    }

    @Test
    public void textPolicySerializes() throws Exception {
        TMWTextPolicy policy = new TMWTextPolicy(activity);
        policy.setPolicy(TMWDefine.TMW_POLICY_TEXT, false, 0, "CONFIDENTIAL");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(policy);

        // Round trip through a byte array; the copy must still return the same text.
        Object copy = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("CONFIDENTIAL", ((TMWTextPolicy) copy).getText());
    }

    @Test
    public void emptyNumberInWatermarkGroupKeepsTheRestOfThePolicy() {
        TMASPolicy policy = new TMASPolicy();
        // The user group is a JSON object encoded as a string inside the outer JSON. The
        // empty-string entry must not stop the other numeric entry (30) or the user name from
        // being read.
        policy.setPolicyData("{\"MASGroup\":{},\"WatermarkGroup\":{\"A300\":\"\",\"A306\":\"30\"},"
                + "\"UserGroup\":\"{\\\"userName\\\":\\\"Kim\\\"}\"}", 7);

        assertEquals(10, policy.getWMAlpha());
        assertEquals(30, policy.getWMTextSize());
        assertEquals("Kim", policy.getWMUserName());
    }
}
