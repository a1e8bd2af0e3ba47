/*
 * Holds a storage index and storage name together with a checked flag, and each of the three
 * fields has a getter and a setter.
 */
package com.bratetix.renewal.ui.data;

public class SettingStorageListData {
	
	private int storageIndex;
	private String storageName;
	private boolean checked;
	
	
	public int getStorageIndex() {
		return storageIndex;
	}
	public void setStorageIndex(int storageIndex) {
		this.storageIndex = storageIndex;
	}
	public String getStorageName() {
		return storageName;
	}
	public void setStorageName(String storageName) {
		this.storageName = storageName;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	
}
