/*
 * Sets up a MediaStore content observer for external images, together with the query settings that
 * observer can read. Registration and unregistration are left to the caller, and both use the same
 * observer instance. The handler, startTime and enabled flag are kept for that observer to use.
 */
package com.dalvilia.mcm.module;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.MediaStore;
import android.util.Log;

public class TMCMScreenshotDetector {
    private final String logTag = "ScreenshotDetector";
    final String imageUri;
    final String[] projection;
    private final String sortOrder;
    private final long queryLimit;
    private MediaStoreObserver observer;
    private Context context;
    public ContentResolver resolver;

    private long startTime;

    ProtectHandler handler = null;

    boolean enabled;

    public TMCMScreenshotDetector(Context context, ProtectHandler
            handler, long startTime, boolean enabled) {
        imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();
        projection = new String[]{MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_ADDED
        };
        // Newest images first, ordered by the time they were added.
        sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";
        // At most 20 rows are meant to be read per query.
        queryLimit = 20;
        // Built with this detector and a null second argument before context and resolver are
        // assigned, so the observer must not use them during construction.
        observer = new MediaStoreObserver(this,
                null);
        this.context = context;
        this.resolver = context.getContentResolver();

        this.handler = handler;
        this.startTime = startTime;
        this.enabled = enabled;
    }

    public void registerContentObserver() {

        Log.d(logTag, "registerContentObserver @@");
        // A true descendants flag means changes to individual image URIs below the external images
        // URI also notify the observer.
        resolver.registerContentObserver(
                MediaStore.Images.Media.getContentUri("external"),
                true,
                observer
        );

    }

    public void unregisterContentObserver() {
        resolver.unregisterContentObserver(observer);
    }

}
