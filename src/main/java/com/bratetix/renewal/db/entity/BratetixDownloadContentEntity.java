/*
 * Holds one `download` row as Room maps it. Each field name is also its column name. Room builds
 * rows through the constructor, matching its parameters to the fields by name, and sets the
 * generated id through setId. BratetixDatabase_Impl checks the table against these same columns,
 * so adding, renaming or retyping a field changes the schema.
 */
package com.bratetix.renewal.db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One row of the `download` table: a download request, its storage place and its progress.
 * download_status: 0 stopped, 1 downloading, 2 waiting, 3 completed.
 */
@Entity(tableName = "download")
public class BratetixDownloadContentEntity {
    /**
     * Stays 0 until the row is inserted; with autoGenerate a 0 id lets SQLite assign the next one.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String filename;
    private String thumbnail_path;
    /**
     * Milliseconds since the epoch when the request was made, the value
     * recentlyBratetixContentList filters on.
     */
    private long download_start;
    private long download_file_size;
    /**
     * Bytes received so far; DownloadScreen sets it equal to download_file_size when the download
     * completes.
     */
    private long download_receiving_size;
    private int download_status;
    private int disk_index;
    private int disk_type;
    /**
     * DownloadScreen writes the task's reported percent here, and 100 once the download is
     * complete.
     */
    private int download_percent;
    /**
     * DownloadScreen stores the download URL here and parses it back into a Uri to start the task.
     */
    private String media_content_key;
    /**
     * Path of the folder the download writes into; its summed size becomes the file size when the
     * download completes.
     */
    private String folder;

    public BratetixDownloadContentEntity(String filename, String thumbnail_path, long download_start,
            long download_file_size, long download_receiving_size, int download_status, int disk_index,
            int disk_type, int download_percent, String media_content_key, String folder) {
        this.filename = filename;
        this.thumbnail_path = thumbnail_path;
        this.download_start = download_start;
        this.download_file_size = download_file_size;
        this.download_receiving_size = download_receiving_size;
        this.download_status = download_status;
        this.disk_index = disk_index;
        this.disk_type = disk_type;
        this.download_percent = download_percent;
        this.media_content_key = media_content_key;
        this.folder = folder;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFilename() {
        return filename;
    }

    public String getThumbnail_path() {
        return thumbnail_path;
    }

    public long getDownload_start() {
        return download_start;
    }

    public long getDownload_file_size() {
        return download_file_size;
    }

    public long getDownload_receiving_size() {
        return download_receiving_size;
    }

    public int getDownload_status() {
        return download_status;
    }

    public int getDisk_index() {
        return disk_index;
    }

    public int getDisk_type() {
        return disk_type;
    }

    public int getDownload_percent() {
        return download_percent;
    }

    public String getMedia_content_key() {
        return media_content_key;
    }

    public String getFolder() {
        return folder;
    }
}
