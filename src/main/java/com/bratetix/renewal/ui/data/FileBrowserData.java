/*
 * Holds one entry's values, all given at once to the constructor; isChecked is the only value that
 * can change afterwards, through setChecked. PlayerActivity reads filepath to match the playing
 * file against the play list, and it reads filename and duration to build its series rows.
 */
package com.bratetix.renewal.ui.data;

import android.graphics.Bitmap;

/**
 * One row of the file browser and recently added lists: a folder (file_type "dir") or a file.
 */
public class FileBrowserData implements BaseValue {
	private int id;
	/**
	 * PlayerActivity compares this with equals against the path it was launched with, so the two
	 * must match character for character.
	 */
	private String filepath;
	private String filename;
	private String file_type;
	private long file_create;
	private long file_edit;
	private String folder_path;
	private long file_size;
	/**
	 * PlayerActivity copies this unchanged as the play time of its series rows.
	 */
	private int duration;
	private int current_time;
	private long recently_play_time;
	private int expiration_date;
	private int expiration_play_time;
	private int expiration_total_play_time;
	private int expiration_count;
	private int total_expiration_count;
	private int count_play_count;
	private int disk_index;
	private int disk_type;
	private int lms_percent;
	private String thumbnail_path;
	private String media_content_key;
	private String screenshot_path;
	/**
	 * The only field with a setter, so it can be toggled on a shared instance; every other value
	 * is fixed after construction.
	 */
	private boolean isChecked;
	private int subDirCount;
	/**
	 * Holds the Bitmap object that was passed in, not a copy, so the caller and this entry share
	 * it.
	 */
	private Bitmap thumbBitmap;
	private boolean isDrm;
	private boolean isSoundOnly;

	/**
	 * Arguments are positional, in the field order above. Long runs of int and long parameters
	 * mean two swapped values still compile, so callers must follow this order exactly.
	 */
	public FileBrowserData(int id, String filepath, String filename, String file_type, long file_create, long file_edit,
			String folder_path, long file_size, int duration, int current_time, long recently_play_time,
			int expiration_date, int expiration_play_time, int expiration_total_play_time, int expiration_count,
			int total_expiration_count, int count_play_count, int disk_index, int disk_type, int lms_percent,
			String thumbnail_path, String media_content_key, String screenshot_path, boolean isChecked,
			int subDirCount, Bitmap thumbBitmap, boolean isDrm, boolean isSoundOnly) {
		this.id = id;
		this.filepath = filepath;
		this.filename = filename;
		this.file_type = file_type;
		this.file_create = file_create;
		this.file_edit = file_edit;
		this.folder_path = folder_path;
		this.file_size = file_size;
		this.duration = duration;
		this.current_time = current_time;
		this.recently_play_time = recently_play_time;
		this.expiration_date = expiration_date;
		this.expiration_play_time = expiration_play_time;
		this.expiration_total_play_time = expiration_total_play_time;
		this.expiration_count = expiration_count;
		this.total_expiration_count = total_expiration_count;
		this.count_play_count = count_play_count;
		this.disk_index = disk_index;
		this.disk_type = disk_type;
		this.lms_percent = lms_percent;
		this.thumbnail_path = thumbnail_path;
		this.media_content_key = media_content_key;
		this.screenshot_path = screenshot_path;
		this.isChecked = isChecked;
		this.subDirCount = subDirCount;
		this.thumbBitmap = thumbBitmap;
		this.isDrm = isDrm;
		this.isSoundOnly = isSoundOnly;
	}

	public int getId() { return id; }
	public String getFilepath() { return filepath; }
	public String getFilename() { return filename; }
	public String getFile_type() { return file_type; }
	public long getFile_create() { return file_create; }
	public long getFile_edit() { return file_edit; }
	public String getFolder_path() { return folder_path; }
	public long getFile_size() { return file_size; }
	public int getDuration() { return duration; }
	public int getCurrent_time() { return current_time; }
	public long getRecently_play_time() { return recently_play_time; }
	public int getExpiration_date() { return expiration_date; }
	public int getExpiration_play_time() { return expiration_play_time; }
	public int getExpiration_total_play_time() { return expiration_total_play_time; }
	public int getExpiration_count() { return expiration_count; }
	public int getTotal_expiration_count() { return total_expiration_count; }
	public int getCount_play_count() { return count_play_count; }
	public int getDisk_index() { return disk_index; }
	public int getDisk_type() { return disk_type; }
	public int getLms_percent() { return lms_percent; }
	public String getThumbnail_path() { return thumbnail_path; }
	public String getMedia_content_key() { return media_content_key; }
	public String getScreenshot_path() { return screenshot_path; }
	public boolean isChecked() { return isChecked; }
	/**
	 * Changes only the selection flag; no other field is touched.
	 */
	public void setChecked(boolean checked) { isChecked = checked; }
	public int getSubDirCount() { return subDirCount; }
	public Bitmap getThumbBitmap() { return thumbBitmap; }
	public boolean isDrm() { return isDrm; }
	public boolean isSoundOnly() { return isSoundOnly; }
}
