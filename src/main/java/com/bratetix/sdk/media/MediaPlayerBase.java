/*
 * Declares the player contract: the listener interfaces a player reports through, a small track
 * descriptor and the abstract playback, source, bookmark and timed text calls a concrete player
 * implements. The constructor fills mUserAgent once. MediaPlayer.setDataSource calls
 * setBratetixStorage, then initialize, then setDataSourceByUrl, so an implementation gets its
 * storage before initialize and its source after.
 */
package com.bratetix.sdk.media;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.bratetix.sdk.media.content.BratetixContent;

import java.io.IOException;

/**
 * The base of the SDK's players: the calls a player screen makes, and the listeners it is told
 * through. Listener setters and setup are protected; the screen reaches them through MediaPlayer.
 */
public abstract class MediaPlayerBase {
    /**
     * Sent to the media server on initialize (request 19).
     */
    protected String mUserAgent;

    public MediaPlayerBase(Context context) {
        // For example, "app.package/2.1 (Linux; Android 12; MODEL)". getVersion is abstract and
        // runs while this constructor runs, before subclass field initializers, so implementations
        // must not rely on their own instance fields there.
        mUserAgent = String.format("%s/%s (Linux; Android %s; %s)", context.getPackageName(), getVersion(),
                Build.VERSION.RELEASE, Build.MODEL);
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayerBase mp);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayerBase mp, int percent);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayerBase mp);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayerBase mp);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayerBase mp, int what, int extra);
    }

    /**
     * Buffering start and end come through their own methods rather than through onInfo codes.
     */
    public interface OnInfoListener {
        void onBufferingStart(MediaPlayerBase mp);

        void onBufferingEnd(MediaPlayerBase mp);

        void onInfo(MediaPlayerBase mp, int what, int extra);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(MediaPlayerBase mp, int width, int height);
    }

    /**
     * onTimedText carries text of the main list and onSubTimedText text of the sub list, the two
     * lists the media server keeps apart.
     */
    public interface OnTimedTextListener {
        void onTimedText(MediaPlayerBase mp, String text);

        void onSubTimedText(MediaPlayerBase mp, String text);
    }

    /**
     * count is the number of tracks now in that list, as the media server sends it after each
     * added file.
     */
    public interface OnTimedTextDetectListener {
        void onTimedTextDetect(MediaPlayerBase mp, int count);

        void onSubTimedTextDetect(MediaPlayerBase mp, int count);
    }

    public interface OnCencDrmListener {
        void onProxyError(int error, String message);
    }

    /**
     * One audio, video or subtitle track of the playing media.
     */
    public static class TrackInfo {
        /**
         * Type codes for getTrackType. The constructor stores any value as given without checking
         * it.
         */
        public static final int MEDIA_TRACK_TYPE_UNKNOWN = 0;
        public static final int MEDIA_TRACK_TYPE_VIDEO = 1;
        public static final int MEDIA_TRACK_TYPE_AUDIO = 2;
        public static final int MEDIA_TRACK_TYPE_TIMEDTEXT = 3;

        private final int mTrackType;

        public TrackInfo(int trackType) {
            mTrackType = trackType;
        }

        public int getTrackType() {
            return mTrackType;
        }
    }

    protected abstract void initialize();

    protected abstract void setBratetixStorage(BratetixStorage bratetixStorage);

    protected abstract void reportCaptureProcess(String path, String data);

    protected abstract void setOnPreparedListener(OnPreparedListener listener);

    protected abstract void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    protected abstract void setOnCompletionListener(OnCompletionListener listener);

    protected abstract void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    protected abstract void setOnErrorListener(OnErrorListener listener);

    protected abstract void setOnInfoListener(OnInfoListener listener);

    protected abstract void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    protected abstract void setOnTimedTextListener(OnTimedTextListener listener);

    protected abstract void setOnTimedTextDetectListener(OnTimedTextDetectListener listener);

    public abstract void setBratetixPlayerBookmarkListener(BratetixPlayerBookmarkListener listener);

    public abstract void addTimedTextSource(Context context, boolean subSource, Uri uri);

    public abstract void addTimedTextSource(boolean subSource, String path);

    public abstract void selectTrack(boolean subtitles, int index);

    public abstract void deselectTrack(boolean subtitles, int index);

    public abstract TrackInfo[] getTrackInfo();

    /**
     * Positions are in seconds, matching the bookmark listener. An update at a second that already
     * has a bookmark relabels it.
     */
    public abstract void updateBratetixBookmark(int position, String label);

    public abstract void deleteBratetixBookmark(int position);

    public abstract boolean getBratetixContent(BratetixContent outContent);

    public abstract void setDataSourceByKey(String mediaContentKey, String mediaProfile) throws IOException;

    public abstract void setDataSourceByUrl(String url, String mediaProfile);

    public abstract void setDisplay(SurfaceHolder surfaceHolder);

    public abstract void setSurface(Surface surface);

    public abstract void destroyDisplay();

    public abstract void prepareAsync();

    public abstract void start();

    public abstract void pause();

    public abstract void stop();

    public abstract void skip();

    public abstract void release();

    public abstract void releaseWhenFinishing();

    /**
     * Times here and in seekToExact are in milliseconds.
     */
    public abstract void seekTo(int msec);

    public abstract void seekToExact(int msec);

    public abstract boolean isPlaying();

    public abstract boolean isLooping();

    public abstract void setLooping(boolean looping);

    public abstract int getCurrentPosition();

    public abstract int getDuration();

    public abstract int getCachedDuration();

    /**
     * The position the content was left at last time, in milliseconds.
     */
    public abstract int getPlayAt();

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

    public abstract String getVideoCodecName();

    public abstract String getPlayerName();

    public abstract int getPlayerType();

    public abstract String getVersion();

    public abstract String getErrorString(int error);

    public abstract void sendError(int what, int extra);

    public abstract boolean supportPlaybackrateControl();

    public abstract boolean setPlayingRate(float rate);

    public abstract boolean setBufferingRatio(int ratio);

    public abstract boolean setNetworkTimeout(int ms);

    public abstract void setAudioDelay(int ms);

    public abstract void setMute(boolean mute);

    public abstract void setVolumeLevel(int volumeLevel);

    public abstract void setScreenOnWhilePlaying(boolean screenOn);

    public abstract void setVideoRending(boolean on);

    /**
     * This and setNotifyLastReport map to media server requests 25 and 26, each sent as an int
     * flag of 1 or 0.
     */
    public abstract void setLmsOffDownloadContent(boolean use);

    public abstract void setNotifyLastReport(boolean enable);
}
