/*
 * Plays media through a native engine reached over JNI. Control goes two ways: direct native calls
 * that take mNativeContext, and numbered commands written into a request Parcel and sent through
 * invoke, whose reply the caller reads in the order the native side wrote it. Native events enter
 * through the static postEventFromNative, are queued on EventHandler and fan out to the registered
 * listeners. The prepared event first pulls the codec name and the content metadata. The usual
 * order is initialize, a setDataSourceBy method (which also pushes storage paths and preferences),
 * prepareAsync, then start.
 */
package com.bratetix.sdk.media;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.bratetix.sdk.media.content.BandwidthItem;
import com.bratetix.sdk.media.content.BratetixBookmark;
import com.bratetix.sdk.media.content.BratetixContent;
import com.bratetix.sdk.media.os.Parcel;
import com.bratetix.sdk.media.util.CpuInfo;
import com.bratetix.sdk.media.util.Log;
import com.bratetix.sdk.media.util.Utils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

class BratetixMediaPlayer extends MediaPlayerBase {
	private static final String TAG = "BratetixMediaPlayer";
    
	private static final int MAX_PLAYBACK_RATE = 10;
	
    private static final int kPreferSoftwareCodecs		=1;
    private static final int kSoftwareCodecsOnly		=8;
    private static final int kHardwareCodecsOnly		=16;
	
    private int mListenerContext;
    
	/**
	 * Storage that supplies downloaded-content lookups and the native storage instance.
	 * setDataSourceByKey dereferences it outside any try block, so it must be set through
	 * setBratetixStorage before that call.
	 */
	private BratetixStorage mStorage;
	/**
	 * Content metadata read from native code when the prepared event is handled. It stays null
	 * until then, is set back to null if a read fails, and is handed to storage on release.
	 */
	private BratetixContent mBratetixContent;
	/**
	 * Bandwidth choices from the most recent bandwidth-list info event. setBandwidth and the
	 * bandwidth-changed event search it by exact bitrate.
	 */
	private List<BandwidthItem> mBandwidthItemList = new LinkedList<BandwidthItem>();
	/**
	 * Receives the bookmark info events (arg1 4, 5 and 6); with no listener set, those events are
	 * dropped.
	 */
	private BratetixPlayerBookmarkListener mBratetixPlayerBookmarkListener;
	private VideoWindowImpl mVideoWindowImpl;
	/**
	 * Null until the prepared event reads a codec name, and set to "" by error -1103.
	 * savePreferenceVideoCodec treats a name starting with "OMX." as a hardware codec.
	 */
	private String mVideoCodecName = null;
	/**
	 * Set from the stored decoder type in setPreference. savePreferenceVideoCodec falls back to it
	 * while mVideoCodecName is still null.
	 */
	private boolean mHWCodec;
	private Context mContext;
	private String mLibPath;
	/**
	 * Last bitrate reported by the bandwidth-changed info event. It stays 0 until one arrives, and
	 * getBandwidth returns it without asking native code.
	 */
	private int mCurrentBitrate;
	/**
	 * Stored by setNetworkTimeout but sent to native code only inside setPreference, so a change
	 * takes effect at the next setDataSourceBy call.
	 */
	private int mNetworkTimeout = 5;
	/**
	 * Last value from the download-rate info event (arg2), returned by getDownloadRate.
	 */
	private int mDownloadRate;
	/**
	 * Last level sent by setVolumeLevel. Because it starts at 0, a first call of setVolumeLevel(0)
	 * sends nothing.
	 */
	private int mSoftwareVolumeLevel;
	
	private static final String VERSION_CODE_KEY = "version_code";
	
    /**
     * Bound to the looper chosen in the constructor, so every listener callback runs on that
     * thread. When it is null, postEventFromNative logs a warning and drops the event.
     */
    private EventHandler mEventHandler;
    /**
     * Used only to repost mAudioOutLatencyChecker.
     */
    private Handler mHandler = new Handler();

    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnBufferingUpdateListener mOnBufferingUpdateListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;
    private OnTimedTextListener mOnTimedTextListener;
    private OnTimedTextDetectListener mOnTimedTextDetectListener;
    private OnCencDrmListener mOnCencDrmListener;
    /**
     * Both this flag and mStayAwake must be true for updateSurfaceScreenOn to keep the screen on.
     */
    private boolean mScreenOnWhilePlaying;
    private boolean mStayAwake;
    
    /**
     * Set only by setDisplay. setSurface leaves it alone, so the keep-screen-on calls have no
     * effect for a surface given that way.
     */
    private SurfaceHolder mSurfaceHolder;
    
    /**
     * release sets this to 0 and skips the native teardown when it is already 0, so a second
     * release makes no native calls.
     */
    private long mNativeContext; // accessed by native methods
    private long mNativeSurfaceTexture;  // accessed by native methods
    
    /**
     * Polls the audio output latency and pushes it to native code once a second for as long as
     * each step succeeds.
     */
    private Runnable mAudioOutLatencyChecker = new Runnable() {
		
		@Override
		public void run() {
			try {
				// getOutputLatency is looked up by reflection. If the method is missing or the
				// call fails, the catch below prints the error and the loop is not rescheduled.
				Method OutputLatencyMethod = mAudioManager.getClass().getMethod("getOutputLatency", new Class[] {int.class});
				int latency = (Integer)OutputLatencyMethod.invoke(mAudioManager, AudioManager.STREAM_MUSIC);
				Parcel request = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				// Both parcels are recycled here even when invoke throws on a non-zero status; the
				// outer catch then stops the polling.
				try {
					request.writeInt(29); // set audio output latency
					request.writeInt(latency);
					invoke(request, reply);
				} finally {
					request.recycle();
					reply.recycle();
				}
				
				// Reposting comes after a successful send, so the first exception in any step ends
				// the cycle for good.
				mHandler.postDelayed(mAudioOutLatencyChecker, 1000);
			} catch (Exception e) {				
				e.printStackTrace();
			}
		}
	};
	/**
	 * Read by the latency checker and by setPreferenceVolumeLevel, which turns the music stream
	 * volume into a percentage.
	 */
	private AudioManager mAudioManager;
	
	/**
	 * Events are delivered on the constructing thread's looper when it has one; otherwise they go
	 * to the main looper.
	 */
	protected BratetixMediaPlayer(Context context, VideoWindowImpl videoWindowImpl) {
		super(context);
		
		Looper looper;
        // Looper.myLooper() returns null on a thread that never prepared a looper, which is why
        // the main looper is the fallback.
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else {
            mEventHandler = null;
        }
        
        // The context is kept for decoder preferences, player identifiers, the storage root path
        // and the storage manager call.
        mContext = context;
        mVideoWindowImpl = videoWindowImpl;
        // The full path of the ffmpeg library that initialize() loads, sent on NEON CPUs.
        mLibPath = context.getApplicationInfo().nativeLibraryDir + "/libffmpeg.so";
        mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	}
	
	/**
	 * Loads the native libraries in a fixed order, with the C++ runtime first and the player
	 * library last, then runs native_init and native_setup. If a library is missing,
	 * System.loadLibrary throws UnsatisfiedLinkError, and neither the later loads nor the native
	 * setup run.
	 */
	@Override
	protected void initialize() {
		System.loadLibrary("c++_shared");
	    
	    System.loadLibrary("json");
	    System.loadLibrary("sqlite3");
	    System.loadLibrary("crypto");
	    System.loadLibrary("ssl");
	    System.loadLibrary("curl");
	    System.loadLibrary("StorageMgr");
	    System.loadLibrary("UniversalCharDetector");
	    // The CPU name is lowercased before an exact comparison, so "X86_64" also takes the
	    // split-library branch. Any other name loads the single ffmpeg library.
	    if (CpuInfo.getInstance().getCpuName().toLowerCase().compareTo("x86_64") == 0) {
	        System.loadLibrary("avutil");
	        System.loadLibrary("avcodec");
	        System.loadLibrary("avfilter");
	        System.loadLibrary("avformat");
	        System.loadLibrary("swresample");
	        System.loadLibrary("swscale");
	    } else {
	    	System.loadLibrary("ffmpeg");
	    }
	    System.loadLibrary("xml2");
	    System.loadLibrary("dash");
	    
	    String BratetixMedia_Player_libname = "BratetixMedia_Player";
	    
	    // The player library suffix comes from the API level: 17 or lower gives _17, 18 gives _18,
	    // 19 gives _19, and anything above 19 gives _21. For example, API 20 and API 30 both load
	    // the _21 build.
	    if (Build.VERSION.SDK_INT <= 17)
	    	BratetixMedia_Player_libname = BratetixMedia_Player_libname + "_17";
	    else if (Build.VERSION.SDK_INT == 18)
	    	BratetixMedia_Player_libname += "_18";
	    else if (Build.VERSION.SDK_INT == 19)
	    	BratetixMedia_Player_libname += "_19";
	    else
	    	BratetixMedia_Player_libname += "_21";

	    Log.d(TAG, "lib" + BratetixMedia_Player_libname + ".so load");
	    
	    System.loadLibrary(BratetixMedia_Player_libname);
	    // Runs only after every library above has loaded, since these are native methods of the
	    // player library.
	    native_init(mVideoWindowImpl, new WeakReference<VideoWindowImpl>(mVideoWindowImpl));
		native_setup(this);
	}
	
	/**
	 * Returns a fresh Parcel from Parcel.obtain. Every caller in this class recycles it in a
	 * finally block.
	 */
	public Parcel newRequest() {
		return Parcel.obtain();
	}

	/**
	 * Direct native entry points. Each takes mNativeContext as its first argument, and after
	 * release that value is 0.
	 */
	private native void _destroyVideoSurface(long nativeContext);	
	private native int _getCachedDuration(long nativeContext);
	private native int _getCurrentPosition(long nativeContext);	
	private native int _getDuration(long nativeContext);
	private native String _getErrorString(long nativeContext, int errorCode);	
	private native int _getPlayAt(long nativeContext);
	private native String _getVersion(long nativeContext);
	private native int _getVideoHeight(long nativeContext);
	private native int _getVideoWidth(long nativeContext);
	private native boolean _isLooping(long nativeContext);
	private native boolean _isPlaying(long nativeContext);
	private native void _pause(long nativeContext);
	private native void _prepareAsync(long nativeContext);
	private native void _release(long nativeContext);
	private native void _seekTo(long nativeContext, int msec);
	private native void _seekToExact(long nativeContext, int sec);
	/**
	 * Two overloads: one picks downloaded content by its storage URI index, the other opens a URL.
	 * Both also take the player id string.
	 */
	private native void _setDataSource(long nativeContext, int uriIndex, String path);
	private native void _setDataSource(long nativeContext, String url, String path);
	private native void _setLooping(long nativeContext, boolean looping);	
	private native void _start(long nativeContext);
	private native void _stop(long nativeContext);
	private native void _setVideoSurface(long nativeContext, Surface surface);
	private native void _setStorageManager(long nativeContext, Object context, long nativeStoragePointer);
	
    /**
     * Rewinds the request so native code reads from its first value, and rewinds the reply so the
     * caller's reads start at the top. Without the first rewind, native code would start after the
     * last value written. A non-zero status throws RuntimeException, which is why callers recycle
     * in finally.
     */
    private void invoke(Parcel request, Parcel reply) {
        request.setDataPosition(0);
        int ret = native_invoke(mNativeContext, request, reply);
        reply.setDataPosition(0);
        if (ret != 0) {
            throw new RuntimeException("failure code: " + ret);
        }
    }
	
	private native void native_init(Object videoWindow, Object weakThiz);
	
	private native int native_invoke(long nativeContext, Parcel request, Parcel reply);
	
	private native void native_setup(Object mediaplayer_this);
	
	private native void native_finalize(long nativeContext);
	
	/**
	 * Fetches bookmarks with command 12. A leading 1 in the reply means a text payload follows,
	 * which BratetixBookmark.getBookmarkInfo parses. The result is never null: a failure flag, an
	 * exception or a null parse all give an empty list.
	 */
	private List<BratetixBookmark> getBratetixBookmark() {
		List<BratetixBookmark> bookmarkList = null;
    	Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        
        try {
        	request.writeInt(12); // get bookmark info
            invoke(request, reply);
            
            boolean success;
            success = reply.readInt() == 1;
        	if (success) {
	        	// new String(byte[]) decodes with the platform default charset.
	        	String strInfo = new String(reply.createByteArray());    	
	        	bookmarkList = BratetixBookmark.getBookmarkInfo(strInfo);            
            }
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {        	
	        request.recycle();
	        reply.recycle();
        }
        
        // Normalises every failure path to an empty list, so the bookmark event handler can test
        // isEmpty without a null check.
        if (bookmarkList == null) {
	    	bookmarkList = new ArrayList<BratetixBookmark>();
	    }
        
        return bookmarkList;
	}
	
	/**
	 * Reads content metadata from native code into mBratetixContent. Fields must be read in exactly
	 * the order the native side writes them; one skipped or reordered read shifts every later
	 * field. On any exception mBratetixContent is set to null, so getBratetixContent then returns
	 * false.
	 */
	private void getBratetixContent_l() {
	    Parcel request = Parcel.obtain();
	    Parcel reply = Parcel.obtain();

	    try {
        	request.writeInt(10); // get bratetix content
            invoke(request, reply);
            
            // If the flag is not 1, nothing else is read and mBratetixContent keeps whatever value
            // it had before.
            boolean success = reply.readInt() == 1;            
	        if (success) {
	        		// Built fresh on each prepared event, so values from an earlier source do not
	        		// carry over.
	        		mBratetixContent = new BratetixContent();
	        		
	        		String company = new String(reply.createByteArray());
	        		String course = new String(reply.createByteArray());
	        		String subCourse = new String(reply.createByteArray());
	        		String teachar = new String(reply.createByteArray());
	        		String thumnail = new String(reply.createByteArray());
	        		String screenShot = new String(reply.createByteArray());
	        		String aiScript = new String(reply.createByteArray());
	        		String mediaContentKeyMD5 = new String(reply.createByteArray());
	        		String mediaContentKey = new String(reply.createByteArray());
	        		String uploadFileKey = new String(reply.createByteArray());
	        		String synopsis = new String(reply.createByteArray());
	        		// Integer fields follow the byte arrays in a fixed order. The setters below
	        		// may run in any order, but these reads may not.
	        		int playtime = reply.readInt();
                        int duration = reply.readInt();
	        		int downloadPercent = reply.readInt();
	        		int vmCheck = reply.readInt();
	        		String mediaUrl = new String(reply.createByteArray());
	        		int playSectionStart = reply.readInt();
	        		int playSectionEnd = reply.readInt();
	        		int repeatPlaySectionStart = reply.readInt();
	        		int repeatPlaySectionEnd = reply.readInt();
	        		int disablePlayRate = reply.readInt();
	        		int seekableEnd = reply.readInt();
	        		String captionStyle = new String(reply.createByteArray());
	        		int forceNScreen = reply.readInt();
	        		int maxPlaybackRate = reply.readInt();
	        		int blockEmulator = reply.readInt();
	        		int mute = reply.readInt();
	        		int disableTvOut = reply.readInt();
	        		int audioFile = reply.readInt();
	        		int intro = reply.readInt();
	        		int seekable = reply.readInt();
	        		int skipSec = reply.readInt();
                        int live = reply.readInt();
                        int vr = reply.readInt();
                        String audioWaterMark = new String(reply.createByteArray());
                        String forensicWaterMark = new String(reply.createByteArray());
                        int thumbnailEnable = reply.readInt();
                        int isThumbnailDownloadSync = reply.readInt();
                        String videoWaterMarkCode = new String(reply.createByteArray());
                        int videoWaterMarkAlpha = reply.readInt();
                        int videoWaterMarkFontSize = reply.readInt();
                        int videoWaterMarkFontColor = reply.readInt();
                        int videoWaterMarkShowTime = reply.readInt();
                        int videoWaterMarkHideTime = reply.readInt();
                        int videoWaterMarkSpace = reply.readInt();
                        int videoWaterMarkRandom = reply.readInt();
                        String skinString = new String(reply.createByteArray());

	        		mBratetixContent.setCompany(company);
	        		mBratetixContent.setCourse(course);
	        		mBratetixContent.setSubCourse(subCourse);
	        		mBratetixContent.setTeacher(teachar);
	        		mBratetixContent.setScreenShotPath(screenShot);
	        		mBratetixContent.setThumbnailPath(thumnail);
	        		mBratetixContent.setAiScriptPath(aiScript);
	        		mBratetixContent.setMediaContentKey(mediaContentKey);
	        		mBratetixContent.setMediaContentKeyMD5(mediaContentKeyMD5);
	        		mBratetixContent.setUploadFileKey(uploadFileKey);
	        		mBratetixContent.setSynopsis(synopsis);
	        		mBratetixContent.setPlaytime(playtime);
				mBratetixContent.setDuration(duration);
	        		mBratetixContent.setDownloadPercent(downloadPercent);
	        		// Flag ints count as true only when exactly 1, so 2 or -1 reads as false.
	        		mBratetixContent.setVmCheck(vmCheck == 1 ? true : false);
	        		mBratetixContent.setMediaUrl(mediaUrl);
	        		mBratetixContent.setPlaySectionStart(playSectionStart);
	        		mBratetixContent.setPlaySectionEnd(playSectionEnd);
	        		mBratetixContent.setRepeatPlaySectionStart(repeatPlaySectionStart);
	        		mBratetixContent.setRepeatPlaySectionEnd(repeatPlaySectionEnd);
	        		mBratetixContent.setDisablePlayRate(disablePlayRate == 1 ? true : false);
	        		mBratetixContent.setSeekableEnd(seekableEnd);
	        		mBratetixContent.setCaptionStyle(captionStyle);
	        		mBratetixContent.setForceNScreen(forceNScreen == 1 ? true : false);
	        		mBratetixContent.setMaxPlaybackRate(maxPlaybackRate);
	        		mBratetixContent.setBlockEmulator(blockEmulator == 1 ? true : false);
	        		mBratetixContent.setMute(mute == 1 ? true : false);
	        		mBratetixContent.setDisableTvOut(disableTvOut == 1 ? true : false);
	        		mBratetixContent.setAudioFile(audioFile == 1 ? true : false);
	        		mBratetixContent.setIntro(intro == 1 ? true : false);
	        		mBratetixContent.setSeekable(seekable == 1 ? true : false);
	        		mBratetixContent.setSkipSec(skipSec);
                        mBratetixContent.setLive(live == 1 ? true : false);
                        mBratetixContent.setVr(vr == 1 ? true : false);

                        mBratetixContent.setAudioWaterMark(audioWaterMark);
                        mBratetixContent.setForensicWaterMark(forensicWaterMark);
                        mBratetixContent.setThumbnailEnable(thumbnailEnable == 1 ? true : false);
                        mBratetixContent.setThumbnailThread(isThumbnailDownloadSync == 1 ? true : false);
                        mBratetixContent.setVideoWaterMarkCode(videoWaterMarkCode);
                        mBratetixContent.setVideoWaterMarkAlpha(videoWaterMarkAlpha);
                        mBratetixContent.setVideoWaterMarkFontSize(videoWaterMarkFontSize);
                        mBratetixContent.setVideoWaterMarkFontColor(videoWaterMarkFontColor);
                        mBratetixContent.setVideoWaterMarkShowTime(videoWaterMarkShowTime);
                        mBratetixContent.setVideoWaterMarkHideTime(videoWaterMarkHideTime);
                        mBratetixContent.setVideoWaterMarkSpace(videoWaterMarkSpace);
                        mBratetixContent.setVideoWaterMarkRandom(videoWaterMarkRandom == 1 ? true : false);
                        mBratetixContent.setSkinString(skinString);

	        		// Subtitle lists are count-prefixed. Each entry is three byte arrays in the
	        		// order name, url, language, and a count of 0 or less reads no entries.
	        		mBratetixContent.getSubtitleInfo().clear();
	        		
	        		int subTitleCountinfo = reply.readInt();
	        		for (int ii = 0; ii < subTitleCountinfo; ii++) {
	        			String name = new String(reply.createByteArray());
	        			String url = new String(reply.createByteArray());
	        			String language = new String(reply.createByteArray());
	        			
	        			mBratetixContent.addSubtitleInfo(name, url, language);
	        		}
	        		
	        		mBratetixContent.getSubtitleSubInfo().clear();
	        		
	        		// The second list has the same layout as the first and is read right after it.
	        		subTitleCountinfo = reply.readInt();
	        		for (int ii = 0; ii < subTitleCountinfo; ii++) {
	        			String name = new String(reply.createByteArray());
	        			String url = new String(reply.createByteArray());
	        			String language = new String(reply.createByteArray());
	        			
	        			mBratetixContent.addSubtitleSubInfo(name, url, language);
	        		}
	        		
	        		// The chat block is present only when this flag is 1. Otherwise the reply ends
	        		// here and none of the chat fields are read.
	        		if (reply.readInt() == 1) {
		        		String kind = new String(reply.createByteArray());
		        		String position = new String(reply.createByteArray());
		                int isVisble = reply.readInt();
		                int isAdmin = reply.readInt();
		                int isAnonymous = reply.readInt();
		                int bDisableDefaultProfilePhoto = reply.readInt();
		                String roomId = new String(reply.createByteArray());
		                String chatServer = new String(reply.createByteArray());
		                String helloMsg = new String(reply.createByteArray());
		                String userName = new String(reply.createByteArray());
		                String userId = new String(reply.createByteArray());
		                String photoUrl = new String(reply.createByteArray());
		                String mainUrl = new String(reply.createByteArray());
		                
		                BratetixContent.ChattingInfo chattingInfo = mBratetixContent.makeChattingInfo();
		                chattingInfo.kind = kind;
		                chattingInfo.position = position;
		                chattingInfo.isVisible = isVisble == 1 ? true : false;
		                chattingInfo.isAdmin = isAdmin == 1 ? true : false;
		                chattingInfo.isAnonymous = isAnonymous == 1 ? true : false;
		                chattingInfo.bDisableDefaultProfilePhoto = bDisableDefaultProfilePhoto == 1 ? true : false;
		                chattingInfo.roomId = roomId;
		                chattingInfo.chatServer = chatServer;
		                chattingInfo.helloMessage = helloMsg;
		                chattingInfo.userName = userName;
		                chattingInfo.userId = userId;
		                chattingInfo.photoUrl = photoUrl;
		                chattingInfo.mainUrl = mainUrl;
		                
		                mBratetixContent.setChattingInfo(chattingInfo);
	        		}
	        	}
        } catch (Exception e) {
	    		e.printStackTrace();
	    		mBratetixContent = null;
        } finally {
	        request.recycle();
	        reply.recycle();
	    }
	}
	
	/**
	 * Decodes timed text from an event Parcel. It returns null for an empty parcel, a 101 key, an
	 * unknown key, a failed header check, empty content or an unsupported charset. Only a 102 key
	 * whose header checks pass yields a string.
	 */
	private String getTextInParcel(Parcel p) {
		String timedText = null;		
        p.setDataPosition(0);        
        if (p.dataAvail() == 0) {
            return null;
        }
        
		// Read from position 0, because the rewind above undoes any earlier reads by the sender.
		int key = p.readInt();
		if (key == 102) { // timed text struct
			if (p.readInt() != 7) { // encoding key
				return null;
			}
			
			// This int is read only to move past it; its value is not checked.
			p.readInt();
			int bufIntSz = p.readInt();
			if (bufIntSz != 17)
				return null;
			// The first array is the charset name used to decode the second. An unknown name
			// throws UnsupportedEncodingException, which is printed, and null is returned.
			byte[] buf = p.createByteArray();
			byte[] content = p.createByteArray();
			if (null == content || content.length == 0)
				return null;
			
			try {
				timedText = new String(content, new String(buf));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else if (key != 101) {
			Log.d(TAG, "Invalid timed text key found: " + key);
		}
		
		return timedText;
	}
	
	private void stayAwake(boolean awake) {}
	
	/**
	 * Keep-screen-on is applied only through a SurfaceHolder, and only when both the screen-on
	 * flag and the stay-awake flag are true.
	 */
	private void updateSurfaceScreenOn() {
        if (mSurfaceHolder != null) {
            mSurfaceHolder.setKeepScreenOn(mScreenOnWhilePlaying && mStayAwake);
        }
    }
	
	/**
	 * Command 4 selects and command 5 deselects. The request carries the first argument as 1 or 0,
	 * then the track index. selectTrack and deselectTrack pass their isSubText value as the first
	 * argument.
	 */
	private void selectOrDeselectTrack(boolean enable, int index, boolean select) {
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        int invokeID = select ? 4 : 5; // select / deselect track
        try {
            request.writeInt(invokeID);
            request.writeInt(enable ? 1 : 0);
            request.writeInt(index);
            invoke(request, reply);
        } finally {
            request.recycle();
            reply.recycle();
        }
    }
	
	/**
	 * Entry point for native events. The first argument is cast back to the player, and each event
	 * is copied into a Message so that handling moves to EventHandler's looper thread.
	 */
	private static void postEventFromNative(Object kollusmediaplayer_ref,
            int what, int arg1, int arg2, Object obj)
	{
		BratetixMediaPlayer bratetixMediaPlayer = (BratetixMediaPlayer)kollusmediaplayer_ref;
		if (bratetixMediaPlayer == null) {
			Log.e(TAG, "MediaPlayer is null");
			return;
		}
		
		Log.d(TAG, String.format("postEventFromNative what %d arg1 %d arg2 %d", what, arg1, arg2));
		// info message with arg1 2 starts playback right away
		if (what == 200 && arg1 == 2)
			bratetixMediaPlayer.start();
		
        // Info 200 with arg1 2 is still queued after start() runs above, so listeners see that
        // event as well.
        if (bratetixMediaPlayer.mEventHandler != null) {
            Message m = bratetixMediaPlayer.mEventHandler.obtainMessage(what, arg1, arg2, obj);
            bratetixMediaPlayer.mEventHandler.sendMessage(m);
        } else {
            Log.w(TAG, "EventHandler is null");
        }
	}
	
	/**
	 * Records the decoder choice for later sessions. For example, "OMX.a" is recorded as hardware,
	 * while "" (set by error -1103) is recorded as software; when no name has been read yet,
	 * mHWCodec decides.
	 */
	private void savePreferenceVideoCodec() {
		if (mVideoCodecName != null) {
			boolean hWCodec = mVideoCodecName.startsWith("OMX.");
			Utils.setDecoderType(mContext, hWCodec ? Utils.DecoderType.HW_CODEC : Utils.DecoderType.SW_CODEC);
		} else {
			Utils.setDecoderType(mContext, mHWCodec ? Utils.DecoderType.HW_CODEC : Utils.DecoderType.SW_CODEC);
		}
	}
	
	/**
	 * Reads the saved decoder type, sends the codec flag (1 for software, otherwise 0) and the
	 * network timeout as two preference commands, then saves the software decoder type. Any
	 * exception is printed and swallowed, so setDataSourceBy calls continue.
	 */
	private void setPreference() {
		try {
			Utils.DecoderType decoderType = Utils.getDecoderType(mContext);
			mHWCodec = decoderType == Utils.DecoderType.HW_CODEC;
			int codecFlag = decoderType == Utils.DecoderType.SW_CODEC ? 1 : 0;
			
			Parcel request = Parcel.obtain();
	        Parcel reply = Parcel.obtain();
	        try {
	            request.writeInt(18); // set preference
	            request.writeInt(1);  // video codec flags
	            request.writeInt(codecFlag);
	            request.writeInt(2);
	            request.writeInt(10);
	            invoke(request, reply);
	            
	            // The same request Parcel is rewound and overwritten for the second command;
	            // invoke rewinds the shared reply again before it is read.
	            request.setDataPosition(0);
	            request.writeInt(18); // set preference
	            request.writeInt(3);  // network timeout
	            request.writeInt(mNetworkTimeout);                
	            invoke(request, reply);
	        } finally {
	            request.recycle();
	            reply.recycle();
	        }
	        
			Utils.setDecoderType(mContext, Utils.DecoderType.SW_CODEC);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends the music stream volume as a percentage. For example, volume 7 of 15 gives 700 / 15 =
	 * 46 through integer division. A maximum of 0 would throw ArithmeticException out to
	 * prepareAsync.
	 */
	@Override
	protected void setPreferenceVolumeLevel() {
		Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            int currentVoluem = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            
            request.writeInt(18); // set preference
            request.writeInt(9);  // volume level
            request.writeInt((currentVoluem * 100) / maxVolume);                
            invoke(request, reply);
        } finally {
            request.recycle();
            reply.recycle();
        }
	}
	
	/**
	 * Preference 8 carries the rate as a float. prepareAsync resets it to 1.0, and setPlayingRate
	 * stores the new rate only after the rate command itself succeeds.
	 */
	private void setPreferencePlaybackRate(float rate) {
		Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        
        try {
            request.writeInt(18); // set preference
            request.writeInt(8);  // playback rate
            request.writeFloat(rate);
            invoke(request, reply);
        } finally {
            request.recycle();
            reply.recycle();
        }
	}
	
	/**
	 * Sends five setup commands in order over one Parcel pair: ffmpeg path, player ids, storage
	 * root, user agent with a tablet flag, and render type. A RuntimeException from any invoke
	 * skips the commands after it and is only printed.
	 */
	private void setStoragePath() {
        String ffmpegName = "libffmpeg.so";
        // On NEON CPUs the full library path from the constructor is sent; otherwise only the bare
        // file name is sent.
        if (CpuInfo.getInstance().hasFeature("neon")) {
            ffmpegName = mLibPath;
        }
        
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        
        try {
        	request.setDataPosition(0);
            request.writeInt(18); // set preference
            request.writeInt(5);  // ffmpeg path
            request.writeString(ffmpegName);
            invoke(request, reply);
            
            // Each command rewinds the request before writing, so its values start at position 0
            // and replace the previous command's values.
            request.setDataPosition(0);
            request.writeInt(9); // set player info
            request.writeString(Utils.getPlayerId(mContext));
            request.writeString(Utils.getPlayerIdMd5(mContext));
            request.writeString(Utils.getPlayerIdSha1(mContext));
            invoke(request, reply);
            
            // The root is the app's folder under external storage, for example
            // <external>/Android/data/<package name>.
            String rootPathString = Environment.getExternalStorageDirectory().getAbsolutePath() +
    				"/Android/data/" + mContext.getPackageName();
            
            request.setDataPosition(0);
            request.writeInt(8); // set root path
            request.writeString(rootPathString);
            invoke(request, reply);

        	request.setDataPosition(0);
        	request.writeInt(19); // set user agent
        	request.writeString(mUserAgent);
        	request.writeInt(Utils.getDeviceType(mContext) == Utils.DEVICE_TYPE.DEVICE_TABLET ? 1 : 0);
        	invoke(request, reply);

        	request.setDataPosition(0);
        	request.writeInt(24); // set render type
        	request.writeInt(Utils.getRenderType(mContext));
        	invoke(request, reply);
        } catch (RuntimeException e) {
        	e.printStackTrace();
		} finally {
            request.recycle();
            reply.recycle();
        }
	}
	
	@Override
	public void setVideoRending(boolean rendering) {
		Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        
        try {
            request.writeInt(23);  
            request.writeInt(rendering ? 1 : 0);
        } catch (Exception e) {
            
        } finally {
            request.recycle();
            reply.recycle();
        }
	}
	
	/**
	 * The context argument is not used; the Uri is passed on in its string form.
	 */
	@Override
	public void addTimedTextSource(Context context, boolean isSubText, Uri uri) {
		addTimedTextSource(isSubText, uri.toString());
	}
	
	/**
	 * Command 2 carries a 1/0 flag telling subtitle from sub-subtitle, then the source URL. A
	 * non-zero status throws to the caller.
	 */
	@Override
	public void addTimedTextSource(boolean isSubText, String subURL) {
		Parcel request = newRequest();
	    Parcel reply = newRequest();
	    try {
	        request.writeInt(2); // add external source
	        request.writeInt(isSubText ? 1 : 0);
	        request.writeString(subURL);
	        invoke(request, reply);
	    } finally {
	        request.recycle();
	        reply.recycle();
	    }
	}

	/**
	 * Paired with isAiPlaybackRateEnabled, which reads the same setting back with command 36.
	 */
	@Override
	protected void setAiPlaybackRateEnable(boolean enable) {
		Parcel request = newRequest();
        Parcel reply = newRequest();
        try {
            request.writeInt(35);
            request.writeInt(enable ? 1 : 0);
            invoke(request, reply);
        } finally {
            request.recycle();
            reply.recycle();
        }
	}

	/**
	 * True only when the reply's first int is 1. A non-zero status throws RuntimeException instead
	 * of returning false.
	 */
	@Override
	protected boolean isAiPlaybackRateEnabled() {
		boolean enabled = false;
		Parcel request = newRequest();
        Parcel reply = newRequest();
        try {
            request.writeInt(36);
            invoke(request, reply);
            enabled = reply.readInt() == 1;
        } finally {
            request.recycle();
            reply.recycle();
        }
        return enabled;
	}
	
	/**
	 * The position is divided by 1000 and truncated before sending, so 12345 becomes 12.
	 */
	@Override
	public void deleteBratetixBookmark(int position) {
		Log.d(TAG, "deleteBookmarkInfo");
		Parcel request = newRequest();
        Parcel reply = newRequest();
        try {
            request.writeInt(14); // delete bookmark
            request.writeInt(position / 1000);
            invoke(request, reply);
        } finally {
            request.recycle();
            reply.recycle();
        }
	}
	
	@Override
	public void deselectTrack(boolean isSubText, int index) {
		selectOrDeselectTrack(isSubText, index, false /* deselect */);
	}
	
	/**
	 * Rendering is turned off before the native surface is destroyed.
	 */
	@Override
	public void destroyDisplay() {
        setVideoRending(false);
        _destroyVideoSurface(mNativeContext);
	}
	
	/**
	 * Returns the cached value from the bandwidth-changed event, not a fresh native query.
	 */
	@Override
	public int getBandwidth() {
		return mCurrentBitrate;
	}
	
	@Override
	public int getCachedDuration() {
		return _getCachedDuration(mNativeContext);
	}
	
	/**
	 * Gets the current playback position.
	 * 
	 * @return the current position in milliseconds
	 */
	@Override
	public int getCurrentPosition() {
		return _getCurrentPosition(mNativeContext);
	}
	
	@Override
	public int getDownloadRate() {
		return mDownloadRate;
	}
	
	/**
	 * Gets the duration of the file.
	 * 
	 * @return the duration in milliseconds
	 */
	@Override
	public int getDuration() {
		return _getDuration(mNativeContext);
	}
	
	@Override
	public String getErrorString(int errorCode) {
		return _getErrorString(mNativeContext, errorCode);
	}
	
	/**
	 * Returns false while no metadata has been read. Otherwise it copies each field into the
	 * caller's object and returns true.
	 */
	@Override
	public boolean getBratetixContent(BratetixContent bratetixContent) {
		if (mBratetixContent == null)
			return false;
		
		bratetixContent.setCompany(mBratetixContent.getCompany());
		bratetixContent.setCourse(mBratetixContent.getCourse());
		bratetixContent.setSubCourse(mBratetixContent.getSubCourse());
		bratetixContent.setTeacher(mBratetixContent.getTeachar());
		bratetixContent.setScreenShotPath(mBratetixContent.getScreenShotPath());
		bratetixContent.setThumbnailPath(mBratetixContent.getThumbnailPath());
		bratetixContent.setAiScriptPath(mBratetixContent.getAiScriptPath());
		bratetixContent.setMediaContentKey(mBratetixContent.getMediaContentKey());
		bratetixContent.setMediaContentKeyMD5(mBratetixContent.getMediaContentKeyMD5());
		bratetixContent.setUploadFileKey(mBratetixContent.getUploadFileKey());
		bratetixContent.setSynopsis(mBratetixContent.getSynopsis());
		bratetixContent.setPlaytime(mBratetixContent.getPlaytime());
		bratetixContent.setDuration(mBratetixContent.getDuration());
		bratetixContent.setDownloadPercent(mBratetixContent.getDownloadPercent());
		bratetixContent.setVmCheck(mBratetixContent.isVmCheck());
		bratetixContent.setMediaUrl(mBratetixContent.getMediaUrl());
		bratetixContent.setPlaySectionStart(mBratetixContent.getPlaySectionStart());
		bratetixContent.setPlaySectionEnd(mBratetixContent.getPlaySectionEnd());
		bratetixContent.setRepeatPlaySectionStart(mBratetixContent.getRepeatPlaySectionStart());
		bratetixContent.setRepeatPlaySectionEnd(mBratetixContent.getRepeatPlaySectionEnd());
		bratetixContent.setDisablePlayRate(mBratetixContent.getDisablePlayRate());
		bratetixContent.setSeekableEnd(mBratetixContent.getSeekableEnd());
		bratetixContent.setCaptionStyle(mBratetixContent.getCaptionStyle());
		bratetixContent.setForceNScreen(mBratetixContent.getForceNScreen());
		bratetixContent.setMaxPlaybackRate(mBratetixContent.getMaxPlaybackRate());
		bratetixContent.setBlockEmulator(mBratetixContent.useBlockEmulator());
		bratetixContent.setMute(mBratetixContent.getMute());
		bratetixContent.setDisableTvOut(mBratetixContent.getDisableTvOut());
		bratetixContent.setAudioFile(mBratetixContent.isAudioFile());
		bratetixContent.setIntro(mBratetixContent.isIntro());
		bratetixContent.setSeekable(mBratetixContent.getSeekable());
		bratetixContent.setSkipSec(mBratetixContent.getSkipSec());
                bratetixContent.setLive(mBratetixContent.isLive());
                bratetixContent.setVr(mBratetixContent.isVr());
                bratetixContent.setAudioWaterMark(mBratetixContent.getAudioWaterMark());
                bratetixContent.setForensicWaterMark(mBratetixContent.getForensicWaterMark());
                bratetixContent.setThumbnailEnable(mBratetixContent.isThumbnailEnable());
                bratetixContent.setThumbnailThread(mBratetixContent.isThumbnailDownloadSync());
                bratetixContent.setVideoWaterMarkCode(mBratetixContent.getVideoWaterMarkCode());
                bratetixContent.setVideoWaterMarkAlpha(mBratetixContent.getVideoWaterMarkAlpha());
                bratetixContent.setVideoWaterMarkFontSize(mBratetixContent.getVideoWaterMarkFontSize());
                bratetixContent.setVideoWaterMarkFontColor(mBratetixContent.getVideoWaterMarkFontColor());
                bratetixContent.setVideoWaterMarkShowTime(mBratetixContent.getVideoWaterMarkShowTime());
                bratetixContent.setVideoWaterMarkHideTime(mBratetixContent.getVideoWaterMarkHideTime());
                bratetixContent.setVideoWaterMarkSpace(mBratetixContent.getVideoWaterMarkSpace());
                bratetixContent.setVideoWaterMarkRandom(mBratetixContent.isVideoWaterMarkRandom());
                bratetixContent.setSkinString(mBratetixContent.getSkinString());

		// The caller's lists are cleared before refilling, so repeated calls do not stack up
		// duplicate subtitle entries.
		bratetixContent.getSubtitleInfo().clear();
		for (BratetixContent.SubtitleInfo subtitleInfo : mBratetixContent.getSubtitleInfo()) {
			bratetixContent.addSubtitleInfo(subtitleInfo.name, subtitleInfo.url, subtitleInfo.languageCode);
		}
		
		bratetixContent.getSubtitleSubInfo().clear();
		for (BratetixContent.SubtitleInfo subtitleInfo : mBratetixContent.getSubtitleSubInfo()) {
			bratetixContent.addSubtitleSubInfo(subtitleInfo.name, subtitleInfo.url, subtitleInfo.languageCode);
		}
		
		bratetixContent.setChattingInfo(mBratetixContent.getChattingInfo());
		bratetixContent.setContentType(mBratetixContent.getContentType());
		bratetixContent.setLicenseUrl(mBratetixContent.getLicenseUrl());
		bratetixContent.setLicenseKey(mBratetixContent.getLicenseKey());
		bratetixContent.setLicenseToken(mBratetixContent.getLicenseToken());
		
		return true;
	}
	
	@Override
	public int getPlayAt() {
		return _getPlayAt(mNativeContext);
	}
	
	@Override
	public String getPlayerName() {
		return "BratetixMediaPlayer";
	}
	
	@Override
	public int getPlayerType() {
		return 2;
	}
	
	/**
	 * Returns an array of track information.
	 * 
	 * @return Array of track info. The total number of tracks is the array
	 *         length.
	 */
	@Override
	public TrackInfo[] getTrackInfo() {
		// Command 1. The reply is decoded into an array with TrackInfo.CREATOR, and a non-zero
		// status throws before any decoding.
		Parcel request = newRequest();
		Parcel reply = newRequest();
		try {
			request.writeInt(1); // get track info
			invoke(request, reply);
			return reply.createTypedArray(TrackInfo.CREATOR);
		} finally {
			request.recycle();
			reply.recycle();
		}
	}
	
	@Override
	public String getVersion() {
		// Any exception from the native call is printed, and null is returned in its place.
		try {
			return _getVersion(mNativeContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Filled only when the prepared event arrives while an OnPreparedListener is set; otherwise it
	 * stays null.
	 */
	@Override
	public String getVideoCodecName() {
		return mVideoCodecName;
	}
	
	/**
	 * Returns the height of the video.
	 * 
	 * @return the height of the video
	 */
	@Override
	public int getVideoHeight() {
		return _getVideoHeight(mNativeContext);
	}
	
	/**
	 * Returns the width of the video.
	 * 
	 * @return the width of the video
	 */
	@Override
	public int getVideoWidth() {
		return _getVideoWidth(mNativeContext);
	}
	
	@Override
	public boolean isLooping() {
		return _isLooping(mNativeContext);
	}
	
	@Override
	public boolean isPlaying() {
		return _isPlaying(mNativeContext);
	}
	
	/**
	 * Pauses playback. Call start() to resume.
	 */
	@Override
	public void pause() {
		// Playback pauses through the native call below; start() resumes it.
		stayAwake(false);
		_pause(mNativeContext);
	}
	
	/**
	 * Before the native prepare, the playback-rate preference is reset to 1.0 and the current
	 * system volume is pushed. The outcome arrives later as event 1 or event 100.
	 */
	@Override
	public void prepareAsync() {
		setPreferencePlaybackRate(1.0f);
		setPreferenceVolumeLevel();
		_prepareAsync(mNativeContext);
	}
	
	/**
	 * Listeners are detached first so no further callbacks run. The metadata is then handed to
	 * storage with its media content key. Native release and finalize run only while
	 * mNativeContext is non-zero, and afterwards it is set to 0.
	 */
	@Override
	public void release() {
		stayAwake(false);
		updateSurfaceScreenOn();
		mOnPreparedListener = null;
		mOnBufferingUpdateListener = null;
		mOnCompletionListener = null;
		mOnSeekCompleteListener = null;
		mOnErrorListener = null;
		mOnInfoListener = null;
		mOnVideoSizeChangedListener = null;
		mOnTimedTextListener = null;
		if (mStorage != null && mBratetixContent != null) {
			mStorage.getBratetixContent(mBratetixContent, mBratetixContent.getMediaContentKey());
		}
		
		if (mNativeContext != 0) {
			_release(mNativeContext);
			native_finalize(mNativeContext);
		}
		
		mNativeContext = 0;
	}
	
	/**
	 * Only detaches the listeners and screen-on state; the native player and mNativeContext stay
	 * as they are.
	 */
	@Override
	public void releaseWhenFinishing() {
		stayAwake(false);
		updateSurfaceScreenOn();
		mOnPreparedListener = null;
		mOnBufferingUpdateListener = null;
		mOnCompletionListener = null;
		mOnSeekCompleteListener = null;
		mOnErrorListener = null;
		mOnInfoListener = null;
		mOnVideoSizeChangedListener = null;
		mOnTimedTextListener = null;
	}
	
	/**
	 * Command 22 with sub-code 1 carries a file path and an error log string.
	 */
	@Override
	protected void reportCaptureProcess(String filePath, String errorLog) {
		Parcel request = newRequest();
        Parcel reply = newRequest();
        try {
            request.writeInt(22); // report
            request.writeInt(1);
            request.writeString(filePath);
            request.writeString(errorLog);
            invoke(request, reply);
        } finally {
            request.recycle();
            if (reply != null) {
                reply.recycle();
            }
        }
	}
	
	/**
	 * Bypasses invoke and passes a null reply, so the native status is returned instead of thrown.
	 * That is also why the request has to be rewound by hand.
	 */
	public int saveSnapShot(String path) {
		Parcel request = newRequest();
		try {
			request.writeInt(20); // save snapshot
			request.writeString(path);
			request.setDataPosition(0);
			return native_invoke(mNativeContext, request, null);
		} finally {
			request.recycle();
		}
	}
	
	@Override
	public void seekTo(int msec) {
		_seekTo(mNativeContext, msec);
	}
	
	/**
	 * Seeks to specified time position exactly.
	 * 
	 * @param msec
	 *            number of msec to seek to
	 */
	@Override
	public void seekToExact(int msec) {
		// The msec argument is passed straight to the native call.
		_seekToExact(mNativeContext, msec);
	}
	
	@Override
	public void selectTrack(boolean isSubText, int index) {
		selectOrDeselectTrack(isSubText, index, true /* select */);
	}
	
	/**
	 * Command 22 with sub-code 3 carries a type and an error code. The status from native_invoke
	 * is ignored, so this never throws on a non-zero status.
	 */
	@Override
	public void sendError(int type, int error) {
		Parcel request = newRequest();
		try {
			request.writeInt(22); // report
			request.writeInt(3);
			request.writeInt(type);
			request.writeInt(error);
			request.setDataPosition(0);			
			native_invoke(mNativeContext, request, null);
		} finally {			
			request.recycle();
		}
	}

	@Override
	protected void setBratetixStorage(BratetixStorage storage) {
		mStorage = storage;
	}
	
	/**
	 * Command 27 carries the delay value unchanged; a non-zero status throws to the caller.
	 */
	@Override
	public void setAudioDelay(int delay) {
		Parcel request = newRequest();
        Parcel reply = newRequest();
        try {
            request.writeInt(27); // audio delay
            request.writeInt(delay);
            invoke(request, reply);
        } finally {
            request.recycle();
            if (reply != null) {
                reply.recycle();
            }
        }
	}
	
	/**
	 * Looks the bitrate up in the last reported list and sends the first exact match by name. For
	 * example, with items 500000 "low" and 1500000 "high", passing 1500000 sends "high", while
	 * 1000000 sends nothing.
	 */
	@Override
	public void setBandwidth(int bitrate) {
		for (BandwidthItem bandwidth : mBandwidthItemList) {
			if (bandwidth.getBandwidth() == bitrate) {
				setBandwidthName(bandwidth.getBandwidthName());
				break;
			}
		}
	}
	
	/**
	 * Command 34. Every exception, including a non-zero status, is swallowed here.
	 */
	@Override
	public void setBandwidthName(String hlsBandwidthName) {
		Parcel request = newRequest();
        Parcel reply = newRequest();
        try {
            request.writeInt(34); // bandwidth name
            request.writeString(hlsBandwidthName);
            invoke(request, reply);
        } catch (Exception e) {
		} finally {
            request.recycle();
            if (reply != null) {
                reply.recycle();
            }
        }
    }
	
	/**
	 * Returns true only when invoke completes with status 0; any exception gives false.
	 */
	@Override
	public boolean setBufferingRatio(int ratio) {
		boolean result = false;
        Parcel request = null;
        Parcel reply = null;
        try {
            request = newRequest();
            reply = newRequest();

            request.writeInt(18); // set preference
            request.writeInt(4);  // buffering ratio
            request.writeInt(ratio);
            invoke(request, reply);
            result = true;
        } catch (Exception e) {
        } finally {
            if (request != null) {
                request.recycle();
            }
            if (reply != null) {
                reply.recycle();
            }
        }

        return result;
	}
	
	/**
	 * Finds the stored download whose media content key equals key and uses its URI index. With no
	 * match, -1 is passed. After the native data source is set, the storage path, preferences and
	 * storage manager follow in that order.
	 */
	@Override
	public void setDataSourceByKey(String key, String playerId) {
		ArrayList<BratetixContent> contentList = mStorage.getDownloadContentList();
		int mediaIdx = -1;
		for (BratetixContent content : contentList) {
			Log.d(TAG, String.format("setDataSourceByKey in mck '%s' list mck '%s' index %d",
					key, content.getMediaContentKey(), content.getUriIndex()));
			if (content.getMediaContentKey().equals(key)) {
				mediaIdx = content.getUriIndex();
				break;
			}
		}
		
		// The list returned by storage is emptied once the index has been found.
		contentList.clear();		
		
		_setDataSource(mNativeContext, mediaIdx, playerId);
		setStoragePath();
		setPreference();
		
		try {
			// A failure here is printed and does not stop setup.
			_setStorageManager(mNativeContext, mContext, mStorage.getNativeInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same sequence as setDataSourceByKey, but opens the URL directly. A null storage fails only
	 * inside the try below, where the error is printed.
	 */
	@Override
	public void setDataSourceByUrl(String url, String playerId) {
		_setDataSource(mNativeContext, url, playerId);
		setStoragePath();
		setPreference();
		
		try {
			_setStorageManager(mNativeContext, mContext, mStorage.getNativeInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Keeps the holder for keep-screen-on. A null holder sends a null surface to native code.
	 */
	@Override
	public void setDisplay(SurfaceHolder sh) {
		mSurfaceHolder = sh;
		Surface surface;
		if (sh != null) {
			surface = sh.getSurface();
		} else {
			surface = null;
		}
        _setVideoSurface(mNativeContext, surface);
        setVideoRending(true);
        updateSurfaceScreenOn();
	}
	
	@Override
	public void setBratetixPlayerBookmarkListener(BratetixPlayerBookmarkListener listener) {
		mBratetixPlayerBookmarkListener = listener;
	}
	
	/**
	 * Command 33. All exceptions are swallowed.
	 */
	@Override
	public void setLastOffsetTime(int offsetTime) {
		Parcel request = newRequest();
        Parcel reply = newRequest();
        try {
            request.writeInt(33); // last offset time
            request.writeInt(offsetTime);
            invoke(request, reply);
        } catch (Exception e) {
		} finally {
            request.recycle();
            if (reply != null) {
                reply.recycle();
            }
        }
	}
	
	/**
	 * Command 25 carries the flag as 1 or 0.
	 */
	@Override
	public void setLmsOffDownloadContent(boolean offDownloadContent) {
		Parcel request = newRequest();
        Parcel reply = newRequest();
        try {
            request.writeInt(25); // lms off download content
            if (offDownloadContent)
            	request.writeInt(1);
            else
            	request.writeInt(0);
            invoke(request, reply);
        } finally {
            request.recycle();
            if (reply != null) {
                reply.recycle();
            }
        }
	}
	
	@Override
	public void setLooping(boolean loop) {
		_setLooping(mNativeContext, loop);
	}
	
	/**
	 * Command 17 carries the flag as 1 or 0; a non-zero status throws to the caller.
	 */
	@Override
	public void setMute(boolean mute) {
        Parcel request = newRequest();
        Parcel reply = newRequest();
        try {
            request.writeInt(17); // mute
            request.writeInt(mute ? 1 : 0);
            invoke(request, reply);
        } finally {
            request.recycle();
            if (reply != null) {
                reply.recycle();
            }
        }
	}
	
	/**
	 * Returns true without checking the value; the timeout is applied at the next setPreference.
	 */
	@Override
	public boolean setNetworkTimeout(int timeout) {
		mNetworkTimeout = timeout;
		return true;
	}
	
	/**
	 * Command 26 carries the flag as 1 or 0.
	 */
	@Override
	public void setNotifyLastReport(boolean notifyLastReport) {
		Parcel request = newRequest();
        Parcel reply = newRequest();
        try {
            request.writeInt(26); // notify last report
            request.writeInt(notifyLastReport ? 1 : 0);
            invoke(request, reply);
        } finally {
            request.recycle();
            if (reply != null) {
                reply.recycle();
            }
        }
	}
	
	@Override
	protected void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		mOnBufferingUpdateListener = listener;
	}
	
	/**
	 * Called only for info 12, with the length and the decoded message.
	 */
	@Override
	protected void setOnCencDrmListener(OnCencDrmListener listener) {
		mOnCencDrmListener = listener;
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
	
	/**
	 * Receives events 6 and 7, each with arg1.
	 */
	@Override
	protected void setOnTimedTextDetectListener(OnTimedTextDetectListener listener) {
		mOnTimedTextDetectListener = listener;
	}
	
	@Override
	protected void setOnTimedTextListener(OnTimedTextListener listener) {
		mOnTimedTextListener = listener;
	}
	
	@Override
	protected void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		mOnSeekCompleteListener = listener;
	}
	
	@Override
	protected void setOnPreparedListener(OnPreparedListener listener) {
		mOnPreparedListener = listener;
	}
	
	@Override
	protected void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
		mOnVideoSizeChangedListener = listener;
	}
	
	/**
     * Sets the variable playback speed.
     *
     * @param rate the desired playback speed
     * @return {@code true} if the playback speed was applied,
     *         and {@code false} otherwise
     */
	@Override
	public boolean setPlayingRate(float rate) {
		// The rate goes through command 7 first and is saved as preference 8 only if that
		// succeeds. Any exception is printed, and false is returned.
		boolean result = false;
        Parcel request = newRequest();
        Parcel reply = newRequest();
        try {
            request.writeInt(7); // playing rate
            request.writeFloat(rate);
            invoke(request, reply);
            
            setPreferencePlaybackRate(rate);
            result = true;
        } catch(Exception e) {
        	e.printStackTrace();
        } finally {
            request.recycle();
            if (reply != null) {
                reply.recycle();
            }
        }        

        return result;
	}
	
	/**
	 * Acts only when the value changes. The flag is still recorded without a SurfaceHolder, and it
	 * takes effect once setDisplay supplies one.
	 */
	@Override
	public void setScreenOnWhilePlaying(boolean screenOn) {
		if (mScreenOnWhilePlaying != screenOn) {
            if (screenOn && mSurfaceHolder == null) {
                Log.w(TAG, "setScreenOnWhilePlaying(true) is ineffective without a SurfaceHolder");
            }
            mScreenOnWhilePlaying = screenOn;
            updateSurfaceScreenOn();
        }
	}
	
	/**
	 * Unlike setDisplay, the SurfaceHolder is not stored, so keep-screen-on cannot apply to this
	 * surface.
	 */
	@Override
	public void setSurface(Surface surface) {		
		_setVideoSurface(mNativeContext, surface);
		setVideoRending(true);
	}
	
	/**
	 * A repeat of the last level returns early. The field is updated before invoke, so if the send
	 * throws, retrying the same level sends nothing.
	 */
	@Override
	public void setVolumeLevel(int level) {
		if (mSoftwareVolumeLevel != level) {
			mSoftwareVolumeLevel = level;			
		} else {
			return;
		}
		
		Parcel request = newRequest();
        Parcel reply = newRequest();
        try {
            request.writeInt(28); // software volume level
            request.writeInt(level);
            invoke(request, reply);
        } finally {
            request.recycle();
            if (reply != null) {
                reply.recycle();
            }
        }
	}
	
	/**
	 * Command 21. All exceptions are swallowed.
	 */
	@Override
	public void skip() {
		Parcel request = newRequest();
        Parcel reply = newRequest();
        try {
            request.writeInt(21); // skip
            invoke(request, reply);
        } catch (Exception e) {
		} finally {
            request.recycle();
            if (reply != null) {
                reply.recycle();
            }
        }
	}
	
	/**
	 * Starts or resumes playback.
	 */
	@Override
	public void start() {
		// Resumes from a pause or starts after preparing; the native player does the work.
		stayAwake(true);
		_start(mNativeContext);
	}
	
	@Override
	public void stop() {
		stayAwake(false);
		_stop(mNativeContext);
	}
	
	/**
	 * Whether or not this player supports playback rate control.
	 * */
	@Override
	public boolean supportPlaybackrateControl()
	{
		// Always true for this player.
		return true;
	}

	/**
	 * The position is truncated to whole thousands (for example 9999 becomes 9) and sent with the
	 * bookmark text under command 13.
	 */
	@Override
	public void updateBratetixBookmark(int position, String bookmarkInfo) {
		Log.d(TAG, "updateBookmarkInfo");
		Parcel request = newRequest();
        Parcel reply = newRequest();
        try {
            request.writeInt(13); // update bookmark
            request.writeInt(position / 1000);
            request.writeString(bookmarkInfo);
            invoke(request, reply);
        } finally {
            request.recycle();
            reply.recycle();
        }
    }
	
	/**
	 * Runs on the looper picked in the constructor. It reads and writes the outer player's fields
	 * directly, and mMediaPlayer is the object passed to every listener.
	 */
	private class EventHandler extends Handler
    {
        private BratetixMediaPlayer mMediaPlayer;

        public EventHandler(BratetixMediaPlayer mp, Looper looper) {
            super(looper);
            mMediaPlayer = mp;
        }

        /**
         * Most cases return straight away. Only info (200) breaks out of the switch to reach the
         * info handling below it.
         */
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            case 0: // interface test message - ignore
                return;

            // The codec name and content metadata are fetched only while a prepared listener is
            // set, and both are in place before onPrepared runs. A failed codec-name query is
            // printed, and the metadata is still read.
            case 1: // prepared
            	if (mOnPreparedListener != null) {
            		Parcel request = newRequest();
                    Parcel reply = newRequest();
                    try {
                        request.writeInt(16); // get video codec name
                        invoke(request, reply);
                        boolean success = reply.readInt() == 1;
                        if (success) {
                        	mVideoCodecName = new String(reply.createByteArray());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        request.recycle();
                        reply.recycle();
                    }
                    
                    getBratetixContent_l();
                    mOnPreparedListener.onPrepared(mMediaPlayer);
                }
            	return;

            // The completion listener runs before the stay-awake state is cleared.
            case 2: // playback complete
                if (mOnCompletionListener != null)
                    mOnCompletionListener.onCompletion(mMediaPlayer);
                stayAwake(false);
                return;

            // arg1 is passed to the listener unchanged.
            case 3: // buffering update
                if (mOnBufferingUpdateListener != null)
                    mOnBufferingUpdateListener.onBufferingUpdate(mMediaPlayer, msg.arg1);
                return;

            case 4: // seek complete
            	if (mOnSeekCompleteListener != null)
                    mOnSeekCompleteListener.onSeekComplete(mMediaPlayer);
                return;

            // arg1 and arg2 go to the listener in that order.
            case 5: // video size
            	if (mOnVideoSizeChangedListener != null)
                    mOnVideoSizeChangedListener.onVideoSizeChanged(mMediaPlayer, msg.arg1, msg.arg2);
                return;
                
            case 6: // subtitle detected
            	if (mOnTimedTextDetectListener != null) 
            		mOnTimedTextDetectListener.onTimedTextDetect(mMediaPlayer, msg.arg1);
            	return;
            case 7: // sub subtitle detected
            	if (mOnTimedTextDetectListener != null) 
            		mOnTimedTextDetectListener.onSubTimedTextDetect(mMediaPlayer, msg.arg1);
            	return;
            // These four event codes are accepted and ignored.
            case 8:
            case 9:
            case 10:
            case 11:
            	return;
            case 98: // timed text
            case 99: // sub timed text
            {
    			if (mOnTimedTextListener == null)
    				return;
    			
    			Object obj = msg.obj;
    			// A null object still produces a callback, with null text.
    			if (obj == null) {
    				if (msg.what == 99)
						mOnTimedTextListener.onSubTimedText(mMediaPlayer, null);
					else
						mOnTimedTextListener.onTimedText(mMediaPlayer, null);
    				return;
    			}
    			
    			// Only a Parcel object is decoded; any other object type produces no callback.
    			if (obj instanceof Parcel) {
    				Parcel parcel = (Parcel) msg.obj;    				
    				String timedTextString = getTextInParcel(parcel);
    				// The parcel is recycled as soon as it has been decoded, so the listener
    				// receives only the string.
    				parcel.recycle();
					if (msg.what == 99)
						mOnTimedTextListener.onSubTimedText(mMediaPlayer, timedTextString);
					else
						mOnTimedTextListener.onTimedText(mMediaPlayer, timedTextString);
    			}
    			
    			return;
            }
            case 100: // error
                Log.e(TAG, "Error (" + msg.arg1 + "," + msg.arg2 + ")");
                // Clearing the name to "" makes a later savePreferenceVideoCodec record the
                // software decoder.
                if (msg.arg2 == -1103)
                	mVideoCodecName = "";
                
                boolean error_was_handled = false;
                if (mOnErrorListener != null) {
                    error_was_handled = mOnErrorListener.onError(mMediaPlayer, msg.arg1, msg.arg2);
                }
                
                // If there is no error listener, or it returns false, completion is reported as
                // well. For example, with no error listener, an error calls onCompletion.
                if (mOnCompletionListener != null && ! error_was_handled) {
                    mOnCompletionListener.onCompletion(mMediaPlayer);
                }
                
                stayAwake(false);
                return;
            case 200: // info
            	break;
                
            default:
                Log.e(TAG, "Unknown message type " + msg.what);
                return;
            }
            
            // handle Info
            if (msg.arg1 != 700)
				Log.i(TAG, "Info (" + msg.arg1 + "," + msg.arg2 + ")");
            
            // Bookmark events 4, 5 and 6 end here even when no bookmark listener is set, so they
            // never reach onInfo.
            if (msg.arg1 == 4 || msg.arg1 == 5 
            		|| msg.arg1 == 6) {
            	if (mBratetixPlayerBookmarkListener != null) {
            		if (msg.arg1 == 4) { // bookmark list
                		// A negative arg2 is reported as an error code. For zero or more, the list
                		// is fetched, and arg2 1 marks a handmade change.
                		if (msg.arg2 >= 0) {
                			List<BratetixBookmark> list = getBratetixBookmark();
                			// An empty list is delivered only for a handmade change. For example,
                			// arg2 0 with no bookmarks makes no callback, while arg2 1 delivers
                			// the empty list.
                			boolean handmade = msg.arg2 == 1;
                			if (handmade || list != null && !list.isEmpty())
                				mBratetixPlayerBookmarkListener.onBookmark(list, handmade);
                    	} else {
                    		mBratetixPlayerBookmarkListener.onGetBookmarkError(msg.arg2);
                    	}
            		} else if (msg.arg1 == 5) { // bookmark updated
            			// The low 27 bits hold the position and bit 27 is the handmade flag. For
            			// example, 0x8000000 | 95 gives pos 95 and handmadeAdd true.
            			int pos = msg.arg2 & 0x7fffFFF;
            			boolean handmadeAdd = (msg.arg2 & 0x8000000) == 0x8000000;
            			mBratetixPlayerBookmarkListener.onBookmarkUpdated(pos, handmadeAdd);
            		} else { // bookmark deleted
            			int pos = msg.arg2 & 0x7fffFFF;
            			boolean handmadeAdd = (msg.arg2 & 0x8000000) == 0x8000000;
            			mBratetixPlayerBookmarkListener.onBookmarkDeleted(pos, handmadeAdd);
            		}
            	}            	
            	return;
            }
            
            // Every remaining info code is handled only while an info listener is set, including
            // the cases that update mCurrentBitrate, mDownloadRate and the bandwidth list.
            if (mOnInfoListener != null) {
            	switch (msg.arg1) {
				case 11: // bandwidth changed
				{
					// The first int of the event parcel is the new bitrate. The listener hears of
					// it only if that bitrate matches an item in the last list.
					Parcel response = (Parcel)msg.obj;
					response.setDataPosition(0);
					int bitrate = response.readInt();
					
					mCurrentBitrate = bitrate;
					if (mOnInfoListener != null) {
	                    for (BandwidthItem item : mBandwidthItemList) {
	                        if (item.getBandwidth() == mCurrentBitrate) {
	                            mOnInfoListener.onChangedBandwidth(mMediaPlayer, item);
	                            break;
	                        }
	                    }
	                }
				}
					break;
				case 701: // buffering start
					Log.w(TAG, "mediaplayer buffering start");
					mOnInfoListener.onBufferingStart(mMediaPlayer);
					break;
				// The rate comes from arg2 and is cached before the listener runs.
				case 9: // download rate
					mDownloadRate = msg.arg2;
					mOnInfoListener.onDownloadRate(mMediaPlayer, msg.arg2);
					break;
				case 702: // buffering end
					Log.w(TAG, "mediaplayer buffering end");
					mOnInfoListener.onBufferingEnd(mMediaPlayer);
					break;
				case 704: // frame drop
					Log.w(TAG, "mediaplayer frame drop");
					mOnInfoListener.onFrameDrop(mMediaPlayer);
					break;
				case 10: { // bandwidth list
					Parcel response = (Parcel)msg.obj;
					response.setDataPosition(0);
					int bandwidthCount = response.readInt();
					// Each event carries the whole list, so it replaces the one before.
					mBandwidthItemList.clear();
					for (int ii = 0; ii < bandwidthCount; ii++) {
						// Each item is an int bandwidth followed by a name byte array.
						mBandwidthItemList.add(
						    new BandwidthItem(
						    		response.readInt(),
						    		new String(response.createByteArray())));
					}
					
					// The listener gets the same list object that the next list event clears and
					// refills.
					mOnInfoListener.onDetectBandwidthList(mMediaPlayer, mBandwidthItemList);
				}
					break;
				// The parcel holds a length int followed by a message byte array. It is decoded
				// with the default charset and delivered only to the CENC DRM listener.
				case 12: { // content protection proxy error
					Parcel response = (Parcel)msg.obj;
					response.setDataPosition(0);
					int length = response.readInt();
					byte[] data = response.createByteArray();
					if (mOnCencDrmListener != null)
						mOnCencDrmListener.onProxyError(length, new String(data));
				}
					break;
				case 3: // remember the decoder in use
					// Saves the decoder type for later sessions, based on the codec name read at
					// prepare time.
					savePreferenceVideoCodec();
					break;
				// The parcel holds a single byte array, which is decoded as text for the listener.
				case -1102: { // codec init failed
					Parcel response = (Parcel)msg.obj;
					response.setDataPosition(0);
					byte[] data = response.createByteArray();
					mOnInfoListener.onCodecInitFail(new String(data));
				}
					break;
				// Every other info code reaches onInfo with arg1 and arg2 unchanged.
				default:
					mOnInfoListener.onInfo(mMediaPlayer, msg.arg1, msg.arg2);
				}
            }
        }
    }
}
