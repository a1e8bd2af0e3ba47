package com.bratetix.sdk.media;

import android.view.SurfaceHolder;

/**
 * Told by VideoWindowImpl of its surface's lifecycle.
 */
public interface VideoWindowListener {
    void onVideoSurfaceCreated(SurfaceHolder holder);

    void onVideoSurfaceChanged(SurfaceHolder holder, int format, int width, int height);

    void onVideoSurfaceDestroyed(SurfaceHolder holder);
}
