package com.bratetix.sdk.media;

import com.bratetix.sdk.media.content.BratetixBookmark;

import java.util.List;

/**
 * Bookmark events of the playing content; positions are in seconds, and handmade marks a
 * bookmark the user made (not the provider's).
 */
public interface BratetixPlayerBookmarkListener {
    void onBookmark(List<BratetixBookmark> bookmarks, boolean handmade);

    void onBookmarkUpdated(int position, boolean handmade);

    void onBookmarkDeleted(int position, boolean handmade);
}
