/*
 * Holds one process entry (name, type, min, max) and converts lists of these entries to and from
 * JSON text. In that text the outer array holds strings, and each string is the text of a
 * four-element inner array. toJSONArray writes the fields in the order type, min, max, name, and
 * toArrayList reads them back in that same order, so text made by one method round-trips through
 * the other.
 */
package com.dalvilia.mcm.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ProcessData {
	
	private String processName;
	private int type;
	private int min;
	private int max;
	
	public ProcessData() {
		
		// The no-argument form gives an empty name and zeros for type, min and max.
		this("", 0, 0, 0);
	}
	
	public ProcessData(String processName) {
		this(processName, 0, 0, 0);
	}
	
	public ProcessData(String processName, int type, int min, int max) {
		
		this.type = type;
		this.min = min;
		this.max = max;
		this.processName = processName;
	}
	
	@SuppressWarnings("rawtypes")
	protected static ArrayList toArrayList(String jsonArray) {
	
		// For example, an outer element holding the text ["12","1","5","abc"] becomes a
		// ProcessData with type 12, min 1, max 5 and name "abc".
		try {
			JSONArray jsonArr = new JSONArray(jsonArray);
			ArrayList arrayList = new ArrayList(jsonArr.length());
			for (int i=0; i<jsonArr.length(); i++) {
				JSONArray jsonTemp = new JSONArray(jsonArr.getString(i));
				// The numbers are stored as strings, so they are parsed here. A non-numeric value
				// throws NumberFormatException, which the JSONException catch below does not
				// handle, so it reaches the caller.
				int _type = Integer.valueOf(jsonTemp.getString(0));
				int _min = Integer.valueOf(jsonTemp.getString(1));
				int _max = Integer.valueOf(jsonTemp.getString(2));
				String _processName = jsonTemp.getString(3);
				arrayList.add(new ProcessData(_processName, _type, _min, _max));
			}
			return arrayList;
		} catch (JSONException e) {
			// Any JSON parse error, including an inner array shorter than four elements, gives an
			// empty list. Bad input and an empty "[]" therefore look the same to the caller.
			return new ArrayList(0);
		}
	}
	
	@SuppressWarnings("rawtypes")
	protected static String toJSONArray(ArrayList arrayList) {
		ArrayList jsonArrayList = new ArrayList();
		for (int i=0; i<arrayList.size(); i++) {
			ProcessData appData = (ProcessData)arrayList.get(i);
			ArrayList jsonTemp = new ArrayList();
			// Each int is written as a decimal string rather than a JSON number, which is the form
			// toArrayList parses back.
			jsonTemp.add(Integer.toString(appData.getType()));
			jsonTemp.add(Integer.toString(appData.getMin()));
			jsonTemp.add(Integer.toString(appData.getMax()));
			jsonTemp.add(appData.getProcessName());
			jsonArrayList.add(new JSONArray(jsonTemp).toString());
		}
		JSONArray jsonArray = new JSONArray(jsonArrayList);
		
		return jsonArray.toString();
	}
	
	public int 		 getType() { return type; }
	public int 		 getMin() { return min; }
	public int 		 getMax() { return max; }
	public String 	 getProcessName() { return processName; }
	
	protected void setType(int type) { this.type = type; }
	protected void setMin(int min) { this.min = min; }
	protected void setMax(int max) { this.max = max; }
	protected void setProcessName(String processName) { this.processName = processName; }

}
