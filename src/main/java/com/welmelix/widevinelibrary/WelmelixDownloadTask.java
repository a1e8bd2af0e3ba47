/*
 * Downloads either one progressive file or a DASH manifest with all its media in the background.
 * Files are written into a staging folder under the app's external Downloads directory; on success
 * that folder is moved to the external files root (optionally under subDir), where the playback
 * paths point. The constructor picks the Downloader by whether the URL's file name contains
 * ".mpd", and doInBackground runs it. Every fetch goes through downloadUrl, which maps the URL to
 * a local path, resumes with an HTTP Range request and publishes progress objects that
 * onProgressUpdate forwards to the listener. Fields carry shared state: contentRoot drives all
 * path mapping, localFilePath holds the last mapped path, and the cancelled flag stops copying and
 * the final move.
 */
package com.welmelix.widevinelibrary;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.google.android.exoplayer2.source.dash.DashUtil;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Progress is typed as Object because two different progress classes, SimpleProgress and
 * DetailedProgress, travel through publishProgress.
 */
public class WelmelixDownloadTask extends AsyncTask<Void, Object, Void> {
    private static final String TAG = "welmelix_download";

    private Handler handler;
    private WelmelixDownloadEventListener listener;
    private WelmelixDownloadCallback downloadCallback;
    private WelmelixDownloadFinishCallback finishCallback;
    /**
     * When null, the final folder sits directly under the external files root; otherwise it sits
     * one level deeper, in this sub-directory.
     */
    private String subDir = null;

    private String contentUri;
    /**
     * Only used when a modified MPD is in place: its URLs point into downloadDir, and replacing
     * that prefix with this base URL turns them back into remote URLs.
     */
    private String contentBaseUrl;
    private String contentName;
    /**
     * Shared scratch value overwritten by downloadUrl, fetchContentLength and isAlreadyDownloaded;
     * DashDownloader reads it right after fetching the manifest to find the manifest's local copy.
     */
    private String localFilePath;
    /**
     * Set at the start of doInBackground; every URL-to-path mapping strips this prefix, so those
     * helpers only give sensible paths once the task is running.
     */
    private String contentRoot;
    private String cookie;
    private String modifiedMpdPath;
    /**
     * Staging folder that downloads are written into while the task runs.
     */
    private String downloadDir;
    /**
     * Final folder that the staging folder is renamed to in onPostExecute, and the one checked by
     * isDownloadCompleted and removed by removeDownloadContent.
     */
    private String downloadBaseDir;
    private Context context;
    /**
     * Byte counter used for progress; DashDownloader resets it to 0 per period, and
     * fetchContentLength pre-loads it with the sizes of files already on disk so resumed downloads
     * start from their real share.
     */
    private int downloadedBytes;
    /**
     * Set by download errors and by terminate; the copy loop in downloadUrl polls it, and
     * onPostExecute skips the move when it is set.
     */
    private boolean cancelled = false;
    private Downloader downloader;

    /**
     * Runs on the background thread right after a download returns without throwing, including
     * when it stopped early.
     */
    public interface WelmelixDownloadFinishCallback {
        public abstract void onDownloadFinish();
    }

    public interface WelmelixDownloadCallback {
        /**
         * When supplied, it replaces the built-in HTTP copy for every URL; saveDir receives the
         * full local file path. Returning false makes DashDownloader stop the whole download.
         */
        public abstract boolean downloadFile(String url, int totalFileCount, int currentFileIndex, String saveDir);
    }

    /**
     * Event listener for download task.
     */
    public interface WelmelixDownloadEventListener {
        /**
         * Except for the two error callbacks, which are posted through the handler, these are
         * called by AsyncTask on the main thread or directly by terminate.
         */
        public void onPreExecute();
        public void onPostExecute();
        public void onCancelled();
        public void onNetworkError(NetworkConnectedException networkException);
        public void onWelmelixDownloadError(WelmelixDownloadException downloadException);
        /**
         * Segment-based progress, fed from SimpleProgress while the segments of a multi-segment
         * DASH representation are fetched.
         */
        public void onProgressUpdate(String contentName, int totalFileCount, int currentFileCount, int currentPercent);
        /**
         * Byte-based progress, fed from DetailedProgress by downloadUrl whenever a
         * progress-enabled file (currentFileIndex other than -1) is copied.
         */
        public void onProgressUpdate(String contentName, long downloadedBytes, long totalBytes, int currentPercent, int totalFileCount, int currentFileCount);
    }

    /**
     * For progress information, pellycon download task uses this object.
     */
    protected static class SimpleProgress {
        /**
         * Whole percent, computed from finished segments out of the period's total.
         */
        int percent;
        int totalCount;
        int currentCount;
        String name;

        public SimpleProgress(int percent, int totalCount, int currentCount, String name) {
            this.percent = percent;
            this.totalCount = totalCount;
            this.currentCount = currentCount;
            this.name = name;
        }
    }

    /**
     * For detailed progress information, pellycon download task uses this object.
     *
     */
    public static class DetailedProgress {
        /**
         * Whole percent of downloadedBytes over totalBytes, both as known at publish time.
         */
        int percent;
        long downloadedBytes;
        long totalBytes;
        int totalCount;
        int currentCount;
        String name;

        public DetailedProgress(int percent, long downloadedBytes, long totalBytes, int totalCount, int currentCount, String name) {
            this.percent = percent;
            this.downloadedBytes = downloadedBytes;
            this.totalBytes = totalBytes;
            this.totalCount = totalCount;
            this.currentCount = currentCount;
            this.name = name;
        }
    }

    /**
     * Constructor.
     * @param context   : context
     * @param contentUri    : url for contents
     * @param contentName   : unique name for contents
     * @param listener  : {@link WelmelixDownloadEventListener WelmelixDownloadEventListener}
     * @param handler   : @link android.os.Handler Handler}
     * @throws WelmelixDownloadException  : download error
     */
    public WelmelixDownloadTask(Context context, Uri contentUri, String contentName,
                                WelmelixDownloadEventListener listener, Handler handler,
                                WelmelixDownloadCallback downloadCallback)  throws WelmelixDownloadException {
        // Delegates with a null subDir, so the final folder lies directly under the external files
        // root.
        this(context, contentUri, contentName, listener, handler, downloadCallback, (String)null);
    }

    /**
     * Constructor.
     * @param context   : context
     * @param contentUri    : url for contents
     * @param contentName   : unique name for contents
     * @param listener  : {@link WelmelixDownloadEventListener WelmelixDownloadEventListener}
     * @param handler   : @link android.os.Handler Handler}
     * @param finishCallback    : {@link WelmelixDownloadFinishCallback WelmelixDownloadFinishCallback}
     * @throws WelmelixDownloadException    : download error
     */
    public WelmelixDownloadTask(Context context, Uri contentUri, String contentName,
                                WelmelixDownloadEventListener listener, Handler handler,
                                WelmelixDownloadCallback downloadCallback, WelmelixDownloadFinishCallback finishCallback)  throws WelmelixDownloadException {
        // The delegated constructor clears finishCallback, so the assignment on the next line must
        // follow it.
        this(context, contentUri, contentName, listener, handler, downloadCallback, (String)null);
        this.finishCallback = finishCallback;
    }

    /**
     * Constructor.
     * @param context   : context
     * @param contentUri    : url for contents
     * @param contentName   : unique name for contents
     * @param listener  : {@link WelmelixDownloadEventListener WelmelixDownloadEventListener}
     * @param handler   : @link android.os.Handler Handler}
     * @param subDir    : store downloaded file in subDir
     * @throws WelmelixDownloadException    :download error
     */
    public WelmelixDownloadTask(Context context, Uri contentUri, String contentName,
                                WelmelixDownloadEventListener listener, Handler handler,
                                WelmelixDownloadCallback downloadCallback, String subDir) throws WelmelixDownloadException {
        // Downloads are refused below API level 21; later checks against level 19 therefore always
        // pass for any task that exists.
        if (Build.VERSION.SDK_INT < 21) {
            throw new WelmelixDownloadException("Download feature is not available under version 21.");
        }
        WelmelixLog.log(" Parameter \n contentUri = " + contentUri +  "\n contentName = " + contentName);

        // A ".mpd" anywhere in the URL path's file name selects the DASH path; every other URL is
        // copied as one progressive file.
        if (UrlUtil.getFileName(contentUri.getPath()).contains(".mpd")) {
            downloader = new DashDownloader();
        }
        else {
            downloader = new ProgressiveDownloader();
        }

        this.context = context;
        this.handler = handler;
        this.contentUri = contentUri.toString();
        this.contentBaseUrl = UrlUtil.getBaseUrl(this.contentUri);
        // subDir has to be stored before getDownloadBaseDir runs two lines below, because that
        // method reads the field, not a parameter.
        this.subDir = subDir;
        this.contentName = contentName;
        this.downloadDir = getDownloadDir(contentName);
        this.downloadBaseDir = getDownloadBaseDir(contentName);
        this.listener = listener;
        this.downloadCallback = downloadCallback;
        this.finishCallback = null;

        // Both lookups return null when external storage gives no directory, and the task cannot
        // work without either folder.
        if (this.downloadDir == null || this.downloadBaseDir == null) {
            throw new WelmelixDownloadException("cannot get download directory information.");
        }

        // Only the staging folder is created up front; the final folder comes into being when
        // onPostExecute renames the staging folder.
        UrlUtil.ensureDirectory(this.downloadDir);
        Log.d(TAG, "contentUrl     : " + this.contentUri);
        Log.d(TAG, "contentBaseUrl : " + this.contentBaseUrl);
        Log.d(TAG, "contentName    : " + contentName);
        Log.d(TAG, "downloadDir    : " + this.downloadDir);
    }

    /**
     * Constructor.
     * @param context   : context
     * @param contentUri    : url for contents
     * @param contentName   : unique name for contents
     * @param listener  : {@link WelmelixDownloadEventListener WelmelixDownloadEventListener}
     * @param handler   : @link android.os.Handler Handler}
     * @param subDir    : store downloaded file in subDir
     * @param finishCallback    : {@link WelmelixDownloadFinishCallback WelmelixDownloadFinishCallback}
     * @throws WelmelixDownloadException    :download error
     *
     */
    public WelmelixDownloadTask(Context context, Uri contentUri, String contentName,
                                WelmelixDownloadEventListener listener, Handler handler,
                                String subDir, WelmelixDownloadCallback downloadCallback, WelmelixDownloadFinishCallback finishCallback)  throws WelmelixDownloadException {
        this(context, contentUri, contentName, listener, handler, downloadCallback, subDir);
        this.finishCallback = finishCallback;
    }

    /**
     * Builds externalFiles[/subDir]/contentName, e.g. with subDir "movies" and name "clip1" it
     * gives <external files>/movies/clip1. Returns null if external storage is unavailable.
     */
    private String getDownloadBaseDir(String contentName) {
        File downloadDir = context.getExternalFilesDir(null);
        if (downloadDir == null) {
            return null;
        }

        String downloadDirPath = (this.subDir == null) ? downloadDir.getAbsolutePath() : downloadDir.getAbsolutePath() + "/"
                                    + this.subDir;
        downloadDirPath = downloadDirPath +  "/" + contentName;
        Log.d(TAG, "DownloadBaseDir : " + downloadDirPath);

        return downloadDirPath;
    }

    /**
     * Builds <external Downloads>/contentName; subDir is ignored here, so the staging folder does
     * not depend on it.
     */
    private String getDownloadDir(String contentName) {
        File downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (downloadDir == null) {
            return null;
        }

        String downloadDirPath = downloadDir.getAbsolutePath() + "/" + contentName;
        Log.d(TAG, "downloadDir : " + downloadDirPath);

        return downloadDirPath;
    }

    private DataSource.Factory createDataSourceFactory() {
        HttpDataSource.Factory factory = createHttpDataSourceFactory();
        // Makes the manifest request made through this factory carry the same cookie as the plain
        // HTTP downloads.
        factory.getDefaultRequestProperties().set("Cookie", cookie);
        return new DefaultDataSourceFactory(context, null, factory);
    }

    private HttpDataSource.Factory createHttpDataSourceFactory() {
        return new DefaultHttpDataSourceFactory(Util.getUserAgent(context,
                "ExoPlayerSample"), null);
    }

    @Override
    protected void onPreExecute() {
        Log.d(TAG, "onPreExecute.");
        // The listener runs before the base class call and before any background work starts.
        listener.onPreExecute();
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // Must be set before the downloader runs, since every URL-to-path mapping strips this
            // prefix.
            contentRoot = UrlUtil.getBaseUrl(contentUri);
            downloader.download();
            // Also reached when the downloader returned early, for example after a rename failure
            // or a false result from the download callback.
            if (finishCallback != null)
                finishCallback.onDownloadFinish();
        } catch (final NetworkConnectedException networkException) {
            // Marking the task cancelled makes onPostExecute skip both the folder move and
            // listener.onPostExecute.
            this.cancelled = true;
            if (this.handler != null && listener != null) {
                // The error is delivered on the handler's thread; without a handler or listener it
                // is dropped, and only the cancelled flag records it.
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onNetworkError(networkException);
                    }
                });
            }
        } catch (IOException e) {
            this.cancelled = true;
            final WelmelixDownloadException downloadException = new WelmelixDownloadException(e);
            if (this.handler != null && listener != null) {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onWelmelixDownloadError(downloadException);
                    }
                });
            }
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(Object... progress) {
        // Dispatches on the published object's class to pick the matching listener overload;
        // anything else is ignored.
        if (progress[0] instanceof DetailedProgress) {
            DetailedProgress detailedProgress = (DetailedProgress) progress[0];
            listener.onProgressUpdate(detailedProgress.name, detailedProgress.downloadedBytes,
                    detailedProgress.totalBytes, detailedProgress.percent, detailedProgress.totalCount, detailedProgress.currentCount);
        }
        else if (progress[0] instanceof SimpleProgress) {
            SimpleProgress simpleProgress = (SimpleProgress) progress[0];
            listener.onProgressUpdate(simpleProgress.name, simpleProgress.totalCount, simpleProgress.currentCount, simpleProgress.percent);
        }
        super.onProgressUpdate(progress);
    }

    @Override
    protected void onPostExecute(Void result) {
        Log.d(TAG, "onPostExecute.");

        // After an error or terminate the staging folder is left where it is, so a later run can
        // resume from it.
        if (this.cancelled == true) {
            return;
        }

        // move to new folder which is played by exoplayer after contents are downloaded.
        String src = getDownloadDir(this.contentName);
        String dst = getDownloadBaseDir(this.contentName);

        File srcFile = new File(src);
        // Nothing is moved, and the listener is not told of completion, if the staging folder was
        // never created.
        if (!srcFile.exists()) {
            return;
        }

        File dstFile = new File(dst);
        // Any previous copy is deleted first so the rename has a free target.
        if (dstFile.exists()) {
            Log.d(TAG, "old folder will be removed");
            deleteRecursively(dstFile);
        }

        // If the first rename fails, the target path, including its missing parents, is created
        // and the rename is tried once more; a second failure is only logged.
        if(!srcFile.renameTo(dstFile)) {
            dstFile.mkdirs();
            if(!srcFile.renameTo(dstFile)) {
                Log.d(TAG, "src folder has not been moved to target folder");
            }
        }
        else {
            Log.d(TAG, "src folder has been moved to target folder");
        }

        // Reached whether or not the move succeeded, as long as the task was not cancelled and the
        // staging folder existed.
        listener.onPostExecute();
    };

    @Override
    protected void onCancelled(Void result) {
        Log.d(TAG, "onCancelled.");
        listener.onCancelled();
        super.onCancelled(result);
    }

    /**
     * Deletes files first and then recurses into sub-folders. It returns false when the folder is
     * missing or cannot be listed; results from nested calls are ignored, so the final delete
     * fails if any child survived.
     */
    private boolean deleteRecursively (File dir) {

        if (!dir.exists()) {
            return false;
        }

        File[] children = dir.listFiles();
        if (children == null) {
            return false;
        }

        for(File file : children) {
            if (file.isDirectory()) {
                deleteRecursively (file);
            }
            else {
                if (file.delete()) {
                    Log.d(TAG, file.getName() + " has been removed.");
                }
                else {
                    Log.d(TAG, file.getName() + " has not been removed.");
                }
            }
        }

        // The folder can only be removed once it is empty, so this reports whether the whole tree
        // went away.
        return dir.delete();
    }

    /**
     * Strategy selected in the constructor: download fetches the content into the staging folder,
     * isCompleted checks a local file in the final folder.
     */
    interface Downloader {
        void download() throws NetworkConnectedException, IOException;
        boolean isCompleted(File file) throws WelmelixDownloadException;
    }

    class ProgressiveDownloader implements Downloader {

        @Override
        public void download() throws NetworkConnectedException {
            // Counts of 1 and index 1 make downloadUrl publish DetailedProgress for the single
            // file; its byte total argument is 0.
            downloadUrl(contentUri, 1, 1, 0);
        }

        @Override
        public boolean isCompleted(File file) {
            WelmelixLog.log(" Parameter \n file = " + file);
            if(!file.exists()) {
                Log.i(TAG, "local file is not exist.");
                return false;
            }
            Log.i(TAG, "local file exist.");

            return true;
        }
    }

    class DashDownloader implements Downloader {

        @Override
        public void download() throws NetworkConnectedException, IOException {
            Log.d(TAG, "doInBackground.");
            boolean enableModifiedMpd = false;

            // download the manifest first
            downloadUrl(contentUri, -1, -1, 0);

            // The manifest fetch above passes index -1, so it publishes no progress; localFilePath
            // now holds the manifest's local path.
            File mpd = new File(localFilePath);
            if(!mpd.exists()) {
                return;
            }

            // try to replace with modified mpd
            if (modifiedMpdPath != null) {
                // The original manifest is kept as ".bak" and the modified file is moved into its
                // place; if either rename fails, download returns without error and loading never
                // happens.
                File modifiedMpd = new File(modifiedMpdPath);
                if (!modifiedMpd.exists())
                    return;

                File oldMpd = new File(localFilePath + ".bak");
                if (!mpd.renameTo(oldMpd)) {
                    return;
                }

                // The modified file is moved, not copied, so the path set by setModifiedMpdPath no
                // longer exists after a successful run.
                if (!modifiedMpd.renameTo(mpd)) {
                    return;
                }

                enableModifiedMpd = true;
            }

            DataSource.Factory dataSourceFactory = createDataSourceFactory();
            DataSource dataSource;
            // Both branches build the same data source; only the URI chosen below differs, local
            // for a modified MPD and remote otherwise.
            if (enableModifiedMpd) {
                Log.d(TAG, "open modified MPD");
                dataSource = dataSourceFactory.createDataSource();
            }
            else {
                Log.d(TAG, "open origin MPD");
                dataSource = dataSourceFactory.createDataSource();
            }

            Uri uri;
            if(enableModifiedMpd)
                uri = Uri.parse(localFilePath);
            else
                uri = Uri.parse(contentUri);

            // Parses the manifest; the segment lists and base URLs used below come from this
            // object, not from the file on disk.
            DashManifest dashManifest = DashUtil.loadManifest(dataSource, uri);
            Log.d(TAG, "total duration" + dashManifest.durationMs);

            // Each period is handled on its own, and its progress counters start fresh.
            for(int periodIndex=0 ; periodIndex<dashManifest.getPeriodCount() ; periodIndex++) {
                Period period = dashManifest.getPeriod(periodIndex);

                // totalFileCount is the number of representations in the period; currentFileIndex
                // numbers them from 1 in download order.
                int totalFileCount = 0;
                int currentFileIndex = 1;
                for(AdaptationSet adaptationSet : period.adaptationSets) {
                    for(Representation representation : adaptationSet.representations) {
                        totalFileCount++;
                    }
                }

                // Sorting a copy leaves the manifest's own list order untouched.
                ArrayList<AdaptationSet> copy = new ArrayList(period.adaptationSets);
                Comparator comparator = new Comparator<AdaptationSet>() {
                    @Override
                    public int compare(AdaptationSet o1, AdaptationSet o2) {
                        // Ranks each set by the container MIME type of its first representation,
                        // so every adaptation set needs at least one representation.
                        String fo1 = o1.representations.get(0).format.containerMimeType;
                        String fo2 = o2.representations.get(0).format.containerMimeType;
                        // For example "application/mp4" ranks 1, "audio/mp4" 2 and "video/mp4" 3,
                        // so downloads run other, then audio, then video; equal ranks keep
                        // manifest order because both sorts are stable.
                        int f1 = fo1.contains("video") ? 3 : fo1.contains("audio") ? 2 : 1;
                        int f2 = fo2.contains("video") ? 3 : fo2.contains("audio") ? 2 : 1;

                        if (f1 < f2)
                            return -1;
                        else if (f1 == f2)
                            return 0;
                        else
                            return 1;
                    }
                };

                // Both branches sort the same way; List.sort is only called on levels above 24.
                if (Build.VERSION.SDK_INT > 24) {
                    copy.sort(comparator);
                }
                    else {
                    Collections.sort(copy, comparator);
                }

                // First pass: sums the work for the whole period so that the percent figures have
                // a denominator.
                int totalSegmentCount = 0;
                downloadedBytes = 0;

                for(AdaptationSet adaptationSet : copy) {
                    for (Representation representation : adaptationSet.representations) {
                        String baseUrl;
                        int mediaLength;
                        if (representation instanceof Representation.MultiSegmentRepresentation) {
                            Representation.MultiSegmentRepresentation tempRepresentation =
                                    (Representation.MultiSegmentRepresentation) representation;

                            // Despite the name, this is the period's duration in microseconds,
                            // which getSegmentCount needs to count the segments.
                            long startPeriod = dashManifest.getPeriodDurationUs(periodIndex);
                            mediaLength = (int) tempRepresentation.getSegmentCount(startPeriod);
                        }
                        else if (representation instanceof Representation.SingleSegmentRepresentation){
                            baseUrl = ((Representation.SingleSegmentRepresentation)representation).baseUrl;
                            if (enableModifiedMpd) {
                                baseUrl = baseUrl.replace(downloadDir, contentBaseUrl);
                            }

                            Log.d(TAG, "baseUrl : " + baseUrl);
                            // A single-segment representation adds its byte length instead;
                            // fetchContentLength also adds any local size to downloadedBytes. An
                            // unknown length comes back as -1.
                            mediaLength = fetchContentLength(baseUrl);
                        }
                        else {
                            continue;
                        }

                        // Segment counts and byte lengths are added together, e.g. reps of 100 and
                        // 50 segments plus one 2,000,000-byte file give 2,000,150.
                        totalSegmentCount = totalSegmentCount + mediaLength;
                    }
                }

                // Second pass: downloads in the sorted order. Any false result from downloadUrl
                // ends the whole download without an error.
                long currentSegmetCount = 0;
                for(AdaptationSet adaptationSet : copy) {
                    for(Representation representation : adaptationSet.representations) {
                        String baseUrl;
                        if (representation instanceof Representation.MultiSegmentRepresentation) {
                            Representation.MultiSegmentRepresentation tempRepresentation =
                                    (Representation.MultiSegmentRepresentation)representation;

                            // The initialization segment is fetched first and without progress;
                            // resuming and the Range request make a repeat cheap.
                            baseUrl = tempRepresentation.getInitializationUri().resolveUriString(tempRepresentation.baseUrl);
                            if (enableModifiedMpd) {
                                baseUrl = baseUrl.replace(downloadDir, contentBaseUrl);
                            }

                            Log.d(TAG, "initializationUri : " + baseUrl);
                            if (!downloadUrl(baseUrl, -1, -1, 0)) {
                                return;
                            }

                            long startPeriod = dashManifest.getPeriodDurationUs(periodIndex);
                            // Inclusive last segment number, e.g. first number 1 with 10 segments
                            // gives 10.
                            long lastSegment = tempRepresentation.getFirstSegmentNum() + tempRepresentation.getSegmentCount(startPeriod) - 1;
                            long startNumberPos = tempRepresentation.getFirstSegmentNum();
                            long startNumber = startNumberPos;

                            // Finds where to resume. With segments 1 to 10 and files for 1 to 4 on
                            // disk, i=5 is missing, so startNumber becomes 4 and segment 4 is
                            // requested again, which completes a partial file or gets a 416. If
                            // none exist it starts at the first; if all exist only the last is
                            // re-checked.
                            for(long i = startNumberPos ; i<=lastSegment ; i++) {
                                baseUrl = tempRepresentation.getSegmentUrl(i).resolveUriString(tempRepresentation.baseUrl);
                                if(isAlreadyDownloaded(baseUrl)) {
                                    if(i == lastSegment) {
                                        startNumber = i;
                                        break;
                                    }
                                    continue;
                                } else {
                                    if(i == startNumberPos)
                                        startNumber = i;
                                    else
                                        startNumber = i - 1;

                                    break;
                                }
                            }
                            Log.d(TAG, "startnumber = : " + startNumber);

                            // Segments are fetched in number order; each success bumps the counter
                            // and publishes SimpleProgress.
                            for(long i = startNumber ; i<=lastSegment ; i++) {
                                baseUrl = tempRepresentation.getSegmentUrl(i).resolveUriString(tempRepresentation.baseUrl);
                                if (enableModifiedMpd) {
                                    baseUrl = baseUrl.replace(downloadDir, contentBaseUrl);
                                }

                                Log.d(TAG, "segmentUrl : " + baseUrl);
                                if(!downloadUrl(baseUrl, -1, -1, 0)) {
                                    return;
                                }

                                currentSegmetCount++;
                                // Finished segments over the period total, e.g. 30 of 120 gives
                                // 0.25, published as 25.
                                double currentProgress = (float) currentSegmetCount / totalSegmentCount;
                                SimpleProgress progress = new SimpleProgress((int) (currentProgress * 100), totalFileCount, currentFileIndex, contentName);
                                publishProgress(progress);
                            }
                        } else if (representation instanceof Representation.SingleSegmentRepresentation) {
                            baseUrl = ((Representation.SingleSegmentRepresentation)representation).baseUrl;
                            if (enableModifiedMpd) {
                                baseUrl = baseUrl.replace(downloadDir, contentBaseUrl);
                            }

                            Log.d(TAG, "baseUrl : " + baseUrl);
                            // Unlike segments, a single-segment file gets byte-based
                            // DetailedProgress through the counts passed here.
                            if (!downloadUrl(baseUrl, totalFileCount, currentFileIndex, totalSegmentCount)) {
                                return;
                            }
                        }

                        // Advances once per representation in the second pass, whichever branch
                        // ran.
                        currentFileIndex++;
                    }
                }
            }
        }

        @Override
        public boolean isCompleted(File file) throws WelmelixDownloadException {
            try {
                WelmelixLog.log(" Parameter \n file = " + file);
                if(!file.exists()) {
                    Log.i(TAG, "local file is not exist.");
                    return false;
                }
                Log.i(TAG, "local file exist.");
                DocumentBuilderFactory dbFactoty = DocumentBuilderFactory.newInstance();
                DocumentBuilder dBuidler = dbFactoty.newDocumentBuilder();
                Document doc = dBuidler.parse(file);
                // Only BaseURL elements are checked; segment template files are not looked at.
                NodeList segmentNodeList = doc.getElementsByTagName("BaseURL");
                for(int i=0 ; i<segmentNodeList.getLength() ; i++) {
                    String filePath = segmentNodeList.item(i).getTextContent();
                    // The BaseURL text is appended as a relative path, e.g. "video/main.mp4" is
                    // looked up as downloadBaseDir/video/main.mp4.
                    if(!fileExists(downloadBaseDir + "/" + filePath)) {
                        Log.i(TAG, filePath + " file is not exist");
                        return false;
                    }
                    Log.i(TAG, filePath + " file is exist");
                }
            } catch (IOException e) {
                throw new WelmelixDownloadException(e);
            } catch (SAXException e) {
                throw new WelmelixDownloadException(e);
            } catch (ParserConfigurationException e) {
                throw new WelmelixDownloadException(e);
            }
            return true;
        }
    }

    /**
     * If this returns an Uri, this Uri parameter can be used to set the playback resource.
     *
     * @param contentUri
     * @param contentName
     * @return an Uri
     */
    public Uri getLocalUri(Uri contentUri, String contentName) {
        WelmelixLog.log(" Parameter \n contentUri = " + contentUri +  "\n contentName = " + contentName);
        // Uses this task's subDir field even though the content name is passed in, so the URI
        // points into the final folder that onPostExecute fills.
        String dst = getDownloadBaseDir(contentName);

        return Uri.parse(dst + "/" + UrlUtil.getFileName(contentUri.toString()));
    }

    /**
     * @return if download is completed, return true.
     * @throws WelmelixDownloadException    :download error
     */
    public boolean isDownloadCompleted() throws WelmelixDownloadException {
        try {
            String localContentUri = contentUri;
            // The query string is cut before parsing, so the local file name does not depend on
            // tokens in the URL.
            if (localContentUri.indexOf("?") != -1) {
                localContentUri = localContentUri.substring(0, localContentUri.indexOf("?"));
            }

            URL url = new URL(localContentUri);
            // The file checked sits in the final folder, so content still in staging, before
            // onPostExecute ran, reads as not complete.
            String filePath = downloadBaseDir + "/" + UrlUtil.getFileName(url.getFile());

            File file = new File(filePath);
            return downloader.isCompleted(file);
        } catch (MalformedURLException e) {
            throw new WelmelixDownloadException(e);
        }
    }

    /**
     * Maps the URL to its local path as downloadUrl does and adds that file's current size to
     * downloadedBytes. It then opens a GET with the cookie and returns the server's
     * Content-Length; any failure becomes NetworkConnectedException.
     */
    private int fetchContentLength(String currentUrl) throws NetworkConnectedException {
        try {
            String urlWithoutQuery = currentUrl;
            if(urlWithoutQuery.indexOf("?") != -1)
                urlWithoutQuery = urlWithoutQuery.substring(0,urlWithoutQuery.indexOf("?"));

            String dirName = urlWithoutQuery.replace(contentRoot, "");
            String filePath = downloadDir + dirName;

            localFilePath = filePath;

            File localFile = new File(filePath);
            // If the parent folder exists but the file does not, length() gives 0, so nothing is
            // added.
            if(localFile.getParentFile().exists()) {
                int downloadedFileSize = (int)localFile.length();
                this.downloadedBytes += downloadedFileSize;
            }

            URL url = new URL(currentUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("Cookie", cookie);
            connection.setRequestMethod("GET");
            connection.connect();

            int contentLength = connection.getContentLength();
            // This check always holds here, since the constructor refuses levels below 21.
            if(Build.VERSION.SDK_INT > 19)
                connection.disconnect();

            return contentLength;

        } catch (Exception e) {
            throw new NetworkConnectedException(e);
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved first. The separator
     * suffix keeps "/data/ab" from passing for base "/data/a"; any I/O error counts as outside.
     */
    private boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private boolean fileExists(String filePath) {
        File file = new File(filePath);
        if(file.exists()) {
            return true;
        }

        return false;
    }

    /**
     * Returns true only if the mapped local file exists. No query string is cut here, and the log
     * line below prints whatever the result is.
     */
    private boolean isAlreadyDownloaded(String currentUrl) {
        String dirName = currentUrl.replace(contentRoot, "");
        String filePath = downloadDir + dirName;
        localFilePath = filePath;

        File localFile = new File(localFilePath);
        if(!localFile.getParentFile().exists()) {
            return false;
        }

        boolean result = fileExists(localFilePath);

        Log.d(TAG, "["+currentUrl+"]is already downloaded!");
        return result;
    }

    /**
     * If all segments are downloaded, return true.
     * @param currentUrl
     * @param totalFileCount
     * @param currentFileIndex
     * @param totalSegmentCount
     * @return if all segments are downloaded, return true.
     * @throws NetworkConnectedException
     */
    private boolean downloadUrl(String currentUrl, int totalFileCount, int currentFileIndex, int totalSegmentCount) throws NetworkConnectedException {
        WelmelixLog.log(" Parameter \n currentUrl = " + currentUrl +  "\n totalCount = " + totalFileCount + "\n currentCount = " + currentFileIndex);
        String urlWithoutQuery = currentUrl;
        if(urlWithoutQuery.indexOf("?") != -1)
            urlWithoutQuery = urlWithoutQuery.substring(0,urlWithoutQuery.indexOf("?"));

        String dirName = urlWithoutQuery.replace(contentRoot, "");
        String filePath = downloadDir + dirName;

        // Rejects URLs whose mapped path escapes the staging folder before anything is written.
        if (!isInsideDir(downloadDir, filePath)) {
            throw new NetworkConnectedException(new IOException("segment path is outside of download directory: " + currentUrl));
        }

        localFilePath = filePath;

        // With a callback, its result is returned as is and none of the HTTP code below runs.
        if(this.downloadCallback != null)
            return downloadCallback.downloadFile(currentUrl, totalFileCount, currentFileIndex, filePath);

        InputStream input = null;
        BufferedInputStream bis = null;
        OutputStream output = null;
        FileOutputStream fos = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(currentUrl);
            connection = (HttpURLConnection) url.openConnection();

            File localFile = new File(localFilePath);
            // A failure here is thrown inside the try, so the catch below turns it into
            // NetworkConnectedException and marks the task cancelled.
            if (!localFile.getParentFile().exists()) {
                if (!localFile.getParentFile().mkdirs()) {
                    throw new WelmelixDownloadException("can't make dirs");
                }
            }

            // The existing size is the resume offset; a missing file gives 0, so the request asks
            // for the whole body.
            long downloadedFileSize = localFile.length();
            connection.setRequestProperty("Cookie", cookie);
            connection.setRequestMethod("GET");
            // Asks only for bytes from the resume offset on, e.g. 500000 bytes on disk sends
            // "bytes=500000-".
            connection.setRequestProperty("Range", "bytes=" + downloadedFileSize + "-");
            connection.setReadTimeout(3000);
            connection.setConnectTimeout(3000);
            connection.connect();

            int responseCode = connection.getResponseCode();
            Log.d(TAG,"responseCode : " + responseCode + " : " + url.getFile());
            // 416 means the offset is already at or past the end of the resource, so the file is
            // taken as complete without reading a body.
            if (responseCode == 416) {
                Log.d(TAG, UrlUtil.getFileName(url.getFile()) + " is already downloaded");
                if (currentFileIndex != -1) {
                    double curProgress = (double)downloadedFileSize / (double)totalSegmentCount;
                    DetailedProgress progress = new DetailedProgress((int) (curProgress * 100),
                            downloadedFileSize, totalSegmentCount, totalFileCount, currentFileIndex, contentName);
                    publishProgress(progress);
                }

                return true;
            }

            int contentlength = connection.getContentLength();
            // A zero length is also treated as already complete, so nothing is written. An unknown
            // length (-1, as in a chunked answer) is read to its end, and an error status goes on
            // to getInputStream, which throws.
            if (contentlength == 0 && responseCode < 400) {
                Log.d(TAG, UrlUtil.getFileName(url.getFile()) + " is already downloaded");
                if (currentFileIndex != -1) {
                    double curProgress = (double) contentlength / (double) totalSegmentCount;
                    DetailedProgress progress = new DetailedProgress((int) (curProgress * 100),
                            contentlength, totalSegmentCount, totalFileCount, currentFileIndex, contentName);
                    publishProgress(progress);
                }

                return true;
            }

            input = connection.getInputStream();
            bis = new BufferedInputStream(input);
            // The file is appended to only when the server honours the Range request with a partial
            // response (206); a full answer (200) replaces what is on disk.
            fos = new FileOutputStream(localFile, responseCode == HttpURLConnection.HTTP_PARTIAL);
            output = new BufferedOutputStream(fos);
            int count;
            // Reads in 100 KB chunks; the cancelled flag is checked both before writing each chunk
            // and after it.
            byte[] data = new byte[1024 * 100];
            int currentFileProgress = 0;

            while ((count = bis.read(data)) != -1 ) {

                if(this.cancelled == true) {
                    break;
                }

                output.write(data, 0, count);

                this.downloadedBytes += count;
                // The byte counter runs over the whole period, e.g. 5,000,000 of 20,000,000 gives
                // 25.
                double curProgress = (double) this.downloadedBytes / (double) totalSegmentCount;
                int currentProgress = (int) (curProgress * 100);
                // Publishes only when the whole percent changes, and never for calls with index -1
                // such as manifests and DASH segments.
                if (currentFileProgress != currentProgress) {
                    if (currentFileIndex != -1) {
                        DetailedProgress progress = new DetailedProgress(currentProgress,
                                this.downloadedBytes, totalSegmentCount, totalFileCount, currentFileIndex, contentName);
                        publishProgress(progress);
                    }
                    currentFileProgress = currentProgress;
                }

                // A cancel seen here returns false; the finally block still flushes and closes the
                // partial file, so a later run resumes from its length.
                if(this.cancelled == true) {
                    Log.d(TAG, "download task is cancelled");
                    return false;
                }
            }

            if(this.cancelled == true) {
                return false;
            }

        } catch (Exception e) {
            // Every failure in the copy, including a bad URL, an HTTP error or a timeout, marks
            // the task cancelled and is rethrown as NetworkConnectedException.
            this.cancelled = true;
            throw new NetworkConnectedException(e);
        } finally {
            Log.d(TAG, "start to release download resource!");
            // Buffered output is flushed before closing so chunks still in the buffer reach the
            // file; a close failure is also reported as NetworkConnectedException.
            try {
                if (output != null) {
                    output.flush();
                    output.close();
                }

                if (fos != null) {
                    fos.close();
                }

                if (input != null) {
                    input.close();
                }

                if ( bis != null) {
                    bis.close();
                }

                if (connection != null && Build.VERSION.SDK_INT > 19) {
                    connection.disconnect();
                }
                Log.d(TAG, "complete to release download resource!");
            } catch (IOException e) {
                throw new NetworkConnectedException(e);
            }
        }
        // Returns true once this URL's data is on disk or judged complete; false comes only from a
        // cancel or from the callback.
        return true;
    }

    /**
     * Remove downloaded resource.
     */
    public void removeDownloadContent() {
        // Only the final folder is deleted; the staging folder under Downloads stays as it is.
        File dstFile = new File(this.downloadBaseDir);
        deleteRecursively(dstFile);
        Log.d(TAG, dstFile.getAbsolutePath() + " directory has been removed.");
    }

    /**
     * Set cookie sent with download requests.
     * @param cookie
     */
    public void setCookie(String cookie) {
        WelmelixLog.log(" Parameter \n cookie = " + cookie);
        // Read by every request of the download, so it should be set before execute for the
        // manifest and all media to carry it.
        this.cookie = cookie;
    }

    /**
     * Set path of a modified MPD that replaces the downloaded one.
     * @param path
     */
    public void setModifiedMpdPath(String path) {
        WelmelixLog.log(" Parameter \n path = " + path);
        // Must be set before execute. The manifest is only replaced if this file exists once the
        // original manifest has been downloaded.
        this.modifiedMpdPath = path;
    }

    public void terminate() {
        Log.d(TAG, "terminate");

        // Sets the flag that downloadUrl polls between chunks and that makes onPostExecute skip
        // the move; AsyncTask.cancel is not called here.
        cancelled = true;
        // The listener hears of the cancel at once, on whichever thread called terminate.
        listener.onCancelled();
        return;
    }
}
