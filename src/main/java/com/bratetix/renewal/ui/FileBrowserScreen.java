/*
 * Drives a RecyclerView over the files under one storage root. It switches between a folder
 * browser, a flat list of every file under the root, and choosing modes that check items to move
 * or delete. mMode decides which adapter is set and how back, confirm and refresh behave, and
 * mList is the one list every adapter shows, refilled in place. The current folder, the move and
 * delete selections and the play list pass through FileBrowserManager. Disk changes run on a
 * worker thread behind a progress dialog, and the list is rebuilt on the UI thread afterwards.
 */
package com.bratetix.renewal.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.media.R;
import com.bratetix.renewal.ui.adapter.DeleteAdapter;
import com.bratetix.renewal.ui.adapter.EditAdapter;
import com.bratetix.renewal.ui.adapter.FileBrowserAdapter;
import com.bratetix.renewal.ui.adapter.RecentlyAddAdapter;
import com.bratetix.renewal.ui.adapter.RecentlyAddDeleteAdapter;
import com.bratetix.renewal.ui.data.FileBrowserData;
import com.bratetix.renewal.ui.data.FileBrowserManager;
import com.bratetix.renewal.ui.dialog.CommonConfirmCancelDialog;
import com.bratetix.renewal.ui.dialog.CommonConfirmDialog;
import com.bratetix.renewal.ui.dialog.CustomProgressDialog;
import com.bratetix.renewal.ui.dialog.FileBrowserDeleteDialog;
import com.bratetix.renewal.ui.dialog.FileBrowserFolderDeleteDialog;
import com.bratetix.renewal.ui.dialog.FileBrowserSortDialog;
import com.bratetix.renewal.ui.dialog.FileInfoDialog;
import com.bratetix.renewal.ui.dialog.NewFolderDialog;
import com.bratetix.renewal.ui.dialog.ReNameDialog;
import com.bratetix.renewal.ui.popup.RecentlyTopMenu;
import com.bratetix.renewal.ui.utils.Utils;
import com.bratetix.sdk.media.util.Log;

import java.io.File;
import java.util.ArrayList;

/**
 * The file browser and recently added lists over the folders of one storage root, with their
 * menus and dialogs. The list is shown in the RecyclerView given by the activity.
 */
public class FileBrowserScreen {
	/**
	 * Started by class name; if no such activity exists, play logs the error and nothing opens.
	 */
	public static final String PLAYER_ACTIVITY = "com.bratetix.renewal.ui.PlayerActivity";
	public static final String EXTRA_FILE_PATH = "file_path";
	/**
	 * Stores 0 for name order, 1 for time and 2 for size, as sort and the sort dialog read it.
	 */
	public static final String PREF_SORT_MODE = "file_browser_sort_mode";

	public static final int MODE_FILE_BROWSER = 0;
	/** Choosing files and folders to move (EditAdapter mode 0). */
	public static final int MODE_EDIT = 1;
	/** Choosing the folder to move them to (EditAdapter mode 1). */
	public static final int MODE_EDIT_TARGET = 2;
	/**
	 * Checking items of the folder browser to delete.
	 */
	public static final int MODE_DELETE = 3;
	/**
	 * Flat list of every file under the root, ordered by time.
	 */
	public static final int MODE_RECENTLY_ADD = 4;
	/**
	 * Checking items of the recently added list to delete.
	 */
	public static final int MODE_RECENTLY_DELETE = 5;

	// menu positions, in the order of the string arrays
	public static final int DIR_MENU_RENAME = 0;
	public static final int DIR_MENU_DELETE = 1;
	public static final int FILE_MENU_RENAME = 0;
	public static final int FILE_MENU_DELETE = 1;
	public static final int FILE_MENU_INFO = 2;
	public static final int RECENTLY_MENU_PLAY = 0;
	public static final int RECENTLY_MENU_DELETE = 1;
	public static final int RECENTLY_MENU_INFO = 2;
	/**
	 * The only top-menu position handled; it switches the recently added list to delete mode.
	 */
	public static final int RECENTLY_TOP_MENU_DELETE = 0;

	private final Activity mActivity;
	private final RecyclerView mRecyclerView;
	/**
	 * A single shared manager, so the current folder path outlives this object and is read back
	 * from the manager each time.
	 */
	private final FileBrowserManager mManager = FileBrowserManager.getInstance();
	/**
	 * Filled in place by loadDirectory and showRecentlyAdded; the adapters, toggle and the click
	 * handlers all index into it.
	 */
	private final ArrayList<FileBrowserData> mList = new ArrayList<FileBrowserData>();
	/**
	 * Boundary of every listing: loadDirectory falls back to it, and goBack stops there.
	 */
	private File mRoot;
	/**
	 * Copied into each FileBrowserData; 0 also selects the internal mark, any other index the
	 * external one.
	 */
	private int mDiskIndex;
	private int mMode = MODE_FILE_BROWSER;

	private FileBrowserAdapter mFileBrowserAdapter;
	private RecentlyAddAdapter mRecentlyAddAdapter;
	private RecentlyTopMenu mRecentlyTopMenu;
	private final ScreenDialog mDialog = new ScreenDialog();
	/**
	 * Kept in fields so their click listeners can reach dialogs created in the same statement.
	 */
	private NewFolderDialog mNewFolderDialog;
	private ReNameDialog mReNameDialog;

	/**
	 * diskIndex: 0 for the internal storage, n for the n-th mounted volume (shown with the
	 * external mark).
	 */
	public FileBrowserScreen(Activity activity, RecyclerView recyclerView, File storageRoot, int diskIndex) {
		mActivity = activity;
		mRecyclerView = recyclerView;
		setStorageRoot(storageRoot, diskIndex);
	}

	public void setStorageRoot(File storageRoot, int diskIndex) {
		mRoot = storageRoot;
		mDiskIndex = diskIndex;
		// Resets the current folder to the new root but does not reload mList; a show method has
		// to follow.
		mManager.setCurrentDirectoryPath(storageRoot.getPath());
	}

	public File getCurrentDirectory() {
		// Built fresh from the manager's path on every call.
		return new File(mManager.getCurrentDirectoryPath());
	}

	public int getMode() {
		return mMode;
	}

	public ArrayList<FileBrowserData> getList() {
		return mList;
	}

	public void showFileBrowser() {
		mMode = MODE_FILE_BROWSER;
		loadDirectory();
		// A new adapter each time; the field is kept so configuration changes reach it.
		mFileBrowserAdapter = new FileBrowserAdapter(mActivity, mList, mFileBrowserListener);
		mRecyclerView.setAdapter(mFileBrowserAdapter);
	}

	public void showRecentlyAdded() {
		mMode = MODE_RECENTLY_ADD;
		mList.clear();
		// Walks the whole tree under the root, files only, and sorts by time whatever sort mode is
		// saved.
		addFiles(mRoot, mList);
		mManager.FileBrowserDownloadTimeSort(mList);
		mRecentlyAddAdapter = new RecentlyAddAdapter(mActivity, mList, mRecentlyAddListener);
		mRecyclerView.setAdapter(mRecentlyAddAdapter);
	}

	/**
	 * Back key: leaves a choosing mode, or goes to the parent folder. False when there is nothing
	 * to go back to.
	 */
	public boolean goBack() {
		// Choosing modes go back to the list they came from before any folder change is
		// considered.
		if (mMode == MODE_EDIT || mMode == MODE_DELETE || mMode == MODE_RECENTLY_DELETE) {
			cancelMode();
			return true;
		}
		// In target choosing, going up keeps that mode, because openDirectory does not reset it.
		if ((mMode == MODE_FILE_BROWSER || mMode == MODE_EDIT_TARGET) && !getCurrentDirectory().equals(mRoot)) {
			openDirectory(getCurrentDirectory().getParentFile());
			return true;
		}
		return false;
	}

	public void startEditMode() {
		// Only the folder browser can enter edit mode; from any other mode this does nothing.
		if (mMode != MODE_FILE_BROWSER) {
			return;
		}
		mMode = MODE_EDIT;
		clearChecks();
		mRecyclerView.setAdapter(new EditAdapter(mActivity, mList, mEditListener, 0));
	}

	public void startDeleteMode() {
		// Checks are cleared even when the mode does not change.
		clearChecks();
		if (mMode == MODE_FILE_BROWSER) {
			mMode = MODE_DELETE;
			mRecyclerView.setAdapter(new DeleteAdapter(mActivity, mList, mDeleteListener));
		} else if (mMode == MODE_RECENTLY_ADD) {
			mMode = MODE_RECENTLY_DELETE;
			mRecyclerView.setAdapter(new RecentlyAddDeleteAdapter(mActivity, mList, mRecentlyDeleteListener));
		}
	}

	/**
	 * Confirms a choosing mode: edit goes on to choosing the target folder, which then moves the
	 * chosen items there; the delete modes ask and delete the checked items.
	 */
	public void confirmMode() {
		// The checked items are collected before the mode changes, since the target step reloads
		// mList.
		final ArrayList<FileBrowserData> checked = getChecked();
		switch (mMode) {
			case MODE_EDIT:
				if (checked.isEmpty()) {
					return;
				}
				// Saved in the manager so the target step can read the selection and loadDirectory
				// can hide folders being moved.
				mManager.setMoveFileList(checked);
				mMode = MODE_EDIT_TARGET;
				loadDirectory();
				mRecyclerView.setAdapter(new EditAdapter(mActivity, mList, mEditListener, 1));
				break;
			case MODE_EDIT_TARGET:
				// Fixed on the UI thread before the worker starts.
				final File target = getCurrentDirectory();
				runWithProgress(new Runnable() {
					@Override
					public void run() {
						for (FileBrowserData data : mManager.getMoveFileList()) {
							File from = new File(data.getFilepath());
							File to = new File(target, from.getName());
							// An existing entry of the same name counts as a failure and is not
							// overwritten. Moving /root/a.mp4 into /root gives a target equal to
							// the source, which exists, so that item fails.
							if (to.exists() || !from.renameTo(to)) {
								mFailed = true;
							}
						}
						// The selection is emptied after the loop, whatever the outcome of each
						// move.
						mManager.getMoveFileList().clear();
					}
				}, MODE_FILE_BROWSER);
				break;
			case MODE_DELETE:
			case MODE_RECENTLY_DELETE:
				if (checked.isEmpty()) {
					return;
				}
				FileBrowserManager.setDeleteFileList(checked);
				CommonConfirmCancelDialog dialog = new CommonConfirmCancelDialog(mActivity, mDialog.dismissListener, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
						// mMode is read at click time to return to the browser or to the recently
						// added list.
						delete(FileBrowserManager.getDeleteFileList(), mMode == MODE_DELETE ? MODE_FILE_BROWSER : MODE_RECENTLY_ADD);
					}
				});
				mDialog.show(dialog);
				// The message carries the number of checked items.
				dialog.setCommonConfirmCancelMessage(mActivity.getString(R.string.file_browser_delete_checked, checked.size()));
				break;
			default:
				break;
		}
	}

	public void cancelMode() {
		// Any move selection is dropped whichever list is shown next.
		mManager.getMoveFileList().clear();
		// Both recently added modes return to that list; every other mode returns to the folder
		// browser.
		if (mMode == MODE_RECENTLY_DELETE || mMode == MODE_RECENTLY_ADD) {
			showRecentlyAdded();
		} else {
			showFileBrowser();
		}
	}

	public void showNewFolderDialog() {
		mNewFolderDialog = new NewFolderDialog(mActivity, mDialog.dismissListener, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewFolderDialog dialog = mNewFolderDialog;
				String name = dialog.getFolderName();
				// A '/' would place the new folder somewhere other than the current one, so the
				// dialog stays open with an error.
				if (name.contains("/")) {
					dialog.setCommonConfirmTextError();
					return;
				}
				File folder = new File(getCurrentDirectory(), name);
				// The dialog stays open on failure so the user can change the name.
				if (folder.exists()) {
					dialog.setCommonConfirmError(mActivity.getString(R.string.file_browser_error_same_name));
				} else if (!folder.mkdir()) {
					dialog.setCommonConfirmError(mActivity.getString(R.string.file_browser_error_failed));
				} else {
					mDialog.dismiss();
					refresh();
				}
			}
		});
		mDialog.show(mNewFolderDialog);
		mNewFolderDialog.setCommonConfirmCancelMessage(mActivity.getString(R.string.file_browser_new_folder));
	}

	public void showSortDialog() {
		// The three buttons save sort modes 0, 1 and 2.
		FileBrowserSortDialog dialog = new FileBrowserSortDialog(mActivity, mDialog.dismissListener,
				sortListener(0), sortListener(1), sortListener(2));
		mDialog.show(dialog);
		dialog.setTitleMessage(mActivity.getString(R.string.file_browser_sort));
		// Marks the saved mode in the dialog.
		dialog.setSortMode(getSortMode());
	}

	public void showRecentlyTopMenu(View anchor) {
		mRecentlyTopMenu = new RecentlyTopMenu(mActivity);
		mRecentlyTopMenu.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		mRecentlyTopMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		mRecentlyTopMenu.setFocusable(true);
		mRecentlyTopMenu.setOutsideTouchable(true);
		mRecentlyTopMenu.showAsDropDown(anchor);
		// The menu closes on any choice, and only the delete position acts.
		mRecentlyTopMenu.setMenuSelectedListener((position, menu) -> {
			mRecentlyTopMenu.dismiss();
			if (position == RECENTLY_TOP_MENU_DELETE) {
				startDeleteMode();
			}
		});
	}

	/**
	 * Only adapters created so far are told; an open top menu is closed.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		if (mFileBrowserAdapter != null) {
			mFileBrowserAdapter.onConfigurationChanged(newConfig);
		}
		if (mRecentlyAddAdapter != null) {
			mRecentlyAddAdapter.onConfigurationChanged(newConfig);
		}
		if (mRecentlyTopMenu != null && mRecentlyTopMenu.isShowing()) {
			mRecentlyTopMenu.dismiss();
		}
	}

	private int getSortMode() {
		// 0, name order, when nothing is saved.
		return Utils.getPrefInt(mActivity, PREF_SORT_MODE, 0);
	}

	private View.OnClickListener sortListener(final int sortMode) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The mode is saved before the list is rebuilt, because sort reads it from the
				// preferences.
				Utils.getPref(mActivity).edit().putInt(PREF_SORT_MODE, sortMode).apply();
				mDialog.dismiss();
				refresh();
			}
		};
	}

	private void refresh() {
		// Only the recently added list reloads itself; every other mode, choosing modes included,
		// goes back to the folder browser.
		if (mMode == MODE_RECENTLY_ADD) {
			showRecentlyAdded();
		} else {
			showFileBrowser();
		}
	}

	private void openDirectory(File dir) {
		mManager.setCurrentDirectoryPath(dir.getPath());
		// While choosing a target the EditAdapter stays set and only its data is reloaded;
		// otherwise showFileBrowser also returns to browser mode.
		if (mMode == MODE_EDIT_TARGET) {
			loadDirectory();
			mRecyclerView.getAdapter().notifyDataSetChanged();
		} else {
			showFileBrowser();
		}
	}

	/**
	 * Lists the current folder, folders first, each part in the chosen sort order. While choosing
	 * a target folder only the folders that are not being moved are listed.
	 */
	private void loadDirectory() {
		File dir = getCurrentDirectory();
		// A path outside the root or not a folder falls back to the root, and the manager is
		// updated. With root /storage/x the path /storage/xy fails the "/storage/x/" prefix and is
		// replaced.
		if (!(dir.equals(mRoot) || dir.getPath().startsWith(mRoot.getPath() + File.separator)) || !dir.isDirectory()) {
			dir = mRoot;
			mManager.setCurrentDirectoryPath(dir.getPath());
		}
		ArrayList<FileBrowserData> dirs = new ArrayList<FileBrowserData>();
		ArrayList<FileBrowserData> files = new ArrayList<FileBrowserData>();
		// An unreadable folder gives null here and is listed as empty.
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					// While choosing a target, folders being moved are hidden, so a folder cannot
					// be chosen as its own target, and files are not listed.
					if (mMode != MODE_EDIT_TARGET || !isMoving(child)) {
						dirs.add(toData(child));
					}
				} else if (mMode != MODE_EDIT_TARGET) {
					files.add(toData(child));
				}
			}
		}
		// Each part is sorted on its own, so folders always come before files.
		sort(dirs);
		sort(files);
		mList.clear();
		mList.addAll(dirs);
		mList.addAll(files);
	}

	private boolean isMoving(File dir) {
		for (FileBrowserData data : mManager.getMoveFileList()) {
			// Matches by path string, as the move list stored it.
			if (data.getFilepath().equals(dir.getPath())) {
				return true;
			}
		}
		return false;
	}

	private void sort(ArrayList<FileBrowserData> list) {
		// Any saved value other than 1 or 2 sorts by name.
		switch (getSortMode()) {
			case 1:
				mManager.FileBrowserDownloadTimeSort(list);
				break;
			case 2:
				mManager.FileBrowserFileSizeSort(list);
				break;
			default:
				mManager.FileBrowserStringSort(list);
				break;
		}
	}

	/**
	 * Depth-first; folders themselves are not added, only the files inside them.
	 */
	private void addFiles(File dir, ArrayList<FileBrowserData> list) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				addFiles(child, list);
			} else {
				list.add(toData(child));
			}
		}
	}

	/**
	 * Folders get the type "dir"; a file gets the text after its last dot, or "" when there is
	 * none: "movie.final.mp4" gives "mp4".
	 */
	private FileBrowserData toData(File file) {
		boolean isDir = file.isDirectory();
		String name = file.getName();
		String type = "dir";
		int subCount = 0;
		int duration = 0;
		if (isDir) {
			String[] names = file.list();
			// Folder entries carry their child count, 0 when the folder cannot be read.
			subCount = names != null ? names.length : 0;
		} else {
			int dot = name.lastIndexOf('.');
			type = dot >= 0 ? name.substring(dot + 1) : "";
			// Playback length in milliseconds from the media metadata.
			duration = getDuration(file);
		}
		// no playing limits: expiration date 0, counts and play times -1
		return new FileBrowserData(0, file.getPath(), name, type, file.lastModified(), file.lastModified(),
				file.getParent(), isDir ? 0 : file.length(), duration, 0, 0,
				0, -1, -1, 0, -1, 0,
				mDiskIndex, mDiskIndex == 0 ? 0 : 1, 0,
				isDir ? "" : file.getPath(), "", "", false, subCount, null, false, false);
	}

	/**
	 * Anything the retriever cannot read, or a missing duration, gives 0; release runs in every
	 * case.
	 */
	private static int getDuration(File file) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(file.getPath());
			String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			return duration != null ? Integer.parseInt(duration) : 0;
		} catch (Exception e) {
			return 0;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static boolean isDir(FileBrowserData data) {
		// Relies on the "dir" type that toData sets for folders.
		return "dir".equals(data.getFile_type());
	}

	private void clearChecks() {
		for (FileBrowserData data : mList) {
			data.setChecked(false);
		}
	}

	private ArrayList<FileBrowserData> getChecked() {
		ArrayList<FileBrowserData> checked = new ArrayList<FileBrowserData>();
		for (FileBrowserData data : mList) {
			if (data.isChecked()) {
				checked.add(data);
			}
		}
		return checked;
	}

	private void toggle(int position) {
		// Positions outside mList are ignored; only the changed row is redrawn.
		if (position < 0 || position >= mList.size()) {
			return;
		}
		FileBrowserData data = mList.get(position);
		data.setChecked(!data.isChecked());
		mRecyclerView.getAdapter().notifyItemChanged(position);
	}

	/**
	 * Plays the file; the files of the same list make the player's play list.
	 */
	private void play(int position) {
		// The play list holds only the files of mList, and the index counts among them: with
		// [folder, f1, f2], clicking f2 at position 2 plays list [f1, f2] from index 1.
		FileBrowserData data = mList.get(position);
		ArrayList<FileBrowserData> playList = new ArrayList<FileBrowserData>();
		int index = 0;
		for (FileBrowserData item : mList) {
			if (!isDir(item)) {
				if (item == data) {
					index = playList.size();
				}
				playList.add(item);
			}
		}
		FileBrowserManager.setFileBrowserPlayList(playList);
		FileBrowserManager.setFileBrowserPlayListPlayIndex(index);

		Intent intent = new Intent();
		intent.setClassName(mActivity, PLAYER_ACTIVITY);
		intent.putExtra(EXTRA_FILE_PATH, data.getFilepath());
		try {
			mActivity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e("bratetix_renewal", "FileBrowserScreen no player : " + e);
		}
	}

	private void showRenameDialog(final int position) {
		mReNameDialog = new ReNameDialog(mActivity, mDialog.dismissListener, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReNameDialog dialog = mReNameDialog;
				// The item comes from the position stored on the dialog when it was opened.
				FileBrowserData data = mList.get(dialog.getItemPosition());
				String name = dialog.getGetReName();
				if (name.contains("/")) {
					dialog.setCommonConfirmTextError();
					return;
				}
				File from = new File(data.getFilepath());
				File to = new File(from.getParentFile(), name);
				// An unchanged name closes the dialog without touching the disk.
				if (name.equals(from.getName())) {
					mDialog.dismiss();
				} else if (to.exists()) {
					dialog.setCommonConfirmError(mActivity.getString(R.string.file_browser_error_same_name));
				} else if (!from.renameTo(to)) {
					dialog.setCommonConfirmError(mActivity.getString(R.string.file_browser_error_failed));
				} else {
					mDialog.dismiss();
					refresh();
				}
			}
		});
		mReNameDialog.setItemPosition(position);
		mDialog.show(mReNameDialog);
		mReNameDialog.setCommonConfirmCancelMessage(mList.get(position).getFilename());
	}

	private void showDeleteDialog(final int position) {
		// The item is captured now, so the confirm button deletes it even if mList changes later.
		final FileBrowserData data = mList.get(position);
		View.OnClickListener ok = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				ArrayList<FileBrowserData> list = new ArrayList<FileBrowserData>();
				list.add(data);
				// The current mode is passed on, so a delete from the recently added list returns
				// to that list.
				delete(list, mMode);
			}
		};
		if (isDir(data)) {
			FileBrowserFolderDeleteDialog dialog = new FileBrowserFolderDeleteDialog(mActivity, mDialog.dismissListener, ok);
			dialog.setItemPosition(position);
			mDialog.show(dialog);
			dialog.setCommonConfirmCancelMessage(mActivity.getString(R.string.file_browser_delete_folder, data.getFilename()));
		} else {
			FileBrowserDeleteDialog dialog = new FileBrowserDeleteDialog(mActivity, mDialog.dismissListener, ok);
			dialog.setItemPosition(position);
			mDialog.show(dialog);
			dialog.setCommonConfirmCancelMessage(mActivity.getString(R.string.file_browser_delete_file, data.getFilename()));
		}
	}

	private void showFileInfoDialog(int position) {
		FileInfoDialog dialog = new FileInfoDialog(mActivity, mDialog.dismissListener);
		mDialog.show(dialog);
		dialog.setFileBrowserData(mList.get(position));
	}

	/**
	 * Deletes each item with its contents on the worker thread; any failure sets mFailed for the
	 * notice.
	 */
	private void delete(final ArrayList<FileBrowserData> list, int nextMode) {
		runWithProgress(new Runnable() {
			@Override
			public void run() {
				for (FileBrowserData data : list) {
					if (!deleteRecursive(new File(data.getFilepath()))) {
						mFailed = true;
					}
				}
			}
		}, nextMode);
	}

	static boolean deleteRecursive(File file) {
		// Children are deleted first, because File.delete fails on a folder that still has
		// entries; the child results are not checked, but a child left behind makes the parent's
		// delete fail.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursive(child);
			}
		}
		return file.delete();
	}

	/**
	 * Written by the worker thread and read on the UI thread, hence volatile; each run resets it.
	 */
	private volatile boolean mFailed;

	/**
	 * Runs the disk work off the main thread behind the progress dialog, then shows the list of
	 * nextMode again, and a notice if some item could not be changed.
	 */
	private void runWithProgress(final Runnable work, final int nextMode) {
		final CustomProgressDialog progress = new CustomProgressDialog(mActivity);
		progress.show();
		// Reset on the UI thread before the worker starts, so a notice reflects only this run.
		mFailed = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				work.run();
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progress.dismiss();
						// Both recently added modes return to that list; everything else returns
						// to the folder browser.
						if (nextMode == MODE_RECENTLY_ADD || nextMode == MODE_RECENTLY_DELETE) {
							showRecentlyAdded();
						} else {
							showFileBrowser();
						}
						if (mFailed) {
							CommonConfirmDialog notice = new CommonConfirmDialog(mActivity, mDialog.dismissListener);
							mDialog.show(notice);
							notice.setCommonConfirmTitle(mActivity.getString(R.string.file_browser_error_failed));
						}
					}
				});
			}
		}).start();
	}

	private final FileBrowserAdapter.FileBrowserAdapterListener mFileBrowserListener = new FileBrowserAdapter.FileBrowserAdapterListener() {
		@Override
		public void onFileBrowserItemClick(View v, int position, int fileBrowserPosition) {
			// Positions outside mList are ignored.
			if (position < 0 || position >= mList.size()) {
				return;
			}
			if (isDir(mList.get(position))) {
				openDirectory(new File(mList.get(position).getFilepath()));
			} else {
				play(position);
			}
		}

		@Override
		public void onFileBrowserItemLongClick(View v, int position, int fileBrowserPosition) {
			// The pressed item ends up checked; outside browser mode startEditMode does nothing,
			// but toggle still flips the check.
			startEditMode();
			toggle(position);
		}

		@Override
		public void onItemDirClick(int menuPosition, int fileBrowserPosition) {
			if (menuPosition == DIR_MENU_RENAME) {
				showRenameDialog(fileBrowserPosition);
			} else if (menuPosition == DIR_MENU_DELETE) {
				showDeleteDialog(fileBrowserPosition);
			}
		}

		@Override
		public void onItemFileClick(int menuPosition, int fileBrowserPosition) {
			if (menuPosition == FILE_MENU_RENAME) {
				showRenameDialog(fileBrowserPosition);
			} else if (menuPosition == FILE_MENU_DELETE) {
				showDeleteDialog(fileBrowserPosition);
			} else if (menuPosition == FILE_MENU_INFO) {
				showFileInfoDialog(fileBrowserPosition);
			}
		}
	};

	private final EditAdapter.EditAdapterListener mEditListener = new EditAdapter.EditAdapterListener() {
		@Override
		public void onFileBrowserEditItemClick(View view, int pos, int lastPosition) {
			// In target choosing a click opens the folder; in edit mode it checks or unchecks the
			// item.
			if (mMode == MODE_EDIT_TARGET) {
				if (pos >= 0 && pos < mList.size()) {
					openDirectory(new File(mList.get(pos).getFilepath()));
				}
			} else {
				toggle(pos);
			}
		}

		@Override
		public void onLongClick(View view, int pos, int lastItemPosition) {
			// A long click does the same as a click.
			onFileBrowserEditItemClick(view, pos, lastItemPosition);
		}
	};

	private final DeleteAdapter.DeleteAdapterListener mDeleteListener = new DeleteAdapter.DeleteAdapterListener() {
		@Override
		public void onDeleteItemClick(View v, int position, int groupPosition) {
			toggle(position);
		}

		@Override
		public void onDeleteItemLongClick(View v, int position, int groupPosition) {
			toggle(position);
		}
	};

	private final RecentlyAddAdapter.RecentlyAddAdapterListener mRecentlyAddListener = new RecentlyAddAdapter.RecentlyAddAdapterListener() {
		@Override
		public void onItemFileClick(int filePosition, int listParentPosition) {
			// Menu positions of the recently added list follow the RECENTLY_MENU values.
			if (filePosition == RECENTLY_MENU_PLAY) {
				play(listParentPosition);
			} else if (filePosition == RECENTLY_MENU_DELETE) {
				showDeleteDialog(listParentPosition);
			} else if (filePosition == RECENTLY_MENU_INFO) {
				showFileInfoDialog(listParentPosition);
			}
		}

		@Override
		public void onItemDirClick(int dirPosition, int listParentPosition) {
		}

		@Override
		public void onRecentlyAddItemClick(View v, int position, int listParentPosition) {
			if (position >= 0 && position < mList.size()) {
				play(position);
			}
		}

		@Override
		public void onRecentlyAddItemLongClick(View v, int position, int listParentPosition) {
			// Moves to delete mode and checks the pressed item in one gesture.
			startDeleteMode();
			toggle(position);
		}
	};

	private final RecentlyAddDeleteAdapter.RecentAddDeleteAdapterListener mRecentlyDeleteListener = new RecentlyAddDeleteAdapter.RecentAddDeleteAdapterListener() {
		@Override
		public void onDeleteItemClick(View v, int position, int listParentPosition) {
			toggle(position);
		}

		@Override
		public void onDeleteItemLongClick(View v, int position, int listParentPosition) {
			toggle(position);
		}
	};
}
