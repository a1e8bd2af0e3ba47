/*
 * Holds license rules for three modules, MCM, MW and MAS: a hard-coded list of allowed application
 * package names per module and, for MW and MAS, an expiry day stored as a yyyy/MM/dd string.
 * Callers check the running app through a notContainingPackageNames_ method, which scans that
 * module's list against Context.getPackageName. They check time through checkTimeOut_, which
 * compares today's formatted date with the expiry string. Every package check, whichever module it
 * is for, overwrites the shared packageNameValid field. The functionAvailable_ methods and
 * checkTimeOut_MCM return constants and read no state.
 */
package com.dalvilia.common.util;

import android.content.Context;
import android.util.Log;

import java.sql.Date;
import java.text.SimpleDateFormat;

/*--------------------------------------------------------------
 * LicenseSet.java    라이센스 Set 클래스
 * 특정 모듈의 라이센스를 설정함
 ---------------------------------------------------------------*/

public class LisenceSet {

    /**
     * Shared by all three package checks, so it reflects only the most recent check of any module.
     * For example, checking MW after MCM replaces the MCM result.
     */
    private boolean packageNameValid;
    public final String unsetValue = null;
    
    /***************************************************************************
     * Control panel: MCM
     ***************************************************************************/
    /* 패키지명 */
    public final String[] mcmPackageNames = {
            "com.example.tmcm_kt_ex", // 테스트
            "com.example.testapp", // 테스트
            "com.dalvilia.mcm.sample", // 테스트용 컨트롤패널
            "kr.co.hunet.MobileLearningCenterForCoway",
            "com.project.mcmtestapp",
            "com.lguplus.mobile.utcs",
            "kr.co.spc.groupware.dev", "kr.co.spc.messenger.dev", "kr.co.spc.hypermeeting.dev",
            "kr.co.spc.groupware", "kr.co.spc.messenger", "kr.co.spc.hypermeeting",
            "hr.hdec.co.kr",
            "sli.bnk.mo", "sli.bnk.mo.verify",
            "com.hs.mobile.gw", "com.hs.mobile.hanatrust.gw",
            "com.example.tmw_kt_ex", // mcm 예외추가
            "com.midas.fn.loveagepland", "com.midas.fn.loveageplanq","com.midas.fn.loveageplan.d", "com.midas.fn.loveageplan.q", "com.midas.fn.loveageplan",
            "com.S1MDT",
            "kr.co.morpheus.geps",
            "com.samsung.ga.t", "com.samsung.ga.v","com.samsung.ga",
            "com.hanwhalifefs.plus.dev", "com.hanwhalifefs.plus.dev"
    };


    /* 사용만료일*/
    private String mwExpiryDate = "2023/07/03";
 
    /***************************************************************************
     * Module: MW
     ***************************************************************************/
    /* 패키지명 */
    public final String[] mwPackageNames = {
            "com.example.testapp", // 테스트
            "com.dalvilia.mcm.sample", "com.dalvilia.mw.control.sample", // 테스트용 컨트롤패널
            "kr.co.hunet.MobileLearningCenterForCoway",
            "com.project.mcmtestapp",
            "com.lguplus.mobile.utcs",
            "kr.co.spc.groupware.dev", "kr.co.spc.messenger.dev", "kr.co.spc.hypermeeting.dev",
            "kr.co.spc.groupware", "kr.co.spc.messenger", "kr.co.spc.hypermeeting",
            "com.project.tmwadmin", "com.example.test", "com.example.tmw_admin_kt_ex", // 개발장비 시나리오 테스트
            "com.hs.mobile.hanatrust.gw", "com.hs.mobile.gw",
            "com.example.tmw_kt_ex", //mw 예외추가
            "com.midas.fn.loveagepland", "com.midas.fn.loveageplanq","com.midas.fn.loveageplan.d", "com.midas.fn.loveageplan.q", "com.midas.fn.loveageplan",
            "com.hs.mobile.gw",
            "com.S1MDT"
    };

    
    /* 사용만료일**/
    private String masExpiryDate = "2022/12/31";

    /***************************************************************************
     * Module: MAS
     ***************************************************************************/
    /* 패키지명 */
    private String[] masPackageNames = {
            "com.example.testapp", "com.dalvilia.mcm.sample", // 테스트용 컨트롤패널
            "kr.co.hunet.MobileLearningCenterForCoway",
            "com.project.mcmtestapp",
            "com.lguplus.mobile.utcs",
            "kr.co.spc.groupware.dev", "kr.co.spc.messenger.dev", "kr.co.spc.hypermeeting.dev",
            "kr.co.spc.groupware", "kr.co.spc.messenger", "kr.co.spc.hypermeeting",
            "com.example.tmw_admin_kt_ex", "com.example.test", "com.example.admin_tmw_kt_ex", // 개발장비 시나리오 테스트
            "com.example.test" // 테스트
    };


    /***************************************************************************
     * Control panel: MCM 유효성 관련
     ***************************************************************************/
    /* (1)시간 만료여부 검사. 만료된경우 실행모듈 종료.
     * [만료기한 없을때] return false
     */
    public boolean checkTimeOut_MCM() {
    	/*[만료기한이 없을때] */
         return false;
    	}


    /* (2)개발라이센스 기능 사용여부 검사. */
    public boolean functionAvailable_MCMPackage() {

    	// Constant false, whatever the package or expiry state.
    	return false;
    }


    /* (3)code만료로 인한 사용여부 검사. */
    public boolean functionAvailable_MCMTime() {
      // Constant false; no expiry date is consulted for MCM.
      return false;
    }

    /* 패키지명 검사. */
    public boolean isContainingPackageNames_MCM(Context context) {
        // Exact, case-sensitive match of the running package against each entry. The scan stops at
        // the first match, so duplicate entries in the list do not change the result.
        for(String packageName : mcmPackageNames) {
            if(context.getPackageName().equals(packageName)) {
                Log.e("DEBUG", "[DALVILIA] package name is valid");
                packageNameValid = true;

                return true;
            }
        }
        packageNameValid = false;
        return false;
    }
   
    /**
     * NotSet works as a switch. When it is false, the method returns 0 without scanning and leaves
     * packageNameValid untouched. When it is true, it returns -1 if the package is not listed and
     * 0 if it is.
     */
    public int notContainingPackageNames_MCM(Context context, boolean NotSet){
    	/* (4)패키지명 검사*/
        if(NotSet && isContainingPackageNames_MCM(context) == false){
        	return -1;
        }
        
        return 0;
    }

    /***************************************************************************
     * Module: MW 유효성 관련
     ***************************************************************************/


    /* TimeOut 여부 검사 */
    public boolean checkTimeOut_MW() {
    	
    	/* 만료일 당일부터 만료로 판정 */
    	long currentTimeStamp = System.currentTimeMillis();
    	// java.sql.Date extends java.util.Date, so SimpleDateFormat accepts it. Formatting uses
    	// the device's default time zone, so the day changes at local midnight.
    	Date currentDate = new Date(currentTimeStamp);
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
    	String currentDateFormat= sdf.format(currentDate);

    	// A string comparison gives calendar order only because both sides are zero-padded,
    	// fixed-width yyyy/MM/dd. Month 09 sorts before 10, where an unpadded 9 would sort after
    	// it. A result of zero counts as expired, so the expiry day itself already fails.
    	if(currentDateFormat.compareToIgnoreCase(mwExpiryDate) >= 0){
    		return true;
    	}else{
    		return false;
    	}
    }
    
    /* 라이센스 기능 오류 검사 */
    public boolean functionAvailable_MWPackage() {
    	return false;
    }
    
    /* code 시간 만료 검사  */
    public boolean functionAvailable_MWTime() {
    	// Constant true, unlike the matching MCM and MAS methods, which return false.
    	return true;
    }

    /* 패키지명 검사. */
    public boolean isContainingPackageNames_MW(Context context) {
        // Same scan as the MCM check, but over mwPackageNames, and it writes the same shared flag.
        for(String packageName : mwPackageNames) {
            if(context.getPackageName().equals(packageName)) {
                Log.e("DEBUG", "[DALVILIA] package name is valid");
                packageNameValid = true;
                return true;
            }
        }
        packageNameValid = false;
        return false;
    }
    
    /**
     * Same NotSet switch as the MCM variant: -1 only when NotSet is true and the package is not in
     * mwPackageNames.
     */
    public int notContainingPackageNames_MW(Context context, boolean NotSet){
    	/* (4)패키지명 검사*/
        if(NotSet && isContainingPackageNames_MW(context) == false){
        	return -1;
        }
        
        return 0;
    }
    

    /***************************************************************************
     * Module: MAS 유효성 관련
     ***************************************************************************/
    public boolean checkTimeOut_MAS() {
        /* 만료일 당일부터 만료로 판정 */
    	long currentTimeStamp = System.currentTimeMillis();
    	// Same day-based comparison as checkTimeOut_MW, but against masExpiryDate.
    	Date currentDate = new Date(currentTimeStamp);
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
    	String currentDateFormat= sdf.format(currentDate);
    	
    	if(currentDateFormat.compareToIgnoreCase(masExpiryDate) >= 0){
    		return true;
    	}else{
    		return false;
    	}
    }
    
    /* 라이센스 기능 오류 검사 */
    public boolean functionAvailable_MASPackage() {
    	// Constant false.
    	return false;
    }
    
    /* code 시간 만료 검사  */
    public boolean functionAvailable_MASTime() {
    	// Constant false.
    	return false;
    }
    
    /* 패키지명 검사. */
    public boolean isContainingPackageNames_MAS(Context context) {
        // Scans masPackageNames with the same exact-match rule; an empty list would give false.
        for(String packageName : masPackageNames) {
            if(context.getPackageName().equals(packageName)) {
                Log.e("DEBUG", "[DALVILIA] package name is valid");
                packageNameValid = true;
                return true;
            }
        }
        packageNameValid = false;
        return false;
    }
    
    /**
     * Returns -1 only when NotSet is true and the package is absent from masPackageNames;
     * otherwise 0.
     */
    public int notContainingPackageNames_MAS(Context context,boolean NotSet){
    	/* (4)패키지명 검사*/
        if(NotSet && isContainingPackageNames_MAS(context) == false){
        	return -1;
        }
        
        return 0;
    }
}
