/*
 * Runs the app's launcher activity under Robolectric against a folder used as external storage,
 * then prints what the screen shows and saves a picture of it. Setup comes first and in order: the
 * storage root is set, every file under it is registered with the shadow media player, permissions
 * are granted unless denied, and only then is the activity started. After that the steps follow
 * the system properties in turn: a top menu row, taps by visible text, a wait for downloads to
 * end, an optional second menu choice, and a switch to the first activity started, if any. Output
 * goes to standard out as indented texts for the screen, the top menu popup and each showing
 * dialog, then as a PNG.
 */
package com.bratetix.renewal.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.media.R;
import com.bratetix.renewal.DashTestServer;
import com.bratetix.renewal.db.BratetixDatabase;
import com.bratetix.renewal.db.dao.BratetixDownloadContentDao;
import com.bratetix.renewal.db.entity.BratetixDownloadContentEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host here, Robolectric: the launcher Activity on a storage folder.
 * Not a test (surefire leaves it out); run it with the README's start command.
 * -Dstart.root=DIR   the storage root (the device's external storage); default target/storage
 * -Dstart.menu=N     the top-menu item to choose (R.array.top_menu_list, from 0)
 * -Dstart.click=TEXT[,TEXT] rows or buttons to tap after that, by their text, in turn
 * -Dstart.deny=true  the user denies the permissions (shows the permission dialogs)
 * -Dstart.after=N    the top-menu item to choose once the background work (downloads) has ended
 * -Dstart.download=true a DASH stream is served on loopback and its address opened in the app (a download request)
 * Prints the visible texts of the screen and its dialogs and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h700dp", shadows = PlayerActivityTest.SpeedShadowMediaPlayer.class)
public class Start {
    @Test
    public void start() throws Exception {
        // Made absolute so the paths registered below match, string for string, the absolute paths
        // built from the storage directory.
        File root = new File(System.getProperty("start.root", "target/storage")).getAbsoluteFile();
        root.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Files are registered once, before the app starts; files made later are not known to the
        // shadow player.
        addMediaInfo(root);
        Application app = RuntimeEnvironment.getApplication();
        // Boolean.getBoolean is true only when the property is set to "true", ignoring case, so
        // permissions are granted unless start.deny is given as true.
        if (!Boolean.getBoolean("start.deny")) {
            org.robolectric.Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH_CONNECT);
        }
        android.content.Intent intent = new android.content.Intent(app, MainActivity.class);
        if (Boolean.getBoolean("start.download")) {
            // The test server's manifest address goes in as the intent data, as if the app were
            // opened on that link.
            intent.setData(android.net.Uri.parse(new DashTestServer().manifestUrl()));
        }
        Activity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // The top menu opens as a popup; its row for start.menu is clicked.
        android.widget.PopupWindow popup = null;
        if (activity instanceof MainActivity) {
            activity.findViewById(R.id.tv_main_menu).performClick();
            ShadowLooper.idleMainLooper();
            // The popup is taken from the application shadow as the latest popup window, which is
            // the top menu just opened.
            popup = org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow();
        }
        String menu = System.getProperty("start.menu");
        if (menu != null && popup != null) {
            RecyclerView rows = popup.getContentView().findViewById(R.id.rvMenu);
            // Width is fixed and height left to the rows, up to 2000, so the layout fits every
            // row; a start.menu past the last laid-out row gives a null holder and a
            // NullPointerException.
            rows.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
            rows.layout(0, 0, 400, rows.getMeasuredHeight());
            rows.findViewHolderForAdapterPosition(Integer.parseInt(menu)).itemView.performClick();
            ShadowLooper.idleMainLooper();
        }
        // An unset property splits into one empty string, which the check below skips.
        for (String click : System.getProperty("start.click", "").split(",")) {
            if (click.isEmpty()) {
                continue;
            }
            View row = null;
            // Showing dialogs are searched first, in the order they were shown, and the first
            // match wins; the activity window is searched only when no dialog has the text.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (row == null && dialog.isShowing()) {
                    row = find(dialog.getWindow().getDecorView(), click);
                }
            }
            row = row != null ? row : find(activity.getWindow().getDecorView(), click);
            if (row == null) {
                System.out.println("no row shows: " + click);
            } else {
                // As a tap does, the click reaches the nearest view, the text or one around it, that takes clicks.
                View item = row;
                // Climbs until a clickable view is found or the parent is no longer a View, so
                // with no clickable ancestor the top view gets the click.
                while (!item.isClickable() && item.getParent() instanceof View) {
                    item = (View) item.getParent();
                }
                item.performClick();
                ShadowLooper.idleMainLooper();
            }
        }
        // Background work (downloads) runs until no download is waiting or running, at most 30 s.
        BratetixDownloadContentDao dao = BratetixDatabase.getInstance(app).bratetixDownloadContentDao();
        // 600 rounds of 50 ms give the 30 s limit; sleeping lets background threads run in real
        // time, and each idle runs what they posted to the main thread.
        for (int i = 0; i < 600 && active(dao); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        if (System.getProperty("start.after") != null) {
            ((MainActivity) activity).selectMenu(Integer.getInteger("start.after"));
            ShadowLooper.idleMainLooper();
        }
        Activity shown = activity;
        // Only the first activity started since launch is followed, built from its class name and
        // set up with its own intent.
        android.content.Intent next = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            ShadowLooper.idleMainLooper();
        }
        View decor = shown.getWindow().getDecorView();
        System.out.println("== screen");
        print(decor, "");
        if (popup != null && popup.isShowing()) {
            System.out.println("== top menu");
            print(popup.getContentView(), "");
        }
        // Dialogs of the launcher activity that are still showing are printed too, even when
        // another activity is the one shown.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== dialog " + dialog.getClass().getSimpleName());
                print(dialog.getWindow().getDecorView(), "");
            }
        }
        save(decor, popup, new File("target/start.png"));
    }

    /**
     * True when any stored download is downloading or ready; an empty table gives false, so the
     * wait loop ends at once.
     */
    private static boolean active(BratetixDownloadContentDao dao) {
        for (BratetixDownloadContentEntity entity : dao.getAllContents()) {
            if (entity.getDownload_status() == DownloadScreen.STATUS_DOWNLOADING || entity.getDownload_status() == DownloadScreen.STATUS_READY) {
                return true;
            }
        }
        return false;
    }

    /** Tells the host's media player what each video under the root holds. */
    private static void addMediaInfo(File dir) {
        // listFiles gives null for a path that is not a readable directory, and such a path is
        // skipped.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                addMediaInfo(file);
            } else {
                // Every file, whatever its extension, is reported as 10000 ms long with no
                // preparation delay.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                        new ShadowMediaPlayer.MediaInfo(10000, 0));
            }
        }
    }

    /**
     * Depth first, parent before children; only shown TextViews whose whole text equals the given
     * text match, and the first one found is returned.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A hidden view skips its whole subtree; each RecyclerView adds "| " to the indent, so list
     * rows stand out and nested lists indent further.
     */
    private static void print(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            String inner = view instanceof RecyclerView ? indent + "| " : indent;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), inner);
            }
        }
    }

    private static void save(View decor, android.widget.PopupWindow popup, File png) throws Exception {
        // Each side is at least 1 because Bitmap.createBitmap throws on a zero size, as for a
        // window not yet laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                // Each showing dialog first dims what is under it with translucent black, then is
                // drawn at the canvas origin rather than at its window position.
                canvas.drawColor(0x66000000);
                dialog.getWindow().getDecorView().draw(canvas);
            }
        }
        if (popup != null && popup.isShowing()) {
            // The popup is drawn shifted down to the bottom of the menu button, after the dialogs,
            // so it ends up on top.
            canvas.translate(0, decor.findViewById(R.id.tv_main_menu).getBottom());
            popup.getContentView().draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
