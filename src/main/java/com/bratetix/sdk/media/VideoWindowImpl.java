/*
 * Connects an Android SurfaceView's surface lifecycle to an optional VideoWindowListener. init
 * registers a callback on the view's holder, and that callback logs each created, changed or
 * destroyed event, forwarding it to the listener when one is set.
 */
package com.bratetix.sdk.media;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bratetix.sdk.media.util.Log;

public class VideoWindowImpl
{
	private static final String TAG = VideoWindowImpl.class.getSimpleName();
	
	private SurfaceView mVideoView;

	private VideoWindowListener mListener;
	
	public VideoWindowImpl(SurfaceView videoView) {
		mVideoView = videoView;
		mListener = null;
    }

	/**
	 * Surface events reach this class only after this call. The view given to the constructor must
	 * not be null, or getHolder throws here.
	 */
	public void init() {
		SurfaceHolder vidHolder = mVideoView.getHolder();
		vidHolder.addCallback(mSHCallback);
		vidHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public void release() {
		
	}
	
	public void setListener(VideoWindowListener listener) {
    	mListener = listener;
    }
	
	/**
	 * As a field initializer it already exists when init reads it. The null checks let events
	 * arrive before setListener is called, or with no listener at all.
	 */
	SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
		
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			Log.i(TAG, "Video display surface is being changed.");
			
			if ( mListener !=null ) { 
				mListener.onVideoSurfaceChanged(holder, format, width, height);
			}			

			Log.w(TAG,"Video display surface changed");
		}

		public void surfaceCreated(SurfaceHolder holder) {
			Log.w(TAG,"Video display surface created");
			
			if ( mListener !=null ) { 
				mListener.onVideoSurfaceCreated(holder);
			}
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.d(TAG,"Video display surface destroyed");
			if ( mListener !=null ) { 
				mListener.onVideoSurfaceDestroyed(holder);
			}
		}
	};
}
