/*
 * Runs MainActivity under Robolectric to check the storage permission flow, settings kept in
 * preferences across activity starts, and menu items that switch the main list's adapter and
 * storage root. It also checks the deletion of downloads and a tap on a row whose list has just
 * been cleared. Most tests grant the storage permissions before building the activity through
 * start, so the permission dialogs stay out of the way; the first test leaves them ungranted to
 * walk through those dialogs.
 */
package com.bratetix.renewal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.media.R;
import com.bratetix.renewal.db.BratetixDatabase;
import com.bratetix.renewal.db.dao.BratetixDownloadContentDao;
import com.bratetix.renewal.db.entity.BratetixDownloadContentEntity;
import com.bratetix.renewal.ui.adapter.BratetixContentAdapter;
import com.bratetix.renewal.ui.adapter.DownloadProgressAdapter;
import com.bratetix.renewal.ui.adapter.FileBrowserAdapter;
import com.bratetix.renewal.ui.adapter.RecentlyAddAdapter;
import com.bratetix.renewal.ui.dialog.PermissionCheckDialog;
import com.bratetix.renewal.ui.dialog.PermissionCheckOptionalDialog;
import com.bratetix.renewal.ui.dialog.PermissionMandatoryNotifyDialog;
import com.bratetix.renewal.ui.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Read and write external storage, granted together in start and answered together in the
     * permission test.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static MainActivity start() {
        // Granting before the build means the activity already holds the permissions when it
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work posted during start-up, such as the first list load.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static boolean shows(View view, String text) {
        // contentEquals compares against any CharSequence, including spanned text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Laying each group out at 480 by 800 makes a RecyclerView create its child rows
            // before they are searched.
            group.layout(0, 0, 480, 800);
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void deniedPermissionsLeadToTheNoticeAndGrantedOnesToTheMainScreen() {
        // No permissions are granted here, so start-up shows the permission check dialog.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Dialog check = ShadowDialog.getLatestDialog();
        assertTrue(check instanceof PermissionCheckDialog);
        click(check, R.id.btn_dlg_permission_check_go_setting);
        // The settings button must request the storage permissions, with read first.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // Request code 100 with two denials, passed straight to the callback, must replace the
        // check dialog with the mandatory notice.
        activity.onRequestPermissionsResult(100, STORAGE, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof PermissionMandatoryNotifyDialog);
        assertFalse(check.isShowing());

        // The grant is recorded on the application as well as in the result passed in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(100, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertFalse(notice.isShowing());
        // The main screen opens on the file browser menu.
        assertEquals("File browser", ((TextView) activity.findViewById(R.id.tv_main_menu)).getText().toString());

        Dialog optional = ShadowDialog.getLatestDialog();
        // The optional permission dialog follows, and its cancel button must close it.
        assertTrue(optional instanceof PermissionCheckOptionalDialog && optional.isShowing());
        click(optional, R.id.btn_dlg_permission_optional_cancel);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void settingsLastAcrossStartsAndResetBringsTheDefaultsBack() {
        MainActivity activity = start();
        activity.selectMenu(MainActivity.MENU_SEEK_SEARCH_TYPE);
        // Closing the dialog without a choice leaves the stored value at 0.
        click(ShadowDialog.getLatestDialog(), R.id.btn_dlg_seek_search_type_close);
        assertEquals(0, Utils.getPrefInt(activity, MainActivity.PREF_SEEK_SEARCH_TYPE, 0));

        activity.selectMenu(MainActivity.MENU_SEEK_SEARCH_TYPE);
        // Choosing exactly stores 1, as the later check shows, and the third rendering option is
        // chosen as well.
        click(ShadowDialog.getLatestDialog(), R.id.rl_dlg_seek_search_type_exactly);
        activity.selectMenu(MainActivity.MENU_SCREEN_RENDERING);
        click(ShadowDialog.getLatestDialog(), R.id.rl_dlg_screen_rendering_third);

        // A second activity reads the same preferences, so both choices must show as selected.
        MainActivity again = start();
        again.selectMenu(MainActivity.MENU_SEEK_SEARCH_TYPE);
        Dialog seek = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, seek.findViewById(R.id.img_dlg_seek_search_type_exactly).getVisibility());
        assertEquals(View.GONE, seek.findViewById(R.id.img_dlg_seek_search_type_fast).getVisibility());
        again.selectMenu(MainActivity.MENU_SCREEN_RENDERING);
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.img_dlg_screen_rendering_third).getVisibility());

        again.selectMenu(MainActivity.MENU_PREF_RESET);
        // Cancelling the reset keeps the stored 1; confirming it sets both settings back to 0.
        click(ShadowDialog.getLatestDialog(), R.id.btn_dlg_reset_pref_cancel);
        assertEquals(1, Utils.getPrefInt(again, MainActivity.PREF_SEEK_SEARCH_TYPE, 0));
        again.selectMenu(MainActivity.MENU_PREF_RESET);
        click(ShadowDialog.getLatestDialog(), R.id.btn_dlg_reset_pref_confirm);
        assertEquals(0, Utils.getPrefInt(again, MainActivity.PREF_SEEK_SEARCH_TYPE, 0));
        assertEquals(0, Utils.getPrefInt(again, MainActivity.PREF_SCREEN_RENDERING, 0));
    }

    @Test
    public void menuItemsOpenTheirScreensAndTheChosenStorageIsBrowsed() throws Exception {
        // Internal storage is a temp folder holding inside.mp4, and a removable mounted volume
        // named card holds outside.mp4.
        File internal = Files.createTempDirectory("internal").toFile();
        new File(internal, "inside.mp4").createNewFile();
        ShadowEnvironment.setExternalStorageDirectory(internal.toPath());
        File card = Files.createTempDirectory("card").toFile();
        new File(card, "outside.mp4").createNewFile();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("card", card, "SD card", UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED)
                        .setIsRemovable(true).build());
        MainActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.rv_main_list);
        assertTrue(list.getAdapter() instanceof FileBrowserAdapter);
        // The first list shown is the file browser on internal storage.
        assertTrue(shows(list, "inside.mp4"));

        activity.selectMenu(MainActivity.MENU_STORAGE_LOCATION);
        // Picking the outer storage makes card the root, and the same list then shows only its
        // files.
        click(ShadowDialog.getLatestDialog(), R.id.rl_dlg_storage_outer);
        assertEquals(card, activity.getStorageRoot());
        assertTrue(shows(list, "outside.mp4"));
        assertFalse(shows(list, "inside.mp4"));

        // Each menu item puts its own adapter into the same RecyclerView.
        activity.selectMenu(MainActivity.MENU_RECENTLY_ADD);
        assertTrue(list.getAdapter() instanceof RecentlyAddAdapter);
        activity.selectMenu(MainActivity.MENU_CONTENTS);
        assertTrue(list.getAdapter() instanceof BratetixContentAdapter);
        activity.selectMenu(MainActivity.MENU_DOWNLOAD);
        assertTrue(list.getAdapter() instanceof DownloadProgressAdapter);
    }

    @Test
    public void deletingDownloadsRemovesTheirFoldersAndRows() throws Exception {
        MainActivity activity = start();
        File folder = new File(activity.getExternalFilesDir(null), "movie");
        folder.mkdirs();
        new File(folder, "manifest.mpd").createNewFile();
        BratetixDownloadContentDao dao = BratetixDatabase.getInstance(activity).bratetixDownloadContentDao();
        // A completed download row pointing at a folder that holds a manifest.
        dao.insert(new BratetixDownloadContentEntity("movie", "", 1L, 10, 10, DownloadScreen.STATUS_COMPLETE, 0, 0, 100, "http://127.0.0.1/movie.mpd", folder.getPath()));

        activity.selectMenu(MainActivity.MENU_DOWNLOAD_DELETE);
        // Cancelling the delete dialog keeps the row.
        click(ShadowDialog.getLatestDialog(), R.id.btn_dlg_download_delete_cancel);
        assertEquals(1, dao.getAllContents().size());
        activity.selectMenu(MainActivity.MENU_DOWNLOAD_DELETE);
        // Confirming removes every download row and its folder on disk.
        click(ShadowDialog.getLatestDialog(), R.id.btn_dlg_download_delete_confirm);
        assertTrue(dao.getAllContents().isEmpty());
        assertFalse(folder.exists());
    }

    @Test
    public void aContentRowTappedAsTheListIsClearedDoesNothing() {
        MainActivity activity = start();
        // A completed row, so the contents list shows one entry.
        BratetixDatabase.getInstance(activity).bratetixDownloadContentDao().insert(new BratetixDownloadContentEntity("movie", "", 1L, 10, 10,
                DownloadScreen.STATUS_COMPLETE, 0, 0, 100, "http://127.0.0.1/movie.mpd", activity.getExternalFilesDir(null).getPath()));
        activity.selectMenu(MainActivity.MENU_CONTENTS);
        RecyclerView list = activity.findViewById(R.id.rv_main_list);
        // Layout makes the row view exist so it can be clicked.
        list.layout(0, 0, 480, 800);
        // The row view is kept while submitList(null) empties the adapter, as when a tap arrives
        // just as the list is cleared.
        View row = list.getChildAt(0);
        ((BratetixContentAdapter) list.getAdapter()).submitList(null);
        row.performClick();
        row.performLongClick();
        // Neither the click nor the long click may start an activity for a position no longer in
        // the list.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
