/*
 * Drives a watermark overlay. It keeps the current value of each setting in fields, and setPolicy
 * clamps and stores those values and forwards them to a TMWService when one is attached. getPolicy
 * reports the values back and prefers the service's live numbers for alpha, spacing, size and
 * angles. startWatermark runs the license checks, starts a one-second ticker when a time is shown,
 * and binds the service through the application context; stopWatermark unbinds it and stops the
 * ticker. notifyActivityStatus shows or hides the overlay as an activity resumes or pauses, unless
 * global mode is on.
 */
package com.dalvilia.tmw;

import static com.dalvilia.tmw.TMWDefine.*;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.util.Patterns;

import com.dalvilia.common.util.LisenceSet;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Extends TMWData to read its default constants unqualified; every setting field below starts from
 * one of them.
 */
public class TMWCore extends TMWData {

    /**
     * Queried at the start of startWatermark, before the ticker starts or any binding is
     * attempted.
     */
    private LisenceSet license = new LisenceSet();
    /**
     * Cleared by stopWatermark; notifyActivityStatus does nothing to the service unless this is
     * true.
     */
    boolean serviceRunning = false;
    /**
     * Set to true on every notifyActivityStatus call, even when the service is not running or
     * global mode is on.
     */
    boolean activityNotified = false;
    /**
     * Built anew on each startWatermark call made while not running, carrying the screen-capture
     * flag as an extra.
     */
    private Intent intent = null;
    /**
     * Null until assigned; most calls below check it, so a setting changed before binding is only
     * kept in its field.
     */
    TMWService service = null;
    /**
     * Used by buildText to reach AccountManager.
     */
    private Context context = null;
    
    
	/**
	 * Each field holds the last value set through setPolicy; getPolicy reads these directly for
	 * everything except alpha, spacing, size and angles while a service exists.
	 */
	String imageUri = TMW_DEFAULT_IMAGE_PATH;
	float alpha = TMW_DEFAULT_ALPHA;
	int textSpacing = TMW_DEFAULT_SPACING;
	
	float textSize = TMW_DEFAULT_TEXT_SIZE;
	String text = TMW_DEFAULT_TEXT;
	String textColor = TMW_DEFAULT_TEXT_COLOR;
	/**
	 * When repetition mode is off, setPolicy may force this to 0 depending on the text's row.
	 */
	int textAngle = TMW_DEFAULT_ANGLE;
	int imageAngle = TMW_DEFAULT_ANGLE;
	/**
	 * Column and row of a 3 by 3 grid, each 0 to 2; the default 1 and 1 is the centre cell, which
	 * getPolicy reports as 5.
	 */
	int textPositionX = TMW_DEFAULT_POSITION_X_Y;
	int textPositionY = TMW_DEFAULT_POSITION_X_Y;
	int imagePositionX = TMW_DEFAULT_POSITION_X_Y;
	int imagePositionY = TMW_DEFAULT_POSITION_X_Y;
	boolean googleUserVisible = TMW_DEFAULT_PRINT_GOOGLE_ID;
	boolean ipVisible = TMW_DEFAULT_PRINT_IP_ADDRESS;
	boolean textVisible = TMW_DEFAULT_VISIBLE_TEXT;
	boolean imageVisible = TMW_DEFAULT_VISIBLE_IMAGE;
	/**
	 * Read only by notifyActivityStatus; when true, activity resume and pause leave the overlay as
	 * it is.
	 */
	private boolean globalMode = TMW_DEFAULT_GLOBAL_MODE;
	boolean repetitionMode = TMW_DEFAULT_REPETITION_MODE;
	boolean dateVisible = TMW_DEFAULT_PRINT_DATE;
	/**
	 * Read only when startWatermark builds the bind intent, so a change made after binding is not
	 * sent by this class.
	 */
	private boolean screenCapture = TMW_DEFAULT_SCREEN_CAPTURE;
	boolean textBorder = TMW_DEFAULT_TEXT_BORDER;
	boolean macVisible = TMW_DEFAULT_PRINT_MAC_ADDRESS;
	/**
	 * 1 means hours and minutes and 2 adds seconds; only those two values start the per-second
	 * ticker, and any other value shows the date alone.
	 */
	int timeVisible = TMW_DEFAULT_TIME_VISIBLE;
	
	private boolean rootDepartmentVisible = TMW_DEFAULT_ROOT_DEPARTMENT_VISIBLE;
	private boolean departmentVisible = TMW_DEFAULT_DEPARTMENT_VISIBLE;
	private boolean positionVisible = TMW_DEFAULT_POSITION_VISIBLE;
	private boolean companyVisible = TMW_DEFAULT_COMPANY_VISIBLE;
        
    /**
     * Scans the interfaces for the first one named wlan0 and formats its hardware address; with no
     * such interface, no readable address or any exception, the result is "".
     */
    private static String getMacAddress(){
		String result = "";
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
		    for (NetworkInterface intf : interfaces) {
		    	if (intf.getName().equalsIgnoreCase("wlan0")) {
		    		byte[] mac = intf.getHardwareAddress();
		    		if (mac==null) {
		    			return "";
		    		} else {
			    		StringBuilder buf = new StringBuilder();
			            for (int idx=0; idx<mac.length; idx++)
			              buf.append(String.format("%02X:", mac[idx]));       
			            // Drops the trailing colon; the length check keeps an empty address from
			            // failing here.
			            if (buf.length()>0) buf.deleteCharAt(buf.length()-1);
			            result = buf.toString();
		    		}
		    		// Stops at the first wlan0 match, so any later interface of that name is
		    		// ignored.
		    		break;
		    	}
		    }
		} catch (Exception ex) { }
		return result;
    }
    
    public TMWCore(Context context) {
    	this.context = context;
	}

    /**
     * Rebuilds the whole text from the current fields and pushes it to the service; with no
     * service the changed fields are simply kept.
     */
    private void refreshText() {
    	if (service != null) {
	    	service.setText(buildText(text, googleUserVisible, ipVisible, dateVisible, macVisible, timeVisible));
    	}
    }

    /*package*/ final void setImageUri(String imageUri) {
		// A null or empty value is ignored, so the previous image stays both here and in the
		// service.
		if (imageUri == null || imageUri.length() <= 0) {
			return;
		}
		
    	this.imageUri = imageUri;
    	if (service != null) {
    		service.setImageUri(imageUri);
    	}
    }
    
    /*package*/ final String buildText(String text, boolean googleUserVisible, boolean ipVisible, boolean dateVisible, boolean macVisible, int timeVisible) {
    	// Appends one line per enabled item in a fixed order: text, account, IP, MAC, date. Each
    	// line ends in "\n", so text "ABC" with every flag off gives "ABC\n", and an empty text
    	// with every flag off gives "".
    	StringBuilder content = new StringBuilder();
    	// text must not be null here.
    	if (text.length()>0) {
    		content.append(text +"\n");
    	}
		
    	if (googleUserVisible) {
    		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
    		// Adds only the first account whose name matches the email pattern; if no account
    		// matches, no line is added.
    		Account[] accountGoogles = AccountManager.get(context).getAccounts();
    		if (accountGoogles.length>0) {
	    		for (Account account : accountGoogles) {
	    		    if (emailPattern.matcher(account.name).matches()) {
	    		    	content.append(account.name +"\n");
	    		        break;
	    		    }
	    		}
    		}
    	}
    	
    	if (ipVisible) {
			// Always requests the IPv4 form.
			String ip = getIPAddress(true);
			if (ip!=null) {
				content.append(ip+"\n");
			}
    	}
    	
    	if (macVisible) {
			String mac = getMacAddress();
			if (mac!=null) {
				content.append(mac+"\n");
			}
    	}

    	if (dateVisible) {
            // Formatted below in the device's default time zone.
            long system = System.currentTimeMillis();                                                         
            Date now = new Date(system);                                                        
            SimpleDateFormat simpleDate = null;
            // 1 gives "yyyy-MM-dd HH:mm", 2 adds seconds, and any other value gives the date only.
            // "HH" is the 24-hour clock.
            switch(timeVisible) {
            case TMW_DEFAULT_TIME_HOUR_MINUTE:
                simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                break;
            case TMW_DEFAULT_TIME_HOUR_MINUTE_SECOND:
                simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                break;
            default:
                simpleDate = new SimpleDateFormat("yyyy-MM-dd");
                break;
            }
            String strDate = simpleDate.format(now);
            content.append(strDate+"\n");
    	}
    	
    	return content.toString();    	
    }
    
	/**
	 * Returns the first non-loopback address of the requested family, in interface and address
	 * enumeration order; with no match or any exception it returns "".
	 */
	public static String getIPAddress(boolean ipv4) {
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
				for (InetAddress addr : addrs) {
					if (!addr.isLoopbackAddress()) {
						String sAddr = addr.getHostAddress();
						// An address with no colon is treated as IPv4.
						boolean isIPv4 = sAddr.indexOf(':')<0;

						if (ipv4) {
							if (isIPv4) 
								return sAddr;
						} else {
							if (!isIPv4) {
								int delim = sAddr.indexOf('%'); // drop IPv6 zone suffix
								return delim<0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
							}
						}
					}
				}
			}
		} catch (Exception ex) { }
		return "";
	}
	
	public void configurationChanged(Configuration newConfig)
	{
		// Configuration changes are forwarded only while a service is attached.
		if(service != null)
			service.onConfigurationChanged(newConfig);
	}
	
	/*
	 * 모드 또는 정책 조회를 위한 메소드.
	 *
	 * OUT String state 현재 모드 또는 정책값
	 * IN int policy 정책 이름 또는 모드 정의 값
	 */
    public String getPolicy(int policy) {
    	// Stays null for any policy with no case below, including 21 to 24.
    	String state = null;
    	
    	switch (policy) {
    	case TMW_POLICY_ALPHA:
    		float currentAlpha = alpha;
    		if(service != null)
    			currentAlpha = service.getAlpha();
    		// Converts the fraction to a truncated percent, the reverse of setPolicy's division:
    		// 0.1 gives "10".
    		int alphaInt = (int) (currentAlpha * 100);
    		state = String.valueOf(alphaInt);
    		break;
    	case TMW_POLICY_TEXT_SPACING:
    		int currentSpacing = textSpacing;
    		if(service != null)
    			currentSpacing = service.getTextSpacing();
    		state = String.valueOf(currentSpacing);
    		break;
    	case TMW_POLICY_TEXT_SIZE:
    		float currentSize = textSize;
    		if(service != null)
    			currentSize = service.getTextSize();
    		// Same scaling as alpha: the default 0.3 gives "30".
    		int sizeInt = (int) (currentSize * 100);
    		state = String.valueOf(sizeInt);
    		break;
    	case TMW_POLICY_TEXT:
    		state = text;
    		break;
    	case TMW_POLICY_IMAGE:
    		state = imageUri;
    		break;
    	case TMW_POLICY_TEXT_VISIBLE:
    		state = String.valueOf(textVisible);
    		break;
    	case TMW_POLICY_IMAGE_VISIBLE:
    		state = String.valueOf(imageVisible);
    		break;
    	case TMW_POLICY_TEXT_POSITION:
    		// Encodes the grid cell as y*3+x+1, which is 1 to 9, the same value setPolicy takes.
    		state = String.valueOf(textPositionY * 3 + textPositionX + 1);
    		break;
    	case TMW_POLICY_IMAGE_POSITION:
    		state = String.valueOf(imagePositionY * 3 + imagePositionX + 1);
    		break;
    	case TMW_POLICY_TEXT_ANGLE:
    		int currentTextAngle = textAngle;
    		if(service != null)
    			currentTextAngle = service.getTextAngle();
    		state = String.valueOf(currentTextAngle);
    		break;
    	case TMW_POLICY_IMAGE_ANGLE:
    		int currentImageAngle = imageAngle;
    		if(service != null)
    			currentImageAngle = service.getImageAngle();
    		state = String.valueOf(currentImageAngle);
    		break;
    	case TMW_POLICY_GLOBAL:
    		state = String.valueOf(globalMode);
    		break;
    	case TMW_POLICY_REPETITION:
    		state = String.valueOf(repetitionMode);
    		break;
    	case TMW_POLICY_DATE_VISIBLE:
    		state = String.valueOf(dateVisible);
    		break;
    	case TMW_POLICY_GOOGLEUSER_VISIBLE:
    		state = String.valueOf(googleUserVisible);
    		break;
    	case TMW_POLICY_IP_VISIBLE:
    		state = String.valueOf(ipVisible);
    		break;
    	case TMW_POLICY_MAC_VISIBLE:
    		state = String.valueOf(macVisible);
    		break;
    	case TMW_POLICY_TIME_VISIBLE:
    		state = String.valueOf(timeVisible);
    		break;
    	case TMW_POLICY_SCREEN_CAPTURE:
    		state = String.valueOf(screenCapture);
    		break;
    	case TMW_POLICY_TEXT_COLOR:
    		state = textColor;
    		break;
    	case TMW_POLICY_TEXT_BORDER:
    		state = String.valueOf(textBorder);
    		break;
    	}
    	
    	return state;
    }
	
   
    public String getTextColor() {
    	return textColor;
    }
    
    public boolean isServiceRunning()
    {
    	return serviceRunning;
    }
    
    public boolean isTextBorder() {
		return textBorder;
	}

    /*
     * TMW 내 Activity에 변화를 알리는 함수
     * LifeCycle이 변화된 시기에 알림을 주어, Service를 제어할 수 있다.
     * IN int status 변화된 Activity의 상태를 나타낸다. [ACTIVITY_STATUS_RESUMED, ACTIVITY_STATUS_PAUSED]
     */
    public void notifyActivityStatus(int status) {
    	
    	// Acts only while running; the service calls in this block have no null check of their
    	// own.
    	if(serviceRunning == true)
    	{
    		// In global mode the overlay stays as it is across activity changes.
    		if(!this.globalMode)
        	{
        	   switch(status)
        	   {
        	    case ACTIVITY_STATUS_RESUMED:
        	    	service.showWatermark();
        	    	
        	    	if( dateVisible == true )
        	    	{
        	    		// The ticker runs only for formats 1 and 2, the two that include a time;
        	    		// the null check keeps a repeated resume from starting a second thread.
        	    		if( timeVisible > 0 && timeVisible <= 2 )
        	    		{
        	    			if( timeTextThread == null )
        	    			{
        	    				timeTextThread = new TimeTextThread(this);
        	    				timeTextThread.start();
        	    			}
        	    		}
        	    	}
        	    	
        	    	break;
        	    case ACTIVITY_STATUS_PAUSED:
        	    	service.hideWatermark();
        	    	
        	    	if( timeTextThread != null )
        	    	{
        	    		// Clearing the flag lets run() exit after its current sleep; dropping the
        	    		// reference lets the next resume start a new thread.
        	    		timeTextThread.setThread(false);
        	    		timeTextThread = null;
        	    	}
        	    	
        	    	break;	
        	   }
        	}
    	}
			
    	activityNotified = true;
    }
    
    /*
     * 모드 또는 정책 설정을 위한 메소드.
     *
     * IN int policy 정책 이름 또는 모드 정의 값
     * IN boolean valueFlag 모드 설정을 위한 Flag 값
     * IN int valueInt 정책 설정을 위한 수치값
     * IN String valueStr 정책 설정을 위한 문자열
     */
    public int setPolicy(int policy, boolean valueFlag, int valueInt, String valueStr) {
    	
    	// Only the argument that fits the policy is read: valueInt for numbers, valueFlag for
    	// switches, valueStr for text, image and colour.
    	if(policy == TMW_POLICY_ALPHA) {
			
			// Percent clamped to 0 to 100, then turned into a fraction: 55 gives 0.55 and 150
			// gives 1.0.
			if (valueInt < 0) {
				valueInt = 0;
			} else if (valueInt > 100) {
				valueInt = 100;
			}
			
			alpha = (float) valueInt / 100.0f;
			
			if(service != null)
				service.setAlpha(alpha);
			
		} else if(policy == TMW_POLICY_TEXT_SPACING) {
			
			// Clamped to 50 to 10000, so 20 becomes 50.
			if(valueInt < 50)
				valueInt = 50;
			else if(valueInt > 10000)
				valueInt = 10000;
			
			textSpacing = valueInt;
			
			if(service != null)
				service.setTextSpacing(textSpacing);
			
		} else if(policy == TMW_POLICY_TEXT_SIZE) {
			
			// Same percent clamp and scaling as alpha.
			if (valueInt < 0) {
				valueInt = 0;
			} else if (valueInt > 100) {
				valueInt = 100;
			}
			
			textSize = (float) valueInt / 100.0f;
			
			if(service != null)
				service.setTextSize(textSize);
			
		} else if(policy == TMW_POLICY_TEXT) {
			
			text = valueStr ;
			
			refreshText();
			
		} else if(policy == TMW_POLICY_IMAGE) {
			
			// setImageUri ignores null or empty values.
			setImageUri(valueStr);
			
		} else if(policy == TMW_POLICY_TEXT_VISIBLE) {
			
			textVisible = valueFlag;
			
			if(service != null)
				service.setTextVisibility(textVisible);    		
		} else if(policy == TMW_POLICY_IMAGE_VISIBLE) {
			
			imageVisible = valueFlag;
			
			if(service != null)
				service.setImageVisibility(imageVisible);     		
		} else if(policy == TMW_POLICY_TEXT_POSITION) {
					
			//[1~9]
			valueInt = valueInt -1;
			
			// Codes 1 to 9 are read row by row after subtracting 1: 7 becomes 6, giving column 0
			// and row 2; 1 gives 0,0 and 9 gives 2,2.
			textPositionX = valueInt % 3;
			textPositionY = valueInt / 3;
			
			if(service != null)
				service.setTextPosition(textPositionX, textPositionY);    
			
			// With repetition off, row 0 allows no negative angle and row 2 no positive one; a
			// conflicting angle is stored and sent as 0. For example, the default -45 moved to
			// code 2, which is row 0, becomes 0. In every other case the stored angle is resent
			// unchanged.
			if(repetitionMode == false)
			{
				if((textPositionY == 0 && textAngle < 0)
					|| (textPositionY == 2 && textAngle > 0))
				{
					textAngle = 0;
					if(service != null)
						service.setTextAngle(textAngle);
				}
				else
				{
					if(service != null)
						service.setTextAngle(textAngle);
				}
			}
			else
				if(service != null)
					service.setTextAngle(textAngle);
		} else if(policy == TMW_POLICY_IMAGE_POSITION) {
					
			//[1~9]
			valueInt = valueInt -1;
			
			imagePositionX = valueInt % 3;
			imagePositionY = valueInt / 3;
			
			if(service != null)
				service.setImagePosition(imagePositionX, imagePositionY);    
		} else if(policy == TMW_POLICY_TEXT_ANGLE) {
			
			// Clamped to -90 to 90; after the clamp, angleVolunm and valueInt are equal.
			int angleVolunm = valueInt;
			if (valueInt < -90) {
				valueInt = -90;
				angleVolunm = -90;
			} else if (valueInt > 90) {
				valueInt = 90;
				angleVolunm = 90;
			}
			
			textAngle = valueInt;
			
			int shownAngle = 0;
			// Applies the same row rule as a position change: with the text in row 2, a request of
			// 30 is stored and shown as 0, while in row 1 any clamped angle is kept.
			if(repetitionMode == false)
			{	
				if(textPositionY == 0 || textPositionY == 2)
				{
					if((textPositionY == 0 && angleVolunm < 0)
						|| (textPositionY == 2 && angleVolunm > 0))
					{
						textAngle = 0;
						shownAngle = textAngle;
					}
					else
						shownAngle = angleVolunm;
					
					if(service != null)
						service.setTextAngle(shownAngle);
				}
				else
				{
					shownAngle = angleVolunm;
					
					if(service != null)
						service.setTextAngle(shownAngle);
				}
			}
			else
			{
				shownAngle = angleVolunm;
				
				if(service != null)
					service.setTextAngle(shownAngle);
			}
			
		} else if(policy == TMW_POLICY_IMAGE_ANGLE) {
			
			// The image angle is only clamped; it has no row rule.
			if (valueInt < -90) {
				valueInt = -90;
			} else if (valueInt > 90) {
				valueInt = 90;
			}
			
			imageAngle = valueInt;
			
			if(service != null)
				service.setImageAngle(imageAngle);
			
		} else if(policy == TMW_POLICY_GLOBAL) {
			
			// Stored only; notifyActivityStatus reads it on the next activity change.
			globalMode = valueFlag;
			
		} else if(policy == TMW_POLICY_REPETITION) {
			
			repetitionMode = valueFlag;
			
			if(service != null)
				service.setRepetitionMode(repetitionMode);
			
		} else if(policy == TMW_POLICY_DATE_VISIBLE) {
			
			dateVisible = valueFlag;
			
			refreshText();
			
		} else if(policy == TMW_POLICY_SCREEN_CAPTURE) {
			
			// Stored only; it reaches the service as an intent extra at the next bind.
			screenCapture = valueFlag;
			
		} else if(policy == TMW_POLICY_TEXT_COLOR) {
			
			textColor = valueStr;			
			// setTextColor stores the same value again and pushes it to the service.
			setTextColor(valueStr);
		} else if(policy == TMW_POLICY_TEXT_BORDER) {
			
			textBorder = valueFlag;
			setTextBorder(valueFlag);
		} else if(policy == TMW_POLICY_GOOGLEUSER_VISIBLE) {
			
			googleUserVisible = valueFlag;
			
			refreshText();
			
		} else if(policy == TMW_POLICY_IP_VISIBLE) {
			
			ipVisible = valueFlag;

			refreshText();
			
		} else if(policy == TMW_POLICY_MAC_VISIBLE) {
			
			macVisible = valueFlag;

			refreshText();
			
		} else if(policy == TMW_POLICY_TIME_VISIBLE) {
			
			// Not range-checked; whether the ticker runs is decided later, in startWatermark and
			// on resume.
			timeVisible = valueInt;

			refreshText();
			
		} else if(policy == TMW_POLICY_ROOT_DEPARTMENT_VISIBLE) {
			
			rootDepartmentVisible = valueFlag;

			refreshText();
			
		} else if(policy == TMW_POLICY_DEPARTMENT_VISIBLE) {
			
			departmentVisible = valueFlag;

			refreshText();
			
		} else if(policy == TMW_POLICY_COMPANY_VISIBLE) {
			
			companyVisible = valueFlag;

			refreshText();
			
		} else if(policy == TMW_POLICY_POSITION_VISIBLE) {
			
			positionVisible = valueFlag;

			refreshText();
			
		}
    	
    	// Returns 0 for every policy, known or not.
    	return 0;
    }
    
    public void setTextBorder(boolean border) {
		textBorder = border;
		if(service != null)
			service.setTextBorder(textBorder);
	}
       
    public void setTextColor(String color) {
		textColor = color;
		if(service != null)
			service.setTextColor(textColor);
	}
    
    /*
     * TMW Process Start function
     */
   	public int startWatermark(Context activityContext) {
		
		if(license!=null)
    	{
    		
    		// PACKAGE NAME
        	if (license.functionAvailable_MWPackage()) {
        		
        		// Reads indices 0 to 24 of the package list, so the list must hold at least 25
        		// entries; if none equals the caller's package name, the method returns -1 and
        		// starts nothing.
        		int isValidAppName = 0;
        		String[] appNameList = license.mwPackageNames;
        		for (int index = 0; index < 25; index++) {
        			String appListName = appNameList[index];
        							
        			if (activityContext.getPackageName().equals(appListName)) {
        				Log.e("DEBUG" , "[WMCORE] package name is valid");
        				isValidAppName = 1;
        				break;
        			}
        		}
        							
        		if (isValidAppName == 0) {
        			return -1;
        		}

        	}
        	
        	// TMW TIME QUOTA
        	if (license.functionAvailable_MWTime()) {
        				
        		// Today's date as yyyy/MM/dd is compared as a string with a fixed cutoff. The
        		// zero-padded, fixed-width form makes string order match date order, so any day on
        		// or after the cutoff returns TMW_ERR_TIME_EXPIRED.
        		long system = System.currentTimeMillis();                                                        
        		Date now = new Date(system);
        		SimpleDateFormat simpleDate = null;
    		    	
        		simpleDate = new SimpleDateFormat("yyyy/MM/dd");
    			
        		String strDate = simpleDate.format(now);
        		String temp = "2023/07/03";
        		
        		int result = strDate.compareToIgnoreCase(temp);
        		boolean operation = (result >= 0);
    			
        		if(operation)
        		{
        			return TMW_ERR_TIME_EXPIRED;
        		}
        	}
        	
    	}
    	
    	// Same rule as on resume: the ticker starts only for time formats 1 and 2, and only once.
    	if( dateVisible == true )
    	{
    		if( timeVisible > 0 && timeVisible <= 2 )
    		{
    			if( timeTextThread == null )
    			{
    				timeTextThread = new TimeTextThread(this);
    				timeTextThread.start();
    			}
    		}
    	}
    	
        // Binds only when not already running; BIND_AUTO_CREATE creates the service if needed, and
        // the application context lets stopWatermark unbind through the same context.
        if(!serviceRunning)
        {
    		intent = new Intent(activityContext, TMWService.class);    		
    		
    		intent.putExtra("TMW_screenCapture", screenCapture);
    		
    		activityContext.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    	}

    	return 0;
    }

    /**
     * Unbinds only while running, but stops the ticker either way.
     */
    public void stopWatermark(Context activityContext) {
        if(serviceRunning)
        {
        	activityContext.getApplicationContext().unbindService(serviceConnection);
    		
        	serviceRunning = false;
        }
        
        if( timeTextThread != null )
    	{
    		timeTextThread.setThread(false);
    		timeTextThread = null;
    	}
    }

    /**
     * Both are created with this instance when the object is built; unbindService needs this same
     * connection object.
     */
    private TMWServiceConnection serviceConnection = new TMWServiceConnection(this);
    TMWHandler handler = new TMWHandler(this);
    
    /**
     * The single ticker; null whenever none is running.
     */
    private TimeTextThread timeTextThread;

	/**
	 * Sends an empty message with code 1 to the core's handler about once a second until its flag
	 * is cleared.
	 */
	public class TimeTextThread extends Thread {
		/**
		 * volatile makes a flag cleared from another thread visible to the running loop.
		 */
		private volatile boolean flag = true;
		private TMWCore core;

		public TimeTextThread(TMWCore c)
		{
			core = c;
		}

		public boolean getFlag()
		{
			return flag;
		}

		@Override
		public void run() {
			while(flag)
			{
				try
				{
					core.handler.sendEmptyMessage(1);

					// Any exception, including an interrupt, is swallowed, so the loop keeps going
					// while the flag is true; stopping can take up to one second.
					Thread.sleep(1000);

				}catch (Exception e) {

				}
			}
		}

		public void setThread(boolean flag)
		{
			this.flag = flag;
		}
	}
}
