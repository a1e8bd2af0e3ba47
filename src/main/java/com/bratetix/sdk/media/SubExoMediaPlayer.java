/*
 * Plays one media URI through an ExoPlayer SimpleExoPlayer behind the MediaPlayerBase callback
 * interface, as a player that takes its renderer clock from a separate main player.
 * setDataSourceByUrl stores the URI and prepareAsync posts a runnable that, under mLocker, builds
 * a data source factory, a media source chosen by the inferred content type, and a fresh player
 * with listeners attached. Player state changes become prepared, buffering, completion and error
 * callbacks, and errors outside preparation are retried every second for up to mNetworkTimeout
 * seconds. Track changes rebuild a sorted bandwidth list that setBandwidth and setBandwidthName
 * use to pin a video bitrate, with 0 meaning automatic selection. release detaches the player and
 * clears the URI and most listeners, so a new data source and prepare are needed afterwards.
 */
package com.bratetix.sdk.media;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;
import com.bratetix.sdk.media.content.BandwidthItem;
import com.bratetix.sdk.media.os.Parcel;
import com.bratetix.sdk.media.util.Utils;
import com.welmelix.widevinelibrary.WelmelixDrmException;
import com.welmelix.widevinelibrary.WelmelixWVMSDK;
import com.welmelix.widevinelibrary.WelmelixWVMSDKFactory;
import com.welmelix.widevinelibrary.UnAuthorizedDeviceException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * The field initializer for mHandler calls new Handler(), which binds to the constructing thread's
 * looper, so an instance must be built on a looper thread such as the main thread. Preparation,
 * retries, media source events and the delayed buffering notice all run on that handler.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
class SubExoMediaPlayer extends MediaPlayerBase {

    /**
     * Also returned by getPlayerName.
     */
    private static final String TAG = "SubExoMediaPlayer";

    private String mRole;

    /**
     * Null before the first prepare and after release, and replaced by each prepare, which is why
     * most methods check it before use.
     */
    private SimpleExoPlayer mExoPlayer;
    /**
     * Cleared by release; while null, prepareAsync_l returns without building a player.
     */
    private Uri mUri;
    /**
     * Kept so a player built by a later prepare can be attached to it; updateSurfaceScreenOn also
     * sets keep-screen-on on it.
     */
    private SurfaceHolder mSurfaceHolder;
    /**
     * Set by seekTo and seekToExact and cleared in onPositionDiscontinuity when a seek completes.
     */
    private boolean mSeeking;
    /**
     * Wall-clock time of the first error in a run of errors, 0 when none is pending; the retry
     * window is measured from it and READY resets it.
     */
    private long mReceiveErrorTime;
    private long mRollOverTime;
    /**
     * Wall-clock time at which the latest prepareAsync_l began.
     */
    private long mConnectRequestTime;
    private long mSyncCurrentTime;
    /**
     * Milliseconds, captured once on the first READY after a prepare.
     */
    private int mDuration;
    private boolean mLooping;
    private int mVolumeLevel;
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Rebuilt on every onTracksChanged from the first video track group and sorted by the number
     * in each name; setBandwidth, setBandwidth_l and onDownstreamFormatChanged all look items up
     * by exact bitrate.
     */
    private List<BandwidthItem> mBandwidthItemList = new LinkedList<BandwidthItem>();
    /**
     * False only after a nonzero bitrate reaches setBandwidth_l; while true, initial and adaptive
     * format changes are reported to the info listener.
     */
    private boolean mAutoTrackSelection = true;
    /**
     * Bitrate of the latest downstream format that matched a list item; setBandwidth_l uses it to
     * report the current item when switching back to automatic.
     */
    private int mCurrentBitrate;

    /**
     * Null until the player first reports tracks; getTrackInfo tolerates null, while
     * setBandwidth_l dereferences it.
     */
    private TrackSelectionArray mTrackSelections;

    /**
     * Supplies the renderer clock when preparation reaches READY, so setMainPlayer must be called
     * before then; only ExoPlaybackException is caught there.
     */
    private ExoMediaPlayer mMainPlayer;

    /**
     * Seconds; multiplied by 1000 when handed to the data source factory and used as the length of
     * the error-retry window. Changes take effect for the factory at the next prepare.
     */
    private int mNetworkTimeout = 5;

    /**
     * The screen is kept on only when this and mStayAwake are both true.
     */
    private boolean mScreenOnWhilePlaying;
    private boolean mStayAwake;
    private Context mContext;
    private AudioManager mAudioManager;

    /**
     * True from the start of prepareAsync_l until the first READY; errors and buffering seen in
     * this phase are handled differently.
     */
    private boolean mPreparing;
    /**
     * Set on the first READY after a prepare; seeks are refused while it is false.
     */
    private boolean mPrepared;
    /**
     * Marks a buffering episode begun while playing, so READY knows to send onBufferingEnd once.
     */
    private boolean mIsBuffering;

    /**
     * Bound in the constructor to the current thread's looper, or to the main looper when the
     * current thread has none; handles the message codes listed in EventHandler.
     */
    private EventHandler mEventHandler;

    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnBufferingUpdateListener mOnBufferingUpdateListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private OnTimedTextListener mOnTimedTextListener;
    private OnTimedTextDetectListener mOnTimedTextDetectListener;

    /**
     * Rebuilt at every prepare; buildMediaSource reads it, so it must be assigned before the media
     * source is built.
     */
    private DefaultDataSourceFactory mDataSourceFactory;
    /**
     * Serialises release with prepareAsync_l so a player is not being built and torn down at once.
     */
    private Object mLocker = new Object();

    private BratetixPlayerBookmarkListener mBratetixPlayerBookmarkListener;
    /**
     * Obtained in the constructor on API 21 and later; stays null if the factory throws.
     */
    private WelmelixWVMSDK mWVMAgent;

    /**
     * Same teardown as release.
     */
    @Override
    public void releaseWhenFinishing() {
        Log.d(TAG, "releaseWhenFinishing");
        release();
    }

    /**
     * Holding mLocker keeps this from interleaving with a running prepareAsync_l. Clearing mUri
     * means a prepare still queued afterwards does nothing until a new data source is set.
     */
    @Override
    public void release() {
        synchronized (mLocker) {
            Log.d(TAG, "release");
            // Drops a prepare that was posted but has not yet run.
            mHandler.removeCallbacks(mPrepareRunnable);
            if (mExoPlayer != null) {
                // Listeners come off before release so the player being torn down stops reporting
                // into this object.
                mExoPlayer.removeListener(mPlayerEventListener);
                mExoPlayer.removeVideoListener(mVideoListener);
                mExoPlayer.release();
                mExoPlayer = null;
            }
            mOnPreparedListener = null;
            mOnBufferingUpdateListener = null;
            mOnCompletionListener = null;
            mOnSeekCompleteListener = null;
            mOnErrorListener = null;
            mOnInfoListener = null;
            mOnVideoSizeChangedListener = null;
            mOnTimedTextListener = null;
            mUri = null;
        }
    }

    /**
     * Always returns true; the value is applied at the next prepare and to the retry window of
     * later errors.
     */
    @Override
    public boolean setNetworkTimeout(int networkTimeoutSec) {
        Log.d(TAG, "setNetworkTimeout");
        mNetworkTimeout = networkTimeoutSec;
        return true;
    }

    /**
     * The holder is stored even without a player so prepareAsync_l can attach it later.
     */
    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        Log.d(TAG, "setDisplay");
        mSurfaceHolder = surfaceHolder;
        if (mExoPlayer != null) {
            mExoPlayer.setVideoSurfaceHolder(surfaceHolder);
        }
    }

    @Override
    public void setLooping(boolean looping) {
        Log.d(TAG, "setLooping:" + looping);
        mLooping = looping;
    }

    /**
     * 0 before preparation completes and for media whose duration is unknown.
     */
    @Override
    public int getDuration() {
        Log.d(TAG, "getDuration:" + mDuration);
        return mDuration;
    }

    /**
     * Only the player's surface is cleared; mSurfaceHolder is kept, so the next prepare reattaches
     * it.
     */
    @Override
    public void destroyDisplay() {
        Log.d(TAG, "destroyDisplay");
        if (mExoPlayer != null) {
            mExoPlayer.clearVideoSurface();
        }
    }

    /**
     * Reports the play-when-ready intent, so it is true while buffering or still preparing after
     * start.
     */
    @Override
    public boolean isPlaying() {
        if (mExoPlayer == null) {
            return false;
        }
        Log.d(TAG, "isPlaying:" + mExoPlayer.getPlayWhenReady());
        return mExoPlayer.getPlayWhenReady();
    }

    /**
     * Before preparation finishes no seek happens, yet seek-complete is still sent at once so a
     * caller waiting for it gets an answer.
     */
    @Override
    public void seekTo(int msec) {
        Log.d(TAG, "seekTo:" + msec);
        if (!mPrepared) {
            Log.w(TAG, "seekTo Fail >>> Not Prepared.");
            if (mOnSeekCompleteListener != null) {
                mOnSeekCompleteListener.onSeekComplete(this);
            }
            return;
        }
        if (mExoPlayer != null) {
            mSeeking = true;
            // PREVIOUS_SYNC lands on the sync frame at or before msec, which is cheaper than an
            // exact seek.
            mExoPlayer.setSeekParameters(SeekParameters.PREVIOUS_SYNC);
            mExoPlayer.seekTo(msec);
        }
    }

    /**
     * Same flow as seekTo but EXACT, so playback resumes at msec itself; the parameter returns to
     * PREVIOUS_SYNC when the seek completes.
     */
    @Override
    public void seekToExact(int msec) {
        Log.d(TAG, "seekToExact:" + msec);
        if (!mPrepared) {
            Log.w(TAG, "seekToExact Fail >>> Not Prepared.");
            if (mOnSeekCompleteListener != null) {
                mOnSeekCompleteListener.onSeekComplete(this);
            }
            return;
        }
        if (mExoPlayer != null) {
            mSeeking = true;
            mExoPlayer.setSeekParameters(SeekParameters.EXACT);
            mExoPlayer.seekTo(msec);
        }
    }

    /**
     * The keep-awake flag is set before play is requested; with no player yet only that flag
     * changes, and a player built later starts with play-when-ready false.
     */
    @Override
    public void start() {
        Log.d(TAG, "start");
        stayAwake(true);
        if (mExoPlayer != null) {
            mExoPlayer.setPlayWhenReady(true);
        }
    }

    @Override
    public void pause() {
        Log.d(TAG, "pause");
        stayAwake(false);
        if (mExoPlayer != null) {
            mExoPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * The player instance is kept; playing again needs another prepare.
     */
    @Override
    public void stop() {
        Log.d(TAG, "stop");
        stayAwake(false);
        if (mExoPlayer != null) {
            mExoPlayer.stop();
        }
    }

    /**
     * scheme is not used; nothing loads until prepareAsync.
     */
    @Override
    public void setDataSourceByUrl(String url, String scheme) {
        Log.d(TAG, "setDataSourceByUrl:" + url);
        mUri = Uri.parse(url);
    }

    /**
     * Posting moves the build onto mHandler's thread; each post builds a new player, replacing any
     * earlier one.
     */
    @Override
    public void prepareAsync() {
        Log.d(TAG, "prepareAsync:" + mUri);
        mHandler.post(mPrepareRunnable);
    }

    @Override
    public void setVolumeLevel(int level) {
        Log.d(TAG, "setVolumeLevel:" + level);
        mVolumeLevel = level;
    }

    /**
     * Acts on the system music stream through AudioManager, so it affects every app using that
     * stream. Before API 23 setStreamMute is used, from 23 adjustStreamVolume with ADJUST_MUTE or
     * ADJUST_UNMUTE and no flags, so no volume UI is shown.
     */
    @Override
    public void setMute(boolean mute) {
        Log.d(TAG, "setMute:" + mute);
        if (mute) {
            if (Build.VERSION.SDK_INT < 23) {
                mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
            } else {
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
            }
        } else {
            if (Build.VERSION.SDK_INT < 23) {
                mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            } else {
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
            }
        }
    }

    @Override
    protected SurfaceHolder getDisplay() {
        return mSurfaceHolder;
    }

    /**
     * These setters only store references; release clears every listener except the
     * timed-text-detect one, so they must be set again after release.
     */
    @Override
    protected void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    @Override
    protected void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    protected void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    @Override
    protected void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    @Override
    protected void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    @Override
    protected void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    @Override
    protected void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    @Override
    protected void setOnTimedTextListener(OnTimedTextListener listener) {
        mOnTimedTextListener = listener;
    }

    @Override
    protected void setOnTimedTextDetectListener(OnTimedTextDetectListener listener) {
        mOnTimedTextDetectListener = listener;
    }

    /**
     * Adds a SurfaceView filling layerLayout. Its creation both attaches the holder and, while not
     * yet prepared, queues a prepare, so adding the layer is enough to start loading once a data
     * source is set. Each surfaceCreated before READY queues another prepare.
     */
    protected void setVideoLayer(ViewGroup layerLayout) {
        SurfaceView surfaceView = new SurfaceView(mContext);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                setDisplay(surfaceHolder);
                if (!mPrepared) {
                    prepareAsync();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                // Only the player's surface is cleared, so recreating the surface reattaches the
                // stored holder through setDisplay.
                destroyDisplay();
            }
        });
        layerLayout.addView(surfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Nothing to set up here; the player is built in prepareAsync_l.
     */
    @Override
    protected void initialize() {

    }

    @Override
    public void setVideoRending(boolean render) {
        Log.d(TAG, "setVideoRending");
    }

    /**
     * Adds one entry per non-null selection in the order of the selection array. When no selection
     * exists it returns null, not an empty array.
     */
    @Override
    public MediaPlayerBase.TrackInfo[] getTrackInfo() {
        Log.d(TAG, "getTrackInfo");
        List<MediaPlayerBase.TrackInfo> trackInfos = new ArrayList<MediaPlayerBase.TrackInfo>();
        if (mTrackSelections != null) {
            for (int i = 0; i < mTrackSelections.length; i++) {
                if (mTrackSelections.get(i) != null) {
                    TrackGroup trackGroup = mTrackSelections.get(i).getTrackGroup();
                    // Every track group is classified by the MIME type of its first format.
                    if (trackGroup.getFormat(0).sampleMimeType.startsWith(MimeTypes.BASE_TYPE_VIDEO)) {
                        trackInfos.add(new MediaPlayerBase.TrackInfo(TrackInfo.MEDIA_TRACK_TYPE_VIDEO));
                    } else if (trackGroup.getFormat(0).sampleMimeType.startsWith(MimeTypes.BASE_TYPE_AUDIO)) {
                        trackInfos.add(new MediaPlayerBase.TrackInfo(TrackInfo.MEDIA_TRACK_TYPE_AUDIO));
                    } else if (trackGroup.getFormat(0).sampleMimeType.startsWith(MimeTypes.BASE_TYPE_TEXT)) {
                        trackInfos.add(new MediaPlayerBase.TrackInfo(TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT));
                    } else {
                        trackInfos.add(new MediaPlayerBase.TrackInfo(TrackInfo.MEDIA_TRACK_TYPE_UNKNOWN));
                    }
                }
            }
        }
        // Copies into a typed array only when there is at least one entry.
        MediaPlayerBase.TrackInfo[] trackInfoArray = null;
        if (trackInfos.size() > 0) {
            trackInfoArray = new TrackInfo[trackInfos.size()];
            for (int i = 0; i < trackInfos.size(); i++) {
                trackInfoArray[i] = trackInfos.get(i);
            }
        }
        return trackInfoArray;
    }

    protected String getRole() {
        return mRole;
    }

    /**
     * Requires a built player; the codecs string of the current video format is returned as is.
     */
    @Override
    public String getVideoCodecName() {
        Log.d(TAG, "getVideoCodecName");
        Format format = mExoPlayer.getVideoFormat();
        if (format == null) {
            return "No Video";
        } else {
            return format.codecs;
        }
    }

    /**
     * Only a change is acted on; without a SurfaceHolder the flag is stored but nothing on screen
     * changes.
     */
    @Override
    public void setScreenOnWhilePlaying(boolean screenOnWhilePlaying) {
        if (mScreenOnWhilePlaying != screenOnWhilePlaying) {
            if (screenOnWhilePlaying && mSurfaceHolder == null) {
                Log.w(TAG, "setScreenOnWhilePlaying(true) is ineffective without a SurfaceHolder");
            }
            mScreenOnWhilePlaying = screenOnWhilePlaying;
            updateSurfaceScreenOn();
        }
    }

    @Override
    public int getVideoHeight() {
        Log.d(TAG, "getVideoHeight:" + mVideoHeight);
        return mVideoHeight;
    }

    @Override
    public int getVideoWidth() {
        Log.d(TAG, "getVideoWidth:" + mVideoWidth);
        return mVideoWidth;
    }

    @Override
    public boolean isLooping() {
        Log.d(TAG, "isLooping:" + mLooping);
        return mLooping;
    }

    /**
     * Only an exact bitrate from the list is kept; any other value becomes 0, which selects
     * automatically. With items at 800000 and 1500000, setBandwidth(1500000) pins that format and
     * setBandwidth(1000000) reverts to automatic.
     */
    @Override
    public void setBandwidth(int bandwidth) {
        Log.d(TAG, "setBandwidth " + bandwidth);
        boolean bResult = false;
        for (BandwidthItem item : mBandwidthItemList) {
            if (item.getBandwidth() == bandwidth) {
                bandwidth = item.getBandwidth();
                bResult = true;
                break;
            }
        }
        if (!bResult) {
            bandwidth = 0;
        }
        setBandwidth_l(bandwidth);
    }

    /**
     * Matches names case-insensitively, so "720p" finds "720P"; no match leaves 0 and selects
     * automatically. With two formats of the same height, the first in sorted order wins.
     */
    @Override
    public void setBandwidthName(String bandwidthName) {
        Log.d(TAG, "setBandwidthName " + bandwidthName);
        int bandwidth = 0;
        for (BandwidthItem item : mBandwidthItemList) {
            if (item.getBandwidthName().equalsIgnoreCase(bandwidthName)) {
                bandwidth = item.getBandwidth();
                break;
            }
        }
        setBandwidth_l(bandwidth);
    }

    @Override
    public int getPlayerType() {
        return 3;
    }

    @Override
    public String getPlayerName() {
        return TAG;
    }

    @Override
    public boolean supportPlaybackrateControl() {
        return true;
    }

    /**
     * Negative positions are clamped to 0 and the result is narrowed to int, which holds up to
     * about 24.8 days in milliseconds.
     */
    @Override
    public int getCurrentPosition() {
        if (mExoPlayer == null) {
            return 0;
        }
        long currentPositionMs = mExoPlayer.getCurrentPosition();

        if (currentPositionMs < 0) {
            currentPositionMs = 0;
        }
        Log.d(TAG, String.format("getCurrentPosition %d --> %d", mExoPlayer.getCurrentPosition(), currentPositionMs));
        return (int) currentPositionMs;
    }

    /**
     * Returns the buffered position in milliseconds, how far into the media data has loaded, not
     * the amount ahead of playback; requires a built player.
     */
    @Override
    public int getCachedDuration() {
        Log.d(TAG, "getCachedDuration:" + mExoPlayer.getBufferedPosition());
        return (int) mExoPlayer.getBufferedPosition();
    }

    @Override
    public void setBratetixPlayerBookmarkListener(BratetixPlayerBookmarkListener listener) {
        mBratetixPlayerBookmarkListener = listener;
    }

    /**
     * Passed straight to the player, so a player must already be built.
     */
    @Override
    public void setAudioDelay(int delay) {
        mExoPlayer.setAudioDelay(delay);
    }

    /**
     * The content type comes from overrideExtension when non-empty, otherwise from the last path
     * segment. For example ".../index.m3u8" gives HLS, ".mpd" gives DASH, ".ism" gives
     * SmoothStreaming and a plain ".mp4" falls to progressive; any other type throws.
     */
    private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
        @C.ContentType
        int type = Util.inferContentType(!TextUtils.isEmpty(overrideExtension) ? "." + overrideExtension : uri.getLastPathSegment());
        switch (type) {
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(mDataSourceFactory)
                        .createMediaSource(uri);
            case C.TYPE_SS:
                return new SsMediaSource.Factory(mDataSourceFactory)
                        .createMediaSource(uri);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(mDataSourceFactory)
                        .createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(mDataSourceFactory)
                        .createMediaSource(uri);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    /**
     * Log.setLogLevel sets ExoPlayer's global log level, so the Log.d and Log.w calls in this
     * class are suppressed too and only Log.e output appears.
     */
    protected SubExoMediaPlayer(Context context, String role) {
        super(context);
        Log.d(TAG, "ExoMediaPlayer constractor called.");
        Log.setLogLevel(Log.LOG_LEVEL_ERROR);
        Looper looper;
        // Prefers the calling thread's looper and falls back to the main looper; the null branch
        // is reached only if neither exists.
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else {
            mEventHandler = null;
        }
        mContext = context;
        mRole = role;
        mPreparing = false;
        mPrepared = false;

        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // The DRM agent is fetched only on API 21 and later; either exception is printed and
        // leaves it null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                mWVMAgent = WelmelixWVMSDKFactory.getInstance(mContext);
            } catch (WelmelixDrmException e) {
                e.printStackTrace();
            } catch (UnAuthorizedDeviceException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called by start, pause and stop so keep-screen-on follows the playing state.
     */
    private void stayAwake(boolean awake) {
        mStayAwake = awake;
        updateSurfaceScreenOn();
    }

    /**
     * Without a holder there is nothing to apply to; the flags are still stored for later calls.
     */
    private void updateSurfaceScreenOn() {
        if (mSurfaceHolder != null) {
            mSurfaceHolder.setKeepScreenOn(mScreenOnWhilePlaying && mStayAwake);
        }
    }

    /**
     * Must precede the READY that completes preparation, which reads this player's renderer clock.
     */
    protected void setMainPlayer(ExoMediaPlayer exoMediaPlayer) {
        mMainPlayer = exoMediaPlayer;
    }

    /**
     * Reads from position 0 and returns null for an empty parcel. Only a leading int of 102
     * proceeds; it then requires the next int to be 7, skips one int, requires 17, and reads two
     * byte arrays, decoding the second with the charset named by the first. 101 yields null
     * quietly, other values are logged, and an unknown charset or empty text also yields null.
     */
    private String getTextInParcel(Parcel p) {
        p.setDataPosition(0);
        if (p.dataAvail() == 0) {
            return null;
        }

        int type = p.readInt();
        if (type == 102) {
            int key = p.readInt();
            if (key != 7) {
                return null;
            }

            p.readInt();

            key = p.readInt();
            if (key != 17) {
                return null;
            }

            String charSetName = null;
            String text = null;
            byte[] charset = p.createByteArray();
            byte[] textData = p.createByteArray();

            if (textData == null || textData.length == 0) {
                return null;
            }
            try {
                // The charset name itself is decoded with the platform default charset.
                charSetName = new String(charset);
                text = new String(textData, charSetName);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return text;
        } else if (type != 101) {
            Log.d(TAG, "Invalid timed text key found: " + type);
            return null;
        }

        return null;
    }

    /**
     * Runs on mHandler under mLocker. It does nothing until a URI is set, and it builds a fresh
     * player each time, releasing the one it replaces.
     */
    private void prepareAsync_l() {
        if (mUri == null) {
            return;
        }

        // Resetting both flags makes the next READY count as the end of preparation.
        mPreparing = true;
        mPrepared = false;

        String userAgent = "";
        mConnectRequestTime = System.currentTimeMillis();
        // With mUserAgent of "Player/1.0" this gives "Player/1.0/- ", and a tablet or mobile token
        // plus "/-" is appended below.
        userAgent = String.format("%s/%s ", mUserAgent, "-");

        if (Utils.getDeviceType(mContext) == Utils.DEVICE_TYPE.DEVICE_TABLET) {
            userAgent += "kp-tablet" + "/" + "-";
        } else {
            userAgent += "kp-mobile" + "/" + "-";
        }

        // Rebuilt each time so a changed user agent or mNetworkTimeout applies to the new
        // connection.
        mDataSourceFactory = new DefaultDataSourceFactory(mContext, userAgent, mNetworkTimeout * 1000);
        Log.d(TAG, "User-Agent: " + userAgent);

        // This factory has no DRM session manager and is only the player's default; the source
        // actually played comes from buildMediaSource, which uses mDataSourceFactory directly.
        DefaultMediaSourceFactory defaultMediaSourceFactory = new DefaultMediaSourceFactory(mDataSourceFactory).setDrmSessionManager(null);
        // Buffers at least 6000 ms and at most 12000 ms, starts playback once 2500 ms are buffered
        // and resumes after a stall once 5000 ms are buffered.
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder().setBufferDurationsMs(6000, 12000, 2500, 5000).build();
        // An empty override makes the content type come from the URI path.
        MediaSource mediaSource = buildMediaSource(mUri, "");
        // Events arrive on mHandler and drive the bitrate reports in onDownstreamFormatChanged.
        mediaSource.addEventListener(mHandler, mMediaSourceEventListener);
        // A prepare queued again before READY (e.g. by surfaceCreated) replaces the player, so the
        // old one is released as release() does.
        if (mExoPlayer != null) {
            mExoPlayer.removeListener(mPlayerEventListener);
            mExoPlayer.removeVideoListener(mVideoListener);
            mExoPlayer.release();
        }
        mExoPlayer = new SimpleExoPlayer.Builder(mContext).setMediaSourceFactory(defaultMediaSourceFactory).setLoadControl(loadControl).build();
        mExoPlayer.setMediaSource(mediaSource);

        // Reattaches a surface that was set before this player existed.
        if (mSurfaceHolder != null) {
            mExoPlayer.setVideoSurfaceHolder(mSurfaceHolder);
        }
        // Listeners are added before prepare so the first state change, and thus READY, is not
        // missed.
        mExoPlayer.addListener(mPlayerEventListener);
        mExoPlayer.addVideoListener(mVideoListener);
        mExoPlayer.addTextOutput(mTextOutputListener);
        mExoPlayer.prepare();

        Log.d(TAG, "prepareAsync_l success.");
    }

    /**
     * A bitrate of 0 turns on automatic selection. Switching to automatic reports the item
     * matching mCurrentBitrate at once, since automatic reports otherwise come only with the next
     * format change. The bitrate is then handed to the first video selection; requires tracks to
     * be known already.
     */
    private void setBandwidth_l(int bandwidth) {
        mAutoTrackSelection = bandwidth == 0 ? true : false;
        if (mAutoTrackSelection) {
            if (mOnInfoListener != null) {
                for (BandwidthItem item : mBandwidthItemList) {
                    if (item.getBandwidth() == mCurrentBitrate) {
                        mOnInfoListener.onChangedBandwidth(this, item);
                        break;
                    }
                }
            }
        }

        int videoTrackId = 0;
        // When no video selection exists the loop ends with videoTrackId equal to the length, and
        // the check below returns without changing anything.
        for (videoTrackId = 0; videoTrackId < mTrackSelections.length; videoTrackId++) {
            if (mTrackSelections.get(videoTrackId) != null && mTrackSelections.get(videoTrackId).getTrackGroup().getFormat(0).sampleMimeType.startsWith(MimeTypes.BASE_TYPE_VIDEO)) {
                break;
            }
        }
        if (videoTrackId >= mTrackSelections.length) {
            return;
        }
        ((ExoTrackSelection) mTrackSelections.get(videoTrackId)).setSelectSelection(bandwidth);
    }

    /**
     * Turns player callbacks into the MediaPlayerBase listener calls; errors are handled in
     * onPlayerStateChanged via getPlaybackError rather than in onPlayerError.
     */
    private Player.EventListener mPlayerEventListener = new Player.EventListener() {
        @Override
        public void onLoadingChanged(boolean isLoading) {
            Log.d(TAG, "onLoadingChanged");
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Log.d(TAG, "onPlayerStateChanged playWhenReady:" + playWhenReady + " playbackState:" + playbackState);
            // Every state change is checked for a pending playback error first; while one exists
            // the normal state handling is skipped.
            ExoPlaybackException error = mExoPlayer != null ? mExoPlayer.getPlaybackError() : null;
            if (error != null) {
                Log.d(TAG, "onPlayerStateChanged >>> Error Type " + error.type + " cause " + error.getCause());

                int errorCode = 0;
                // Renderer errors map to -1010 for decoder init, -7000 for a DRM session, -7001
                // for a crypto failure and -1000 otherwise. Source errors map to -8638 for a file
                // error, -8000 minus the HTTP status for a bad response (404 gives -8404) and
                // -1007 otherwise.
                switch (error.type) {
                    case ExoPlaybackException.TYPE_RENDERER:
                        if (error.getRendererException() instanceof MediaCodecRenderer.DecoderInitializationException)
                            errorCode = -1010;
                        else if (error.getCause() instanceof DrmSession.DrmSessionException)
                            errorCode = -7000;
                        else if (error.getCause() instanceof MediaCodec.CryptoException)
                            errorCode = -7001;
                        else
                            errorCode = -1000;
                        break;
                    case ExoPlaybackException.TYPE_SOURCE:
                        if (error.getCause() instanceof FileDataSource.FileDataSourceException) {
                            errorCode = -8638;
                        } else if (error.getCause() instanceof HttpDataSource.InvalidResponseCodeException) {
                            HttpDataSource.InvalidResponseCodeException cause = (HttpDataSource.InvalidResponseCodeException) error.getCause();
                            // Through this rule -8643, -8644 and -8683 below come from HTTP
                            // statuses 643, 644 and 683.
                            errorCode = -8000 - cause.responseCode;
                        } else {
                            errorCode = -1007;
                        }
                        break;

                    default:
                        errorCode = -1000;
                        break;
                }
                // Only the first error of a run is timed; later ones measure against it until
                // READY resets it.
                if (mReceiveErrorTime == 0) {
                    mReceiveErrorTime = System.currentTimeMillis();
                }

                // 제한 시간 안의 오류는 1초 후 재시도한다.
                if (mPreparing == false
                        && errorCode != -8643
                        && errorCode != -8644
                        && errorCode != -8683
                        && errorCode != -7000
                        && System.currentTimeMillis() - mReceiveErrorTime < mNetworkTimeout * 1000) {
                    // Errors during preparation and the excluded codes skip this path. With a
                    // 5-second timeout, errors up to 5000 ms after the first are retried every
                    // 1000 ms, and the first one later is reported.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The player may have been released during the one-second delay.
                            if (mExoPlayer != null) {
                                mExoPlayer.retry();
                            }
                        }
                    }, 1000);
                    return;
                }

                // The excluded codes count as handled without calling the error listener, so no
                // completion follows. Otherwise completion is sent when there is no error listener
                // or it returns false.
                boolean result = false;
                if (mOnErrorListener != null) {
                    if (errorCode != -8643 && errorCode != -8644
                            && errorCode != -8683) {
                        result = mOnErrorListener.onError(SubExoMediaPlayer.this, 1, errorCode);
                    } else {
                        result = true;
                    }
                }
                if (mOnCompletionListener != null && !result) {
                    mOnCompletionListener.onCompletion(SubExoMediaPlayer.this);
                }
            } else {
                switch (playbackState) {
                    case Player.STATE_BUFFERING:
                        // Only stalls after preparation while playing count. The start notice is
                        // delayed 500 ms; a stall that reaches READY within that time has its
                        // notice cancelled, though onBufferingEnd is still sent.
                        if (mPreparing == false && playWhenReady == true) {
                            if (mIsBuffering == false) {
                                Log.d(TAG, "onBufferingStart.");
                                mIsBuffering = true;
                                mHandler.postDelayed(mSendBufferingStart, 500);
                            }
                        }
                        break;
                    case Player.STATE_ENDED:
                        // Reaching the end while paused sends no completion.
                        if (playWhenReady == true) {
                            if (mOnCompletionListener != null) {
                                mOnCompletionListener.onCompletion(SubExoMediaPlayer.this);
                            }
                        }
                        break;
                    case Player.STATE_READY:
                        // Any READY ends an error run, so a later failure opens a new retry
                        // window.
                        mReceiveErrorTime = 0;
                        if (mPreparing) {
                            mPreparing = false;
                            mPrepared = true;
                            // TIME_UNSET (negative, e.g. live) keeps the duration at 0.
                            mDuration = (int) Math.max(mExoPlayer.getDuration(), 0);
                            Log.d(TAG, "onPrepared.");
                            try {
                                // The player takes its renderer clock from mMainPlayer and calls
                                // setSoftwareMuted(true); a null mMainPlayer throws here, since
                                // only ExoPlaybackException is caught.
                                mExoPlayer.setRendererClock(mMainPlayer.getRendererClock());
                                mExoPlayer.setSoftwareMuted(true);
                            } catch (ExoPlaybackException e) {
                                e.printStackTrace();
                            }
                            if (mOnPreparedListener != null) {
                                mOnPreparedListener.onPrepared(SubExoMediaPlayer.this);
                            }
                        } else if (playWhenReady && mIsBuffering == true) {
                            Log.d(TAG, "onBufferingEnd.");
                            mIsBuffering = false;
                            mHandler.removeCallbacks(mSendBufferingStart);
                            if (mOnInfoListener != null) {
                                mOnInfoListener.onBufferingEnd(SubExoMediaPlayer.this);
                            }
                        }
                        break;
                }
            }
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            Log.d(TAG, "onPositionDiscontinuity reason " + reason);
            switch (reason) {
                case 2: // Seek 완료.
                    mSeeking = false;
                    // Undoes the EXACT setting a seekToExact leaves, so later seeks default to
                    // sync frames.
                    mExoPlayer.setSeekParameters(SeekParameters.PREVIOUS_SYNC);
                    if (mOnSeekCompleteListener != null) {
                        mOnSeekCompleteListener.onSeekComplete(SubExoMediaPlayer.this);
                    }
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            Log.d(TAG, "onRepeatModeChanged");
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            Log.d(TAG, "onShuffleModeEnabledChanged");
        }

        // Each format of the first video group is named by height, for example 720 gives "720P",
        // or when height is unknown by bitrate divided by 1024, so 1048576 gives "1024Kbps". Every
        // name therefore holds digits, which the sort parses.
        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            Log.d(TAG, "onTracksChanged");
            mTrackSelections = trackSelections;

            // 첫 비디오 트랙의 포맷들로 대역폭 목록을 만든다.
            mBandwidthItemList.clear();
            int trackIndex = 0;
            for (trackIndex = 0; trackIndex < mTrackSelections.length; trackIndex++) {
                if (mTrackSelections.get(trackIndex) != null) {
                    if (mTrackSelections.get(trackIndex).getTrackGroup().getFormat(0).sampleMimeType.startsWith(MimeTypes.BASE_TYPE_VIDEO)) {
                        TrackGroup trackGroup = trackSelections.get(trackIndex).getTrackGroup();

                        for (int formatIndex = 0; formatIndex < trackGroup.length; formatIndex++) {
                            Format format = trackGroup.getFormat(formatIndex);
                            String name = format.height > 0 ? format.height + "P" : (format.bitrate / 1024) + "Kbps";
                            mBandwidthItemList.add(new BandwidthItem(format.bitrate, name));
                        }
                        break;
                    }
                }
            }
            // 이름 속 숫자 기준 오름차순 정렬.
            Collections.sort(mBandwidthItemList, new Comparator<BandwidthItem>() {
                @Override
                public int compare(BandwidthItem leftItem, BandwidthItem rightItem) {
                    // Stripping non-digits turns "720P" into 720 and "1024Kbps" into 1024, so
                    // names of both kinds compare by those bare numbers.
                    int left = Integer.parseInt(leftItem.getBandwidthName().replaceAll("[^0-9]", ""));
                    int right = Integer.parseInt(rightItem.getBandwidthName().replaceAll("[^0-9]", ""));

                    if (left > right) {
                        return 1;
                    } else if (left < right) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
            if (mOnInfoListener != null && mBandwidthItemList.size() > 1) { // 해상도 1 개가 넘도록 제한.
                mOnInfoListener.onDetectBandwidthList(SubExoMediaPlayer.this, mBandwidthItemList);
            }
        }

        // Only logs the last window; duration is taken from READY instead.
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            if (timeline == null || timeline.getWindowCount() <= 0) {
                return;
            }

            Timeline.Window window = new Timeline.Window();
            timeline.getWindow(timeline.getWindowCount() - 1, window);

            Log.d(TAG, String.format("onTimelineChanged isDynamic %b durationUs %d", window.isDynamic, window.durationUs));
        }

        // Only logs; the same error is mapped and handled in onPlayerStateChanged.
        @Override
        public void onPlayerError(ExoPlaybackException error) {
            Log.d(TAG, "onPlayerError:" + error);
        }
    };

    /**
     * Any load whose format bitrate equals a list item updates mCurrentBitrate. In automatic mode
     * only initial and adaptive selections are reported; with a pinned bitrate nothing is reported
     * here.
     */
    private MediaSourceEventListener mMediaSourceEventListener = new MediaSourceEventListener() {
        @Override
        public void onDownstreamFormatChanged(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
            if (mOnInfoListener != null) {
                BandwidthItem currentBandwidthItem = null;
                for (BandwidthItem item : mBandwidthItemList) {
                    if (item.getBandwidth() == mediaLoadData.trackFormat.bitrate) {
                        currentBandwidthItem = item;
                        break;
                    }
                }
                if (currentBandwidthItem != null) {
                    Log.d(TAG, String.format("onDownstreamFormatChanged type %d auto %b reason %d bitrate (%s, %d)",
                            mediaLoadData.trackType, mAutoTrackSelection, mediaLoadData.trackSelectionReason,
                            currentBandwidthItem.getBandwidthName(), currentBandwidthItem.getBandwidth()));
                    mCurrentBitrate = mediaLoadData.trackFormat.bitrate;

                    if (mAutoTrackSelection) {
                        if (mediaLoadData.trackSelectionReason == C.SELECTION_REASON_INITIAL ||
                                mediaLoadData.trackSelectionReason == C.SELECTION_REASON_ADAPTIVE) {
                            mOnInfoListener.onChangedBandwidth(SubExoMediaPlayer.this, currentBandwidthItem);
                        }
                    }
                }
            }
        }
    };

    /**
     * Stores the size so getVideoWidth and getVideoHeight can answer between callbacks.
     */
    private VideoListener mVideoListener = new VideoListener() {
        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            Log.d(TAG, "onVideoSizeChanged" + " width:" + width + " height:" + height + " degrees" + unappliedRotationDegrees + " ratio:" + pixelWidthHeightRatio);

            mVideoWidth = width;
            mVideoHeight = height;
            if (mOnVideoSizeChangedListener != null) {
                mOnVideoSizeChangedListener.onVideoSizeChanged(SubExoMediaPlayer.this, mVideoWidth, mVideoHeight);
            }
        }

        @Override
        public void onRenderedFirstFrame() {
            Log.d(TAG, "onRenderedFirstFrame");
        }
    };

    /**
     * Each cue with text is forwarded as its own call; an empty cue list forwards nothing.
     */
    private TextOutput mTextOutputListener = new TextOutput() {
        @Override
        public void onCues(List<Cue> cues) {
            if (mOnTimedTextListener != null) {
                for (Cue cue : cues) {
                    if (cue.text != null) {
                        mOnTimedTextListener.onTimedText(SubExoMediaPlayer.this, cue.text.toString());
                    }
                }
            }
        }
    };

    /**
     * Posted with a 500 ms delay and cancelled by READY or a buffering-end message, so only stalls
     * that last are announced.
     */
    private Runnable mSendBufferingStart = new Runnable() {
        @Override
        public void run() {
            if (mOnInfoListener != null) {
                mOnInfoListener.onBufferingStart(SubExoMediaPlayer.this);
            }
        }
    };
    private Handler mHandler = new Handler();

    /**
     * Takes mLocker so building cannot overlap release.
     */
    private Runnable mPrepareRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (mLocker) {
                prepareAsync_l();
            }
        }
    };

    /**
     * Dispatches MediaPlayer-style message codes: 200 carries info where arg1 701 and 702 start
     * and end buffering, 6 and 7 report detected text, 98 and 99 deliver main and secondary timed
     * text, and 100 reports an error.
     */
    private class EventHandler extends Handler {
        private SubExoMediaPlayer mMediaPlayer;

        public EventHandler(SubExoMediaPlayer mp, Looper looper) {
            super(looper);
            this.mMediaPlayer = mp;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, String.format("handleMessage %d %d %d", msg.what, msg.arg1, msg.arg2));

            // After release every message is dropped, since mExoPlayer is null.
            if (mExoPlayer == null) {
                Log.w(TAG, "handleMessage ignore. maybe release player");
                return;
            }

            switch (msg.what) {
                case 200:
                    if (mOnInfoListener != null) {
                        switch (msg.arg1) {
                            case 701:
                                Log.w(TAG, "mediaplayer buffering start");
                                // Uses the same 500 ms delay as the player listener, and 702
                                // cancels it.
                                mHandler.postDelayed(mSendBufferingStart, 500);
                                break;
                            case 702:
                                Log.w(TAG, "mediaplayer buffering end");
                                mHandler.removeCallbacks(mSendBufferingStart);
                                mOnInfoListener.onBufferingEnd(this.mMediaPlayer);
                                break;
                            default:
                                mOnInfoListener.onInfo(this.mMediaPlayer, msg.arg1, msg.arg2);
                                break;
                        }
                    }
                    return;
                case 6:
                    if (mOnTimedTextDetectListener != null) {
                        mOnTimedTextDetectListener.onTimedTextDetect(this.mMediaPlayer, msg.arg1);
                    }
                    return;
                case 7:
                    if (mOnTimedTextDetectListener != null) {
                        mOnTimedTextDetectListener.onSubTimedTextDetect(this.mMediaPlayer, msg.arg1);
                    }
                    return;
                case 98:
                case 99:
                    if (mOnTimedTextListener == null) {
                        return;
                    }
                    // A message without an object passes null text to the matching callback.
                    if (msg.obj == null) {
                        if (msg.what == 99) {
                            mOnTimedTextListener.onSubTimedText(this.mMediaPlayer, null);
                        } else {
                            mOnTimedTextListener.onTimedText(this.mMediaPlayer, null);
                        }
                    } else {
                        // Objects other than Parcel are ignored. The parcel is recycled right
                        // after reading, so it must not be touched afterwards.
                        if (msg.obj instanceof Parcel) {
                            Parcel p = (Parcel) msg.obj;
                            String content = getTextInParcel(p);
                            p.recycle();
                            if (msg.what == 99) {
                                mOnTimedTextListener.onSubTimedText(this.mMediaPlayer, content);
                            } else {
                                mOnTimedTextListener.onTimedText(this.mMediaPlayer, content);
                            }
                        }
                    }
                    return;
                case 100:
                    Log.e(TAG, "Error (" + msg.arg1 + "," + msg.arg2 + ")");
                    // As in onPlayerStateChanged, completion follows when there is no error
                    // listener or it returns false.
                    boolean result = false;
                    if (mOnErrorListener != null) {
                        result = mOnErrorListener.onError(this.mMediaPlayer, msg.arg1, msg.arg2);
                    }
                    if (mOnCompletionListener != null && !result) {
                        mOnCompletionListener.onCompletion(this.mMediaPlayer);
                    }
                    return;
                default:
                    Log.e(TAG, "Unknown message type " + msg.what);
                    return;
            }
        }
    }
}
