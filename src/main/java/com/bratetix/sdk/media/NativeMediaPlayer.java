package com.bratetix.sdk.media;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.bratetix.sdk.media.content.BratetixBookmark;
import com.bratetix.sdk.media.content.BratetixContent;
import com.bratetix.sdk.media.os.Parcel;
import com.bratetix.sdk.media.util.Log;
import com.bratetix.sdk.media.util.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

class NativeMediaPlayer extends MediaPlayerBase {
    private static final String TAG = NativeMediaPlayer.class.getSimpleName();
    private Context mContext;
    /**
     * Created with the no-argument constructor, so the prepare and position-report runnables run
     * on the Looper of the thread that constructed this player; every post and removeCallbacks for
     * them goes through this one Handler.
     */
    private Handler mHandler = new Handler();
    /**
     * Posted by prepareAsync when a URL was set. It rechecks mUri because release may clear it
     * after the post but before this runs. In no-proxy mode the URL goes straight to the native
     * player as a one-item list; otherwise the server loads the playlist and item 0 is fetched
     * through the local proxy. Any failure becomes message 100 on mEventHandler, which ends in the
     * app's error or completion listener.
     */
    private Runnable mPrepareRunnable = new Runnable() {
        @Override
        public void run() {
            if (mUri == null) {
                return;
            }

            if (mNoProxy) {
                mTotalListCount = 1;
                mCurIndex = 0;

                try {
                    mMediaPlayer.setDataSource(mUri);
                    mMediaPlayer.prepareAsync();
                } catch (IOException ioe) {
                    ioe.printStackTrace();

                    // Sent as message 100 with arg1 1 and arg2 -1010, the same pair used for the
                    // proxy and skip failures.
                    Message msg = mEventHandler.obtainMessage(100, 1, -1010);
                    mEventHandler.sendMessage(msg);
                }
            } else {
                // loadPlayList returns the item count; a zero or negative value is passed on
                // unchanged as arg2 of message 100 below, so the app's error listener receives it
                // as the extra.
                mTotalListCount = mBratetixMediaServer.loadPlayList(mUri);

                if (mTotalListCount > 0) {
                    mCurIndex = 0;

                    final String uri
                            = String.format("http://127.0.0.1:%d/%d?type=%d", mServerPort, mCurIndex, 1);

                    try {
                        mMediaPlayer.setDataSource(uri);
                        mMediaPlayer.prepareAsync();
                    } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
                        e.printStackTrace();

                        // Reported like the no-proxy failure above, so the app is not left waiting.
                        Message msg = mEventHandler.obtainMessage(100, 1, -1010);
                        mEventHandler.sendMessage(msg);
                    }

                } else {

                    Message msg = mEventHandler.obtainMessage(100, 1, mTotalListCount);
                    mEventHandler.sendMessage(msg);
                }
            }
        }
    };

    /**
     * Replaced by a new instance each time skip advances the playlist, so the reference must not
     * be cached elsewhere; the native listeners below are reattached to each new instance.
     */
    private android.media.MediaPlayer mMediaPlayer;
    /**
     * Handed to BratetixMediaServer in initialize and also used for local failure messages; it
     * dispatches on the constructing thread's Looper, or on the main Looper if that thread has
     * none.
     */
    private EventHandler mEventHandler;
    private int mServerPort;
    private BratetixMediaServer mBratetixMediaServer;
    /**
     * Zero-based index of the loaded playlist item; skip advances it only while mCurIndex + 1 <
     * mTotalListCount, so with a count of 3 it stops at 2.
     */
    private int mCurIndex;
    /**
     * 1 in no-proxy mode, otherwise the value from loadPlayList; when that is zero or negative, no
     * skip ever happens, because mCurIndex + 1 can never be below it.
     */
    private int mTotalListCount;
    private OnPreparedListener mOnPreparedListener;
    private OnBufferingUpdateListener mOnBufferingUpdateListener;
    private OnCompletionListener mOnCompletionListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private OnTimedTextListener mOnTimedTextListener;
    private OnTimedTextDetectListener mOnTimedTextDetectListener;
    private AudioManager mAudioManager;
    /**
     * Applied only when setMute unmutes; it starts at 0, so unmuting before setVolumeLevel sets
     * the music stream to 0.
     */
    private int mVolumeLevel;
    private BratetixStorage mBratetixStorage;
    /**
     * Duration reported to the app, set in the prepared callback; it is 0 before the first prepare
     * completes.
     */
    private int mDuration;
    /**
     * True from seekTo until the native seek completes; while it is set, the position runnable
     * skips reporting to the server.
     */
    private boolean mSeeking;

    private VideoWindowImpl mVideoWindowImpl;
    private String mUri;
    /**
     * Single record refilled by getContentInfo_l on each prepare and copied out by
     * getBratetixContent; whenever its section end is above 0, its play-section fields shift
     * positions, seeks and the duration.
     */
    private BratetixContent mBratetixContent;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Called only from EventHandler message 200 with arg1 4, 5 or 6.
     */
    private BratetixPlayerBookmarkListener mBratetixPlayerBookmarkListener;

    /**
     * Set only by setMediaInfo; it decides how initialize starts the server and whether the
     * prepare runnable bypasses the playlist proxy.
     */
    private boolean mNoProxy;
    private String mMediaInfo;

    /**
     * Milliseconds between position reports, as passed to postDelayed.
     */
    private final int CHECK_CURRENT_TIME_INTERVAL = 100;

    /**
     * Runs on mHandler every interval after start or a completed seek, until it is removed. When a
     * play section is set and the native position passes its end, it calls the app's completion
     * listener and stops rescheduling itself. Example: a section end of 90000 and a native
     * position of 90100 give completion. Otherwise the position is pushed to the server, unless a
     * seek is pending, and the runnable posts itself again.
     */
    private Runnable mCurrentTimeSender = new Runnable() {
        @Override
        public void run() {
            if (mBratetixContent.getPlaySectionEnd() > 0) {
                if (mMediaPlayer.getCurrentPosition() > mBratetixContent.getPlaySectionEnd()) {
                    if (mOnCompletionListener != null) {
                        mOnCompletionListener.onCompletion(NativeMediaPlayer.this);
                    }
                    return;
                }
            }

            if (!mSeeking) {
                mBratetixMediaServer.setCurrentTime(mMediaPlayer.getCurrentPosition());
            }
            mHandler.postDelayed(mCurrentTimeSender, CHECK_CURRENT_TIME_INTERVAL);
        }
    };

    /**
     * Order matters: content info must be read first, because the play-section fields it fills
     * decide mDuration and the initial seek. Example: section start 30000 and end 90000 give a
     * duration of 60000, and seekTo(0) becomes a native seek to 30000. Without a section end the
     * native duration is used. The app listener then runs with content info already available, and
     * request 11 is sent to the server last.
     */
    android.media.MediaPlayer.OnPreparedListener mNativePreparedListener
            = new android.media.MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(android.media.MediaPlayer mp) {
            getContentInfo_l();

            // The values passed to setState are 100 here, 101 in start, 102 in pause, and 103 in
            // stop and skip; their meaning lies with the server.
            mBratetixMediaServer.setState(100);

            if (mBratetixContent.getPlaySectionEnd() > 0) {
                mDuration = mBratetixContent.getPlaySectionEnd() - mBratetixContent.getPlaySectionStart();

                if (mBratetixContent.getPlaySectionStart() > 0) {
                    seekTo(0);
                }

            } else {
                mDuration = mp.getDuration();
            }

            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(NativeMediaPlayer.this);
            }

            Parcel req = Parcel.obtain();
            try {
                req.writeInt(11);
                invoke(req, null);
            } finally {
                req.recycle();
            }
        }
    };
    /**
     * Forwards size changes with this wrapper as the player, so app code never receives the native
     * instance.
     */
    android.media.MediaPlayer.OnVideoSizeChangedListener mNativeVideoSizeChangedListener
            = new android.media.MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(android.media.MediaPlayer mp, int width, int height) {
            if (mOnVideoSizeChangedListener != null) {
                mOnVideoSizeChangedListener.onVideoSizeChanged(NativeMediaPlayer.this, width, height);
            }
        }
    };
    /**
     * Pushes the final position to the server, then either advances through skip, which itself
     * stops the position runnable, or stops the runnable and tells the app. With 3 items, the
     * completions of items 0 and 1 call skip, and only item 2's completion reaches the app.
     */
    android.media.MediaPlayer.OnCompletionListener mNativeCompletionListener
            = new android.media.MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(android.media.MediaPlayer mp) {
            mBratetixMediaServer.setCurrentTime(mMediaPlayer.getCurrentPosition());

            if (mCurIndex + 1 < mTotalListCount) {
                skip();

            } else {
                mHandler.removeCallbacks(mCurrentTimeSender);
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(NativeMediaPlayer.this);
                }
            }
        }
    };
    /**
     * While later items remain, a failing item is skipped without telling the app. On the last
     * item the app's listener decides. With no app listener, false is returned, so Android then
     * calls the completion listener above; finding no next item, it reports completion to the app.
     */
    android.media.MediaPlayer.OnErrorListener mNativeErrorListener
            = new android.media.MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
            if (mCurIndex + 1 < mTotalListCount) {
                skip();
                // Handled: returning false would let the framework also call onCompletion, which
                // would skip a second time and drop the item just loaded.
                return true;

            } else if (mOnErrorListener != null) {
                return mOnErrorListener.onError(NativeMediaPlayer.this, what, extra);
            }

            return false;
        }
    };
    android.media.MediaPlayer.OnBufferingUpdateListener mNativeBufferingUpdateListener
            = new android.media.MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
            if (mOnBufferingUpdateListener != null) {
                mOnBufferingUpdateListener.onBufferingUpdate(NativeMediaPlayer.this, percent);
            }
        }
    };
    /**
     * Always returns false to the framework; the app listener's return value is discarded.
     */
    android.media.MediaPlayer.OnInfoListener mNativeInfoListener
            = new android.media.MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
            if (mOnInfoListener != null) {
                mOnInfoListener.onInfo(NativeMediaPlayer.this, what, extra);
            }
            return false;
        }
    };
    /**
     * The app hears of the seek first, then the server gets the landed position. The runnable is
     * removed before being posted again, so only one chain of reports exists, and mSeeking is
     * cleared before that runnable's next run on this thread.
     */
    android.media.MediaPlayer.OnSeekCompleteListener mNativeSeekCompleteListener
            = new android.media.MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(android.media.MediaPlayer mp) {
            if (mOnSeekCompleteListener != null) {
                mOnSeekCompleteListener.onSeekComplete(NativeMediaPlayer.this);
            }
            mBratetixMediaServer.setSeekedTime(mMediaPlayer.getCurrentPosition());
            mHandler.removeCallbacks(mCurrentTimeSender);
            mHandler.postDelayed(mCurrentTimeSender, CHECK_CURRENT_TIME_INTERVAL);
            mSeeking = false;
        }
    };

    /**
     * Builds the event handler, the native player with every native listener attached, and an
     * empty content record. The media server is not created until initialize, so methods that use
     * it must not be called before then.
     */
    protected NativeMediaPlayer(Context context,
                                VideoWindowImpl videoWindowImpl, int serverPort) {
        super(context);

        Looper looper;
        // Prefers the calling thread's Looper, so server messages are handled on the thread that
        // built the player, and falls back to the main Looper.
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else {
            mEventHandler = null;
        }

        mContext = context;
        mVideoWindowImpl = videoWindowImpl;
        mServerPort = serverPort;

        mMediaPlayer = new android.media.MediaPlayer();
        mMediaPlayer.setOnPreparedListener(mNativePreparedListener);
        mMediaPlayer.setOnVideoSizeChangedListener(mNativeVideoSizeChangedListener);
        mMediaPlayer.setOnCompletionListener(mNativeCompletionListener);
        mMediaPlayer.setOnErrorListener(mNativeErrorListener);
        mMediaPlayer.setOnBufferingUpdateListener(mNativeBufferingUpdateListener);
        mMediaPlayer.setOnInfoListener(mNativeInfoListener);
        mMediaPlayer.setOnSeekCompleteListener(mNativeSeekCompleteListener);

        // Used only by setMute, which changes the music stream volume for all audio on that
        // stream, not just for this player.
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        mBratetixContent = new BratetixContent();
    }

    /**
     * Passes the Uri as a string to the overload below; the Context argument is not used.
     */
    @Override
    public void addTimedTextSource(Context context, boolean subSource, Uri uri) {
        addTimedTextSource(subSource, uri.toString());
    }

    /**
     * Request 2 carries the subtitle flag as 1 or 0, then the path; with a null reply, invoke only
     * checks the return code.
     */
    @Override
    public void addTimedTextSource(boolean subSource, String path) {
        Parcel request = Parcel.obtain();
        try {
            request.writeInt(2);
            request.writeInt((subSource) ? 1 : 0);
            request.writeString(path);
            invoke(request, null);
        } finally {
            request.recycle();
        }
    }

    /**
     * Fills mBratetixContent from request 10. The fields are read strictly in the server's write
     * order, so any added, removed or reordered field must change here and on the server together,
     * or every later field is misread.
     */
    private void getContentInfo_l() {
        Parcel req = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            req.writeInt(10);
            invoke(req, reply);

            // A first int other than 1 means there is no content; only an error is logged, and
            // mBratetixContent keeps its earlier values.
            boolean contentExist = (reply.readInt() == 1);
            if (contentExist) {
                // Each string is decoded from its bytes with the platform default charset.
                String company = new String(reply.createByteArray());
                String course = new String(reply.createByteArray());
                String subCourse = new String(reply.createByteArray());
                String teachar = new String(reply.createByteArray());
                String thumbnailPath = new String(reply.createByteArray());
                String screenShotPath = new String(reply.createByteArray());
                String aiScriptPath = new String(reply.createByteArray());
                String mediaContentKeyMD5 = new String(reply.createByteArray());
                String mediaContentKey = new String(reply.createByteArray());
                String uploadFileKey = new String(reply.createByteArray());
                String synopsis = new String(reply.createByteArray());
                int playtime = reply.readInt();
                int duration = reply.readInt();
                int downloadPercent = reply.readInt();
                boolean vmCheck = (reply.readInt() == 1);
                String mediaUrl = new String(reply.createByteArray());
                int playSectionStart = reply.readInt();
                int playSectionEnd = reply.readInt();
                int repeatPlaySectionStart = reply.readInt();
                int repeatPlaySectionEnd = reply.readInt();

                boolean disablePlayRate = (reply.readInt() == 1);
                int seekableEnd = reply.readInt();
                String captionStyle = new String(reply.createByteArray());
                boolean forceNScreen = (reply.readInt() == 1);
                int maxPlaybackRate = reply.readInt();
                boolean blockEmulator = (reply.readInt() == 1);
                boolean mute = (reply.readInt() == 1);
                boolean disableTvOut = (reply.readInt() == 1);
                boolean audioFile = (reply.readInt() == 1);
                boolean intro = (reply.readInt() == 1);
                boolean seekable = (reply.readInt() == 1);
                int skipSec = reply.readInt();
                boolean live = (reply.readInt() == 1);
                boolean vr = (reply.readInt() == 1);

                String audioWaterMark = new String(reply.createByteArray());
                String forensicWaterMark = new String(reply.createByteArray());
                boolean thumbnailEnable = (reply.readInt() == 1);
                boolean thumbnailDownloadSync = (reply.readInt() == 1);

                String videoWaterMarkCode = new String(reply.createByteArray());
                int videoWaterMarkAlpha = reply.readInt();
                int videoWaterMarkFontSize = reply.readInt();
                int videoWaterMarkFontColor = reply.readInt();
                int videoWaterMarkShowTime = reply.readInt();
                int videoWaterMarkHideTime = reply.readInt();
                int videoWaterMarkSpace = reply.readInt();
                boolean videoWaterMarkRandom = (reply.readInt() == 1);
                String skinString = new String(reply.createByteArray());

                // The setters run only after every scalar field has been read, so a failure during
                // the reads above leaves the record unchanged.
                mBratetixContent.setCompany(company);
                mBratetixContent.setCourse(course);
                mBratetixContent.setSubCourse(subCourse);
                mBratetixContent.setTeacher(teachar);
                mBratetixContent.setScreenShotPath(screenShotPath);
                mBratetixContent.setThumbnailPath(thumbnailPath);
                mBratetixContent.setAiScriptPath(aiScriptPath);
                mBratetixContent.setMediaContentKey(mediaContentKey);
                mBratetixContent.setMediaContentKeyMD5(mediaContentKeyMD5);
                mBratetixContent.setUploadFileKey(uploadFileKey);
                mBratetixContent.setSynopsis(synopsis);
                mBratetixContent.setPlaytime(playtime);
                mBratetixContent.setDuration(duration);
                mBratetixContent.setDownloadPercent(downloadPercent);
                mBratetixContent.setVmCheck(vmCheck);
                mBratetixContent.setMediaUrl(mediaUrl);
                mBratetixContent.setPlaySectionStart(playSectionStart);
                mBratetixContent.setPlaySectionEnd(playSectionEnd);
                mBratetixContent.setRepeatPlaySectionStart(repeatPlaySectionStart);
                mBratetixContent.setRepeatPlaySectionEnd(repeatPlaySectionEnd);
                mBratetixContent.setDisablePlayRate(disablePlayRate);
                mBratetixContent.setSeekableEnd(seekableEnd);
                mBratetixContent.setCaptionStyle(captionStyle);
                mBratetixContent.setForceNScreen(forceNScreen);
                mBratetixContent.setMaxPlaybackRate(maxPlaybackRate);
                mBratetixContent.setBlockEmulator(blockEmulator);
                mBratetixContent.setMute(mute);
                mBratetixContent.setDisableTvOut(disableTvOut);
                mBratetixContent.setAudioFile(audioFile);
                mBratetixContent.setIntro(intro);
                mBratetixContent.setSeekable(seekable);
                mBratetixContent.setSkipSec(skipSec);
                mBratetixContent.setLive(live);
                mBratetixContent.setVr(vr);

                mBratetixContent.setAudioWaterMark(audioWaterMark);
                mBratetixContent.setForensicWaterMark(forensicWaterMark);
                mBratetixContent.setThumbnailEnable(thumbnailEnable);
                mBratetixContent.setThumbnailThread(thumbnailDownloadSync);

                mBratetixContent.setVideoWaterMarkCode(videoWaterMarkCode);
                mBratetixContent.setVideoWaterMarkAlpha(videoWaterMarkAlpha);
                mBratetixContent.setVideoWaterMarkFontSize(videoWaterMarkFontSize);
                mBratetixContent.setVideoWaterMarkFontColor(videoWaterMarkFontColor);
                mBratetixContent.setVideoWaterMarkShowTime(videoWaterMarkShowTime);
                mBratetixContent.setVideoWaterMarkHideTime(videoWaterMarkHideTime);
                mBratetixContent.setVideoWaterMarkSpace(videoWaterMarkSpace);
                mBratetixContent.setVideoWaterMarkRandom(videoWaterMarkRandom);
                mBratetixContent.setSkinString(skinString);

                // Both subtitle lists are cleared before refilling, so repeated prepares do not
                // accumulate entries; each entry is three strings in name, URL, language-code
                // order.
                mBratetixContent.getSubtitleInfo().clear();
                int subtitleInfoCount = reply.readInt();
                for (int i = 0; i < subtitleInfoCount; i++) {
                    String subtitleName = new String(reply.createByteArray());
                    String subtitleUrl = new String(reply.createByteArray());
                    String subtitleLanguageCode = new String(reply.createByteArray());
                    mBratetixContent.addSubtitleInfo(subtitleName, subtitleUrl, subtitleLanguageCode);
                }

                mBratetixContent.getSubtitleSubInfo().clear();
                int subtitleSubInfoCount = reply.readInt();
                for (int i = 0; i < subtitleSubInfoCount; i++) {
                    String subtitleName = new String(reply.createByteArray());
                    String subtitleUrl = new String(reply.createByteArray());
                    String subtitleLanguageCode = new String(reply.createByteArray());
                    mBratetixContent.addSubtitleSubInfo(subtitleName, subtitleUrl, subtitleLanguageCode);
                }

                // Chatting info is replaced only when the flag is 1; otherwise any object set by
                // an earlier call stays in place.
                boolean chattingInfoExist = (reply.readInt() == 1);
                if (chattingInfoExist) {
                    String kind = new String(reply.createByteArray());
                    String position = new String(reply.createByteArray());
                    int isVisible = reply.readInt();
                    int isAdmin = reply.readInt();
                    int isAnonymous = reply.readInt();
                    int bDisableDefaultProfilePhoto = reply.readInt();

                    String roomId = new String(reply.createByteArray());
                    String chatServer = new String(reply.createByteArray());
                    String helloMessage = new String(reply.createByteArray());
                    String userName = new String(reply.createByteArray());
                    String userId = new String(reply.createByteArray());
                    String photoUrl = new String(reply.createByteArray());

                    String mainUrl = new String(reply.createByteArray());

                    BratetixContent.ChattingInfo chattingInfo = mBratetixContent.makeChattingInfo();

                    chattingInfo.kind = kind;
                    chattingInfo.position = position;
                    chattingInfo.isVisible = (isVisible == 1);
                    chattingInfo.isAdmin = (isAdmin == 1);
                    chattingInfo.isAnonymous = (isAnonymous == 1);
                    chattingInfo.bDisableDefaultProfilePhoto = (bDisableDefaultProfilePhoto == 1);

                    chattingInfo.roomId = roomId;
                    chattingInfo.chatServer = chatServer;
                    chattingInfo.helloMessage = helloMessage;
                    chattingInfo.userName = userName;
                    chattingInfo.userId = userId;
                    chattingInfo.photoUrl = photoUrl;

                    chattingInfo.mainUrl = mainUrl;

                    mBratetixContent.setChattingInfo(chattingInfo);
                }
            } else {
                Log.e(TAG, "get ContentInfo error!!!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            req.recycle();
            reply.recycle();
        }
    }

    /**
     * Sends request 12; the reply holds a success flag and one serialized bookmark string, which
     * is handed to BratetixBookmark.getBookmarkInfo. The method returns an empty list rather than
     * null when the flag is not 1 or parsing gives null. A non-zero invoke result propagates to
     * the caller, here EventHandler.
     */
    private List<BratetixBookmark> getBratetixBookmark() {
        Parcel req = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            req.writeInt(12);
            invoke(req, reply);

            boolean success = (reply.readInt() == 1);
            List<BratetixBookmark> list = null;
            if (success) {
                String bookmark = new String(reply.createByteArray());
                list = BratetixBookmark.getBookmarkInfo(bookmark);
            }

            return (list == null) ? new ArrayList<BratetixBookmark>() : list;
        } finally {
            req.recycle();
            reply.recycle();
        }
    }

    /**
     * Decodes one timed-text sample from a server parcel. It returns null for an empty parcel, an
     * unexpected marker, empty text or an unknown charset. The expected layout is key 102, then 7,
     * a display-flags int that is read and ignored, 17, a charset-name byte array and a text byte
     * array. Key 101 yields null without logging; any other key is logged. The parcel is rewound
     * first, so the caller's read position does not matter.
     */
    private String getTextInParcel(Parcel p) {
        String text = null;

        p.setDataPosition(0);
        int length = p.dataAvail();
        if (length == 0) {
            return text;
        }

        int type = p.readInt();
        if (type == 102) {
            if (p.readInt() != 7) {
                return text;
            }

            @SuppressWarnings("unused")
            int displayFlags = p.readInt();

            if (p.readInt() != 17) {
                return text;
            }

            byte[] charset = p.createByteArray();
            byte[] textData = p.createByteArray();
            // Empty or missing text returns null, the same value the handler delivers when a
            // message carries no parcel.
            if (textData != null && textData.length != 0) {
                String charsetName = new String(charset);
                try {
                    text = new String(textData, charsetName);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } else if (type != 101) {
            Log.d(TAG, "Invalid timed text key found: " + type);
        }

        return text;
    }

    /**
     * Request 14 sends the position divided by 1000 with integer truncation, so 65432 becomes 65;
     * the reply is not read.
     */
    @Override
    public void deleteBratetixBookmark(int position) {
        Log.d(TAG, "deleteBookmarkInfo");
        Parcel p = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            p.writeInt(14);
            p.writeInt(position / 1000);

            invoke(p, reply);
        } finally {
            p.recycle();
            reply.recycle();
        }
    }

    /**
     * Request 5 with the subtitle flag as 1 or 0 and the track index, the same layout as request 4
     * in selectTrack.
     */
    @Override
    public void deselectTrack(boolean subtitles, int index) {
        Parcel request = Parcel.obtain();
        try {
            request.writeInt(5);
            request.writeInt(subtitles ? 1 : 0);
            request.writeInt(index);
            invoke(request, null);
        } finally {
            request.recycle();
        }
    }

    /**
     * Only forgets the holder, so a later skip will not attach it to the new native player; the
     * current native player keeps its display.
     */
    @Override
    public void destroyDisplay() {
        mSurfaceHolder = null;
    }

    @Override
    public int getCachedDuration() {
        return 0;
    }

    /**
     * When a section end is set, converts the native position to section-relative time, then
     * clamps it at 0. Example: with section start 30000, a native 40000 returns 10000, and a
     * native 25000 gives -5000, which returns 0.
     */
    @Override
    public int getCurrentPosition() {
        int currentPosition = mMediaPlayer.getCurrentPosition();
        if (mBratetixContent.getPlaySectionEnd() > 0) {
            currentPosition -= mBratetixContent.getPlaySectionStart();
        }

        return currentPosition < 0 ? 0 : currentPosition;
    }

    @Override
    public int getDuration() {
        return mDuration;
    }

    /**
     * The error argument is ignored; the server's current error string is returned.
     */
    @Override
    public String getErrorString(int error) {
        return mBratetixMediaServer.getErrorString();
    }

    /**
     * Copies the cached record into the caller's object field by field and always returns true.
     * The target's subtitle lists are cleared and rebuilt. The content-type and license fields are
     * copied as well, but getContentInfo_l never sets them, so they carry whatever the cached
     * record already holds.
     */
    @Override
    public boolean getBratetixContent(BratetixContent outContent) {
        outContent.setCompany(mBratetixContent.getCompany());
        outContent.setCourse(mBratetixContent.getCourse());
        outContent.setSubCourse(mBratetixContent.getSubCourse());
        outContent.setTeacher(mBratetixContent.getTeachar());
        outContent.setScreenShotPath(mBratetixContent.getScreenShotPath());
        outContent.setThumbnailPath(mBratetixContent.getThumbnailPath());
        outContent.setAiScriptPath(mBratetixContent.getAiScriptPath());
        outContent.setMediaContentKey(mBratetixContent.getMediaContentKey());
        outContent.setMediaContentKeyMD5(mBratetixContent.getMediaContentKeyMD5());
        outContent.setUploadFileKey(mBratetixContent.getUploadFileKey());
        outContent.setSynopsis(mBratetixContent.getSynopsis());
        outContent.setPlaytime(mBratetixContent.getPlaytime());
        outContent.setDuration(mBratetixContent.getDuration());
        outContent.setDownloadPercent(mBratetixContent.getDownloadPercent());
        outContent.setVmCheck(mBratetixContent.isVmCheck());
        outContent.setMediaUrl(mBratetixContent.getMediaUrl());
        outContent.setPlaySectionStart(mBratetixContent.getPlaySectionStart());
        outContent.setPlaySectionEnd(mBratetixContent.getPlaySectionEnd());
        outContent.setRepeatPlaySectionStart(mBratetixContent.getRepeatPlaySectionStart());
        outContent.setRepeatPlaySectionEnd(mBratetixContent.getRepeatPlaySectionEnd());
        outContent.setDisablePlayRate(mBratetixContent.getDisablePlayRate());
        outContent.setSeekableEnd(mBratetixContent.getSeekableEnd());
        outContent.setCaptionStyle(mBratetixContent.getCaptionStyle());
        outContent.setForceNScreen(mBratetixContent.getForceNScreen());
        outContent.setMaxPlaybackRate(mBratetixContent.getMaxPlaybackRate());
        outContent.setBlockEmulator(mBratetixContent.useBlockEmulator());
        outContent.setMute(mBratetixContent.getMute());
        outContent.setDisableTvOut(mBratetixContent.getDisableTvOut());
        outContent.setAudioFile(mBratetixContent.isAudioFile());
        outContent.setIntro(mBratetixContent.isIntro());
        outContent.setSeekable(mBratetixContent.getSeekable());
        outContent.setSkipSec(mBratetixContent.getSkipSec());
        outContent.setLive(mBratetixContent.isLive());
        outContent.setVr(mBratetixContent.isVr());

        outContent.setAudioWaterMark(mBratetixContent.getAudioWaterMark());
        outContent.setForensicWaterMark(mBratetixContent.getForensicWaterMark());
        outContent.setThumbnailEnable(mBratetixContent.isThumbnailEnable());
        outContent.setThumbnailThread(mBratetixContent.isThumbnailDownloadSync());

        outContent.setVideoWaterMarkCode(mBratetixContent.getVideoWaterMarkCode());
        outContent.setVideoWaterMarkAlpha(mBratetixContent.getVideoWaterMarkAlpha());
        outContent.setVideoWaterMarkFontSize(mBratetixContent.getVideoWaterMarkFontSize());
        outContent.setVideoWaterMarkFontColor(mBratetixContent.getVideoWaterMarkFontColor());
        outContent.setVideoWaterMarkShowTime(mBratetixContent.getVideoWaterMarkShowTime());
        outContent.setVideoWaterMarkHideTime(mBratetixContent.getVideoWaterMarkHideTime());
        outContent.setVideoWaterMarkSpace(mBratetixContent.getVideoWaterMarkSpace());
        outContent.setVideoWaterMarkRandom(mBratetixContent.isVideoWaterMarkRandom());
        outContent.setSkinString(mBratetixContent.getSkinString());

        outContent.getSubtitleInfo().clear();
        for (BratetixContent.SubtitleInfo subtitleInfo : mBratetixContent.getSubtitleInfo()) {
            outContent.addSubtitleInfo(subtitleInfo.name, subtitleInfo.url, subtitleInfo.languageCode);
        }

        outContent.getSubtitleSubInfo().clear();
        for (BratetixContent.SubtitleInfo subtitleInfo : mBratetixContent.getSubtitleSubInfo()) {
            outContent.addSubtitleSubInfo(subtitleInfo.name, subtitleInfo.url, subtitleInfo.languageCode);
        }

        outContent.setChattingInfo(mBratetixContent.getChattingInfo());

        outContent.setContentType(mBratetixContent.getContentType());
        outContent.setLicenseUrl(mBratetixContent.getLicenseUrl());
        outContent.setLicenseKey(mBratetixContent.getLicenseKey());
        outContent.setLicenseToken(mBratetixContent.getLicenseToken());

        return true;
    }

    @Override
    public int getPlayAt() {
        return mBratetixMediaServer.getPlayAt();
    }

    @Override
    public String getPlayerName() {
        return "NativeMediaPlayer";
    }

    @Override
    public int getPlayerType() {
        return 1;
    }

    @Override
    public TrackInfo[] getTrackInfo() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getVersion() {
        return "2.0.18_r8";
    }

    @Override
    public String getVideoCodecName() {
        return "Unknown";
    }

    @Override
    public int getVideoHeight() {
        return mMediaPlayer.getVideoHeight();
    }

    @Override
    public int getVideoWidth() {
        return mMediaPlayer.getVideoWidth();
    }

    /**
     * This must run after setBratetixStorage and, for no-proxy mode, after setMediaInfo, because
     * both are read here.
     */
    @Override
    protected void initialize() {
        // The server is given mEventHandler, so its messages are dispatched by EventHandler; in
        // no-proxy mode it is started with the flag false.
        mBratetixMediaServer = new BratetixMediaServer(mContext, mEventHandler, mServerPort);
        mBratetixMediaServer.start(!mNoProxy);
        mBratetixMediaServer.setStorageManager(mBratetixStorage.getNativeInstance());

        if (mNoProxy) {
            if (mMediaInfo != null) {
                mBratetixMediaServer.setMediaInfo(mMediaInfo);
            }
        }

        // The three requests share one parcel, rewound before each write, and go out in the order
        // 9, 8, 19. A non-zero result from any of them throws, is logged below, and skips the
        // requests after it.
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            request.setDataPosition(0);
            request.writeInt(9);
            request.writeString(Utils.getPlayerId(mContext));
            request.writeString(Utils.getPlayerIdMd5(mContext));
            request.writeString(Utils.getPlayerIdSha1(mContext));
            invoke(request, reply);

            // Example: for package com.example.app with external storage at /storage/emulated/0,
            // the request carries /storage/emulated/0/Android/data/com.example.app.
            String bratetixPhoneApiPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/Android/data/" + mContext.getPackageName();
            request.setDataPosition(0);
            request.writeInt(8);
            request.writeString(bratetixPhoneApiPath);
            invoke(request, reply);

            request.setDataPosition(0);
            request.writeInt(19);
            request.writeString(mUserAgent);
            // 1 when Utils classifies the device as a tablet, otherwise 0.
            request.writeInt(Utils.getDeviceType(mContext) == Utils.DEVICE_TYPE.DEVICE_TABLET ? 1 : 0);
            invoke(request, reply);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            request.recycle();
            reply.recycle();
        }
    }

    /**
     * Every server request passes through here. The request is rewound so the server reads from
     * its first int, and the reply, if any, is rewound so callers read the server's output from
     * the start. A non-zero return code throws RuntimeException after the rewinds; callers either
     * catch it, as getContentInfo_l and initialize do, or let it propagate.
     */
    public void invoke(Parcel request, Parcel reply) {
        request.setDataPosition(0);

        int retcode = mBratetixMediaServer.invoke(request, reply);

        if (reply != null) {
            reply.setDataPosition(0);
        }

        if (retcode != 0) {
            throw new RuntimeException("failure code: " + retcode);
        }
    }

    @Override
    public boolean isLooping() {
        return mMediaPlayer.isLooping();
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    /**
     * The server is told before the native pause; the position runnable keeps running, so the same
     * position keeps being reported while paused.
     */
    @Override
    public void pause() {
        mBratetixMediaServer.setState(102);
        mMediaPlayer.pause();
    }

    /**
     * With no URL from setDataSourceByUrl, the native player is prepared directly, as after
     * setDataSourceByKey. Otherwise mPrepareRunnable chooses the data source; it is posted, so it
     * runs on mHandler's thread after this call returns.
     */
    @Override
    public void prepareAsync() {
        if (mUri == null) {
            mMediaPlayer.prepareAsync();

        } else {
            mHandler.post(mPrepareRunnable);
        }
    }

    /**
     * The position runnable is removed first, so no further reports are scheduled. Clearing mUri
     * makes a prepare runnable that is still pending return at once.
     */
    @Override
    public void release() {
        mHandler.removeCallbacks(mCurrentTimeSender);
        mMediaPlayer.release();
        mBratetixMediaServer.stop();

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

    @Override
    public void releaseWhenFinishing() {
        release();
    }

    /**
     * Request 22 with a fixed 1, then the path and the data; the reply is not read.
     */
    @Override
    protected void reportCaptureProcess(String path, String data) {
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            request.writeInt(22);
            request.writeInt(1);
            request.writeString(path);
            request.writeString(data);

            invoke(request, reply);
        } finally {
            request.recycle();
            reply.recycle();
        }
    }

    /**
     * Takes section-relative time when a section end is set: with section start 30000,
     * seekTo(5000) seeks the native player to 35000. The position runnable is stopped here and
     * restarted by the seek-complete callback.
     */
    @Override
    public void seekTo(int msec) {
        mSeeking = true;
        int seekTime = msec;
        if (mBratetixContent.getPlaySectionEnd() > 0) {
            seekTime += mBratetixContent.getPlaySectionStart();
        }
        mMediaPlayer.seekTo(seekTime);
        mHandler.removeCallbacks(mCurrentTimeSender);
    }

    /**
     * There is no separate exact mode; this behaves the same as seekTo.
     */
    @Override
    public void seekToExact(int msec) {
        seekTo(msec);
    }

    @Override
    public void selectTrack(boolean subtitles, int index) {
        Parcel request = Parcel.obtain();
        try {
            request.writeInt(4);
            request.writeInt((subtitles) ? 1 : 0);
            request.writeInt(index);
            invoke(request, null);
        } finally {
            request.recycle();
        }
    }

    /**
     * Null-checked because the server exists only after initialize; an error sent before then is
     * dropped.
     */
    @Override
    public void sendError(int what, int extra) {
        if (mBratetixMediaServer != null) {
            mBratetixMediaServer.sendError(what, extra);
        }
    }

    @Override
    public void setAudioDelay(int ms) {
    }

    @Override
    public boolean setBufferingRatio(int ratio) {
        return false;
    }

    @Override
    public void setDataSourceByKey(String mediaContentKey, String mediaProfile) throws IOException {
        int index = -1;
        ArrayList<BratetixContent> contentList = mBratetixStorage.getDownloadContentList();
        for (BratetixContent c : contentList) {
            Log.d(TAG, String.format("setDataSourceByKey in mck '%s' list mck '%s' index %d", mediaContentKey, c.getMediaContentKey(), c.getUriIndex()));

            if (c.getMediaContentKey().equals(mediaContentKey)) {
                index = c.getUriIndex();
                break;
            }
        }
        contentList.clear();

        final String uri = String.format("http://127.0.0.1:%d/%d?type=%d", mServerPort, index, 2);

        mMediaPlayer.setDataSource(uri);
    }

    /**
     * Only records the URL; nothing reaches the native player until prepareAsync posts
     * mPrepareRunnable. mediaProfile is unused.
     */
    @Override
    public void setDataSourceByUrl(String url, String mediaProfile) {
        mUri = url;
    }

    /**
     * Kept so that skip can attach the same holder to each new native player.
     */
    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        mSurfaceHolder = surfaceHolder;
        mMediaPlayer.setDisplay(surfaceHolder);
    }

    @Override
    public void setBratetixPlayerBookmarkListener(BratetixPlayerBookmarkListener l) {
        mBratetixPlayerBookmarkListener = l;
    }

    @Override
    protected void setBratetixStorage(BratetixStorage bratetixStorage) {
        mBratetixStorage = bratetixStorage;
    }

    /**
     * Request 25 with 1 or 0; setNotifyLastReport sends request 26 in the same form.
     */
    @Override
    public void setLmsOffDownloadContent(boolean use) {
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            request.writeInt(25);
            if (use) {
                request.writeInt(1);
            } else {
                request.writeInt(0);
            }

            invoke(request, reply);
        } finally {
            request.recycle();
            reply.recycle();
        }
    }

    @Override
    public void setLooping(boolean looping) {
        mMediaPlayer.setLooping(looping);
    }

    /**
     * Must be called before initialize, which reads both fields, and before prepareAsync, whose
     * runnable then hands mUri straight to the native player.
     */
    protected void setMediaInfo(String info) {
        mNoProxy = true;
        mMediaInfo = info;
    }

    /**
     * Mutes by setting the music stream volume to 0 with no flags; unmuting restores mVolumeLevel,
     * not the volume the stream had before muting.
     */
    @Override
    public void setMute(boolean mute) {
        if (mute) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        } else {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolumeLevel, 0);
        }
    }

    @Override
    public boolean setNetworkTimeout(int ms) {
        return false;
    }

    @Override
    public void setNotifyLastReport(boolean enable) {
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            request.writeInt(26);
            if (enable) {
                request.writeInt(1);
            } else {
                request.writeInt(0);
            }

            invoke(request, reply);
        } finally {
            request.recycle();
            reply.recycle();
        }
    }

    @Override
    protected void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    @Override
    protected void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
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
    protected void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    protected void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    /**
     * Used by EventHandler only for messages 6 and 7.
     */
    @Override
    protected void setOnTimedTextDetectListener(OnTimedTextDetectListener listener) {
        mOnTimedTextDetectListener = listener;
    }

    /**
     * Receives the decoded text of messages 98 and 99 from EventHandler, through onTimedText and
     * onSubTimedText respectively.
     */
    @Override
    protected void setOnTimedTextListener(OnTimedTextListener listener) {
        mOnTimedTextListener = listener;
    }

    @Override
    protected void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    /**
     * On API 23 and above, the current playback params get the new speed; below that nothing
     * changes and false is returned, matching supportPlaybackrateControl.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public boolean setPlayingRate(float rate) {
        if (Build.VERSION.SDK_INT >= 23) {
            PlaybackParams param = mMediaPlayer.getPlaybackParams();
            param.setSpeed(rate);
            mMediaPlayer.setPlaybackParams(param);
            return true;
        }
        return false;
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        mMediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setSurface(Surface surface) {
        mMediaPlayer.setSurface(surface);
    }

    @Override
    public void setVideoRending(boolean on) {
    }

    /**
     * Only stored; it takes effect at the next unmute.
     */
    @Override
    public void setVolumeLevel(int volumeLevel) {
        mVolumeLevel = volumeLevel;
    }

    /**
     * Replaces the native player rather than reusing it: the old one is stopped and released, the
     * server is set to state 103, and a new one is built. Every native listener is reattached here
     * as in the constructor, so a listener added in one place must be added in both. Only the
     * stored SurfaceHolder carries over; no other setting of the old player is reapplied here.
     * Nothing happens when no later item exists.
     */
    @Override
    public void skip() {
        if (mCurIndex + 1 < mTotalListCount) {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mHandler.removeCallbacks(mCurrentTimeSender);
                mBratetixMediaServer.setState(103);
            }

            mMediaPlayer = new android.media.MediaPlayer();
            mMediaPlayer.setOnPreparedListener(mNativePreparedListener);
            mMediaPlayer.setOnVideoSizeChangedListener(mNativeVideoSizeChangedListener);
            mMediaPlayer.setOnCompletionListener(mNativeCompletionListener);
            mMediaPlayer.setOnErrorListener(mNativeErrorListener);
            mMediaPlayer.setOnBufferingUpdateListener(mNativeBufferingUpdateListener);
            mMediaPlayer.setOnInfoListener(mNativeInfoListener);
            mMediaPlayer.setOnSeekCompleteListener(mNativeSeekCompleteListener);

            if (mSurfaceHolder != null) {
                mMediaPlayer.setDisplay(mSurfaceHolder);
            }

            ++mCurIndex;

            final String uri
                    = String.format("http://127.0.0.1:%d/%d?type=%d", mServerPort, mCurIndex, 1);

            try {
                mMediaPlayer.setDataSource(uri);
                // Resets the speed to 1.0 on each new player before it is prepared, so a rate
                // chosen for an earlier item does not carry over.
                setPlayingRate(1.0f);
                mMediaPlayer.prepareAsync();

            } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
                e.printStackTrace();

                // The old player is gone, so the app is told, as when the first item fails.
                Message msg = mEventHandler.obtainMessage(100, 1, -1010);
                mEventHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Any pending position runnable is removed before a fresh one is posted, so repeated start
     * calls do not create parallel report chains; the first report runs as soon as the handler
     * gets to it.
     */
    @Override
    public void start() {
        mMediaPlayer.start();
        mHandler.removeCallbacks(mCurrentTimeSender);
        mHandler.post(mCurrentTimeSender);
        mBratetixMediaServer.setState(101);
    }

    /**
     * Stops the position reports; the server receives state 103, as in skip.
     */
    @Override
    public void stop() {
        mMediaPlayer.stop();
        mHandler.removeCallbacks(mCurrentTimeSender);
        mBratetixMediaServer.setState(103);
    }

    /**
     * Same API-level test as setPlayingRate.
     */
    @Override
    public boolean supportPlaybackrateControl() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Request 13 carries the position divided by 1000, truncating so that 65432 gives 65, followed
     * by the label.
     */
    @Override
    public void updateBratetixBookmark(int position, String label) {
        Log.d(TAG, "updateBookmarkInfo");
        Parcel p = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            p.writeInt(13);
            p.writeInt(position / 1000);
            p.writeString(label);
            invoke(p, reply);
        } finally {
            p.recycle();
            reply.recycle();
        }
    }

    /**
     * Dispatches server and local messages to the app listeners on its Looper. Its own
     * mMediaPlayer field holds the NativeMediaPlayer wrapper and shadows the outer native-player
     * field, so inside this class mMediaPlayer is the object listeners receive as the player.
     */
    private class EventHandler extends Handler {
        private NativeMediaPlayer mMediaPlayer;

        public EventHandler(NativeMediaPlayer mp, Looper looper) {
            super(looper);
            mMediaPlayer = mp;
        }

        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, String.format("handleMessage %d %d %d", msg.what, msg.arg1, msg.arg2));
            Parcel p = null;

            switch (msg.what) {
                // Messages 6 and 7 pass arg1 to the main and sub detect callbacks respectively.
                case 6:
                    if (mOnTimedTextDetectListener != null) {
                        mOnTimedTextDetectListener.onTimedTextDetect(mMediaPlayer, msg.arg1);
                    }
                    break;

                case 7:
                    if (mOnTimedTextDetectListener != null) {
                        mOnTimedTextDetectListener.onSubTimedTextDetect(mMediaPlayer, msg.arg1);
                    }
                    break;

                // Completion is reported only when no app error listener handled the error. The
                // prepare and skip failures posted as message 100 arrive here with arg1 1 and arg2
                // as the failure value.
                case 100:
                    Log.e(TAG, "Error (" + msg.arg1 + "," + msg.arg2 + ")");
                    boolean error_was_handled = false;
                    if (mOnErrorListener != null) {
                        error_was_handled = mOnErrorListener.onError(mMediaPlayer, msg.arg1, msg.arg2);
                    }
                    if (mOnCompletionListener != null && !error_was_handled) {
                        mOnCompletionListener.onCompletion(mMediaPlayer);
                    }
                    break;

                case 200:
                    // arg1 4: bookmark list, 5: bookmark updated, 6: bookmark deleted
                    if (msg.arg1 == 4 || msg.arg1 == 5 || msg.arg1 == 6) {
                        if (mBratetixPlayerBookmarkListener != null) {
                            switch (msg.arg1) {
                                case 4:
                                    List<BratetixBookmark> bratetixBookmarkList = getBratetixBookmark();
                                    boolean handmade = (msg.arg2 == 1) ? true : false;

                                    // A handmade list (arg2 == 1) is always delivered, even when
                                    // empty; any other list only when it has entries.
                                    if (handmade || (bratetixBookmarkList != null && !bratetixBookmarkList.isEmpty())) {
                                        mBratetixPlayerBookmarkListener.onBookmark(bratetixBookmarkList, handmade);
                                    }
                                    break;

                                case 5:
                                    // arg2 packs a value in its low 27 bits and a flag in bit 27:
                                    // 0x8000005 gives value 5 with the flag true, and 0x0000005
                                    // gives 5 with false. Bits above 27 are dropped.
                                    mBratetixPlayerBookmarkListener.onBookmarkUpdated((msg.arg2 & 0x7FFFFFF),
                                            (msg.arg2 & 0x8000000) == 0x8000000);
                                    break;

                                case 6:
                                    mBratetixPlayerBookmarkListener.onBookmarkDeleted((msg.arg2 & 0x7FFFFFF),
                                            (msg.arg2 & 0x8000000) == 0x8000000);
                                    break;
                            }
                        }

                    } else {
                        // Any other arg1 is treated as an info code: the two platform buffering
                        // codes get dedicated callbacks, and every other code goes to onInfo with
                        // arg2 as the extra.
                        if (mOnInfoListener != null) {
                            switch (msg.arg1) {
                                case android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START:
                                    Log.w(TAG, "mediaplayer buffering start");
                                    mOnInfoListener.onBufferingStart(mMediaPlayer);
                                    break;
                                case android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END:
                                    Log.w(TAG, "mediaplayer buffering end");
                                    mOnInfoListener.onBufferingEnd(mMediaPlayer);
                                    break;
                                default:
                                    mOnInfoListener.onInfo(mMediaPlayer, msg.arg1, msg.arg2);
                                    break;
                            }
                        }
                    }
                    break;

                // Message 99 goes to the sub-text callback and 98 to the main one. A null obj
                // delivers null text. A Parcel is decoded and then recycled here, so this handler
                // owns it and it must not be used afterwards. Any other obj type is ignored.
                case 98:
                case 99:
                    if (mOnTimedTextListener == null) {
                        break;
                    }

                    if (msg.obj == null) {
                        if (msg.what == 99) {
                            mOnTimedTextListener.onSubTimedText(mMediaPlayer, null);
                        } else {
                            mOnTimedTextListener.onTimedText(mMediaPlayer, null);
                        }
                    } else if (msg.obj instanceof Parcel) {
                        p = (Parcel) (msg.obj);
                        String text = getTextInParcel(p);
                        p.recycle();

                        if (msg.what == 99) {
                            mOnTimedTextListener.onSubTimedText(mMediaPlayer, text);
                        } else {
                            mOnTimedTextListener.onTimedText(mMediaPlayer, text);
                        }
                    }
                    break;

                // Unhandled message codes are only logged and otherwise dropped.
                default:
                    Log.e(TAG, "Unknown message type " + msg.what);
                    break;
            }
        }
    }
}
