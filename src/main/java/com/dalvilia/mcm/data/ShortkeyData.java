/*
 * Holds one shortcut-key entry: a device name, version and folder plus a package and class name.
 * Lists of these entries are converted to and from JSON text. The outer array holds strings, and
 * each string is the text of a five-element inner array whose field order matches the comment
 * above toArrayList. toJSONArray and toArrayList use that same order, so a list survives a round
 * trip.
 */
package com.dalvilia.mcm.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ShortkeyData {
	
	private String deviceName;
	private String deviceVersion;
	private String deviceFolder;
	private String packageName;
	private String className;
	
	public ShortkeyData() {
		
		this("", "", "", "", "");
	}
	
	/**
	 * Only the package and class names are set here; the three device fields stay null.
	 */
	public ShortkeyData(String packageName, String className) {
		
		this.packageName = packageName;
		this.className = className;
	}
	/**
	 * Only the device fields are set here; packageName and className stay null.
	 */
	public ShortkeyData(String deviceName, String deviceVersion, String deviceFolder) {
		
		this.deviceName = deviceName;
		this.deviceVersion = deviceVersion;
		this.deviceFolder = deviceFolder;
	}
	
	public ShortkeyData(String deviceName, String deviceVersion, String deviceFolder, String packageName, String className) {
		
		this.deviceName = deviceName;
		this.deviceVersion = deviceVersion;
		this.deviceFolder = deviceFolder;
		this.packageName = packageName;
		this.className = className;
	}

	// JSONArray = ([deviceName][deviceVersion][deviceFolder][packageName][className])
	@SuppressWarnings("rawtypes")
	protected static ArrayList toArrayList(String jsonArray) {
	
		try {
			JSONArray jsonArr = new JSONArray(jsonArray);
			ArrayList arrayList = new ArrayList(jsonArr.length());
			for (int i=0; i<jsonArr.length(); i++) {
				// Each outer element is a string that has to be parsed again as its own JSON
				// array. The elements are read by position, so an inner array with fewer than five
				// entries throws JSONException and the whole call falls to the catch.
				JSONArray jsonTemp = new JSONArray(jsonArr.getString(i));
				String _deviceName = jsonTemp.getString(0);
				String _deviceVersion = jsonTemp.getString(1);
				String _deviceFolder = jsonTemp.getString(2);
				String _packageName = jsonTemp.getString(3);
				String _className = jsonTemp.getString(4);
				arrayList.add(new ShortkeyData(_deviceName, _deviceVersion, _deviceFolder, _packageName, _className));
			}
			return arrayList;
		} catch (JSONException e) {
			// On any parse error the whole result is an empty list, even if earlier entries parsed
			// correctly.
			return new ArrayList(0);
		}
	}
	
	@SuppressWarnings("rawtypes")
	protected static String toJSONArray(ArrayList arrayList) {
		// For example, one entry ("devA","1.0","dir","pkg","Cls") produces the outer array
		// ["[\"devA\",\"1.0\",\"dir\",\"pkg\",\"Cls\"]"], which is a single string holding the
		// inner array text.
		ArrayList jsonArrayList = new ArrayList();
		for (int i=0; i<arrayList.size(); i++) {
			ShortkeyData appData = (ShortkeyData)arrayList.get(i);
			ArrayList jsonTemp = new ArrayList();
			jsonTemp.add(appData.getDeviceName());
			jsonTemp.add(appData.getDeviceVersion());
			jsonTemp.add(appData.getDeviceFolder());
			jsonTemp.add(appData.getPackageName());
			jsonTemp.add(appData.getClassName());
			jsonArrayList.add(new JSONArray(jsonTemp).toString());
		}
		JSONArray jsonArray = new JSONArray(jsonArrayList);
		
		return jsonArray.toString();
	}
	
	public String getDeviceName() { return deviceName; }
	public String getDeviceVersion() { return deviceVersion; }
	public String getDeviceFolder() { return deviceFolder; }
	public String getPackageName() { return packageName; }
	public String getClassName() { return className; }
	
	protected void setDeviceName(String deviceName) { this.deviceName = deviceName; }
	/**
	 * Despite its name, this setter writes the deviceVersion field.
	 */
	protected void setDeviceVerMin(String deviceVersion) { this.deviceVersion = deviceVersion; }
	protected void setDeviceFolder(String deviceFolder) { this.deviceFolder = deviceFolder; }
	protected void setPackageName(String packageName) { this.packageName = packageName;}
	protected void setClassName(String className) { this.className = className; }

}
