/*
 * Keeps a queue of download requests in the `download` table and runs at most one
 * WelmelixDownloadTask at a time. A new request or a resumed row is marked waiting. startNext
 * picks the waiting row with the lowest id, but only when no task exists. Each task's listener
 * writes status, percent and byte counts back under its row id, and finishTask clears the running
 * task and starts the next waiting row. After every write refresh rebuilds the adapter's list from
 * the table without the completed rows, and item clicks open dialogs that stop, resume, cancel or
 * delete rows.
 */
package com.bratetix.renewal.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bratetix.media.R;
import com.bratetix.renewal.db.BratetixDatabase;
import com.bratetix.renewal.db.dao.BratetixDownloadContentDao;
import com.bratetix.renewal.db.entity.BratetixDownloadContentEntity;
import com.bratetix.renewal.ui.adapter.DownloadProgressAdapter;
import com.bratetix.renewal.ui.dialog.DownloadCancelDialog;
import com.bratetix.renewal.ui.dialog.DownloadErrorDialog;
import com.bratetix.renewal.ui.dialog.DownloadStopNotifyDialog;
import com.bratetix.renewal.ui.dialog.DrmRefreshDialog;
import com.bratetix.renewal.ui.dialog.NoWifiNetworkNotifyDialog;
import com.bratetix.renewal.ui.utils.Utils;
import com.bratetix.sdk.media.util.Log;
import com.dalvilia.common.util.NetworkUtil;
import com.welmelix.widevinelibrary.NetworkConnectedException;
import com.welmelix.widevinelibrary.WelmelixDownloadException;
import com.welmelix.widevinelibrary.WelmelixDownloadTask;

import java.io.File;
import java.util.ArrayList;

/**
 * The downloads screen: the unfinished rows of the `download` table in a DownloadProgressAdapter,
 * the dialogs of its clicks, and the download requests, run one at a time by WelmelixDownloadTask
 * whose progress and status are written to the table.
 */
public class DownloadScreen implements DownloadProgressAdapter.AdapterItemClickListener {
    /**
     * Values of the download_status column; STATUS_READY is the waiting state that startNext looks
     * for.
     */
    public static final int STATUS_STOP = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_READY = 2;
    public static final int STATUS_COMPLETE = 3;

    /** Remaining time of the running download, shown by DownloadProgressAdapter. */
    private static final String PREF_DOWNLOAD_TIME = "k_d_u_t_time";

    private final Context mContext;
    private final BratetixDownloadContentDao mDao;
    /**
     * The same list object the adapter shows; refresh clears and refills it in place rather than
     * replacing it.
     */
    private final ArrayList<BratetixDownloadContentEntity> mDownloadList = new ArrayList<>();
    private final DownloadProgressAdapter mAdapter;
    /**
     * Main-thread handler given to every WelmelixDownloadTask this screen creates.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Non-null exactly while a download runs; startNext does nothing until it is null again.
     */
    private WelmelixDownloadTask mTask;
    /**
     * Row id of the running task, or -1 when none runs; callbacks from any other id are ignored.
     */
    private int mTaskId = -1;
    /**
     * Start time of the running task, used for the remaining-time estimate.
     */
    private long mTaskStartTime;
    /**
     * Latest byte count of the running task, written together with each percent update.
     */
    private long mReceivedBytes;
    private final ScreenDialog mDialog = new ScreenDialog();

    public DownloadScreen(Context context) {
        mContext = context;
        mDao = BratetixDatabase.getInstance(context).bratetixDownloadContentDao();
        mAdapter = new DownloadProgressAdapter(context, mDownloadList, 0L);
        mAdapter.setAdapterItemClickListener(this);
        // Fills the list before the adapter is first shown.
        refresh();
    }

    public DownloadProgressAdapter getAdapter() {
        return mAdapter;
    }

    /** Reloads the unfinished downloads from the table. */
    public void refresh() {
        mDownloadList.clear();
        for (BratetixDownloadContentEntity entity : mDao.getAllContents()) {
            // Completed rows stay in the table but are left out of this screen's list.
            if (entity.getDownload_status() != STATUS_COMPLETE) {
                mDownloadList.add(entity);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * A download request: after the network check it is stored as waiting and started when no
     * other download runs. The files go to getExternalFilesDir(null)/contentName.
     */
    public void requestDownload(final String contentUrl, final String contentName) {
        checkNetwork(new Runnable() {
            @Override
            public void run() {
                String folder = new File(mContext.getExternalFilesDir(null), contentName).getPath();
                // A new row starts with zero sizes and percent, disk index and type 0, and the
                // waiting status; the URL goes into media_content_key.
                mDao.insert(new BratetixDownloadContentEntity(contentName, "", System.currentTimeMillis(),
                        0, 0, STATUS_READY, 0, 0, 0, contentUrl, folder));
                refresh();
                // Starts this request right away only if no other download is running; otherwise
                // it waits its turn.
                startNext();
            }
        });
    }

    private void startNext() {
        if (mTask != null) {
            return;
        }
        // The ascending id order makes the oldest waiting row run first.
        for (BratetixDownloadContentEntity entity : mDao.getAllContents()) {
            if (entity.getDownload_status() == STATUS_READY) {
                start(entity);
                return;
            }
        }
    }

    private void start(BratetixDownloadContentEntity entity) {
        int id = entity.getId();
        try {
            mTask = new WelmelixDownloadTask(mContext, Uri.parse(entity.getMedia_content_key()),
                    entity.getFilename(), new DownloadListener(id), mHandler, null);
        } catch (WelmelixDownloadException e) {
            // mTask is still null after the exception; the row is marked stopped, and the queue
            // does not move on from here.
            mDao.updateDownloadStatusItem(STATUS_STOP, id);
            refresh();
            showDownloadError(e.getMessage());
            return;
        }
        // The running-task fields are set only once the task has been built.
        mTaskId = id;
        mTaskStartTime = System.currentTimeMillis();
        // Begins from the stored byte count, so a percent-only update before the first byte report
        // keeps the earlier value.
        mReceivedBytes = entity.getDownload_receiving_size();
        mTask.execute();
    }

    /** Ends the running task's turn and starts the next waiting download. */
    private void finishTask(int status) {
        // The status is written while mTaskId still names the row; mTask is cleared before
        // startNext, otherwise startNext would return at once.
        mDao.updateDownloadStatusItem(status, mTaskId);
        mTask = null;
        mTaskId = -1;
        refresh();
        startNext();
    }

    /**
     * Bound to one row id, so late callbacks from a task that is no longer current are discarded
     * by the mTaskId checks.
     */
    private class DownloadListener implements WelmelixDownloadTask.WelmelixDownloadEventListener {
        private final int mId;

        DownloadListener(int id) {
            mId = id;
        }

        @Override
        public void onPreExecute() {
            // Moves the row from waiting to downloading as soon as the task begins.
            mDao.updateDownloadStatusItem(STATUS_DOWNLOADING, mId);
            refresh();
        }

        @Override
        public void onPostExecute() {
            if (mTaskId != mId) {
                return;
            }
            BratetixDownloadContentEntity row = mDao.getDownloadContentById(mId);
            // The finished size is the total of all files under the folder; files of 3 MB and 1 MB
            // give 4194304 bytes.
            long size = folderSize(new File(row.getFolder()));
            // The rebuilt row keeps every stored column but sets both sizes to the measured total,
            // the complete status and percent 100.
            BratetixDownloadContentEntity done = new BratetixDownloadContentEntity(row.getFilename(),
                    row.getThumbnail_path(), row.getDownload_start(), size, size, STATUS_COMPLETE,
                    row.getDisk_index(), row.getDisk_type(), 100, row.getMedia_content_key(), row.getFolder());
            done.setId(mId);
            mDao.update(done);
            // Writes the complete status again under mTaskId; the refresh inside then drops the
            // row from the list.
            finishTask(STATUS_COMPLETE);
        }

        @Override
        public void onCancelled() {
            // Reached after stop calls terminate; the row becomes stopped and the next waiting row
            // starts.
            if (mTaskId == mId) {
                finishTask(STATUS_STOP);
            }
        }

        @Override
        public void onNetworkError(NetworkConnectedException networkException) {
            if (mTaskId != mId) {
                return;
            }
            Log.i("bratetix_renewal", "download network error : " + networkException);
            finishTask(STATUS_STOP);
            // finishTask runs first, so the next waiting download is already starting when the
            // error dialog opens.
            showDownloadError(mContext.getString(R.string.download_fail_network));
        }

        @Override
        public void onWelmelixDownloadError(WelmelixDownloadException downloadException) {
            if (mTaskId != mId) {
                return;
            }
            Log.i("bratetix_renewal", "download error : " + downloadException);
            finishTask(STATUS_STOP);
            // The row is stopped; the dialog's button puts it back in the queue as waiting.
            showDrmRefresh(mId);
        }

        @Override
        public void onProgressUpdate(String contentName, int totalFileCount, int currentFileCount, int currentPercent) {
            // This variant reports only file counts, so the stored byte count stays unchanged.
            updateProgress(mId, currentPercent);
        }

        @Override
        public void onProgressUpdate(String contentName, long downloadedBytes, long totalBytes, int currentPercent,
                int totalFileCount, int currentFileCount) {
            mReceivedBytes = downloadedBytes;
            updateProgress(mId, currentPercent);
        }
    }

    private void updateProgress(int id, int percent) {
        // Updates from a task that is no longer running are dropped.
        if (id != mTaskId) {
            return;
        }
        mDao.updateDownloadPercentUpdateItem(mReceivedBytes, percent, id);
        if (percent > 0) {
            long elapsed = System.currentTimeMillis() - mTaskStartTime;
            // Remaining time is elapsed * (100 - percent) / percent: 60000 ms at 25 percent gives
            // 60000 * 75 / 25 = 180000 ms. Percent 0 is skipped because it would divide by zero.
            Utils.getPref(mContext).edit().putLong(PREF_DOWNLOAD_TIME, elapsed * (100 - percent) / percent).apply();
        }
        // Every progress update re-reads the whole table to redraw the list.
        refresh();
    }

    private static long folderSize(File file) {
        // listFiles returns null for a plain file, so its length is counted; a path that does not
        // exist adds 0.
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += folderSize(child);
        }
        return size;
    }

    /** Runs the action on Wi-Fi; otherwise only after the user agrees to the mobile network. */
    private void checkNetwork(final Runnable action) {
        // On Wi-Fi the action runs at once; otherwise it runs only from the dialog's confirm
        // button, and dismissing the dialog drops it.
        if (new NetworkUtil(mContext).isWiFiEnable()) {
            action.run();
            return;
        }
        NoWifiNetworkNotifyDialog dialog = new NoWifiNetworkNotifyDialog(mContext, mDialog.dismissListener, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                action.run();
            }
        });
        mDialog.show(dialog);
        dialog.setMessage(mContext.getString(R.string.download_no_wifi_message));
    }

    /** A downloading row asks to stop it; a stopped row is resumed. */
    @Override
    public void onItemClick(View v, int index) {
        // Waiting rows fall through both branches, so clicking them does nothing.
        final BratetixDownloadContentEntity entity = mDownloadList.get(index);
        if (entity.getDownload_status() == STATUS_DOWNLOADING) {
            DownloadStopNotifyDialog dialog = new DownloadStopNotifyDialog(mContext, mDialog.dismissListener, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    stop(entity.getId());
                }
            });
            mDialog.show(dialog);
            dialog.setMessage(mContext.getString(R.string.download_stop_message));
        } else if (entity.getDownload_status() == STATUS_STOP) {
            checkNetwork(new Runnable() {
                @Override
                public void run() {
                    // Resuming only marks the row waiting; it starts at once only if nothing else
                    // runs.
                    mDao.updateDownloadStatusItem(STATUS_READY, entity.getId());
                    refresh();
                    startNext();
                }
            });
        }
    }

    /** The row's button: cancels a running download, deletes a stopped one. */
    @Override
    public void onItemDeleteClick(View v, int index) {
        // Captured when the dialog opens, so the button acts on the state the row had then.
        final boolean running = mDownloadList.get(index).getDownload_status() == STATUS_DOWNLOADING;
        // A one-element holder lets the click listener reach the dialog that the same statement
        // creates.
        final DownloadCancelDialog[] dialog = new DownloadCancelDialog[1];
        dialog[0] = new DownloadCancelDialog(mContext, mDialog.dismissListener, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // The row is looked up again at the position stored on the dialog, in the list as
                // it is at click time.
                BratetixDownloadContentEntity entity = mDownloadList.get(dialog[0].getPosition());
                if (running) {
                    stop(entity.getId());
                } else {
                    // Only the table row is removed; the download's folder on disk is not touched.
                    mDao.delete(entity);
                    refresh();
                }
            }
        });
        dialog[0].setPosition(index);
        mDialog.show(dialog[0]);
        dialog[0].setMessage(mContext.getString(running ? R.string.download_cancel_message : R.string.download_delete_message));
    }

    /** Stops the running download; its row is marked stopped when the task reports the cancel. */
    private void stop(int id) {
        // Any id other than the running task's is ignored; the row turns stopped only when the
        // task reports onCancelled.
        if (mTask != null && mTaskId == id) {
            mTask.terminate();
        }
    }

    private void showDownloadError(String reason) {
        DownloadErrorDialog dialog = new DownloadErrorDialog(mContext, mDialog.dismissListener);
        mDialog.show(dialog);
        dialog.setTitle(mContext.getString(R.string.download_fail_title));
        dialog.setReason(reason);
    }

    private void showDrmRefresh(final int id) {
        DrmRefreshDialog dialog = new DrmRefreshDialog(mContext, mDialog.dismissListener, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // Requeues the row as waiting; it starts at once only if no other download runs.
                mDao.updateDownloadStatusItem(STATUS_READY, id);
                refresh();
                startNext();
            }
        });
        mDialog.show(dialog);
        dialog.setMessage(mContext.getString(R.string.download_drm_refresh_message));
    }
}
