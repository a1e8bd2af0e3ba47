package com.welmelix.widevinelibrary;

import java.io.File;

/**
 * URL and path helpers of the download task. A base URL is everything before the last '/', so a
 * path below it is base + "/" + name.
 */
class UrlUtil {
    /** "http://host/a/b.mpd?x=1" gives "http://host/a". */
    static String getBaseUrl(String url) {
        String path = url.indexOf('?') != -1 ? url.substring(0, url.indexOf('?')) : url;
        return path.substring(0, path.lastIndexOf('/'));
    }

    /** The last part of a path or URL: "/a/b.mpd" gives "b.mpd". */
    static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    static void ensureDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
