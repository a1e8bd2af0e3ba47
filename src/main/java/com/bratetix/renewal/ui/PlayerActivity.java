/*
 * Drives one playback screen. onCreate wires the views, the bookmark and series lists and the
 * video surface, then builds the player and calls prepareAsync. Nothing reaches the player until
 * onPrepared sets mPrepared, and every control checks that flag first. onPrepared fills the
 * subtitle lists, applies stored subtitle choices and may offer to resume; startPlayback then
 * starts the 500 ms progress loop. Settings travel through default shared preferences: option
 * adapters write values that applySpeed, skip, seek and onPrepared read back. Moving to another
 * play list item replaces this activity with a fresh one, and onDestroy stops the loop and
 * releases the player.
 */
package com.bratetix.renewal.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.media.R;
import com.bratetix.renewal.ui.adapter.PlayerOptionsPlaySpeedAdapter;
import com.bratetix.renewal.ui.adapter.PlayerOptionsResolutionAdapter;
import com.bratetix.renewal.ui.adapter.PlayerOptionsSeekIntervalAdapter;
import com.bratetix.renewal.ui.adapter.PlayerOptionsSubtitleLanguageAdapter;
import com.bratetix.renewal.ui.adapter.PlayerOptionsSubtitleLanguageSubAdapter;
import com.bratetix.renewal.ui.data.FileBrowserData;
import com.bratetix.renewal.ui.data.FileBrowserManager;
import com.bratetix.renewal.ui.dialog.CoachMarkGestureDialog;
import com.bratetix.renewal.ui.dialog.PlayResumeDialog;
import com.bratetix.renewal.ui.dialog.PlayerOnCompletionDialog;
import com.bratetix.renewal.ui.player.bookmark.BookMarkObject;
import com.bratetix.renewal.ui.player.bookmark.adapter.BookMarkRecyclerViewAdapter;
import com.bratetix.renewal.ui.player.bookmark.dialog.BookMarkEditDialog;
import com.bratetix.renewal.ui.player.series.SeriesObject;
import com.bratetix.renewal.ui.player.series.adapter.SeriesRecyclerViewAdapter;
import com.bratetix.renewal.ui.player.subtitle.SubtitleObject;
import com.bratetix.renewal.ui.utils.Utils;
import com.bratetix.sdk.media.BratetixPlayerBookmarkListener;
import com.bratetix.sdk.media.MediaPlayer;
import com.bratetix.sdk.media.MediaPlayerBase;
import com.bratetix.sdk.media.VideoWindowImpl;
import com.bratetix.sdk.media.VideoWindowListener;
import com.bratetix.sdk.media.content.BandwidthItem;
import com.bratetix.sdk.media.content.BratetixBookmark;
import com.bratetix.sdk.media.content.BratetixContent;
import com.dalvilia.tmw.TMWCore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Plays the file given in EXTRA_FILE_PATH: play/pause, seek bar and skip buttons, play speed,
 * resolution, skip interval and subtitle options, bookmarks, resume from the stored position and
 * the completion dialog. The seek search type (MainActivity.PREF_SEEK_SEARCH_TYPE, 1 = exact)
 * picks seekToExact over seekTo. When the file is the current item of FileBrowserManager's play
 * list, the list shows as the series and the completion dialog's previous/next play its neighbours.
 */
public class PlayerActivity extends Activity implements MediaPlayerBase.OnPreparedListener,
        MediaPlayerBase.OnCompletionListener, MediaPlayerBase.OnErrorListener, MediaPlayerBase.OnTimedTextListener,
        MediaPlayerBase.OnTimedTextDetectListener, BratetixPlayerBookmarkListener, VideoWindowListener {

    /**
     * Intent extra holding the path that onCreate plays; when it is missing, the screen ends
     * through onError with a null player.
     */
    public static final String EXTRA_FILE_PATH = "file_path";
    public static final String PREF_SEEK_SEARCH_TYPE = "setting_seek_search_type";
    /**
     * Set to true just before the gesture coach mark is first shown, so the coach mark appears at
     * most once while the preference is kept, even if the screen is closed at once.
     */
    public static final String PREF_COACH_MARK_SHOWN = "player_coach_mark_gesture_shown";

    /**
     * Seconds for each entry of the seek interval option list, matched by position: choosing the
     * third entry stores 20 under player_skip_time, and skip turns that into 20000 ms. The option
     * list must not have more entries than the six values here.
     */
    private static final int[] SKIP_SECONDS = {5, 10, 20, 30, 60, 300};

    /**
     * Holds the listeners and data source; mPlayer is the player it returns, and all playback
     * calls go to mPlayer. Both stay null when no path was given, so code that may run then checks
     * mPlayer for null.
     */
    private MediaPlayer mMediaPlayer;
    private MediaPlayerBase mPlayer;
    private VideoWindowImpl mVideoWindow;
    /**
     * Becomes true only in onPrepared and never goes back to false. Every control, seek and
     * progress update returns early while it is false, which also keeps them away from a null
     * mPlayer.
     */
    private boolean mPrepared;

    private TextView mTime, mSubtitle;
    private SeekBar mProgress;
    private Button mPlayPause;
    private RecyclerView mOptions;

    /**
     * onBookmark refills this list in place and then notifies the adapter that was given it.
     */
    private final ArrayList<BookMarkObject> mBookMarks = new ArrayList<>();
    private BookMarkRecyclerViewAdapter mBookMarkAdapter;
    /**
     * Main and second subtitle tracks as reported by the player's content, filled once in
     * onPrepared; list positions are passed to selectTrack as track indices.
     */
    private final ArrayList<SubtitleObject> mSubtitles = new ArrayList<>();
    private final ArrayList<SubtitleObject> mSubSubtitles = new ArrayList<>();
    private final List<BandwidthItem> mBandwidths = new ArrayList<>();
    /**
     * Play list entries shown as the series. The list stays empty unless this file is the play
     * list's current item, so its size decides whether the completion dialog shows previous and
     * next.
     */
    private final ArrayList<SeriesObject> mSeries = new ArrayList<>();
    /**
     * Position of this file in FileBrowserManager's play list, or -1 when it was not started from
     * that list.
     */
    private int mPlayIndex = -1;

    private TMWCore mWatermark;
    private PlayResumeDialog mResumeDialog;
    private PlayerOnCompletionDialog mCompletionDialog;
    private CoachMarkGestureDialog mCoachMarkDialog;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main looper, so updateProgress can touch views. The runnable reposts itself
     * every 500 ms until removeCallbacks runs in onCompletion or onDestroy.
     */
    private final Runnable mProgressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            mHandler.postDelayed(this, 500);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        // May be null when the intent lacks the extra. Views, lists, the video window and the
        // watermark are still set up before the null check further down, because onDestroy uses
        // mVideoWindow and mWatermark.
        String path = getIntent().getStringExtra(EXTRA_FILE_PATH);
        mTime = findViewById(R.id.tv_player_time);
        mSubtitle = findViewById(R.id.tv_player_subtitle);
        mProgress = findViewById(R.id.sb_player_progress);
        mPlayPause = findViewById(R.id.btn_player_play_pause);
        mOptions = findViewById(R.id.rv_player_options);
        mOptions.setLayoutManager(new LinearLayoutManager(this));
        ((TextView) findViewById(R.id.tv_player_title)).setText(path == null ? "" : new File(path).getName());

        RecyclerView bookmarks = findViewById(R.id.rv_player_bookmarks);
        bookmarks.setLayoutManager(new LinearLayoutManager(this));
        mBookMarkAdapter = new BookMarkRecyclerViewAdapter(this, mBookMarks, new BookMarkRecyclerViewAdapter.OnBookMarkItemSelectedInterface() {
            @Override
            public void onBookMarkSelected(View v, int position) {
                // Guards against a position outside the list, such as one from before onBookmark
                // refilled it.
                if (position >= 0 && position < mBookMarks.size()) {
                    seek(mBookMarks.get(position).getBookmarkTime());
                }
            }
        }, null);
        mBookMarkAdapter.setBookMarkWriteAble(true);
        bookmarks.setAdapter(mBookMarkAdapter);

        ArrayList<FileBrowserData> playList = FileBrowserManager.getFileBrowserPlayList();
        int index = FileBrowserManager.getFileBrowserPlayListPlayIndex();
        // Series mode applies only when the manager's current index is in range and its entry has
        // exactly this path. For example, index 2 in a 3-item list with a matching path gives
        // mPlayIndex 2, while a different path leaves the series empty and mPlayIndex at -1.
        if (path != null && index >= 0 && index < playList.size() && path.equals(playList.get(index).getFilepath())) {
            mPlayIndex = index;
            // Every play list entry becomes a series row in list order, so row positions equal
            // play list indices, which playItem relies on.
            for (FileBrowserData data : playList) {
                SeriesObject o = new SeriesObject();
                o.setSeriesItemTitle(data.getFilename());
                o.setSeriesItemPlayTime(data.getDuration());
                mSeries.add(o);
            }
        }
        RecyclerView series = findViewById(R.id.rv_player_series);
        series.setLayoutManager(new LinearLayoutManager(this));
        SeriesRecyclerViewAdapter seriesAdapter = new SeriesRecyclerViewAdapter(this, mSeries, (v, position) -> {
            // Ignores the row already playing; any other row replaces this screen with a new one.
            if (position >= 0 && position != mPlayIndex) {
                playItem(position);
            }
        }, null);
        // This is -1 when the screen is not in series mode.
        seriesAdapter.setSelectPosition(mPlayIndex);
        series.setAdapter(seriesAdapter);

        SurfaceView surfaceView = findViewById(R.id.sv_player_video);
        mVideoWindow = new VideoWindowImpl(surfaceView);
        mVideoWindow.init();
        // The surface callbacks reach this activity through this listener and hand the holder to
        // mPlayer once it exists.
        mVideoWindow.setListener(this);

        setControls();
        mWatermark = new TMWCore(this);
        mWatermark.startWatermark(this);
        if (!Utils.isPrefBoolean(this, PREF_COACH_MARK_SHOWN, false)) {
            // The flag is written before the dialog is shown, so closing the screen while the
            // dialog is open does not bring it back next time.
            Utils.getPref(this).edit().putBoolean(PREF_COACH_MARK_SHOWN, true).apply();
            mCoachMarkDialog = new CoachMarkGestureDialog(this, v -> mCoachMarkDialog.dismiss());
            mCoachMarkDialog.show();
        }

        // Without a path no player is made. onError with a null player shows the no-file message
        // and finishes, and mPlayer stays null for the later null checks.
        if (path == null) {
            onError(null, 1, 0);
            return;
        }
        mMediaPlayer = new MediaPlayer(this, mVideoWindow, getExternalFilesDir(null));
        mPlayer = mMediaPlayer.getPlayer();
        // Listeners are registered before prepareAsync, so its callbacks find them in place.
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        // When a seek finishes, the bar and time are refreshed at once instead of waiting up to
        // 500 ms for the loop.
        mMediaPlayer.setOnSeekCompleteListener(mp -> updateProgress());
        mMediaPlayer.setOnTimedTextListener(this);
        mMediaPlayer.setOnTimedTextDetectListener(this);
        mPlayer.setBratetixPlayerBookmarkListener(this);
        mMediaPlayer.setDataSource(path);
        addSubtitleFiles(new File(path));
        mPlayer.prepareAsync();
    }

    /** SRT files beside the media whose names start with its base name, e.g. movie.en.srt. */
    private void addSubtitleFiles(File media) {
        String name = media.getName();
        // Only the last extension is dropped: movie.en.mp4 gives movie.en, and a name without a
        // dot is used whole.
        String base = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        // listFiles gives null for a missing or unreadable folder, and a path without a parent has
        // no folder to scan; in both cases nothing is added.
        File[] files = (media.getParentFile() == null) ? null : media.getParentFile().listFiles();
        if (files == null) {
            return;
        }
        // Sorting by path adds the sources in name order, e.g. movie.en.srt before movie.fr.srt.
        Arrays.sort(files);
        for (File f : files) {
            // The extension test ignores case, so .SRT also matches; the base name test does not
            // ignore case.
            if (f.getName().startsWith(base) && f.getName().toLowerCase().endsWith(".srt")) {
                mPlayer.addTimedTextSource(false, f.getAbsolutePath());
            }
        }
    }

    private void setControls() {
        mPlayPause.setOnClickListener(v -> {
            if (!mPrepared) {
                return;
            }
            // Toggles by the player's current state, then refreshes so the button text flips at
            // once.
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
            } else {
                mPlayer.start();
            }
            updateProgress();
        });
        findViewById(R.id.btn_player_forward).setOnClickListener(v -> skip(1));
        findViewById(R.id.btn_player_rewind).setOnClickListener(v -> skip(-1));
        mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek. updateProgress also calls setProgress every 500 ms, and
                // without this check each refresh would seek again.
                if (fromUser) {
                    seek(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        findViewById(R.id.btn_player_bookmark_add).setOnClickListener(v -> addBookmark());

        findViewById(R.id.btn_player_speed).setOnClickListener(v -> {
            PlayerOptionsPlaySpeedAdapter adapter = new PlayerOptionsPlaySpeedAdapter(this,
                    new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.player_speed_list))));
            adapter.setSelectedListener((position, playerSpeed) -> {
                // Stores the list position, not the speed; applySpeed reads it back and parses the
                // entry at that position.
                Utils.getPref(this).edit().putInt("player_playing_rate", position).apply();
                applySpeed();
                adapter.notifyDataSetChanged();
            });
            mOptions.setAdapter(adapter);
        });
        findViewById(R.id.btn_player_seek_interval).setOnClickListener(v -> {
            PlayerOptionsSeekIntervalAdapter adapter = new PlayerOptionsSeekIntervalAdapter(this,
                    new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.player_seek_interval_list))));
            adapter.setSelectedListener((position, title) -> {
                // Unlike the other options, this stores seconds from SKIP_SECONDS rather than the
                // list position.
                Utils.getPref(this).edit().putInt("player_skip_time", SKIP_SECONDS[position]).apply();
                adapter.notifyDataSetChanged();
            });
            mOptions.setAdapter(adapter);
        });
        findViewById(R.id.btn_player_resolution).setOnClickListener(v -> {
            // NativeMediaPlayer plays one stream, so it reports no bandwidths and the list stays empty.
            PlayerOptionsResolutionAdapter adapter = new PlayerOptionsResolutionAdapter(this, mBandwidths);
            adapter.setSelectedListener((position, title) -> {
                Utils.getPref(this).edit().putInt("player_bandwidth_index", position).apply();
                adapter.notifyDataSetChanged();
            });
            mOptions.setAdapter(adapter);
        });
        findViewById(R.id.btn_player_subtitle).setOnClickListener(v -> {
            PlayerOptionsSubtitleLanguageAdapter adapter = new PlayerOptionsSubtitleLanguageAdapter(this, mSubtitles);
            adapter.setSelectedListener((position, title) -> {
                // onPrepared reuses this stored index to reselect the track on the next play,
                // provided the detect callback marked main subtitles as present.
                Utils.getPref(this).edit().putInt("player_subtitle_language_index", position).apply();
                mPlayer.selectTrack(false, position);
                adapter.notifyDataSetChanged();
            });
            mOptions.setAdapter(adapter);
        });
        findViewById(R.id.btn_player_subtitle_sub).setOnClickListener(v -> {
            PlayerOptionsSubtitleLanguageSubAdapter adapter = new PlayerOptionsSubtitleLanguageSubAdapter(this, mSubSubtitles);
            adapter.setSelectedListener((position, title) -> {
                // Stored for onPrepared in the same way, gated by the second subtitle detect flag.
                Utils.getPref(this).edit().putInt("player_subtitle_language_sub_index", position).apply();
                mPlayer.selectTrack(true, position);
                adapter.notifyDataSetChanged();
            });
            mOptions.setAdapter(adapter);
        });
    }

    /** Plays the play list item in a new player screen. */
    private void playItem(int index) {
        // The index is stored before the new screen starts, because its onCreate enters series
        // mode only when the manager's index points at the launched path.
        FileBrowserManager.setFileBrowserPlayListPlayIndex(index);
        startActivity(new Intent(this, PlayerActivity.class)
                .putExtra(EXTRA_FILE_PATH, FileBrowserManager.getFileBrowserPlayList().get(index).getFilepath()));
        // Closing this screen keeps a single player screen open; its onDestroy releases this
        // player.
        finish();
    }

    private void applySpeed() {
        String[] speeds = getResources().getStringArray(R.array.player_speed_list);
        // Default position is 5 when nothing is stored. An out-of-range index, an unprepared
        // player or a player without rate control leaves the speed unchanged.
        int index = Utils.getPrefInt(this, "player_playing_rate", 5);
        if (mPrepared && mPlayer.supportPlaybackrateControl() && index >= 0 && index < speeds.length) {
            // Entries carry an x suffix that is stripped before parsing; an entry written as 1.5x
            // is parsed as 1.5.
            mPlayer.setPlayingRate(Float.parseFloat(speeds[index].replace("x", "")));
        }
    }

    private void skip(int direction) {
        if (mPrepared) {
            // Stored seconds are multiplied by 1000, with 10 s as the default. The target is
            // clamped to the media: with 10 s at 5000 ms, rewind gives -5000, clamped to 0;
            // forward at 55000 ms of a 60000 ms file gives 65000, clamped to 60000.
            int skipMs = Utils.getPrefInt(this, "player_skip_time", 10) * 1000;
            seek(Math.max(0, Math.min(mPlayer.getDuration(), mPlayer.getCurrentPosition() + direction * skipMs)));
        }
    }

    private void seek(int msec) {
        if (!mPrepared) {
            return;
        }
        if (Utils.getPrefInt(this, PREF_SEEK_SEARCH_TYPE, 0) == 1) {
            mPlayer.seekToExact(msec);
        } else {
            mPlayer.seekTo(msec);
        }
        // Refreshes straight away; the seek-complete listener refreshes again when the seek lands.
        updateProgress();
    }

    private void addBookmark() {
        if (!mPrepared) {
            return;
        }
        // The position is captured when the button is pressed, so time spent typing the title does
        // not move the bookmark.
        final int position = mPlayer.getCurrentPosition();
        // A one-element array lets the button lambdas refer to the dialog they are passed to,
        // which a plain local could not do, since it is not yet assigned when the lambdas are
        // built.
        final BookMarkEditDialog[] dialog = new BookMarkEditDialog[1];
        dialog[0] = new BookMarkEditDialog(this, v -> dialog[0].dismiss(), v -> {
            // mBookMarks is not changed here; that list changes only in onBookmark.
            mPlayer.updateBratetixBookmark(position, dialog[0].getTitle());
            dialog[0].dismiss();
        });
        dialog[0].show();
        dialog[0].setMessage(com.bratetix.sdk.media.util.Utils.stringForTime(position));
    }

    private void updateProgress() {
        if (!mPrepared) {
            return;
        }
        // Max is set before progress, so the position is not clipped to an older maximum.
        mProgress.setMax(mPlayer.getDuration());
        mProgress.setProgress(mPlayer.getCurrentPosition());
        mTime.setText(com.bratetix.sdk.media.util.Utils.stringForTime(mPlayer.getCurrentPosition()) + " / "
                + com.bratetix.sdk.media.util.Utils.stringForTime(mPlayer.getDuration()));
        // The text follows the player's state, so pausing from onPause or from the button shows
        // Play.
        mPlayPause.setText(mPlayer.isPlaying() ? "Pause" : "Play");
    }

    @Override
    public void onPrepared(MediaPlayerBase mp) {
        // Set first, because seek and applySpeed, reached below through the resume dialog and
        // startPlayback, return early while it is false.
        mPrepared = true;
        BratetixContent content = new BratetixContent();
        mPlayer.getBratetixContent(content);
        for (BratetixContent.SubtitleInfo info : content.getSubtitleInfo()) {
            mSubtitles.add(new SubtitleObject(info.name, info.languageCode));
        }
        for (BratetixContent.SubtitleInfo info : content.getSubtitleSubInfo()) {
            mSubSubtitles.add(new SubtitleObject(info.name, info.languageCode));
        }
        // Each stored track is reselected only if the detect callback found tracks of that kind
        // and the index fits the list built above; for example, a stored index 2 with two tracks
        // is skipped.
        if (Utils.isPrefBoolean(this, "player_subtitle_main_ui_enable", false)
                && Utils.getPrefInt(this, "player_subtitle_language_index", 0) < mSubtitles.size()) {
            mPlayer.selectTrack(false, Utils.getPrefInt(this, "player_subtitle_language_index", 0));
        }
        if (Utils.isPrefBoolean(this, "player_subtitle_sub_ui_enable", false)
                && Utils.getPrefInt(this, "player_subtitle_language_sub_index", 0) < mSubSubtitles.size()) {
            mPlayer.selectTrack(true, Utils.getPrefInt(this, "player_subtitle_language_sub_index", 0));
        }

        // A stored position strictly between 0 and the duration asks whether to resume; 0, or a
        // position at or past the end, starts without a dialog.
        final int playAt = mPlayer.getPlayAt();
        if (playAt > 0 && playAt < mPlayer.getDuration()) {
            // The first listener starts without seeking; the second seeks to the dialog's position
            // and then starts.
            mResumeDialog = new PlayResumeDialog(this, v -> {
                mResumeDialog.dismiss();
                startPlayback();
            }, v -> {
                mResumeDialog.dismiss();
                seek(mResumeDialog.getPlayAt());
                startPlayback();
            });
            mResumeDialog.setPlayAt(playAt);
            mResumeDialog.show();
            mResumeDialog.setMessage(com.bratetix.sdk.media.util.Utils.stringForTime(playAt),
                    Utils.talkbackStringForTime(getResources(), playAt));
        } else {
            startPlayback();
        }
    }

    private void startPlayback() {
        mPlayer.start();
        applySpeed();
        // Removing first keeps a single loop running even when startPlayback runs again after
        // resume or replay.
        mHandler.removeCallbacks(mProgressUpdater);
        mHandler.post(mProgressUpdater);
    }

    @Override
    public void onCompletion(MediaPlayerBase mp) {
        // The loop stops at the end, and one last refresh shows the final position and Play.
        mHandler.removeCallbacks(mProgressUpdater);
        updateProgress();
        mCompletionDialog = new PlayerOnCompletionDialog(this, v -> {
            mCompletionDialog.dismiss();
            finish();
        }, v -> {
            // Previous and next call playItem with mPlayIndex minus or plus one; the enable flags
            // below offer them only when that neighbour exists.
            mCompletionDialog.dismiss();
            playItem(mPlayIndex - 1);
        }, v -> {
            mCompletionDialog.dismiss();
            // Replay seeks to 0 and restarts the progress loop that was stopped above.
            seek(0);
            startPlayback();
        }, v -> {
            mCompletionDialog.dismiss();
            playItem(mPlayIndex + 1);
        });
        mCompletionDialog.show();
        // Both buttons show only in series mode with more than one item. Previous is enabled above
        // index 0 and next below the last index; with 3 items at index 2, only previous is
        // enabled.
        mCompletionDialog.setNextAndPreviousButtonVisibleUpdate(mSeries.size() > 1, mSeries.size() > 1);
        mCompletionDialog.setNextAndPreviousButtonEnableUpdate(mPlayIndex > 0, mPlayIndex + 1 < mSeries.size());
        mCompletionDialog.setTitleUpdateEvent(((TextView) findViewById(R.id.tv_player_title)).getText().toString());
    }

    @Override
    public boolean onError(MediaPlayerBase mp, int what, int extra) {
        // A null player comes from onCreate when no path was given.
        String message = (mp == null) ? "No file to play" : "Cannot play (" + what + ", " + extra + ") " + mp.getErrorString(what);
        Toast.makeText(this, message.trim(), Toast.LENGTH_LONG).show();
        finish();
        // Returning true reports the error as handled; the screen closes either way.
        return true;
    }

    @Override
    public void onTimedText(MediaPlayerBase mp, String text) {
        // Main and second subtitle text share one view, so whichever arrives last is shown; null
        // clears it.
        mSubtitle.setText(text == null ? "" : text);
    }

    @Override
    public void onSubTimedText(MediaPlayerBase mp, String text) {
        mSubtitle.setText(text == null ? "" : text);
    }

    @Override
    public void onTimedTextDetect(MediaPlayerBase mp, int count) {
        // Stores whether main subtitles were found; onPrepared reads this flag before reselecting
        // the stored main track.
        Utils.getPref(this).edit().putBoolean("player_subtitle_main_ui_enable", count > 0).apply();
    }

    @Override
    public void onSubTimedTextDetect(MediaPlayerBase mp, int count) {
        Utils.getPref(this).edit().putBoolean("player_subtitle_sub_ui_enable", count > 0).apply();
    }

    @Override
    public void onBookmark(List<BratetixBookmark> bookmarks, boolean handmade) {
        // The list is replaced with the full set the player passes, not merged.
        mBookMarks.clear();
        for (BratetixBookmark b : bookmarks) {
            BookMarkObject o = new BookMarkObject();
            // The player's position is scaled by 1000 before storing, and this scaled value is
            // what seek receives when the row is tapped; for example, 90 becomes 90000 ms.
            o.setBookmarkTime(b.getPosition() * 1000);
            o.setBookmarkTitle(b.getLabel());
            o.setLabel(b.getLabel());
            // Bookmarks that report isHandmade are user level; all others are provider level.
            o.setLevel(b.isHandmade() ? BookMarkObject.USER_LEVEL : BookMarkObject.PROVIDER_LEVEL);
            mBookMarks.add(o);
        }
        mBookMarkAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBookmarkUpdated(int position, boolean handmade) {
    }

    @Override
    public void onBookmarkDeleted(int position, boolean handmade) {
    }

    @Override
    public void onVideoSurfaceCreated(SurfaceHolder holder) {
        // mPlayer is null when no path was given, so the surface is then left unused.
        if (mPlayer != null) {
            mPlayer.setDisplay(holder);
        }
    }

    @Override
    public void onVideoSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void onVideoSurfaceDestroyed(SurfaceHolder holder) {
        if (mPlayer != null) {
            mPlayer.destroyDisplay();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only pauses; this screen has no onResume, so playback continues only when the user
        // presses Play.
        if (mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
            updateProgress();
        }
    }

    @Override
    protected void onDestroy() {
        // The loop is stopped before release, so it never queries a released player. mVideoWindow
        // and mWatermark exist even when no path was given, because onCreate builds them before
        // that check.
        mHandler.removeCallbacks(mProgressUpdater);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mVideoWindow.setListener(null);
        mWatermark.stopWatermark(this);
        super.onDestroy();
    }
}
