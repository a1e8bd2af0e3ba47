/*
 * Drives a DownloadScreen against a local DashTestServer under Robolectric, checking the files
 * written to external storage, the rows in the download table and the dialogs shown. Downloads run
 * off the main thread, so tests poll through await, which also drains the main looper so that
 * results posted back to it get applied. Each test gets its own server, and the one stored row
 * read by row() is the download that test started. The cases are a full download, a cancel
 * part-way through, an unreachable server, a shifted segment range, a partial file left from
 * before, chunked answers, a broken manifest and a missing segment.
 */
package com.bratetix.renewal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bratetix.media.R;
import com.bratetix.renewal.DashTestServer;
import com.bratetix.renewal.db.BratetixDatabase;
import com.bratetix.renewal.db.entity.BratetixDownloadContentEntity;
import com.bratetix.renewal.ui.adapter.DownloadProgressAdapter;
import com.bratetix.renewal.ui.dialog.DownloadErrorDialog;
import com.bratetix.renewal.ui.dialog.DownloadStopNotifyDialog;
import com.bratetix.renewal.ui.dialog.DrmRefreshDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DownloadScreenTest {
    private Activity activity;
    private DashTestServer server;
    private DownloadScreen screen;

    @Before
    public void setUp() throws Exception {
        // A fresh server for each test gives it a new port and default field values.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = new DashTestServer();
        screen = new DownloadScreen(activity);
    }

    @After
    public void tearDown() {
        // Frees the bound port before the next test's server starts.
        server.stop();
    }

    /**
     * Marks Wi-Fi as connected in the shadow ConnectivityManager. Tests that skip this first meet
     * the data-network notice, as unreachableServerEndsInTheErrorDialog does.
     */
    private void wifiConnected() {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private BratetixDownloadContentEntity row() {
        // Each test starts only one download, so the first stored row belongs to it.
        return BratetixDatabase.getInstance(activity).bratetixDownloadContentDao().getAllContents().get(0);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls about every 20 ms for up to 20 seconds. It idles the main looper before each check
        // so that main-thread callbacks from the download land first; on time-out, fail throws and
        // ends the loop.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    private DownloadProgressAdapter.DownloadProgressHolder bindFirstRow() {
        DownloadProgressAdapter adapter = screen.getAdapter();
        // A bare FrameLayout serves as the parent, so a holder can be made outside any
        // RecyclerView; binding position 0 shows the first row's current data.
        DownloadProgressAdapter.DownloadProgressHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        return holder;
    }

    /** A finger's tap on target's middle, given to the row as the window gives it. */
    private static void tap(View row, View target) {
        int[] rowAt = new int[2];
        int[] targetAt = new int[2];
        row.getLocationInWindow(rowAt);
        target.getLocationInWindow(targetAt);
        // Event coordinates are relative to the row. With the row at (0, 200) and a 48 by 48
        // target at (900, 220), x = 900 + 24 = 924 and y = 20 + 24 = 44.
        float x = targetAt[0] - rowAt[0] + target.getWidth() / 2f;
        float y = targetAt[1] - rowAt[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms later at the same point make one tap, which the row passes on to
        // the child under that point.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs whatever the tap posted, such as a dialog being shown.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void downloadRunsFromTheLocalServerIntoStorage() throws Exception {
        wifiConnected();
        screen.requestDownload(server.manifestUrl(), "movie");
        // Completion may come long after requestDownload returns, so the test waits for the stored
        // status.
        await(() -> row().getDownload_status() == DownloadScreen.STATUS_COMPLETE);

        File folder = new File(activity.getExternalFilesDir(null), "movie");
        // Finished files land in a folder named after the title, under the app's external files
        // directory.
        assertEquals(folder.getPath(), row().getFolder());
        assertEquals(DashTestServer.MPD.length(), new File(folder, "manifest.mpd").length());
        assertEquals(DashTestServer.SEGMENT_SIZE, new File(folder, "init.mp4").length());
        for (int i = 1; i <= DashTestServer.SEGMENTS; i++) {
            assertEquals(DashTestServer.SEGMENT_SIZE, new File(folder, "seg-" + i + ".m4s").length());
        }
        // SEGMENTS + 1 counts init.mp4 along with the ten media segments, giving MPD.length() + 11
        // × 4096 bytes; the 1L keeps the sum in long. MPD is plain ASCII, so its char count equals
        // its UTF-8 byte count.
        long total = DashTestServer.MPD.length() + (DashTestServer.SEGMENTS + 1L) * DashTestServer.SEGMENT_SIZE;
        assertEquals(100, row().getDownload_percent());
        assertEquals(total, row().getDownload_receiving_size());
        assertEquals(total, row().getDownload_file_size());
        // A completed download no longer appears in the progress list.
        assertEquals(0, screen.getAdapter().getItemCount());
    }

    @Test
    public void cancelledDownloadStopsAndIsMarkedStopped() throws Exception {
        wifiConnected();
        // One second per segment keeps the download running while the test taps, cancels and
        // checks.
        server.segmentDelayMs = 1000;
        screen.requestDownload(server.manifestUrl(), "movie");
        await(() -> row().getDownload_status() == DownloadScreen.STATUS_DOWNLOADING && row().getDownload_percent() > 0);

        // A click on the row itself must open the stop notice, and closing that notice must leave
        // the download running.
        bindFirstRow().itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DownloadStopNotifyDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dlg_download_stop_close).performClick();
        assertEquals(DownloadScreen.STATUS_DOWNLOADING, row().getDownload_status());

        DownloadProgressAdapter.DownloadProgressHolder shown = bindFirstRow();
        // Putting the row into the activity's window lays it out, so tap can read real on-screen
        // positions.
        activity.setContentView(shown.itemView);
        ShadowLooper.idleMainLooper();
        tap(shown.itemView, shown.img_download_item_cancel);
        // Agreeing in the cancel icon's confirm dialog must mark the row stopped at once.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dlg_download_cancel_yes).performClick();
        assertEquals(DownloadScreen.STATUS_STOP, row().getDownload_status());

        // Within 800 ms at most one more request may arrive, namely the one already in flight when
        // the cancel came.
        int requests = server.requests.get();
        Thread.sleep(800);
        ShadowLooper.idleMainLooper();
        assertTrue(server.requests.get() <= requests + 1);
        // The cancelled download's folder is gone, while its row keeps the percent it reached,
        // strictly between 0 and 100, and shows it as stopped.
        assertFalse(new File(activity.getExternalFilesDir(null), "movie").exists());
        int percent = row().getDownload_percent();
        assertTrue(percent > 0 && percent < 100);
        DownloadProgressAdapter.DownloadProgressHolder holder = bindFirstRow();
        assertEquals("Stopped", holder.tv_download_item_status.getText().toString());
        assertEquals(percent, holder.pb_download_item_progress.getProgress());
    }

    @Test
    public void unreachableServerEndsInTheErrorDialog() throws Exception {
        int port;
        // Binding port 0 gets a free port, and closing the socket right away leaves nothing
        // listening there, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        screen.requestDownload("http://127.0.0.1:" + port + "/dash/manifest.mpd", "movie");
        ShadowLooper.idleMainLooper();
        // Without wifiConnected the screen first asks about downloading over the data network, and
        // confirming lets the attempt go ahead.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dlg_data_network_notify_confirm).performClick();

        await(() -> ShadowDialog.getLatestDialog() instanceof DownloadErrorDialog);
        ShadowLooper.idleMainLooper();
        TextView reason = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dlg_download_fail_reason);
        // The reason shown must be the network failure text, and the row must end up stopped
        // rather than left downloading.
        assertEquals(activity.getString(R.string.download_fail_network), reason.getText().toString());
        assertEquals(DownloadScreen.STATUS_STOP, row().getDownload_status());
    }

    /** Downloads the server's stream as "movie" until the task has ended; returns the final folder. */
    private File download() throws InterruptedException {
        wifiConnected();
        screen.requestDownload(server.manifestUrl(), "movie");
        // Waits for any final status, whether success or failure.
        await(() -> row().getDownload_status() != DownloadScreen.STATUS_DOWNLOADING);
        // A short pause so that work still running after the status change has finished before the
        // disk and dialogs are checked.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        return new File(activity.getExternalFilesDir(null), "movie");
    }

    /**
     * Checks init.mp4 and the SEGMENTS media files numbered from first upward, each of
     * SEGMENT_SIZE bytes.
     */
    private static void assertSegments(File folder, int first) {
        assertEquals(DashTestServer.SEGMENT_SIZE, new File(folder, "init.mp4").length());
        for (int i = first; i < first + DashTestServer.SEGMENTS; i++) {
            assertEquals(DashTestServer.SEGMENT_SIZE, new File(folder, "seg-" + i + ".m4s").length());
        }
    }

    @Test
    public void manifestStartingAtSegmentZeroAsksOnlyForItsSegments() throws Exception {
        // The manifest and the server both start at 0, so segments 0 to 9 are served; a request
        // for seg-10.m4s would count in notFound.
        server.mpd = DashTestServer.MPD.replace("startNumber=\"1\"", "startNumber=\"0\"");
        server.startNumber = 0;
        File folder = download();
        assertEquals(DownloadScreen.STATUS_COMPLETE, row().getDownload_status());
        assertSegments(folder, 0);
        assertEquals(0, server.notFound.get());
    }

    @Test
    public void resumeFromAServerIgnoringRangeKeepsOneCopyOfTheFile() throws Exception {
        // A 100-byte init.mp4 is left in the Downloads staging folder, as if from an earlier
        // attempt. The server never reads a Range header and always sends all 4096 bytes, so the
        // final file must be 4096 bytes, not 100 + 4096.
        File staging = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "movie");
        assertTrue(staging.mkdirs());
        try (FileOutputStream partial = new FileOutputStream(new File(staging, "init.mp4"))) {
            partial.write(new byte[100]);
        }
        File folder = download();
        assertEquals(DownloadScreen.STATUS_COMPLETE, row().getDownload_status());
        assertSegments(folder, 1);
    }

    @Test
    public void answersWithoutContentLengthAreWritten() throws Exception {
        // The answers carry no Content-Length, so sizes are not known in advance; every file must
        // still arrive whole.
        server.chunked = true;
        File folder = download();
        assertEquals(DownloadScreen.STATUS_COMPLETE, row().getDownload_status());
        assertEquals(DashTestServer.MPD.length(), new File(folder, "manifest.mpd").length());
        assertSegments(folder, 1);
    }

    @Test
    public void brokenManifestLeavesNoFolderAndAsksToRetry() throws Exception {
        // A manifest that can't be parsed must end in the DRM refresh dialog, with no final folder
        // left.
        server.mpd = "not a manifest";
        File folder = download();
        assertEquals(DownloadScreen.STATUS_STOP, row().getDownload_status());
        assertTrue(ShadowDialog.getLatestDialog() instanceof DrmRefreshDialog);
        assertFalse(folder.exists());
    }

    @Test
    public void segmentMissingOnTheServerEndsInTheErrorDialog() throws Exception {
        // The manifest still starts at 1 but the server holds only 2 to 11, so seg-1.m4s gets a
        // 404. The download must then stop with the error dialog and no folder.
        server.startNumber = 2;
        File folder = download();
        assertEquals(DownloadScreen.STATUS_STOP, row().getDownload_status());
        assertTrue(ShadowDialog.getLatestDialog() instanceof DownloadErrorDialog);
        assertFalse(folder.exists());
    }
}
