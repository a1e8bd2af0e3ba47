/*
 * Holds one bookmark: a title, a time position, an optional thumbnail, a label, a level and a
 * checked flag, all through plain getters and setters with no validation.
 */
package com.bratetix.renewal.ui.player.bookmark;

import android.graphics.Bitmap;

public class BookMarkObject {

    /**
     * Sits outside USER_LEVEL and PROVIDER_LEVEL. The adapter treats any level other than
     * PROVIDER_LEVEL like a user bookmark.
     */
    public static final int NO_LEVEL = -1;

    public static final int USER_LEVEL = 0;
    public static final int PROVIDER_LEVEL = 1;

    public static final int MAX_BOOKMARK = 1000;

    /**
     * Selection flag that the adapter reads in delete mode to draw the check box and selection
     * border.
     */
    private boolean is_check = false;

    private String bookmark_title;
    /**
     * The adapter treats this as milliseconds when it picks a display format.
     */
    private int bookmark_time;
    private Bitmap mThumbnail;
    private String mLabel;

    private int mLevel = USER_LEVEL;

    public int getLevel() {
        return mLevel;
    }

    public void setLevel(int mLevel) {
        this.mLevel = mLevel;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        this.mLabel = label;
    }

    public Bitmap getThumbnail() {
        return mThumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.mThumbnail = thumbnail;
    }

    public int getBookmarkTime() {
        return bookmark_time;
    }

    public void setBookmarkTime(int time) {
        this.bookmark_time = time;
    }

    public String getBookmarkTitle() {
        return bookmark_title;
    }

    public void setBookmarkTitle(String title) {
        this.bookmark_title = title;
    }

    public boolean IsCheck() { return is_check; }
    
    public void setCheck(boolean _is_check) { is_check = _is_check; }

}
