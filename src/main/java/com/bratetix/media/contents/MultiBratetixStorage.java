package com.bratetix.media.contents;

import com.bratetix.sdk.media.BratetixStorage;
import com.bratetix.sdk.media.content.BratetixContent;

import java.util.ArrayList;

/**
 * The download storages of every disk, in disk order: index 0 is the internal storage, the
 * others are mounted volumes.
 */
public class MultiBratetixStorage {
	private final ArrayList<BratetixStorage> mStorages = new ArrayList<BratetixStorage>();

	public void addStorage(BratetixStorage storage) {
		mStorages.add(storage);
	}

	/**
	 * Disk index of the storage, or -1 when it is not one of these.
	 */
	public int getStorageIndex(BratetixStorage storage) {
		return mStorages.indexOf(storage);
	}

	/**
	 * The downloads of one disk, or of all disks for an index of -1.
	 */
	public ArrayList<MultiBratetixContent> getDownloadList(int storageIndex) {
		ArrayList<MultiBratetixContent> list = new ArrayList<MultiBratetixContent>();
		for (int i = 0; i < mStorages.size(); i++) {
			if (storageIndex != -1 && storageIndex != i) {
				continue;
			}
			BratetixStorage storage = mStorages.get(i);
			ArrayList<BratetixContent> contents = storage.getDownloadContentList();
			if (contents == null) {
				continue;
			}
			for (BratetixContent content : contents) {
				list.add(new MultiBratetixContent(storage, content));
			}
		}
		return list;
	}
}
