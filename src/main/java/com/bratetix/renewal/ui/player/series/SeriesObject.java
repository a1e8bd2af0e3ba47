/*
 * Plain holder for one series entry: name, thumbnail bitmap, item title, play time and sort index,
 * with no checks and no defaults beyond Java's null and zero.
 */
package com.bratetix.renewal.ui.player.series;

import android.graphics.Bitmap;

public class SeriesObject {

    private String mSeriesName;
    private Bitmap mSeriesThumbnail;
    private String mSeriesItemTitle;
    /**
     * SeriesRecyclerViewAdapter shows this number as plain decimal text, without any time
     * formatting.
     */
    private int mSeriesItemPlayTime;
    private int mSeriesItemSortIndex;

    public String getSeriesName() {
        return mSeriesName;
    }

    public void setSeriesName(String mSeriesName) {
        this.mSeriesName = mSeriesName;
    }

    public Bitmap getSeriesThumbnail() {
        return mSeriesThumbnail;
    }

    public void setSeriesThumbnail(Bitmap mSeriesThumbnail) {
        this.mSeriesThumbnail = mSeriesThumbnail;
    }

    public String getSeriesItemTitle() {
        return mSeriesItemTitle;
    }

    public void setSeriesItemTitle(String mSeriesItemTitle) {
        this.mSeriesItemTitle = mSeriesItemTitle;
    }

    public int getSeriesItemPlayTime() {
        return mSeriesItemPlayTime;
    }

    public void setSeriesItemPlayTime(int mSeriesItemPlayTime) {
        this.mSeriesItemPlayTime = mSeriesItemPlayTime;
    }

    public int getSeriesItemSortIndex() {
        return mSeriesItemSortIndex;
    }

    public void setSeriesItemSortIndex(int mSeriesItemSortIndex) {
        this.mSeriesItemSortIndex = mSeriesItemSortIndex;
    }
}
