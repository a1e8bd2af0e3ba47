/*
 * Runs the content side of a player session on the caller's thread and, when started with a proxy,
 * on a loopback accept thread that hands each connection to its own thread running serve.
 * loadPlayList and setMediaInfo fill the playlist and the content key. setContentKey reads the
 * stored position for that key, and setState or stop write the latest reported time back under it.
 * invoke decodes each request by its leading code, reads that code's arguments in order and may
 * fill the reply. Timed text files are parsed once into parallel per-track lists, and every time
 * update runs showTimedText for both lists, which posts only when the visible text changes.
 */
package com.bratetix.sdk.media;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.bratetix.sdk.media.content.BratetixBookmark;
import com.bratetix.sdk.media.content.BratetixContent;
import com.bratetix.sdk.media.os.Parcel;
import com.bratetix.sdk.media.util.JSonUtil;
import com.bratetix.sdk.media.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The content side of NativeMediaPlayer: expands a URI into a playlist and serves its items (and
 * downloads, by index) on a loopback port, answers the player's requests (content info, bookmarks,
 * timed text) and keeps each content's play position and bookmarks in the default preferences.
 * Events go to the player's handler: 100 error, 200 info (arg1 4/5/6 bookmarks), 6/7 timed text
 * detected, 98/99 timed text.
 */
class BratetixMediaServer {
    private static final String TAG = BratetixMediaServer.class.getSimpleName();

    /** Preference key prefixes; the content key (its path or URL) follows. */
    static final String PREF_PLAY_AT = "player_play_at_";
    static final String PREF_BOOKMARK = "player_bookmark_";

    private static final int STATE_PAUSED = 102;
    private static final int STATE_STOPPED = 103;
    /**
     * Bit ORed into the bookmark second sent as arg2 of the update and delete events. For example,
     * second 90 is sent as 90 | 0x8000000; any second below 0x8000000 leaves that bit clear, so
     * masking it off gives the second back.
     */
    private static final int HANDMADE = 0x8000000;
    /**
     * Matches an SRT timing line such as "00:01:02,500 --> 00:01:04.000", with a comma or a dot
     * before the fraction. Groups 1 to 4 are the start and groups 5 to 8 the end, and find() lets
     * text surround the match.
     */
    private static final Pattern SRT_TIME = Pattern.compile(
            "(\\d+):(\\d+):(\\d+)[,.](\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+)[,.](\\d+)");

    private final Context mContext;
    private final Handler mEventHandler;
    private final int mPort;
    /**
     * Null when no proxy was started or after stop.
     */
    private ServerSocket mServerSocket;

    /**
     * Filled by loadPlayList on the caller's thread and read by index from the connection threads
     * in serve.
     */
    private final List<String> mPlayList = new ArrayList<>();
    /**
     * Never null: a parse failure leaves an empty object, so the JSonUtil reads in
     * writeContentInfo still run.
     */
    private JSONObject mMediaInfo = new JSONObject();
    /**
     * Null means no stored position or bookmarks: savePlayAt does nothing and changeBookmark
     * returns -1.
     */
    private String mContentKey;
    /**
     * Instance number that serve looks up for type=2 requests. Its default of 0 matches no
     * BratetixStorage, because their numbers start at 1, so downloads answer 404 until
     * setStorageManager is called.
     */
    private long mStorageInstance;
    private int mState;
    /**
     * Latest reported time in milliseconds. It drives timed text and is the value savePlayAt
     * stores.
     */
    private int mCurrentTime;
    /**
     * Read only in setContentKey. Saving a new position does not change it, so getPlayAt keeps
     * returning the value read when the key was set.
     */
    private int mPlayAt;
    private String mErrorString = "";
    /**
     * These and the next five fields are filled by invoke requests 9, 8, 19, 25 and 26.
     */
    private String mPlayerId;
    private String mApiPath;
    private String mUserAgent;
    private boolean mTablet;
    private boolean mLmsOffDownloadContent;
    private boolean mNotifyLastReport;

    /**
     * mCueTimes, mCueTexts, mSubtitles and mSubtitleIsSub are parallel lists with one entry per
     * added track, main and sub mixed, so they must always be appended together.
     */
    private final List<List<int[]>> mCueTimes = new ArrayList<>();
    private final List<List<String>> mCueTexts = new ArrayList<>();
    private final List<BratetixContent.SubtitleInfo> mSubtitles = new ArrayList<>();
    private final List<Boolean> mSubtitleIsSub = new ArrayList<>();
    /**
     * Index 0 is the main list and index 1 the sub list. The selection is a position counted
     * within that list only, and -1 means none.
     */
    private final int[] mSelected = {-1, -1};
    /**
     * The last text sent for each list, where null means nothing is shown. It suppresses repeated
     * messages.
     */
    private final String[] mShownText = {null, null};

    BratetixMediaServer(Context context, Handler eventHandler, int port) {
        mContext = context;
        mEventHandler = eventHandler;
        mPort = port;
    }

    /** With a proxy, items are served on 127.0.0.1 at the port given at construction. */
    void start(boolean proxy) {
        // Without a proxy no socket is opened and serve never runs.
        if (!proxy) {
            return;
        }
        try {
            // Backlog 8, bound to the loopback address, so only processes on this device can
            // connect.
            mServerSocket = new ServerSocket(mPort, 8, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            // The failure is only kept for getErrorString; no error event is sent.
            mErrorString = "proxy not started: " + e.getMessage();
            Log.e(TAG, mErrorString);
            return;
        }
        // The socket is copied to a local so the loop keeps using this socket after stop clears
        // the field. Closing it makes accept throw, which ends the loop.
        final ServerSocket serverSocket = mServerSocket;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        final Socket socket = serverSocket.accept();
                        // One thread per connection, so a long file transfer does not hold up
                        // accepting the player's next request.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        }).start();
                    } catch (IOException e) {
                        break;
                    }
                }
            }
        }, TAG);
        // Daemon, so the accept loop does not keep the process alive on its own.
        thread.setDaemon(true);
        thread.start();
    }

    void stop() {
        // The position is saved whether or not the proxy was started.
        savePlayAt();
        if (mServerSocket != null) {
            try {
                mServerSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Cleared so a second stop only saves the position again.
            mServerSocket = null;
        }
    }

    void setStorageManager(long instance) {
        mStorageInstance = instance;
    }

    /** Content described as JSON, keyed like BratetixContent's fields; played without the proxy. */
    void setMediaInfo(String info) {
        try {
            mMediaInfo = new JSONObject(info);
        } catch (JSONException e) {
            Log.e(TAG, "media info is not JSON: " + e.getMessage());
            // An empty object makes the content key lookup below come back without a value, so the
            // key and position are cleared.
            mMediaInfo = new JSONObject();
        }
        // setContentKey also reloads mPlayAt for this key, or sets it to 0 when the value is null
        // or empty.
        setContentKey(JSonUtil.getString(mMediaInfo, "mediaContentKey"));
    }

    /**
     * A local .m3u file gives one item per line that is not a comment, other local files and
     * URLs one item. Returns the item count, or -1 when a local file is missing.
     */
    int loadPlayList(String uri) {
        mPlayList.clear();
        // The URI becomes the key only when no media info key is set, so a key from setMediaInfo
        // wins.
        if (mContentKey == null) {
            setContentKey(uri);
        }
        String path = uri.startsWith("file://") ? Uri.parse(uri).getPath() : uri;
        if (!path.contains("://")) {
            File file = new File(path);
            if (!file.isFile()) {
                mErrorString = "file not found: " + path;
                return -1;
            }
            if (path.toLowerCase().endsWith(".m3u")) {
                try (BufferedReader r = new BufferedReader(new FileReader(file))) {
                    String line;
                    while ((line = r.readLine()) != null) {
                        line = line.trim();
                        if (!line.isEmpty() && !line.startsWith("#")) {
                            // Entries that are neither URLs nor absolute paths resolve against the
                            // playlist's folder. For example, the line "b.mp4" in
                            // /sdcard/a/list.m3u becomes /sdcard/a/b.mp4.
                            mPlayList.add(line.contains("://") || line.startsWith("/")
                                    ? line : new File(file.getParentFile(), line).getPath());
                        }
                    }
                } catch (IOException e) {
                    mErrorString = "playlist not read: " + e.getMessage();
                    return -1;
                }
                return mPlayList.size();
            }
        }
        // A URL item is later answered by serve with a redirect, and a local path with the file's
        // bytes.
        mPlayList.add(path);
        return 1;
    }

    void setCurrentTime(int msec) {
        mCurrentTime = msec;
        // Both lists are re-evaluated on every update. showTimedText sends nothing unless a list's
        // text changed.
        for (int s = 0; s < 2; s++) {
            showTimedText(s);
        }
    }

    void setSeekedTime(int msec) {
        // A seek is handled like any time update: timed text jumps to the cue at the new time.
        setCurrentTime(msec);
    }

    /** 100 prepared, 101 playing, 102 paused, 103 stopped; the position is kept on pause and stop. */
    void setState(int state) {
        mState = state;
        // Only pause and stop save. Any other state just records the value.
        if (state == STATE_PAUSED || state == STATE_STOPPED) {
            savePlayAt();
        }
    }

    /** The position where the content was left last time, in milliseconds. */
    int getPlayAt() {
        return mPlayAt;
    }

    String getErrorString() {
        return mErrorString;
    }

    void sendError(int what, int extra) {
        mErrorString = "error (" + what + "," + extra + ")";
        mEventHandler.obtainMessage(100, what, extra).sendToTarget();
    }

    /** Answers one request; 0 when done, -1 for an unknown request. */
    int invoke(Parcel request, Parcel reply) {
        // Each code is followed by its own arguments, which must be read in exactly the order the
        // sender wrote them.
        int code = request.readInt();
        switch (code) {
            case 2:
                addTimedTextSource(request.readInt() == 1, request.readString());
                return 0;
            case 4:
            case 5: {
                // Sub must be 0 or 1, since it indexes the two-entry arrays. Code 5 reads an index
                // too but ignores it and deselects.
                int sub = request.readInt();
                int index = request.readInt();
                mSelected[sub] = (code == 4) ? index : -1;
                // Clearing the last shown text makes the next call send the newly selected track's
                // current cue, even when that cue equals the old text.
                mShownText[sub] = null;
                showTimedText(sub);
                return 0;
            }
            case 8:
                mApiPath = request.readString();
                return 0;
            case 9:
                mPlayerId = request.readString();
                return 0;
            case 10:
                writeContentInfo(reply);
                return 0;
            case 11:
                // Prepared: the player is sent the bookmark list.
                mEventHandler.obtainMessage(200, 4, 1).sendToTarget();
                return 0;
            case 12:
                reply.writeInt(1);
                // A leading 1, then the stored bookmark list as the bytes of the string
                // toBookmarkInfo builds, in the platform default charset.
                reply.writeByteArray(BratetixBookmark.toBookmarkInfo(loadBookmarks()).getBytes());
                return 0;
            case 13:
            case 14:
                // Code 13 reads a second and a label and adds or relabels; code 14 reads only the
                // second and deletes.
                return changeBookmark(code == 13, request.readInt(), (code == 13) ? request.readString() : null);
            case 19:
                mUserAgent = request.readString();
                mTablet = request.readInt() == 1;
                return 0;
            case 22:
                // The leading int is read and dropped, so the two strings that follow are read
                // from the right place.
                request.readInt();
                Log.w(TAG, "capture reported: " + request.readString() + " " + request.readString());
                return 0;
            case 25:
                mLmsOffDownloadContent = request.readInt() == 1;
                return 0;
            case 26:
                mNotifyLastReport = request.readInt() == 1;
                return 0;
            default:
                // The arguments of an unknown code stay unread.
                Log.e(TAG, "unknown request " + code);
                return -1;
        }
    }

    private void setContentKey(String key) {
        // An empty key is stored as null, so it never forms the preference key of the bare prefix.
        mContentKey = (key == null || key.isEmpty()) ? null : key;
        mPlayAt = (mContentKey == null) ? 0 : pref().getInt(PREF_PLAY_AT + mContentKey, 0);
    }

    private SharedPreferences pref() {
        // The app-wide default preferences; entries of different contents are told apart only by
        // the key suffix.
        return PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    private void savePlayAt() {
        if (mContentKey != null) {
            // apply() writes asynchronously; the value is in milliseconds.
            pref().edit().putInt(PREF_PLAY_AT + mContentKey, mCurrentTime).apply();
        }
    }

    private List<BratetixBookmark> loadBookmarks() {
        List<BratetixBookmark> list = null;
        if (mContentKey != null) {
            list = BratetixBookmark.getBookmarkInfo(pref().getString(PREF_BOOKMARK + mContentKey, "[]"));
        }
        // Both a missing key and a null parse result end up as an empty, modifiable list.
        return (list == null) ? new ArrayList<BratetixBookmark>() : list;
    }

    /** Adds or relabels (update) or removes the bookmark at a second, then sends the event and the new list. */
    private int changeBookmark(boolean update, int sec, String label) {
        if (mContentKey == null) {
            return -1;
        }
        List<BratetixBookmark> list = loadBookmarks();
        int at = 0;
        // This relies on the stored list being sorted by position ascending, which the insert
        // below keeps. For positions [10, 30, 60] and sec 30, at stops at 1 and exists is true.
        while (at < list.size() && list.get(at).getPosition() < sec) {
            at++;
        }
        boolean exists = at < list.size() && list.get(at).getPosition() == sec;
        if (exists) {
            list.remove(at);
        }
        // An update inserts at the found index, replacing any bookmark at the same second.
        // Deleting a second that has no bookmark returns -1 without saving or sending events.
        if (update) {
            list.add(at, new BratetixBookmark(sec, label, true));
        } else if (!exists) {
            return -1;
        }
        pref().edit().putString(PREF_BOOKMARK + mContentKey, BratetixBookmark.toBookmarkInfo(list)).apply();
        // arg1 5 means updated and 6 means deleted. It is followed by the same full-list event
        // that request 11 sends.
        mEventHandler.obtainMessage(200, update ? 5 : 6, sec | HANDMADE).sendToTarget();
        mEventHandler.obtainMessage(200, 4, 1).sendToTarget();
        return 0;
    }

    private static void writeString(Parcel p, String s) {
        // Null goes out as zero bytes, so the reader always finds a value in each slot. Strings
        // use the platform default charset.
        p.writeByteArray((s == null ? "" : s).getBytes());
    }

    /** Request 10, in the order NativeMediaPlayer.getContentInfo_l reads it. */
    private void writeContentInfo(Parcel reply) {
        JSONObject m = mMediaInfo;
        String[] head = {"company", "course", "subCourse", "teacher", "thumbnailPath", "screenShotPath",
                "aiScriptPath", "mediaContentKeyMD5", "mediaContentKey", "uploadFileKey", "synopsis"};
        // Leading 1, then eleven strings in the order of head.
        reply.writeInt(1);
        for (String key : head) {
            writeString(reply, JSonUtil.getString(m, key));
        }
        // The stored position for the content key, not a value from the JSON.
        reply.writeInt(mPlayAt);
        reply.writeInt(JSonUtil.getInt(m, "duration"));
        reply.writeInt(JSonUtil.getInt(m, "downloadPercent"));
        reply.writeInt(JSonUtil.getBoolean(m, "vmCheck") ? 1 : 0);
        // Without mediaUrl in the media info, the content key is sent in its place.
        writeString(reply, m.has("mediaUrl") ? JSonUtil.getString(m, "mediaUrl") : mContentKey);
        for (String key : new String[]{"playSectionStart", "playSectionEnd", "repeatPlaySectionStart",
                "repeatPlaySectionEnd"}) {
            reply.writeInt(JSonUtil.getInt(m, key));
        }
        reply.writeInt(JSonUtil.getBoolean(m, "disablePlayRate") ? 1 : 0);
        reply.writeInt(JSonUtil.getInt(m, "seekableEnd"));
        writeString(reply, JSonUtil.getString(m, "captionStyle"));
        reply.writeInt(JSonUtil.getBoolean(m, "forceNScreen") ? 1 : 0);
        reply.writeInt(JSonUtil.getInt(m, "maxPlaybackRate"));
        for (String key : new String[]{"blockEmulator", "mute", "disableTvOut", "audioFile", "intro"}) {
            reply.writeInt(JSonUtil.getBoolean(m, key) ? 1 : 0);
        }
        // Seekable defaults to 1; only an explicit false in the JSON sends 0.
        reply.writeInt(m.has("seekable") && !JSonUtil.getBoolean(m, "seekable") ? 0 : 1);
        reply.writeInt(JSonUtil.getInt(m, "skipSec"));
        reply.writeInt(JSonUtil.getBoolean(m, "live") ? 1 : 0);
        reply.writeInt(JSonUtil.getBoolean(m, "vr") ? 1 : 0);
        writeString(reply, JSonUtil.getString(m, "audioWaterMark"));
        writeString(reply, JSonUtil.getString(m, "forensicWaterMark"));
        reply.writeInt(JSonUtil.getBoolean(m, "thumbnailEnable") ? 1 : 0);
        reply.writeInt(JSonUtil.getBoolean(m, "thumbnailDownloadSync") ? 1 : 0);
        writeString(reply, JSonUtil.getString(m, "videoWaterMarkCode"));
        for (String key : new String[]{"videoWaterMarkAlpha", "videoWaterMarkFontSize", "videoWaterMarkFontColor",
                "videoWaterMarkShowTime", "videoWaterMarkHideTime", "videoWaterMarkSpace"}) {
            reply.writeInt(JSonUtil.getInt(m, key));
        }
        reply.writeInt(JSonUtil.getBoolean(m, "videoWaterMarkRandom") ? 1 : 0);
        writeString(reply, JSonUtil.getString(m, "skinString"));
        // For the main list (s 0) and then the sub list (s 1): the track count, then name, url and
        // language of each of its tracks in the order they were added.
        for (int s = 0; s < 2; s++) {
            int count = 0;
            for (Boolean isSub : mSubtitleIsSub) {
                count += (isSub == (s == 1)) ? 1 : 0;
            }
            reply.writeInt(count);
            for (int i = 0; i < mSubtitles.size(); i++) {
                if (mSubtitleIsSub.get(i) == (s == 1)) {
                    writeString(reply, mSubtitles.get(i).name);
                    writeString(reply, mSubtitles.get(i).url);
                    writeString(reply, mSubtitles.get(i).languageCode);
                }
            }
        }
        // Trailing 0 closes the reply.
        reply.writeInt(0);
    }

    /**
     * Reads an SRT file as a timed text track of the main (or sub) list; the player is told the
     * new track count of that list.
     */
    private void addTimedTextSource(boolean sub, String path) {
        List<int[]> times = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        String file = path.startsWith("file://") ? Uri.parse(path).getPath() : path;
        try (BufferedReader r = new BufferedReader(new FileReader(file))) {
            String line;
            // Null while outside a cue. Lines before the first timing line are dropped, and a
            // blank line ends a cue, so the number line of the next cue is dropped as well.
            StringBuilder text = null;
            while ((line = r.readLine()) != null) {
                Matcher t = SRT_TIME.matcher(line);
                // A timing line opens a new cue with empty text, so a cue with no text lines still
                // occupies its slot.
                if (t.find()) {
                    times.add(new int[]{cueTime(t, 1), cueTime(t, 5)});
                    text = new StringBuilder();
                    texts.add("");
                } else if (text != null && !line.trim().isEmpty()) {
                    // Multi-line cues are joined with "\n", and each line is trimmed.
                    text.append(text.length() > 0 ? "\n" : "").append(line.trim());
                    texts.set(texts.size() - 1, text.toString());
                } else {
                    text = null;
                }
            }
        } catch (IOException e) {
            // An unreadable file adds no track and sends no event.
            Log.e(TAG, "timed text not read: " + e.getMessage());
            return;
        }
        BratetixContent.SubtitleInfo info = new BratetixContent.SubtitleInfo();
        info.name = new File(file).getName();
        info.url = path;
        // The language is taken from the file name, so "movie.en.srt" gives "en". A name without
        // such a part gives "".
        Matcher lang = Pattern.compile("\\.([a-zA-Z]{2,3})\\.srt$").matcher(info.name);
        info.languageCode = lang.find() ? lang.group(1) : "";
        mSubtitles.add(info);
        mSubtitleIsSub.add(sub);
        mCueTimes.add(times);
        mCueTexts.add(texts);
        int count = 0;
        for (Boolean isSub : mSubtitleIsSub) {
            count += (isSub == sub) ? 1 : 0;
        }
        // What 7 is for the sub list and 6 for the main list; arg1 is that list's track count
        // after the add.
        mEventHandler.obtainMessage(sub ? 7 : 6, count, 0).sendToTarget();
    }

    private static int cueTime(Matcher m, int group) {
        // Hours, minutes and seconds give whole milliseconds, and the fraction digits are added as
        // milliseconds. For example, 01:02:03,500 gives ((1*60+2)*60+3)*1000+500 = 3723500. A
        // fraction of ",5" adds only 5.
        return ((Integer.parseInt(m.group(group)) * 60 + Integer.parseInt(m.group(group + 1))) * 60
                + Integer.parseInt(m.group(group + 2))) * 1000 + Integer.parseInt(m.group(group + 3));
    }

    /** Sends the text of the selected track (index within its list) at the current time when it changes. */
    private void showTimedText(int sub) {
        int track = -1;
        // n counts the tracks of the requested list, and track becomes the overall index of the
        // mSelected[sub]-th one. A selection of -1, or one past the list's end, finds nothing.
        for (int i = 0, n = -1; i < mSubtitles.size() && track < 0; i++) {
            if (mSubtitleIsSub.get(i) == (sub == 1) && ++n == mSelected[sub]) {
                track = i;
            }
        }
        String text = null;
        if (track >= 0) {
            List<int[]> times = mCueTimes.get(track);
            for (int i = 0; i < times.size() && text == null; i++) {
                // The start is inclusive and the end exclusive, and the first matching cue wins
                // where cues overlap.
                if (times.get(i)[0] <= mCurrentTime && mCurrentTime < times.get(i)[1]) {
                    text = mCueTexts.get(track).get(i);
                }
            }
        }
        // Nothing is posted when the text equals the last one sent, including null after null.
        if (text == null ? mShownText[sub] == null : text.equals(mShownText[sub])) {
            return;
        }
        mShownText[sub] = text;
        Parcel p = null;
        // When no cue is current the parcel stays null, and the message still goes out so the
        // shown text is cleared.
        if (text != null) {
            p = Parcel.obtain();
            p.writeInt(102);
            p.writeInt(7);
            p.writeInt(0);
            p.writeInt(17);
            p.writeByteArray("UTF-8".getBytes());
            // The text is sent as UTF-8 bytes after its charset name.
            p.writeByteArray(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        // What 99 is for the sub list and 98 for the main list.
        mEventHandler.obtainMessage(sub == 1 ? 99 : 98, p).sendToTarget();
    }

    /** One proxy request: GET /index?type=1 (playlist item) or type=2 (download), with Range. */
    private void serve(Socket socket) {
        // Try-with-resources closes the socket on every path, so each response is followed by
        // connection close.
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
            String requestLine = in.readLine();
            long from = 0;
            String line;
            while ((line = in.readLine()) != null && !line.isEmpty()) {
                // Only the start of a Range header is used. "bytes=100-199" gives from 100, and
                // the rest of the file is sent regardless of the end.
                Matcher range = Pattern.compile("(?i)^range:\\s*bytes=(\\d+)-").matcher(line);
                if (range.find()) {
                    from = Long.parseLong(range.group(1));
                }
            }
            OutputStream out = s.getOutputStream();
            String item = null;
            // For example, "GET /0?type=1 HTTP/1.1" asks for the first playlist item. A missing
            // request line matches nothing and gets a 404.
            Matcher req = Pattern.compile("^GET /(-?\\d+)\\?type=(\\d)").matcher(requestLine == null ? "" : requestLine);
            if (req.find()) {
                int index = Integer.parseInt(req.group(1));
                // Type 1 indexes the current playlist, and an index out of range leaves item null,
                // which gives a 404.
                if (req.group(2).equals("1") && index >= 0 && index < mPlayList.size()) {
                    item = mPlayList.get(index);
                } else if (req.group(2).equals("2") && index >= 0) {
                    BratetixStorage storage = BratetixStorage.fromNativeInstance(mStorageInstance);
                    List<BratetixContent> list = (storage == null) ? null : storage.getDownloadContentList();
                    item = (list != null && index < list.size()) ? list.get(index).getMediaUrl() : null;
                }
            }
            // A 404 is sent for no item and for a local path that is not an existing file.
            if (item == null || (!item.contains("://") && !new File(item).isFile())) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
            } else if (item.contains("://")) {
                // Remote items are not relayed: the player is redirected and fetches them
                // directly.
                out.write(("HTTP/1.1 302 Found\r\nLocation: " + item + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes());
            } else {
                try (RandomAccessFile file = new RandomAccessFile(item, "r")) {
                    long length = file.length();
                    // For example, a file of length 1000 with from 400 gets 206, Content-Range
                    // bytes 400-999/1000 and Content-Length 600. With no Range the whole file goes
                    // out with 200.
                    from = Math.min(from, length);
                    out.write(((from > 0 ? "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes " + from + "-"
                            + (length - 1) + "/" + length + "\r\n" : "HTTP/1.1 200 OK\r\n")
                            + "Accept-Ranges: bytes\r\nContent-Length: " + (length - from)
                            + "\r\nConnection: close\r\n\r\n").getBytes());
                    file.seek(from);
                    byte[] buffer = new byte[64 * 1024];
                    int n;
                    // read returns -1 at end of file, which ends the loop.
                    while ((n = file.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            out.flush();
        } catch (IOException e) {
            // Errors, including the player closing the connection mid-transfer, are only logged.
            Log.w(TAG, "proxy: " + e.getMessage());
        }
    }
}
