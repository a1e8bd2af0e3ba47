/*
 * Pairs one downloaded content with the storage it was listed from, so code that gathers downloads
 * across several disks keeps both together; the constructor sets both references once and nothing
 * changes them afterwards.
 */
package com.bratetix.media.contents;

import com.bratetix.sdk.media.BratetixStorage;
import com.bratetix.sdk.media.content.BratetixContent;

/**
 * A downloaded content together with the storage (disk) that holds it.
 */
public class MultiBratetixContent {
	private final BratetixStorage mBratetixStorage;
	private final BratetixContent mBratetixContent;

	public MultiBratetixContent(BratetixStorage storage, BratetixContent content) {
		mBratetixStorage = storage;
		mBratetixContent = content;
	}

	public BratetixStorage getBratetixStorage() {
		return mBratetixStorage;
	}

	public BratetixContent getBratetixContent() {
		return mBratetixContent;
	}
}
