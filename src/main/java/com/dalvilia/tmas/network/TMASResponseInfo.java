/*
 * Turns a server reply in JSON into an object holding operator, result, reason and serverTime. A
 * locally produced error is built the same way, by writing those fields to JSON and parsing them
 * back. Both parsers return null rather than a partly filled object when any field is missing or
 * cannot be read as the expected type.
 */
package com.dalvilia.tmas.network;

import org.json.JSONException;
import org.json.JSONObject;

public class TMASResponseInfo {
	private int operator;
	private int result;
	private String reason;
	private long serverTime;

	/**
	 * Operator and serverTime are fixed at 0. Going through toResponseValue turns reasonCode into
	 * its decimal text, so reasonCode 12 yields reason "12".
	 */
	public static TMASResponseInfo toResponseError(int resultCode, int reasonCode) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("operator", 0);
			jsonObject.put("result", resultCode);
			jsonObject.put("reason", reasonCode);
			jsonObject.put("serverTime", 0);
			return toResponseValue(jsonObject.toString());
		} catch (JSONException e) {
			return null;
		}
	}
	
	/**
	 * The reason must read as an integer and is stored as its decimal text, so a reply whose
	 * reason is a non-numeric string such as "E1" gives null here, while toResponseValueString
	 * keeps it.
	 */
	public static TMASResponseInfo toResponseValue(String jsonString) {
		try {
			TMASResponseInfo info = new TMASResponseInfo();
			JSONObject jsonObject = new JSONObject(jsonString);
			int operator = jsonObject.getInt("operator");
			info.setOperator(operator);
			int result = jsonObject.getInt("result");
			info.setResult(result);
			String reason = String.valueOf(jsonObject.getInt("reason"));
			info.setReason(reason);
			long serverTime = jsonObject.getLong("serverTime");
			info.setServerTime(serverTime);
			return info;
		} catch (JSONException e) {
			return null;
		}
	}
	
	public static TMASResponseInfo toResponseValueString(String jsonString) {
		try {
			TMASResponseInfo info = new TMASResponseInfo();
			JSONObject jsonObject = new JSONObject(jsonString);
			int operator = jsonObject.getInt("operator");
			info.setOperator(operator);
			int result = jsonObject.getInt("result");
			info.setResult(result);
			// Reads reason as text instead of as an integer, which is the only difference from
			// toResponseValue.
			String reason = jsonObject.getString("reason");
			info.setReason(reason);
			long serverTime = jsonObject.getLong("serverTime");
			info.setServerTime(serverTime);
			return info;
		} catch (JSONException e) {
			return null;
		}
	}
	

	public int getOperator() {
		return operator;
	}

	public String getReason() {
		return reason;
	}

	public int getResult() {
		return result;
	}

	public long getServerTime() {
		return serverTime;
	}

	public void setOperator(int operator) {
		this.operator = operator;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}
}
