/*
 * Immutable pair of a bandwidth number and its display name; both fields are final and set only by
 * the constructor.
 */
package com.bratetix.sdk.media.content;

/**
 * One selectable stream bandwidth (resolution) of the playing media.
 */
public class BandwidthItem {
    private final int mBandwidth;
    private final String mBandwidthName;

    public BandwidthItem(int bandwidth, String bandwidthName) {
        mBandwidth = bandwidth;
        mBandwidthName = bandwidthName;
    }

    public int getBandwidth() {
        return mBandwidth;
    }

    public String getBandwidthName() {
        return mBandwidthName;
    }
}
