package com.bratetix.sdk.media;

import com.bratetix.sdk.media.content.BratetixContent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The folder of downloaded contents. The media server is handed its instance number
 * (getNativeInstance) and looks the storage up by it to serve a download by its index.
 */
public class BratetixStorage {
    private static final AtomicLong sNextInstance = new AtomicLong(1);
    private static final Map<Long, BratetixStorage> sInstances = new ConcurrentHashMap<>();

    private final File mDir;
    private final long mNativeInstance;

    public BratetixStorage(File dir) {
        mDir = dir;
        mNativeInstance = sNextInstance.getAndIncrement();
        sInstances.put(mNativeInstance, this);
    }

    static BratetixStorage fromNativeInstance(long instance) {
        return sInstances.get(instance);
    }

    public long getNativeInstance() {
        return mNativeInstance;
    }

    /** The files of the folder in name order; each content's key is its file name, its index its place. */
    public ArrayList<BratetixContent> getDownloadContentList() {
        ArrayList<BratetixContent> list = new ArrayList<>();
        File[] files = (mDir == null) ? null : mDir.listFiles(File::isFile);
        if (files == null) {
            return list;
        }
        Arrays.sort(files);
        for (File f : files) {
            BratetixContent c = new BratetixContent();
            c.setMediaContentKey(f.getName());
            c.setMediaUrl(f.getAbsolutePath());
            c.setUriIndex(list.size());
            list.add(c);
        }
        return list;
    }
}
