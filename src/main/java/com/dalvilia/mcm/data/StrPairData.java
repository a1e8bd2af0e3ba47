/*
 * Holds a name and data string pair and converts lists of these pairs to and from JSON text. The
 * outer array holds strings, and each string is the text of a two-element inner array. toJSONArray
 * writes name first and data second, and toArrayList reads them back in that same order.
 */
package com.dalvilia.mcm.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class StrPairData {
	
	private String name;
	private String data;
	
	public StrPairData() {
		
		this("", "");
	}
	
	public StrPairData(String name, String data) {
		
		this.name = name;
		this.data = data;
	}

	// JSONArray = ([name][data])
	@SuppressWarnings("rawtypes")
	protected static ArrayList toArrayList(String jsonArray) {
	
		try {
			JSONArray jsonArr = new JSONArray(jsonArray);
			ArrayList arrayList = new ArrayList(jsonArr.length());
			for (int i=0; i<jsonArr.length(); i++) {
				// Each outer element is parsed again as an inner array. An element with fewer than
				// two entries throws JSONException.
				JSONArray jsonTemp = new JSONArray(jsonArr.getString(i));
				String _name = jsonTemp.getString(0);
				String _data = jsonTemp.getString(1);
				arrayList.add(new StrPairData(_name, _data));
			}
			return arrayList;
		} catch (JSONException e) {
			// Malformed text, or a single short inner array, makes the whole result an empty list.
			return new ArrayList(0);
		}
	}
	
	@SuppressWarnings("rawtypes")
	protected static String toJSONArray(ArrayList arrayList) {
		// For example, the pair ("k","v") becomes the outer array ["[\"k\",\"v\"]"].
		ArrayList jsonArrayList = new ArrayList();
		for (int i=0; i<arrayList.size(); i++) {
			StrPairData appData = (StrPairData)arrayList.get(i);
			ArrayList jsonTemp = new ArrayList();
			jsonTemp.add(appData.getName());
			jsonTemp.add(appData.getData());
			jsonArrayList.add(new JSONArray(jsonTemp).toString());
		}
		JSONArray jsonArray = new JSONArray(jsonArrayList);
		
		return jsonArray.toString();
	}
	
	public String getName() { return name; }
	public String getData() { return data; }
	
	protected void setName(String name) { this.name = name; }
	protected void setData(String data) { this.data = data; }

}
