/*
 * Formats the current time and compares timestamps by calendar day in the device's default time
 * zone. It reads the automatic-time setting through the stored Context. The timeout methods return
 * fixed values and ignore timeOutDate.
 */
package com.dalvilia.common.util;

import android.content.Context;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil{

	private Context context;
	
	private String timeOutDate;

	
	public TimeUtil(Context context) {

		this.context = context;
		
		/* [설정만료일] */
		timeOutDate = null; 
		
	}

	/* TimeOut 여부 검사 */
	public boolean isTimeOut(){
		return false;
	}
	
	public String getTimeOutDate(){
		return null;
		
	}
	
	/* 현재 날짜 가져오기 */
	public String getCurrentDate(){
	
		Long curTime = System.currentTimeMillis();
		Date timeNow = new Date(curTime);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String strTime = df.format(timeNow);

		LogMsg.d("CurrentDate-> "+strTime);
		
	    return strTime;
	}
	
	/* 현재 시간 가져오기*/
	public String getCurrentTime(){
		
		Long curTime = System.currentTimeMillis();
		Date timeNow = new Date(curTime);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String strTime = df.format(timeNow);

		LogMsg.d("CurrentTime-> "+strTime);
		return strTime;
	}

	/* 현재 시간 가져오기*/
	public long getCurrentTimeMillis(){	
		return System.currentTimeMillis();
	}
	
	/* 자동 시간설정 가져오기*/
	public boolean isAutoTime(){	
		boolean autoFlag = false;
		
		try {
			int auto = Settings.System.getInt(context.getContentResolver(), Settings.System.AUTO_TIME);
			// A setting value of 1 means automatic time is on. A missing setting or any other
			// failure leaves the result false.
			autoFlag = (auto == 1); //자동으로 설정 시
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return autoFlag;
	}
	
	public static String changeDate(long time) {

		Date timeNow = new Date(time);
		// Uses the default time zone, so the same millisecond value can give a different day on
		// devices set to different zones.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String strTime = df.format(timeNow);

		return strTime;
	}
	
	/**
	 * Compares local calendar days, not time spans. For example, 23:59 and 00:01 of the next day
	 * differ, while 08:00 and 20:00 of one day match.
	 */
	public boolean isSameDate(long time1, long time2) {
		String date1 = changeDate(time1);
		String date2 = changeDate(time2);
		
		LogMsg.w("date1: " + date1);
		LogMsg.w("date2: " + date2);
		
		if(date1.equals(date2)) {
			return true;
		} else {
			return false;
		}
	}
	
}
