/*
 * Exercises FileBrowserScreen on a temporary folder tree, checking both the list it exposes
 * through getList and the real files on disk. It covers browsing, creating, renaming, sorting,
 * deleting, moving and the recently-added view. Rows are reached by measuring and laying out the
 * RecyclerView so that holders exist to click; option menus are found as the application's latest
 * popup window, and dialogs as Robolectric's latest dialog. Background file work is awaited by
 * watching the progress dialog go away.
 */
package com.bratetix.renewal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.media.R;
import com.bratetix.renewal.ui.data.FileBrowserData;
import com.bratetix.renewal.ui.dialog.CustomProgressDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FileBrowserScreenTest {
    /**
     * A fresh temporary folder for each test, deleted afterwards, so disk changes don't carry over
     * between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Activity activity;
    private RecyclerView rv;
    private File root;
    private FileBrowserScreen screen;

    @Before
    public void setUp() throws IOException {
        // The tree is movies holding inner.mp4 (10 bytes, time 1000), an empty music folder, b.mp4
        // (300 bytes, time 3000) and a.mp4 (200 bytes, time 4000). These sizes and times make the
        // name, size and date sorts each give a different file order.
        root = tmp.newFolder("storage");
        new File(root, "movies").mkdir();
        file("movies/inner.mp4", 10, 1000);
        new File(root, "music").mkdir();
        file("b.mp4", 300, 3000);
        file("a.mp4", 200, 4000);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(rv);
        screen = new FileBrowserScreen(activity, rv, root, 0);
    }

    private File file(String path, int size, long time) throws IOException {
        File f = new File(root, path);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        // Times are milliseconds since the epoch; small values keep the date order plain to read.
        f.setLastModified(time);
        return f;
    }

    private View row(int position) {
        // A 1080 by 4000 pixel layout is tall enough for every row here, so
        // findViewHolderForAdapterPosition finds a holder rather than null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private ArrayList<String> names() {
        ArrayList<String> names = new ArrayList<>();
        for (FileBrowserData data : screen.getList()) {
            names.add(data.getFilename());
        }
        return names;
    }

    /** Opens a row's option menu and picks the item at menuPosition. */
    private void pickMenu(int position, int optionId, int listId, int menuPosition) {
        // Clicking the option icon shows a PopupWindow, which the shadow application records as
        // its latest one.
        row(position).findViewById(optionId).performClick();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView menu = popup.getContentView().findViewById(listId);
        // The menu list is laid out the same way, so its item at menuPosition has a holder to
        // click.
        menu.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 500, 1000);
        menu.findViewHolderForAdapterPosition(menuPosition).itemView.performClick();
        // Runs the dialog or list update that the menu choice posted.
        ShadowLooper.idleMainLooper();
    }

    private Dialog dialog() {
        // Idles first, so a dialog whose show was posted to the main looper is the one returned.
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    private void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void waitForWork() throws InterruptedException {
        // Runs up to 500 rounds of 10 ms, about five seconds. It ends as soon as the latest dialog
        // is no longer a showing progress dialog, and otherwise returns once the rounds run out.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            Dialog d = ShadowDialog.getLatestDialog();
            if (!(d instanceof CustomProgressDialog) || !d.isShowing()) {
                return;
            }
            Thread.sleep(10);
        }
    }

    /**
     * Sets the text directly, as typing would, so any text watcher on the field runs.
     */
    private void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    @Test
    public void browsingListsFoldersThenFilesAndOpensFoldersAndPlayer() {
        screen.showFileBrowser();
        // Folders come before files, and each group is in name order.
        assertEquals("[movies, music, a.mp4, b.mp4]", names().toString());
        assertEquals(4, rv.getAdapter().getItemCount());
        assertEquals("movies", ((TextView) row(0).findViewById(R.id.tv_file_browser_list_item_dir_name)).getText().toString());
        // movies holds one entry, so its count reads 1.
        assertEquals("1", ((TextView) row(0).findViewById(R.id.tv_file_browser_list_item_dir_count)).getText().toString());
        assertEquals("a.mp4", ((TextView) row(2).findViewById(R.id.tv_file_browser_list_item_file_name)).getText().toString());

        // A file row opens the player with the file's full path in file_path.
        row(2).performClick();
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(FileBrowserScreen.PLAYER_ACTIVITY, intent.getComponent().getClassName());
        assertEquals(new File(root, "a.mp4").getPath(), intent.getStringExtra("file_path"));

        row(0).performClick();
        assertEquals("[inner.mp4]", names().toString());
        // goBack returns true while below the root and false once back at it.
        assertTrue(screen.goBack());
        assertEquals(root, screen.getCurrentDirectory());
        assertFalse(screen.goBack());
    }

    @Test
    public void newFolderAndRenameChangeDiskAndRefuseEmptyOrSlashNames() {
        screen.showFileBrowser();
        screen.showNewFolderDialog();
        Dialog d = dialog();
        // The dialog opens with the default name filled in.
        assertEquals("New folder", ((EditText) d.findViewById(R.id.ed_dlg_new_folder_name)).getText().toString());
        type(d, R.id.ed_dlg_new_folder_name, "");
        // An empty name disables confirm.
        assertFalse(d.findViewById(R.id.btn_dlg_new_folder_confirm).isEnabled());
        type(d, R.id.ed_dlg_new_folder_name, "x/y");
        click(d, R.id.btn_dlg_new_folder_confirm);
        // Confirm strips the slash, shows the error and creates nothing, leaving the user to
        // confirm the cleaned name.
        assertEquals("xy", ((EditText) d.findViewById(R.id.ed_dlg_new_folder_name)).getText().toString());
        assertEquals(View.VISIBLE, d.findViewById(R.id.tv_dlg_new_folder_error).getVisibility());
        assertFalse(new File(root, "x").exists());
        type(d, R.id.ed_dlg_new_folder_name, "music");
        // A name already used by music keeps the dialog open.
        click(d, R.id.btn_dlg_new_folder_confirm);
        assertTrue(d.isShowing());
        type(d, R.id.ed_dlg_new_folder_name, "new");
        click(d, R.id.btn_dlg_new_folder_confirm);
        assertFalse(d.isShowing());
        assertTrue(new File(root, "new").isDirectory());
        // The new folder joins the folders in name order, before the files.
        assertEquals("[movies, music, new, a.mp4, b.mp4]", names().toString());

        // With new added, a.mp4 is row 3.
        pickMenu(3, R.id.img_file_browser_list_item_file_option, R.id.rv_popup_file_menu, FileBrowserScreen.FILE_MENU_RENAME);
        d = dialog();
        assertEquals("a.mp4", ((EditText) d.findViewById(R.id.et_dlg_rename_message)).getText().toString());
        type(d, R.id.et_dlg_rename_message, "");
        assertFalse(d.findViewById(R.id.btn_dlg_rename_confirm).isEnabled());
        // As with folders, the first confirm strips the leading slash without renaming, and the
        // second confirm renames.
        type(d, R.id.et_dlg_rename_message, "/c.mp4");
        click(d, R.id.btn_dlg_rename_confirm);
        assertEquals("c.mp4", ((EditText) d.findViewById(R.id.et_dlg_rename_message)).getText().toString());
        assertTrue(new File(root, "a.mp4").exists());
        click(d, R.id.btn_dlg_rename_confirm);
        assertFalse(new File(root, "a.mp4").exists());
        assertTrue(new File(root, "c.mp4").exists());
        // c.mp4 now sorts after b.mp4.
        assertEquals("[movies, music, new, b.mp4, c.mp4]", names().toString());

        pickMenu(0, R.id.img_file_browser_list_item_dir_option, R.id.rv_popup_dir_menu, FileBrowserScreen.DIR_MENU_RENAME);
        d = dialog();
        type(d, R.id.et_dlg_rename_message, "films");
        click(d, R.id.btn_dlg_rename_confirm);
        // Renaming a folder keeps its contents.
        assertTrue(new File(root, "films/inner.mp4").exists());
    }

    @Test
    public void sortDeleteAndMoveChangeListAndDisk() throws Exception {
        screen.showFileBrowser();
        screen.showSortDialog();
        // The size sort puts the larger b.mp4 (300) before a.mp4 (200), with the folders still
        // first.
        click(dialog(), R.id.rl_dlg_sort_size);
        assertEquals("[movies, music, b.mp4, a.mp4]", names().toString());
        screen.showSortDialog();
        // The date sort puts a.mp4 (4000) before b.mp4 (3000); only the file part of the list is
        // checked.
        click(dialog(), R.id.rl_dlg_sort_date);
        assertEquals("[a.mp4, b.mp4]", names().subList(2, 4).toString());
        screen.showSortDialog();
        // The content sort brings back name order.
        click(dialog(), R.id.rl_dlg_sort_content);
        assertEquals("[movies, music, a.mp4, b.mp4]", names().toString());

        // In name order b.mp4 is row 3.
        pickMenu(3, R.id.img_file_browser_list_item_file_option, R.id.rv_popup_file_menu, FileBrowserScreen.FILE_MENU_DELETE);
        click(dialog(), R.id.btn_dlg_delete_confirm);
        // Deletion runs behind a progress dialog, so the test waits for it before checking the
        // disk.
        waitForWork();
        assertFalse(new File(root, "b.mp4").exists());
        assertEquals("[movies, music, a.mp4]", names().toString());

        // movies is row 0, and deleting it removes inner.mp4 as well.
        pickMenu(0, R.id.img_file_browser_list_item_dir_option, R.id.rv_popup_dir_menu, FileBrowserScreen.DIR_MENU_DELETE);
        click(dialog(), R.id.btn_dlg_folder_delete_confirm);
        waitForWork();
        assertFalse(new File(root, "movies").exists());
        assertEquals("[music, a.mp4]", names().toString());

        // edit mode: check a.mp4, then choose the music folder as the target
        screen.startEditMode();
        // Row 1 is a.mp4 in [music, a.mp4]. The first confirmMode ends the picking and lists only
        // folders as targets.
        row(1).performClick();
        screen.confirmMode();
        assertEquals("[music]", names().toString());
        row(0).performClick();
        // Choosing music and confirming again moves the file, and the list then shows music's
        // contents.
        screen.confirmMode();
        waitForWork();
        assertTrue(new File(root, "music/a.mp4").exists());
        assertEquals("[a.mp4]", names().toString());

        // delete mode: check rows, confirm, then agree
        screen.startDeleteMode();
        // Row 0 is a.mp4 inside music; the delete also needs the agree dialog.
        row(0).performClick();
        screen.confirmMode();
        click(dialog(), R.id.btn_dlg_confirm);
        waitForWork();
        assertFalse(new File(root, "music/a.mp4").exists());
        // music is now empty, so the list is empty.
        assertEquals(0, screen.getList().size());
    }

    @Test
    public void recentlyAddedListsAllFilesNewestFirstAndRemovesChecked() throws Exception {
        screen.showRecentlyAdded();
        // Files from subfolders are included and folders are left out, newest first: a (4000), b
        // (3000), inner (1000).
        assertEquals("[a.mp4, b.mp4, inner.mp4]", names().toString());
        assertEquals("a.mp4", ((TextView) row(0).findViewById(R.id.tv_recently_add_list_item_file_name)).getText().toString());

        screen.showRecentlyTopMenu(rv);
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView menu = popup.getContentView().findViewById(R.id.rv_popup_recently_top_menu);
        menu.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 500, 1000);
        // The top menu's delete entry switches the screen into the recently-delete mode.
        menu.findViewHolderForAdapterPosition(FileBrowserScreen.RECENTLY_TOP_MENU_DELETE).itemView.performClick();
        assertEquals(FileBrowserScreen.MODE_RECENTLY_DELETE, screen.getMode());

        // Row 2 is inner.mp4, which sits inside movies.
        row(2).performClick();
        screen.confirmMode();
        click(dialog(), R.id.btn_dlg_confirm);
        waitForWork();
        assertFalse(new File(root, "movies/inner.mp4").exists());
        assertEquals("[a.mp4, b.mp4]", names().toString());
        // After the delete, the screen returns to the plain recently-added mode.
        assertEquals(FileBrowserScreen.MODE_RECENTLY_ADD, screen.getMode());
    }
}
