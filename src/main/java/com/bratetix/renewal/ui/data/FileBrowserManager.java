/*
 * Holds file-browser state and helpers around it. A lazily created singleton carries the context,
 * current directory path and playlist type. Static fields hold the move, delete and play lists,
 * the multi-storage handle, the download URL string, the streaming Uri and playback indexes, and
 * every instance sees the same values. isMountedContent and isLoadedContent scan the storage's
 * download list for an entry matching a disk index and media content key. copyFileData rebuilds a
 * FileBrowserData from its getters, and the inner comparators with their sort methods reorder
 * lists in place.
 */
package com.bratetix.renewal.ui.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bratetix.media.contents.MultiBratetixContent;
import com.bratetix.media.contents.MultiBratetixStorage;
import com.bratetix.renewal.ui.player.series.SeriesObject;
import com.bratetix.sdk.media.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FileBrowserManager implements BaseValue{
	private static FileBrowserManager instance=null;
	private Context mContext;
	/**
	 * The constructor overwrites this empty value with "/", so every new instance starts at that
	 * path.
	 */
	private String mCurrentDirectoryPath = "";
	
	/**
	 * These lists are static and shared by all instances; their setters swap in the given list
	 * object rather than copying its contents.
	 */
	public static ArrayList<FileBrowserData> mMoveFileList = new ArrayList<FileBrowserData>();
	public static ArrayList<FileBrowserData> mDeleteFileList = new ArrayList<FileBrowserData>();
	
	public static ArrayList<FileBrowserData> mFileBrowserPlayList =new ArrayList<FileBrowserData>();
	public static MultiBratetixStorage mMultiStorage;
	
	public int mPlayListType;
	public static String downloadUrl;
	public static Uri StreamingUri;
	/**
	 * Starts at 0 and is never checked against the play list size here, so callers must keep it
	 * within the list's bounds.
	 */
	public static int mFileBrowserPlayListPlayIndex=0;
	public static int BackUpPlayIndex=0;
	
	public static boolean playListPreviousAndNextEventFlag = false;
	

	public FileBrowserManager(){
		mCurrentDirectoryPath="/";
	}
	
	/**
	 * Creation happens under the class lock, so concurrent first callers receive one instance. The
	 * constructor is public too, and any extra instance shares every static field but has its own
	 * context, path and playlist type.
	 */
	public static synchronized FileBrowserManager getInstance(){
		if(instance==null){
			instance=new FileBrowserManager();
		}
		return instance;
	}
	
	public Context getContext() {
		return mContext;
	}

	public void setContext(Context mContext) {
		this.mContext = mContext;
	}
	
	public String getCurrentDirectoryPath() {
		return mCurrentDirectoryPath;
	}

	public void setCurrentDirectoryPath(String mCurrentDirectoryPath) {
		this.mCurrentDirectoryPath = mCurrentDirectoryPath;
	}

	public ArrayList<FileBrowserData> getMoveFileList() {
		return mMoveFileList;
	}

	public void setMoveFileList(ArrayList<FileBrowserData> mMoveFileList) {
		this.mMoveFileList = mMoveFileList;
	}

	public static ArrayList<FileBrowserData> getDeleteFileList() {
		return mDeleteFileList;
	}

	public static void setDeleteFileList(
			ArrayList<FileBrowserData> mDeleteFileList) {
		FileBrowserManager.mDeleteFileList = mDeleteFileList;
	}

	public static MultiBratetixStorage getMultiStorage() {
		return mMultiStorage;
	}

	public static void setMultiStorage(MultiBratetixStorage mMultiStorage) {
		FileBrowserManager.mMultiStorage = mMultiStorage;
	}

	/**
	 * Returns true once an entry with a matching storage and key counts as downloaded. An entry
	 * that fails the check does not end the scan, so a later entry with the same key can still
	 * match. Any exception, such as a null fileData reaching equals, is caught and yields false.
	 */
	public boolean isMountedContent(MultiBratetixStorage multiStorage ,int diskIndex ,String fileData) {
		try {
			// Locks on this instance, so it only excludes other blocks that lock the same
			// instance; getInstance uses the class lock instead.
			synchronized (this) {
				ArrayList<MultiBratetixContent> downloadDataList  = multiStorage.getDownloadList(-1);
				for(int i=0 ; i< downloadDataList.size(); i++) {

					int storageIndex = multiStorage.getStorageIndex(downloadDataList.get(i).getBratetixStorage());
					String mediaContentKey = downloadDataList.get(i).getBratetixContent().getMediaContentKey();

					// An entry on storage 0 matches only when diskIndex is also 0. An entry on any
					// other storage matches any positive diskIndex without comparing the two
					// indexes. For example, diskIndex 1 matches a same-key entry on storage 2,
					// while diskIndex 0 skips it.
					if(storageIndex == 0) {
						if(diskIndex == storageIndex && fileData.equals(mediaContentKey)){
							// A matching entry counts even when not marked completed, provided its
							// file size equals its received size. With 1000 and 1000 the method
							// returns true; with 1000 and 900 it only logs and keeps scanning.
							if(!downloadDataList.get(i).getBratetixContent().isCompleted()) {
								if(downloadDataList.get(i).getBratetixContent().getFileSize() != downloadDataList.get(i).getBratetixContent().getReceivedSize()) {
									Log.i("bratetix_renewal", "isMountedContent isCompleted fail!!! getFileSize == " + downloadDataList.get(i).getBratetixContent().getFileSize());
									Log.i("bratetix_renewal", "isMountedContent isCompleted fail!!! getReceivedSize == " + downloadDataList.get(i).getBratetixContent().getReceivedSize());
									Log.i("bratetix_renewal", "isMountedContent isCompleted fail!!! isCompleted == " + downloadDataList.get(i).getBratetixContent().isCompleted());
									Log.i("bratetix_renewal", "isMountedContent isCompleted fail!!! name == " + downloadDataList.get(i).getBratetixContent().getSubCourse());									
								}
								else {
									Log.i("bratetix_renewal", "isMountedContent check size, file is download complete!!");
									return true;
								}
							}
							else
								return true;
						}
					}
					else if(diskIndex>0){
						if(fileData.equals(mediaContentKey)) {
							if(!downloadDataList.get(i).getBratetixContent().isCompleted()) {
								if(downloadDataList.get(i).getBratetixContent().getFileSize() != downloadDataList.get(i).getBratetixContent().getReceivedSize()) {
									Log.i("bratetix_renewal", "isMountedContent isCompleted fail!!! getFileSize == " + downloadDataList.get(i).getBratetixContent().getFileSize());
									Log.i("bratetix_renewal", "isMountedContent isCompleted fail!!! getReceivedSize == " + downloadDataList.get(i).getBratetixContent().getReceivedSize());
									Log.i("bratetix_renewal", "isMountedContent isCompleted fail!!! isCompleted == " + downloadDataList.get(i).getBratetixContent().isCompleted());
									Log.i("bratetix_renewal", "isMountedContent external isCompleted fail!!!");									
								}
								else {
									Log.i("bratetix_renewal", "isMountedContent check size, file is download complete!!");
									return true;
								}
							}
							else
								return true;
						}
					}
				}
				return false;
}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Uses the same storage and key matching as isMountedContent but returns the loaded flag of
	 * the first match, even when that flag is false, so later entries are not checked.
	 */
	public boolean isLoadedContent(MultiBratetixStorage storage ,int diskIndex ,String mediaContentKey) {
		// This call sits outside the try block, so an exception thrown while fetching the list
		// reaches the caller instead of becoming false.
		ArrayList<MultiBratetixContent> downloadDataList  = storage.getDownloadList(-1);
		try {
			for(int i=0 ; i< downloadDataList.size(); i++) {
					int storageIndex = storage.getStorageIndex(downloadDataList.get(i).getBratetixStorage());
					String mediaKey = downloadDataList.get(i).getBratetixContent().getMediaContentKey();

					if(storageIndex == 0) {
						if(diskIndex == storageIndex && mediaContentKey.equals(mediaKey)){
							return downloadDataList.get(i).getBratetixContent().isLoaded();
						}
					}
					else if(diskIndex>0){
						if(mediaContentKey.equals(mediaKey)) {
							return downloadDataList.get(i).getBratetixContent().isLoaded();
						}
					}
			}
		} catch (Exception e) {
			// A null mediaContentKey fails on its equals call, which lands here, and the method
			// then returns false.
			e.printStackTrace();
		}
		
		return false;
	}


	public static ArrayList<FileBrowserData> getFileBrowserPlayList() {
		return mFileBrowserPlayList;
	}

	public static void setFileBrowserPlayList(
			ArrayList<FileBrowserData> mFileBrowserPlayList) {
		FileBrowserManager.mFileBrowserPlayList = mFileBrowserPlayList;
	}

	public int getPlayListType() {
		return mPlayListType;
	}

	public void setPlayListType(int mPlayListType) {
		this.mPlayListType = mPlayListType;
	}

	public static String getDownloadUrl() {
		return downloadUrl;
	}

	public static void setDownloadUrl(String downloadUrl) {
		FileBrowserManager.downloadUrl = downloadUrl;
	}
	
	
	public static Uri getStreamingUri() {
		return StreamingUri;
	}

	public static void setStreamingUri(Uri streamingUri) {
		StreamingUri = streamingUri;
	}
	

	public static int getFileBrowserPlayListPlayIndex() {
		return mFileBrowserPlayListPlayIndex;
	}

	public static void setFileBrowserPlayListPlayIndex(int mFileBrowserPlayListPlayIndex) {
		FileBrowserManager.mFileBrowserPlayListPlayIndex = mFileBrowserPlayListPlayIndex;
	}

	
	
	public static int getBackUpPlayIndex() {
		return BackUpPlayIndex;
	}

	public static void setBackUpPlayIndex(int backUpPlayIndex) {
		BackUpPlayIndex = backUpPlayIndex;
	}



	
	public static boolean isPlayListPreviousAndNextEventFlag() {
		return playListPreviousAndNextEventFlag;
	}

	public static void setPlayListPreviousAndNextEventFlag(
			boolean playListPreviousAndNextEventFlag) {
		FileBrowserManager.playListPreviousAndNextEventFlag = playListPreviousAndNextEventFlag;
	}


	/**
	 * Builds a new FileBrowserData holding the same values as the argument; a null argument throws
	 * on the first getter.
	 */
	public static FileBrowserData copyFileData(FileBrowserData copyFileBrowserData) {

		int id = copyFileBrowserData.getId();
		String filepath = copyFileBrowserData.getFilepath();
		String fileName = copyFileBrowserData.getFilename();
		String file_type = copyFileBrowserData.getFile_type();
		long file_create = copyFileBrowserData.getFile_create();
		long file_edit = copyFileBrowserData.getFile_edit();
		String folder_path = copyFileBrowserData.getFolder_path();
		long file_size = copyFileBrowserData.getFile_size();
		int duration = copyFileBrowserData.getDuration();
		int current_time = copyFileBrowserData.getCurrent_time();
		long recently_play_time = copyFileBrowserData.getRecently_play_time();
		int expiration_date = copyFileBrowserData.getExpiration_date();
		int expiration_play_time = copyFileBrowserData.getExpiration_play_time();
		int expiration_total_play_time = copyFileBrowserData.getExpiration_total_play_time();
		int expiration_count = copyFileBrowserData.getExpiration_count();
		int total_expiration_count = copyFileBrowserData.getTotal_expiration_count();
		int count_play_count = copyFileBrowserData.getCount_play_count();
		int disk_index = copyFileBrowserData.getDisk_index();
		int disk_type = copyFileBrowserData.getDisk_type();
		int lms_percent = copyFileBrowserData.getLms_percent();
		String thumbnail_path =copyFileBrowserData.getThumbnail_path();
		String media_content_key = copyFileBrowserData.getMedia_content_key();
		String screenshot_path =copyFileBrowserData.getScreenshot_path();
		// The same Bitmap object is handed to the constructor, and this method makes no copy of
		// its pixels.
		Bitmap thumbBitmap = copyFileBrowserData.getThumbBitmap();
		boolean isChecked = copyFileBrowserData.isChecked();
		int subDirCount = copyFileBrowserData.getSubDirCount();
		boolean isDrm = copyFileBrowserData.isDrm();
		boolean isSoundOnly = copyFileBrowserData.isSoundOnly();

		// The constructor order differs from the getter order above: isChecked comes before
		// subDirCount and thumbBitmap follows it, so any change to the constructor must be
		// mirrored here.
		return new FileBrowserData(id,
						filepath,
						fileName,
						file_type,
						file_create,
						file_edit,
						folder_path,
						file_size,
						duration,
						current_time,
						recently_play_time,
						expiration_date,
						expiration_play_time,
						expiration_total_play_time,
						expiration_count,
						total_expiration_count,
						count_play_count,
						disk_index,
						disk_type,
						lms_percent,
						thumbnail_path,
						media_content_key,
						screenshot_path,
						isChecked,
						subDirCount,
						thumbBitmap,
						isDrm,
						isSoundOnly);

	}
	
	
	/**
	 * These comparators are inner classes, so each needs an enclosing instance; the sort methods
	 * create them from this.
	 */
	public class FileBrowserStringComparator implements Comparator<FileBrowserData> {
	    @Override
	    public int compare(FileBrowserData list1, FileBrowserData list2)  {	
	    	// Orders by String.compareTo, which compares character codes, so uppercase names sort
	    	// before lowercase ones and a null filename throws.
	    	return list1.getFilename().compareTo(list2.getFilename());
	    }
	}
	
	/**
	 * Collections.sort is stable, so items that compare equal in any of these sorts keep their
	 * input order.
	 */
	public void FileBrowserStringSort(ArrayList<FileBrowserData> list) {
		 FileBrowserStringComparator stringComparator = new FileBrowserStringComparator();
		 Collections.sort(list, stringComparator);
	}
	
	/**
	 * Puts the largest play time first: times 500, 900 and 100 sort to 900, 500, 100. Comparing
	 * with < and > avoids subtracting longs, whose difference would not fit in an int result.
	 */
	public class RecentFileComparator implements Comparator<FileBrowserData> {
	    @Override
	    public int compare(FileBrowserData list1, FileBrowserData list2)  {	
	    	return list1.getRecently_play_time() > list2.getRecently_play_time() ? -1 : (list1.getRecently_play_time() < list2.getRecently_play_time()) ? 1 : 0;
	    }
	}
	
	public void FileBrowserRecentFileSort(ArrayList<FileBrowserData> list) {
		RecentFileComparator recentFileComparator = new RecentFileComparator();
		 Collections.sort(list, recentFileComparator);
	}
	
	public class DownloadTimeComparator implements Comparator<FileBrowserData> {
	    @Override
	    public int compare(FileBrowserData list1, FileBrowserData list2)  {	
	    	// Newest creation time comes first, in the same descending pattern as the play-time
	    	// comparators.
	    	return list1.getFile_create() > list2.getFile_create() ? -1 : (list1.getFile_create() < list2.getFile_create()) ? 1 : 0;
	    }
	}
	
	public void FileBrowserDownloadTimeSort(ArrayList<FileBrowserData> list) {
		DownloadTimeComparator downloadTimeComparator = new DownloadTimeComparator();
		 Collections.sort(list, downloadTimeComparator);
	}
	
	/**
	 * Compares exactly as RecentFileComparator does, so both sort methods give the same order.
	 */
	public class RecentlyPlayComparator implements Comparator<FileBrowserData> {
	    @Override
	    public int compare(FileBrowserData list1, FileBrowserData list2)  {	
	    	return list1.getRecently_play_time() > list2.getRecently_play_time() ? -1 : (list1.getRecently_play_time() < list2.getRecently_play_time()) ? 1 : 0;
	    }
	}
	
	
	public void FileBrowserRecentlyPlayContentItemSort(ArrayList<FileBrowserData> list) {
		RecentlyPlayComparator recentlyPlayComparator = new RecentlyPlayComparator();
		 Collections.sort(list, recentlyPlayComparator);
	}

	/**
	 * Unlike the other comparators, this one sorts ascending: sort indexes 3, 1 and 2 come out as
	 * 1, 2, 3.
	 */
	public class SeriesSequenceComparator implements Comparator<SeriesObject> {
		@Override
		public int compare(SeriesObject list1, SeriesObject list2)  {
			int item1 = list1.getSeriesItemSortIndex();
			int item2 = list2.getSeriesItemSortIndex();

			return item1 < item2 ? -1 : (item1 > item2) ? 1 : 0;
		}
	}

	public void SeriesSequenceSort(ArrayList<SeriesObject> list) {
		SeriesSequenceComparator sequenceComparator = new SeriesSequenceComparator();
		Collections.sort(list, sequenceComparator);
	}

	
	public class FileSizeComparator implements Comparator<FileBrowserData> {
	    @Override
	    public int compare(FileBrowserData list1, FileBrowserData list2)  {	
	    	// Largest file size comes first: sizes 10, 300 and 40 sort to 300, 40, 10.
	    	return list1.getFile_size() > list2.getFile_size() ? -1 : (list1.getFile_size() < list2.getFile_size()) ? 1 : 0;
	    }
	}
	
	public void FileBrowserFileSizeSort(ArrayList<FileBrowserData> list) {
		FileSizeComparator fileSizeComparator = new FileSizeComparator();
		 Collections.sort(list, fileSizeComparator);
	}
	
}
