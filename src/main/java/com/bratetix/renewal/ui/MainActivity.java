/*
 * Runs the launcher screen. onCreate saves any incoming download address, then builds the main
 * screen at once or goes through the permission dialogs until both storage permissions are
 * granted. showMain wires the dropdown menu and the file action buttons, then opens the download
 * list if an address is pending, or the file browser otherwise. selectMenu is the one switch for
 * menu positions: list positions set mScreen and redraw through showScreen, and the other
 * positions open settings dialogs whose rows save an int preference through storePref.
 * mFileBrowser and mDownloads exist only after showMain, so the handlers that use them depend on
 * that call having run.
 */
package com.bratetix.renewal.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.media.R;
import com.bratetix.renewal.db.BratetixDatabase;
import com.bratetix.renewal.db.dao.BratetixDownloadContentDao;
import com.bratetix.renewal.db.entity.BratetixContentEntity;
import com.bratetix.renewal.db.entity.BratetixDownloadContentEntity;
import com.bratetix.renewal.ui.adapter.BratetixContentAdapter;
import com.bratetix.renewal.ui.data.FileBrowserManager;
import com.bratetix.renewal.ui.data.SettingStorageListData;
import com.bratetix.renewal.ui.dialog.PermissionCheckDialog;
import com.bratetix.renewal.ui.dialog.PermissionCheckOptionalDialog;
import com.bratetix.renewal.ui.dialog.PermissionMandatoryNotifyDialog;
import com.bratetix.renewal.ui.dialog.SettingDownloadContentDeleteDialog;
import com.bratetix.renewal.ui.dialog.SettingPrefResetDialog;
import com.bratetix.renewal.ui.dialog.SettingScreenRenderingDialog;
import com.bratetix.renewal.ui.dialog.SettingSeekSearchTypeDialog;
import com.bratetix.renewal.ui.dialog.SettingStorageLocationDialog;
import com.bratetix.renewal.ui.popup.MenuDropdownMenu;
import com.bratetix.renewal.ui.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * Launcher: asks for the permissions, then shows the main screen, whose top menu
 * (R.array.top_menu_list) switches between the lists and opens the settings dialogs.
 */
public class MainActivity extends Activity {
    /**
     * Menu positions: selectMenu also uses them as indexes into mMenuNames, so each value must
     * match the order of R.array.top_menu_list.
     */
    public static final int MENU_RECENTLY_ADD = 0;
    public static final int MENU_FILE_BROWSER = 1;
    public static final int MENU_DOWNLOAD = 2;
    public static final int MENU_CONTENTS = 3;
    public static final int MENU_STORAGE_LOCATION = 4;
    public static final int MENU_SCREEN_RENDERING = 5;
    public static final int MENU_SEEK_SEARCH_TYPE = 6;
    public static final int MENU_DOWNLOAD_DELETE = 7;
    public static final int MENU_PREF_RESET = 8;

    /**
     * onRequestPermissionsResult ignores results that carry any other request code.
     */
    private static final int REQUEST_PERMISSION = 100;
    /**
     * Both must be granted before showMain runs, and allPermissions reads them by index 0 and 1.
     */
    private static final String[] MANDATORY_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /** Nearby devices (Bluetooth audio): the app runs without it. */
    private static final String OPTIONAL_PERMISSION = Manifest.permission.BLUETOOTH_CONNECT;

    private TextView tv_main_menu;
    private RecyclerView rv_main_list;
    private MenuDropdownMenu mMenu;
    private String[] mMenuNames;
    /**
     * Only the four list positions are stored here, so opening a settings dialog keeps the current
     * list. It is -1 until the first selectMenu call, a value showScreen handles in its default
     * branch.
     */
    private int mScreen = -1;
    private DownloadScreen mDownloads;
    private FileBrowserScreen mFileBrowser;
    private View ll_main_actions;
    /**
     * Every dialog in this activity is shown and dismissed through this single instance.
     */
    private final ScreenDialog mDialog = new ScreenDialog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tv_main_menu = findViewById(R.id.tv_main_menu);
        rv_main_list = findViewById(R.id.rv_main_list);
        rv_main_list.setLayoutManager(new LinearLayoutManager(this));
        ll_main_actions = findViewById(R.id.ll_main_actions);
        mMenuNames = getResources().getStringArray(R.array.top_menu_list);
        // A download request comes as the address of its manifest (e.g. a link opened in the app).
        if (getIntent().getData() != null) {
            FileBrowserManager.setDownloadUrl(getIntent().getData().toString());
        }

        // With the permissions already granted no dialog appears; otherwise the dialog's first
        // button leads to the mandatory notice and its second starts the request.
        if (hasPermissions(MANDATORY_PERMISSIONS)) {
            showMain();
        } else {
            PermissionCheckDialog dialog = new PermissionCheckDialog(this,
                    v -> showMandatoryNotify(), v -> requestPermissions(allPermissions(), REQUEST_PERMISSION));
            mDialog.show(dialog);
        }
    }

    /**
     * Stops at the first permission that is not granted; with no arguments it returns true.
     */
    private boolean hasPermissions(String... permissions) {
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * BLUETOOTH_CONNECT is a runtime permission only from Android 12 (S), so older versions are
     * asked for the two storage permissions alone.
     */
    private String[] allPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return MANDATORY_PERMISSIONS;
        }
        // Built by index, so the order is read storage, write storage, then the optional
        // permission.
        return new String[] {MANDATORY_PERMISSIONS[0], MANDATORY_PERMISSIONS[1], OPTIONAL_PERMISSION};
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSION) {
            return;
        }
        // Reads the live grant state rather than grantResults, so a denied or interrupted request
        // leads to the notice, where the user can ask again or close the app.
        if (!hasPermissions(MANDATORY_PERMISSIONS)) {
            showMandatoryNotify();
            return;
        }
        showMain();
        // The optional permission only triggers an informational dialog after the main screen is
        // built; the app goes on whether or not it is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !hasPermissions(OPTIONAL_PERMISSION)) {
            mDialog.show(new PermissionCheckOptionalDialog(this, mDialog.dismissListener));
        }
    }

    /**
     * The notice's first button finishes the activity and its second asks again, so this loop ends
     * only when the permissions are granted or the app is closed.
     */
    private void showMandatoryNotify() {
        mDialog.show(new PermissionMandatoryNotifyDialog(this,
                v -> finish(), v -> requestPermissions(allPermissions(), REQUEST_PERMISSION)));
    }

    private void showMain() {
        // Closes the permission dialog, if one is open, before the main screen takes over.
        mDialog.dismiss();
        mMenu = new MenuDropdownMenu(this);
        mMenu.setMenuSelectedListener((position, menu) -> {
            mMenu.dismiss();
            selectMenu(position);
        });
        mMenu.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mMenu.setFocusable(true);
        tv_main_menu.setOnClickListener(v -> mMenu.showAsDropDown(tv_main_menu));
        mDownloads = new DownloadScreen(this);
        mFileBrowser = new FileBrowserScreen(this, rv_main_list, getStorageRoot(), getStorageIndex());
        findViewById(R.id.btn_main_new_folder).setOnClickListener(v -> mFileBrowser.showNewFolderDialog());
        findViewById(R.id.btn_main_sort).setOnClickListener(v -> mFileBrowser.showSortDialog());
        findViewById(R.id.btn_main_edit).setOnClickListener(v -> mFileBrowser.startEditMode());
        // On the recently added screen, this button opens a menu anchored to itself instead of
        // starting delete mode.
        findViewById(R.id.btn_main_delete).setOnClickListener(v -> {
            if (mScreen == MENU_RECENTLY_ADD) {
                mFileBrowser.showRecentlyTopMenu(v);
            } else {
                mFileBrowser.startDeleteMode();
            }
        });
        findViewById(R.id.btn_main_confirm).setOnClickListener(v -> mFileBrowser.confirmMode());
        findViewById(R.id.btn_main_cancel).setOnClickListener(v -> mFileBrowser.cancelMode());
        // The address saved in onCreate; it is cleared before use so the download is requested
        // only once.
        String url = FileBrowserManager.getDownloadUrl();
        if (url != null) {
            FileBrowserManager.setDownloadUrl(null);
            // The title is the last path segment without its extension: a segment show.mpd gives
            // show, and a segment with no dot is used whole.
            String name = Uri.parse(url).getLastPathSegment();
            mDownloads.requestDownload(url, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
            selectMenu(MENU_DOWNLOAD);
        } else {
            selectMenu(MENU_FILE_BROWSER);
        }
    }

    /** Opens the screen or the settings dialog of a top-menu item. */
    public void selectMenu(int position) {
        // Positions 0 to 3 switch the list, 4 to 8 open dialogs, and any other value is ignored.
        switch (position) {
            case MENU_RECENTLY_ADD:
            case MENU_FILE_BROWSER:
            case MENU_DOWNLOAD:
            case MENU_CONTENTS:
                mScreen = position;
                tv_main_menu.setText(mMenuNames[position]);
                showScreen();
                break;
            case MENU_STORAGE_LOCATION:
                showStorageLocation();
                break;
            case MENU_SCREEN_RENDERING:
                showScreenRendering();
                break;
            case MENU_SEEK_SEARCH_TYPE:
                showSeekSearchType();
                break;
            case MENU_DOWNLOAD_DELETE:
                mDialog.show(new SettingDownloadContentDeleteDialog(this, mDialog.dismissListener, v -> {
                    mDialog.dismiss();
                    deleteDownloads();
                }));
                break;
            case MENU_PREF_RESET:
                mDialog.show(new SettingPrefResetDialog(this, mDialog.dismissListener, v -> {
                    mDialog.dismiss();
                    // Clearing every preference also resets the storage index, so the browser goes
                    // back to storage 0 and the current screen is redrawn.
                    Utils.getPref(this).edit().clear().apply();
                    mFileBrowser.setStorageRoot(getStorageRoot(), getStorageIndex());
                    showScreen();
                }));
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to the file browser only on the two file screens; when goBack returns false,
        // the default back handling runs.
        if (mFileBrowser == null || (mScreen != MENU_FILE_BROWSER && mScreen != MENU_RECENTLY_ADD) || !mFileBrowser.goBack()) {
            super.onBackPressed();
        }
    }

    private void showScreen() {
        // findViewById returns null when the layout has no such view, so the action bar is
        // optional.
        if (ll_main_actions != null) {
            ll_main_actions.setVisibility(mScreen == MENU_FILE_BROWSER || mScreen == MENU_RECENTLY_ADD ? View.VISIBLE : View.GONE);
        }
        switch (mScreen) {
            case MENU_RECENTLY_ADD:
                mFileBrowser.showRecentlyAdded();
                break;
            case MENU_FILE_BROWSER:
                mFileBrowser.showFileBrowser();
                break;
            case MENU_CONTENTS:
                showContents();
                break;
            case MENU_DOWNLOAD:
                // The download screen keeps one adapter across visits, and refresh reloads its
                // rows.
                rv_main_list.setAdapter(mDownloads.getAdapter());
                mDownloads.refresh();
                break;
            default:
                rv_main_list.setAdapter(null);
                break;
        }
    }

    /** The finished downloads, each played from its manifest in its folder. */
    private void showContents() {
        final ArrayList<BratetixContentEntity> contents = new ArrayList<>();
        for (BratetixDownloadContentEntity entity : BratetixDatabase.getInstance(this).bratetixDownloadContentDao().getAllContents()) {
            // Rows with any other status are not listed.
            if (entity.getDownload_status() == DownloadScreen.STATUS_COMPLETE) {
                // The manifest path is the download folder joined with the last segment of the
                // content key, e.g. folder /x/dl and a key ending in show.mpd give /x/dl/show.mpd.
                String manifest = new File(entity.getFolder(), Uri.parse(entity.getMedia_content_key()).getLastPathSegment()).getPath();
                BratetixContentEntity content = new BratetixContentEntity(entity.getFilename(), manifest,
                        entity.getMedia_content_key(), new Date(entity.getDownload_start()));
                // The content keeps the id of its download row.
                content.setId(entity.getId());
                contents.add(content);
            }
        }
        BratetixContentAdapter adapter = new BratetixContentAdapter(this, new BratetixContentAdapter.BratetixContentAdapterListener() {
            @Override
            public void onClick(int id, int position) {
                // The click position indexes the same list that was submitted to the adapter.
                startActivity(new Intent(MainActivity.this, PlayerActivity.class)
                        .putExtra(PlayerActivity.EXTRA_FILE_PATH, contents.get(position).getFilepath()));
            }

            @Override
            public void onLongClick(int id, int position) {
            }
        });
        adapter.submitList(contents);
        rv_main_list.setAdapter(adapter);
    }

    /** Deletes the downloaded contents: their folders and the database rows. */
    private void deleteDownloads() {
        BratetixDownloadContentDao dao = BratetixDatabase.getInstance(this).bratetixDownloadContentDao();
        for (BratetixDownloadContentEntity entity : dao.getAllContents()) {
            // Rows without a folder skip the file deletion but are still removed by deleteAll.
            if (entity.getFolder() != null) {
                FileBrowserScreen.deleteRecursive(new File(entity.getFolder()));
            }
        }
        dao.deleteAll();
        // Redraws the current screen so a contents list shows the deletion.
        showScreen();
    }

    /** The storages: the internal one, then each mounted removable volume. */
    public ArrayList<File> getStorages() {
        ArrayList<File> storages = new ArrayList<>();
        // The internal storage is always at index 0, which makes 0 a valid fallback index in every
        // case.
        storages.add(Environment.getExternalStorageDirectory());
        // StorageVolume.getDirectory exists only from Android 11 (R), so older versions list only
        // the internal storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            for (StorageVolume volume : getSystemService(StorageManager.class).getStorageVolumes()) {
                if (volume.isRemovable() && Environment.MEDIA_MOUNTED.equals(volume.getState()) && volume.getDirectory() != null) {
                    storages.add(volume.getDirectory());
                }
            }
        }
        return storages;
    }

    /** The root of the storage chosen in the storage location setting. */
    public File getStorageRoot() {
        // getStorages rebuilds the list on each call, both here and inside getStorageIndex.
        return getStorages().get(getStorageIndex());
    }

    private int getStorageIndex() {
        int index = Utils.getPrefInt(this, PREF_STORAGE_INDEX, 0);
        // A saved index past the current list, such as 1 after a card is removed, falls back to 0.
        return index < getStorages().size() ? index : 0;
    }

    /**
     * Preference keys whose int values are the row positions chosen in the settings dialogs.
     */
    public static final String PREF_STORAGE_INDEX = "setting_storage_index";
    public static final String PREF_SCREEN_RENDERING = "setting_screen_rendering";
    public static final String PREF_SEEK_SEARCH_TYPE = "setting_seek_search_type";

    /**
     * Builds a row listener that saves value under key, closes the dialog, then runs after. apply
     * updates the in-memory preferences at once, so after already reads the new value.
     */
    private View.OnClickListener storePref(String key, int value, Runnable after) {
        return v -> {
            SharedPreferences.Editor editor = Utils.getPref(this).edit();
            editor.putInt(key, value).apply();
            mDialog.dismiss();
            if (after != null) {
                after.run();
            }
        };
    }

    private void showStorageLocation() {
        ArrayList<File> storages = getStorages();
        // The dialog takes eight row listeners. Rows beyond the number of storages stay null, and
        // storages past the eighth are not offered.
        View.OnClickListener[] rows = new View.OnClickListener[8];
        for (int i = 0; i < storages.size() && i < rows.length; i++) {
            // Choosing a storage re-roots the browser and redraws the current list.
            rows[i] = storePref(PREF_STORAGE_INDEX, i, () -> {
                mFileBrowser.setStorageRoot(getStorageRoot(), getStorageIndex());
                showScreen();
            });
        }
        SettingStorageLocationDialog dialog = new SettingStorageLocationDialog(this, mDialog.dismissListener,
                rows[0], rows[1], rows[2], rows[3], rows[4], rows[5], rows[6], rows[7]);
        mDialog.show(dialog);
        dialog.setTitleMessage(mMenuNames[MENU_STORAGE_LOCATION]);
        ArrayList<SettingStorageListData> list = new ArrayList<>();
        for (int i = 0; i < storages.size() && i < rows.length; i++) {
            SettingStorageListData data = new SettingStorageListData();
            data.setStorageIndex(i);
            data.setStorageName(storages.get(i).getPath());
            list.add(data);
        }
        dialog.setStorageList(list);
        // The saved index is capped at the last row, e.g. a saved 3 with two storages highlights
        // row 1.
        dialog.setStorageLocation(Math.min(Utils.getPrefInt(this, PREF_STORAGE_INDEX, 0), list.size() - 1));
    }

    private void showScreenRendering() {
        // Six rendering modes; each row saves its own position, and nothing else is run here after
        // the choice.
        View.OnClickListener[] modes = new View.OnClickListener[6];
        for (int i = 0; i < modes.length; i++) {
            modes[i] = storePref(PREF_SCREEN_RENDERING, i, null);
        }
        SettingScreenRenderingDialog dialog = new SettingScreenRenderingDialog(this, mDialog.dismissListener,
                modes[0], modes[1], modes[2], modes[3], modes[4], modes[5]);
        mDialog.show(dialog);
        dialog.setTitleMessage(mMenuNames[MENU_SCREEN_RENDERING]);
        // The dialog highlights the saved mode, or mode 0 when none is saved.
        dialog.setRenderingMode(Utils.getPrefInt(this, PREF_SCREEN_RENDERING, 0));
    }

    private void showSeekSearchType() {
        // Two search types, saved as 0 and 1.
        SettingSeekSearchTypeDialog dialog = new SettingSeekSearchTypeDialog(this, mDialog.dismissListener,
                storePref(PREF_SEEK_SEARCH_TYPE, 0, null), storePref(PREF_SEEK_SEARCH_TYPE, 1, null));
        mDialog.show(dialog);
        dialog.setTitleMessage(mMenuNames[MENU_SEEK_SEARCH_TYPE]);
        // The dialog highlights the saved type, or 0 when none is saved.
        dialog.setSeekSearchType(Utils.getPrefInt(this, PREF_SEEK_SEARCH_TYPE, 0));
    }
}
