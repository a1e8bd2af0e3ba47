/*
 * Drives the player screen end to end under Robolectric, with the platform media player replaced
 * by the shadow declared here, so playback, errors and playback speed come from registered media
 * info and not from real files. Each test makes files in the app's files directory, registers what
 * the shadow player reports for them, and opens the activity with a path, a play list file or a
 * series list. Time passes only when a test idles the main looper, so playback progress,
 * completion and scheduled errors happen during those idle calls. The speed shadow's static field
 * is the only state the activity and the assertions share outside the views.
 */
package com.bratetix.renewal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.media.PlaybackParams;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.media.R;
import com.bratetix.renewal.ui.data.FileBrowserData;
import com.bratetix.renewal.ui.data.FileBrowserManager;
import com.bratetix.renewal.ui.dialog.CoachMarkGestureDialog;
import com.bratetix.renewal.ui.dialog.PlayResumeDialog;
import com.bratetix.renewal.ui.dialog.PlayerOnCompletionDialog;
import com.bratetix.sdk.media.MediaPlayerBase;
import com.bratetix.sdk.media.content.BratetixContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registering the speed shadow here applies it to every test in the class, in place of the stock
 * media player shadow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerActivityTest.SpeedShadowMediaPlayer.class)
public class PlayerActivityTest {

    /** ShadowMediaPlayer has no playback params; this one keeps them. */
    @Implements(android.media.MediaPlayer.class)
    public static class SpeedShadowMediaPlayer extends ShadowMediaPlayer {
        /**
         * Static, so a speed set through any player instance can be read by the test without
         * reaching the player; it starts at normal speed.
         */
        static float speed = 1f;

        /**
         * Builds fresh params on each call, so a caller that reads, changes and writes them back
         * starts from the last stored speed.
         */
        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return new PlaybackParams().setSpeed(speed);
        }

        /**
         * Only the speed is kept; any other field of the given params is dropped.
         */
        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            speed = params.getSpeed();
        }
    }

    /**
     * The path travels as the EXTRA_FILE_PATH string extra, the same extra the series test later
     * reads from the next started intent.
     */
    private ActivityController<PlayerActivity> open(String path) {
        return open(new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra(PlayerActivity.EXTRA_FILE_PATH, path));
    }

    private ActivityController<PlayerActivity> open(Intent intent) {
        // setup() runs the activity through create, start and resume, so the player is already
        // created when it returns.
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        // Runs the tasks the activity posted while starting, such as prepare callbacks and first
        // dialogs, without moving the clock.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /**
     * Moves the main looper clock forward by ms and runs what falls due in that span; this is what
     * makes the shadow player's position advance, so idle(2000) stands for two seconds of
     * playback.
     */
    private static void idle(int ms) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private static int position(PlayerActivity a) {
        // Reads the seek bar rather than the player, so the position checked is the one the screen
        // shows; the assertions treat it as milliseconds.
        return ((SeekBar) a.findViewById(R.id.sb_player_progress)).getProgress();
    }

    private static void clickRow(PlayerActivity a, int listId, int row) {
        RecyclerView rv = a.findViewById(listId);
        // A RecyclerView creates no rows until it is measured and laid out; the 800 by 4000 size
        // leaves room for deep rows such as row 10 of the speed list, and a row not laid out gives
        // a null holder and a NullPointerException.
        rv.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 800, 4000);
        rv.findViewHolderForAdapterPosition(row).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void playsPausesSeeksChangesSpeedBookmarksResumesAndCompletes() throws Exception {
        // The shadow player plays from the media info registered for the path and not from the
        // file's bytes, so an empty file is enough.
        File clip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        clip.createNewFile();
        // 60000 ms long with no preparation delay, so playback starts during the first idle.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));

        ActivityController<PlayerActivity> controller = open(clip.getPath());
        PlayerActivity a = controller.get();
        idle(2000);
        // Checked against 1500 rather than 2000 to allow for time spent before playback starts.
        assertTrue(position(a) >= 1500);

        a.findViewById(R.id.btn_player_play_pause).performClick();
        int paused = position(a);
        idle(2000);
        // While paused, two seconds of clock time must leave the position unchanged.
        assertEquals(paused, position(a));

        a.findViewById(R.id.btn_player_forward).performClick();
        ShadowLooper.idleMainLooper();
        // Forward is checked as an exact 10 s jump from the paused position.
        assertEquals(paused + 10000, position(a));

        a.findViewById(R.id.btn_player_speed).performClick();
        clickRow(a, R.id.rv_player_options, 10);
        // In this list, row 10 is the one that sets 1.5x speed, which reaches the shadow through
        // setPlaybackParams.
        assertEquals(1.5f, SpeedShadowMediaPlayer.speed, 0.001f);

        a.findViewById(R.id.btn_player_bookmark_add).performClick();
        ShadowLooper.idleMainLooper();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_dlg_bookmark_message)).setText("scene");
        edit.findViewById(R.id.btn_dlg_bookmark_confirm).performClick();
        ShadowLooper.idleMainLooper();
        // The bookmark is expected at the position truncated to whole seconds, e.g. paused at 2034
        // gives 12034 after forward, and 12000 as the mark.
        int mark = (paused + 10000) / 1000 * 1000;
        // Rewinding first moves the position away from the mark, so reaching it again proves the
        // bookmark row seeks.
        a.findViewById(R.id.btn_player_rewind).performClick();
        ShadowLooper.idleMainLooper();
        clickRow(a, R.id.rv_player_bookmarks, 0);
        assertEquals(mark, position(a));

        // Running the full leave sequence lets the activity store what it keeps on exit before the
        // same path is opened again.
        controller.pause().stop().destroy();
        a = open(clip.getPath()).get();
        Dialog resume = ShadowDialog.getLatestDialog();
        assertTrue(resume instanceof PlayResumeDialog);
        resume.findViewById(R.id.btn_dlg_play_resume_continue).performClick();
        ShadowLooper.idleMainLooper();
        // Continuing must land at the mark or less than half a second after it.
        assertTrue(position(a) >= mark && position(a) < mark + 500);

        // 60 s is more than the remaining playback from any mark in this clip, so playback must
        // have completed.
        idle(60000);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PlayerOnCompletionDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Plays an .m3u list through the media server's proxy; item i is told to the host as infos[i]
     * (null: the host cannot open it). The indexes of the items set as data source go to opened.
     */
    private ActivityController<PlayerActivity> openPlayList(List<Integer> opened, ShadowMediaPlayer.MediaInfo... infos)
            throws Exception {
        // Each line names item0.mp4, item1.mp4 and so on, one per given info, so line i matches
        // infos[i].
        File list = new File(RuntimeEnvironment.getApplication().getFilesDir(), "list.m3u");
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < infos.length; i++) {
            items.append("item").append(i).append(".mp4\n");
        }
        Files.write(list.toPath(), items.toString().getBytes());
        // The provider replaces registered infos for every data source, so what each item reports
        // depends only on its index.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            // Reads the DataSource's dataSource field by reflection to get the URL the player was
            // given.
            String url = ReflectionHelpers.getField(ds, "dataSource");
            // Takes the digits between the last slash and a trailing ?type=1, e.g. a URL ending in
            // /2?type=1 gives 2; a URL of any other form makes parseInt throw.
            int index = Integer.parseInt(url.replaceAll(".*/(\\d+)\\?type=1$", "$1"));
            // Recorded in opening order, and an item opened twice appears twice.
            opened.add(index);
            return infos[index];
        });
        return open(list.getPath());
    }

    @Test
    public void playListItemFailingInPlaybackGoesOnToTheNextItem() throws Exception {
        ShadowMediaPlayer.MediaInfo failing = new ShadowMediaPlayer.MediaInfo(5000, 0);
        // The first item fails one second in, with what 1 and extra -1004.
        failing.scheduleErrorAtOffset(1000, 1, -1004);
        List<Integer> opened = new ArrayList<>();
        PlayerActivity a = openPlayList(opened, failing, new ShadowMediaPlayer.MediaInfo(5000, 0),
                new ShadowMediaPlayer.MediaInfo(5000, 0)).get();
        idle(3000);
        assertFalse(a.isFinishing());
        // After the error at 1 s the second item plays its 5 s from about then, so by 3 s the
        // third item must not have been opened yet.
        assertEquals(Arrays.asList(0, 1), opened);
    }

    @Test
    public void playListItemThatCannotBeOpenedEndsInErrorPath() throws Exception {
        // The first item, then the item after a played one.
        PlayerActivity a = openPlayList(new ArrayList<>(), (ShadowMediaPlayer.MediaInfo) null).get();
        // With the only item unopenable, the activity finishes while it starts, with an error
        // toast.
        assertTrue(a.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Cannot play (1, -1010)"));

        a = openPlayList(new ArrayList<>(), new ShadowMediaPlayer.MediaInfo(1000, 0), null).get();
        // The first item still plays, so the error only comes once its 1000 ms end and the second
        // item is opened.
        assertFalse(a.isFinishing());
        idle(2000);
        assertTrue(a.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Cannot play (1, -1010)"));
    }

    @Test
    public void contentInfoCopyKeepsThumbnailDownloadSync() throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        clip.createNewFile();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Takes the activity's private mPlayer field by reflection to ask the player directly.
        MediaPlayerBase player = ReflectionHelpers.getField(open(clip.getPath()).get(), "mPlayer");
        BratetixContent content = new BratetixContent();
        // The content object is filled in by the player, and the test checks only the thumbnail
        // download flag.
        player.getBratetixContent(content);
        assertFalse(content.isThumbnailDownloadSync());
    }

    @Test
    public void missingFileEndsInErrorPath() {
        String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.mp4").getPath();
        // What android.media.MediaPlayer.setDataSource does with a path it cannot open.
        ShadowMediaPlayer.addException(DataSource.toDataSource(path), new FileNotFoundException(path));

        // The exception is registered for this exact path string, so it is thrown when the
        // activity sets this path as data source.
        PlayerActivity a = open(path).get();

        assertTrue(a.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Cannot play (1, -1010)"));
    }

    @Test
    public void seriesPlaysOtherItemsCompletionNextPlaysNextAndCoachMarkShowsOnce() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        ArrayList<FileBrowserData> list = new ArrayList<>();
        for (String name : new String[]{"e1.mp4", "e2.mp4", "e3.mp4"}) {
            File f = new File(dir, name);
            f.createNewFile();
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
            // Only the path and name arguments differ between the three entries; every other
            // argument is the same for all.
            list.add(new FileBrowserData(0, f.getPath(), name, "mp4", 0, 0, dir.getPath(), 0, 5000, 0, 0,
                    0, -1, -1, 0, -1, 0, 0, 0, 0, f.getPath(), "", "", false, 0, null, false, false));
        }
        FileBrowserManager.setFileBrowserPlayList(list);
        // Index 1 marks the second entry, e2.mp4, as the one playing, matching the path opened
        // below.
        FileBrowserManager.setFileBrowserPlayListPlayIndex(1);

        PlayerActivity a = open(list.get(1).getFilepath()).get();
        // The gesture coach mark is expected on this first open.
        Dialog coach = ShadowDialog.getLatestDialog();
        assertTrue(coach instanceof CoachMarkGestureDialog);
        coach.findViewById(R.id.btn_coach_mark_main_close).performClick();
        assertFalse(coach.isShowing());
        clickRow(a, R.id.rv_player_series, 1);
        // Tapping row 1 leaves the activity running, unlike the tap on row 0 below.
        assertFalse(a.isFinishing());
        RecyclerView rv = a.findViewById(R.id.rv_player_series);
        assertEquals("e3.mp4", ((TextView) rv.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.tv_series_item_title)).getText().toString());
        // Tapping row 0 finishes this activity and starts a new player intent, which is opened
        // next.
        clickRow(a, R.id.rv_player_series, 0);
        assertTrue(a.isFinishing());

        a = open(Shadows.shadowOf(a).getNextStartedActivity()).get();
        assertEquals("e1.mp4", ((TextView) a.findViewById(R.id.tv_player_title)).getText().toString());
        // Shown dialogs accumulate over the whole test, so a count of 1 means the second activity
        // did not show the coach mark again.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CoachMarkGestureDialog).count());
        // 6 s is past e1's 5000 ms length, so the completion dialog must be up.
        idle(6000);
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done instanceof PlayerOnCompletionDialog);
        // e1 is the first entry, so there is no previous item.
        assertFalse(done.findViewById(R.id.btn_player_complete_control_previous).isEnabled());
        done.findViewById(R.id.btn_player_complete_control_next).performClick();
        assertEquals(list.get(1).getFilepath(),
                Shadows.shadowOf(a).getNextStartedActivity().getStringExtra(PlayerActivity.EXTRA_FILE_PATH));
        // Choosing next from e1 starts e2 and sets the play index to 1.
        assertEquals(1, FileBrowserManager.getFileBrowserPlayListPlayIndex());
    }
}
