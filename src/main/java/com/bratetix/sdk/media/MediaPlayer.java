package com.bratetix.sdk.media;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;

/**
 * The SDK's entry for a player screen: makes the player on a video window, sets its source and
 * listeners, and hands out the player for the playback calls.
 */
public class MediaPlayer {
    private final NativeMediaPlayer mPlayer;
    private final BratetixStorage mStorage;

    /**
     * @param storageDir the folder of downloaded contents, served by index
     */
    public MediaPlayer(Context context, VideoWindowImpl videoWindowImpl, File storageDir) {
        mPlayer = new NativeMediaPlayer(context, videoWindowImpl, freePort());
        mStorage = new BratetixStorage(storageDir);
    }

    private static int freePort() {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A local file plays directly, with its path as the content key (its stored position and
     * bookmarks); a URL or an .m3u playlist goes through the media server's loopback proxy.
     */
    public void setDataSource(String pathOrUrl) {
        if (!pathOrUrl.contains("://") && !pathOrUrl.toLowerCase().endsWith(".m3u")) {
            try {
                mPlayer.setMediaInfo(new JSONObject().put("mediaContentKey", pathOrUrl)
                        .put("mediaUrl", pathOrUrl).put("course", new File(pathOrUrl).getName()).toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        mPlayer.setBratetixStorage(mStorage);
        mPlayer.initialize();
        mPlayer.setDataSourceByUrl(pathOrUrl, null);
    }

    public MediaPlayerBase getPlayer() {
        return mPlayer;
    }

    public void setOnPreparedListener(MediaPlayerBase.OnPreparedListener l) {
        mPlayer.setOnPreparedListener(l);
    }

    public void setOnCompletionListener(MediaPlayerBase.OnCompletionListener l) {
        mPlayer.setOnCompletionListener(l);
    }

    public void setOnErrorListener(MediaPlayerBase.OnErrorListener l) {
        mPlayer.setOnErrorListener(l);
    }

    public void setOnSeekCompleteListener(MediaPlayerBase.OnSeekCompleteListener l) {
        mPlayer.setOnSeekCompleteListener(l);
    }

    public void setOnTimedTextListener(MediaPlayerBase.OnTimedTextListener l) {
        mPlayer.setOnTimedTextListener(l);
    }

    public void setOnTimedTextDetectListener(MediaPlayerBase.OnTimedTextDetectListener l) {
        mPlayer.setOnTimedTextDetectListener(l);
    }
}
