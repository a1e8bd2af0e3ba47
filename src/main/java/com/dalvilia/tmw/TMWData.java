/*
 * Default values for TMWCore's settings, plus activity-status and time-format codes.
 */
package com.dalvilia.tmw;

public class TMWData
{         
	/**
	 * Equal to the lower clamp setPolicy applies to spacing.
	 */
	public static final int TMW_DEFAULT_SPACING = 50;

	public static final String TMW_DEFAULT_IMAGE_PATH = "";
	
	/**
	 * getPolicy reports this default as "10".
	 */
	public static final float TMW_DEFAULT_ALPHA = 0.1f;
	
	/**
	 * getPolicy reports this default as "30".
	 */
	public static final float TMW_DEFAULT_TEXT_SIZE = 0.3f;
	
	/**
	 * Default for both the text and the image angle, inside setPolicy's -90 to 90 clamp.
	 */
	public static final int TMW_DEFAULT_ANGLE = -45;
	
	public static final String TMW_DEFAULT_TEXT_COLOR = "#FFFFFF";
	
	public static final String TMW_DEFAULT_TEXT = "";
	
	public static final int TMW_DEFAULT_TEXT_POLICY_COUNT = 1;
	
	/**
	 * Default for both column and row: the centre cell, code 5.
	 */
	public static final int TMW_DEFAULT_POSITION_X_Y = 1;
	    	
	/**
	 * The status values notifyActivityStatus accepts; any other value only sets activityNotified.
	 */
	public static final int ACTIVITY_STATUS_RESUMED = 1;
	
	public static final int ACTIVITY_STATUS_PAUSED = 2;
	
	public static final boolean TMW_DEFAULT_GLOBAL_MODE = false;

	public static final boolean TMW_DEFAULT_REPETITION_MODE = true;

	public static final boolean TMW_DEFAULT_VISIBLE_TEXT = true;

	public static final boolean TMW_DEFAULT_VISIBLE_IMAGE = true;
	
	public static final boolean TMW_DEFAULT_PRINT_DATE = false;

	public static final boolean TMW_DEFAULT_PRINT_IP_ADDRESS = false;

	public static final boolean TMW_DEFAULT_PRINT_MAC_ADDRESS = false;

	public static final boolean TMW_DEFAULT_PRINT_GOOGLE_ID = false;

	/**
	 * Time-format codes for timeVisible; the default 0 shows the date without a time and starts no
	 * ticker.
	 */
	public static final int TMW_DEFAULT_TIME_HOUR_MINUTE = 1;

	public static final int TMW_DEFAULT_TIME_HOUR_MINUTE_SECOND = 2;

	public static final int TMW_DEFAULT_TIME_VISIBLE = 0;

	public static final boolean TMW_DEFAULT_SCREEN_CAPTURE = false;

	public static final boolean TMW_DEFAULT_TEXT_BORDER = true;
	
	public static final int ICS_VERSION_CODE = 0x000F;
	
	public static final int JB_VERSION_CODE = 0x0012;
	
	public static final boolean TMW_DEFAULT_ROOT_DEPARTMENT_VISIBLE = false;
	
	public static final boolean TMW_DEFAULT_DEPARTMENT_VISIBLE = false;
	
	public static final boolean TMW_DEFAULT_COMPANY_VISIBLE = false;

	public static final boolean TMW_DEFAULT_POSITION_VISIBLE = false;
}
