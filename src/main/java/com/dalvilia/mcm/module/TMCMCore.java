/*
 * Coordinates up to twenty protection modules, stored in the module array by number, and drives
 * them through a state machine of NONE, INIT, PROTECT, START and STOP plus a separate pause flag.
 * It reports their status to the host app as integer codes in a broadcast intent. A host calls
 * initProtect first, which clears everything and moves to INIT, then setProtect to create modules
 * (moving to PROTECT), then start to run them; pause, resume, stop and finalProtect then act on
 * all created modules together. Modules report back through onModuleStatusChanged, which keeps
 * mCatchType at the lowest-numbered module currently detecting and broadcasts 100 plus that
 * number, or 150 when none detects. setBackGround, checkProtect and the two inner classes set the
 * background and remote flags that pause reads before deciding whether to pause the modules.
 */
package com.dalvilia.mcm.module;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.dalvilia.common.shell.Shell;
import com.dalvilia.common.util.LisenceSet;
import com.dalvilia.common.util.LogMsg;
import com.dalvilia.common.util.DalviliaUtil;
import com.dalvilia.common.util.TimeUtil;
import com.dalvilia.mcm.data.ProcessData;
import com.dalvilia.mcm.define.TMCMDefine;
import com.dalvilia.tmas.TMASCore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * MCM Core Class
 */
@SuppressWarnings("unused")
public class TMCMCore extends LisenceSet implements TMCMDefine {

    /**
     * Indexed like the module numbers used by createModule and setProtect, so slot 0 is empty
     * because numbering starts at 1.
     */
    static String[] moduleNames = {"", "ROOTING", "EMULATOR", "HDMI", "MIRACAST", "USB", "BLUETOOTH", "NFC", "DATANET",
            "TETHERING", "WIFI", "GPS", "PROCESS", "REMOTE", "SHORTKEY", "RECORD", "USB_DEBUG", "AUDIO_RECODE", "CALL",
            "HOME_KEY", "SMS"};

    /**
     * Leaves the core in STATE_NONE with no context. moduleStart 1 and moduleSize 21 bound every
     * loop over the module array, so slots 1 to 20 hold modules and slot 0 is never visited by
     * those loops.
     */
    public TMCMCore() {
        this.state = STATE_NONE;
        this.context = null;
        this.isPause = false;
        this.coreReady = false;
        this.moduleStart = 1;
        this.moduleSize = 21;
        this.module = new TMCMModule[21];
        this.mCatchType = 0;
        this.logInitialized = false;
        this.logPath = null;
        this.langDefine = "KO";
        this.mIsBackGround = false;
        this.mFlagExceptionCheckIng = true;
        this.mIsTMASInput = false;
        this.mIsRemoteCheck = false;
        this.mLastTopPackage = "";
        this.mPrevTopPackage = "";
        this.mIsFirstCapture = true;
        this.mResult = false;
        this.mTopScreenPackageName = "";
        this.logPolicyList = new ArrayList<String>();
        this.logPolicyMap = new HashMap<String, Boolean>();
        // Host package names for which pause and resume also detach and re-attach the capture-key
        // module; isExceptionApp compares the context's package against these.
        this.exceptionList = new String[] {"com.project.mcmtestapp","com.dalvilia.mcm.sample","sfmi.android.smart.asbizmobile","com.b2b.app.bootes","sfmi.android.smart.sfandroidmarket","sfmi.android.smart.sfbizmobile","sfmi.android.media.eSignViewer","sfmi.android.media.eSignOZViewer"};
        mIsextraZero = false;
        mRemoteReceiver = null;
        mIsResume = false;
        mIsException = false;
        currentTopActivity = "";

        coreHandler = new CoreHandler(this);
    }
    /**
     * Broadcasts one code for the current state. While started, checkStatus picks the
     * lowest-numbered detecting module: none gives 150, module 5 gives 105, and mCatchType is
     * updated to match. When not started but paused, the state -107 gives 132, NONE gives 130, and
     * INIT or PROTECT gives 131. In every other case the default 100 is sent.
     */
    private void notifyStatus() {
        int callback = 100;

        if (STATE_START == this.state) {
            int type = this.checkStatus();
            if (type == 0) {
                callback = 150;
            } else {
                callback = 100 + type;
                if (mCatchType != type) {
                    LogMsg.i("!!!!! mCatchType:" + mCatchType + ", type:" + type);
                    mCatchType = type;
                }
            }
        } else {
            if (isPause) {
                if (this.state == -107) {
                    callback = 132;
                } else if (this.state == STATE_NONE) {
                    callback = 130;
                } else if ((this.state == STATE_INIT) || (this.state == STATE_PROTECT)) {
                    callback = 131;
                }
            }
        }

        LogMsg.d(">>>");
        sendBroadcast(callback, null);
    }

    private CoreHandler coreHandler;

    private String[] exceptionList;
    private BroadcastReceiver mRemoteReceiver;


    /**
     * True only when the context's package name equals an entry of exceptionList. A null context
     * stops the loop at once and gives false, as does an empty list.
     */
    private boolean isExceptionApp() {
        Log.i("NORVALE", "---- isExceptionApp start ----");
        boolean result = false;
        for(String appName: exceptionList) {
            if(context==null) {
                Log.e("NORVALE", "mContext is null");
                break;
            } else {
                if(TextUtils.equals(context.getPackageName(), appName)) {
                    result = true;
                    break;
                }
            }
        }
        Log.i("NORVALE", "---- isExceptionApp result : " + result);
        return result;
    }
    /**
     * Sends an intent with the receiver action, carrying the integer code and an optional package
     * name that most callers pass as null. Nothing is sent while context is null, for example
     * after coreFinalProtect.
     */
    private void sendBroadcast(int type, String inPackage) {
        LogMsg.e("--> sendBroadcast (" + type + ")");
        if (this.context != null) {
            Intent i = new Intent("com.dalvilia.mcm.receiver");
            i.putExtra("dalvilia.mcm.message", type);
            i.putExtra("dalvilia.mcm.packageName", inPackage);
            context.sendBroadcast(i);
        }
    }
    /**
     * Creates the module for one number, but only in INIT or PROTECT state. In any other state it
     * does nothing and returns that state, which is how the chains in setProtect detect a failure.
     * Each module receives the context, this core, the shared CoreListener and its own log-policy
     * flag. Creating the same number again puts a new object in that slot.
     */
    private int createModule(int cmd) {
        if ((STATE_INIT == this.state) || (STATE_PROTECT == this.state)) {
            LogMsg.i("setProtect - CMD:[" + cmd + "]");

            // One listener is created once and shared by every module of this core.
            if (this.coreListener == null) {
                this.coreListener = new CoreListener(this);
            }

            // The state moves to PROTECT even when the number matches no case below, for example 0
            // or 16, which fall to default and create nothing.
            this.state = STATE_PROTECT;

            switch (cmd) {
                case 1:
                    // The flag comes from logPolicyMap, which initProtect fills with false for
                    // every LP key. A map passed to setLogPolicyValue afterwards may hold other
                    // values, and a missing key yields null.
                    this.module[1] = new RootingModule(this.context, this, this.coreListener, (Boolean) this.logPolicyMap.get("LP300"));
                    break;
                case 2:
                    this.module[2] = new EmulatorModule(this.context, this, this.coreListener, (Boolean) this.logPolicyMap.get("LP301"));
                    break;
                case 3:
                    this.module[3] = new HdmiModule(this.context, this, this.coreListener, (Boolean) this.logPolicyMap.get("LP302"));
                    break;
                case 4:
                    this.module[4] = new MiracastModule(this.context, this, this.coreListener, (Boolean) this.logPolicyMap.get("LP303"));
                    break;
                case 5:
                    this.module[5] = new UsbModule(this.context, this, this.coreListener, (Boolean) this.logPolicyMap.get("LP304"));
                    break;
                case 6:
                    this.module[6] = new BluetoothModule(this.context, this, this.coreListener, (Boolean) this.logPolicyMap.get("LP305"));
                    break;
                case 7:
                    this.module[7] = new NfcModule(this.context, this, this.coreListener, (Boolean) this.logPolicyMap.get("LP306"));
                    break;
                case 8:
                    this.module[8] = new DataNetModule(this.context, this, this.coreListener, (Boolean) this.logPolicyMap.get("LP307"));
                    break;
                case 9:
                    this.module[9] = new TetheringModule(this.context, this, this.coreListener, (Boolean) this.logPolicyMap.get("LP308"));
                    break;
                case 10:
                    this.module[10] = new WifiModule(this.context, this, this.coreListener, (Boolean) this.logPolicyMap.get("LP309"));
                    break;
                case 11:
                    this.module[11] = new GpsModule(this.context, this, this.coreListener, (Boolean) this.logPolicyMap.get("LP310"));
                    break;
                case 12:
                    this.module[12] = new ProcessCheckModule(this.context, this, this.coreListener, (Boolean) this.logPolicyMap.get("LP311"));
                    break;
                case 13:
                    this.module[13] = new RemoteCheckModule(this.context, this, this.coreListener, (Boolean) this.logPolicyMap.get("LP312"));
                    break;
                case 14:
                    this.module[14] = new CaptureKeyModule(this.context, this, this.coreListener, (Boolean) this.logPolicyMap.get("LP313"));
                    break;
                case 15:
                    this.module[15] = new TMCMRecord(this.context, this, this.coreListener, (Boolean) this.logPolicyMap.get("LP317"));
                    break;

                case 17:
                    // The audio module also takes the zero-volume flag, so setAudioVolumZeroFlag
                    // must be called before this creation for the flag to reach it.
                    this.module[17] = new AudioRecordModule(this.context, this, this.coreListener, (Boolean) this.logPolicyMap.get("LP318"));
                    ((AudioRecordModule)module[17]).setExtraZero(mIsextraZero);
                    break;

                case 18:
                    this.module[18] = new CallModule(this.context, this, this.coreListener, (Boolean) this.logPolicyMap.get("LP319"));
                    break;
                case 19:
                    this.module[19] = new HomeKeyModule(this.context, this, this.coreListener, (Boolean) this.logPolicyMap.get("LP320"));
                    break;
                case 20:
                    this.module[20] = new SmsModule(this.context, this, this.coreListener, (Boolean) this.logPolicyMap.get("LP320"));
                    break;

                default:
                    break;
            }

        }
        return this.state;
    }
    /**
     * Turns a module number into a broadcast code, but only sends it once the module confirms.
     * Type 0 sends 150. Types 1 to 20 send 100 plus the type when that slot exists and its
     * checkStatus is true; module 12 instead needs getStatusCode equal to 105. Otherwise callback
     * stays 100 and nothing is sent, for example when the slot is null. Only type 15 forwards
     * inPackage.
     */
    private void sendModuleStatus(int type, String inPackage) {
        int callback = 100;
        LogMsg.w("==> type:" + type);
        if (0 == type) {
            callback = 150;
        } else if ((0 < type) && (type < 21)) {
            if (12 == type) {
                if ((module[12] != null) && (105 == ((ProcessCheckModule) module[12]).getStatusCode())) {
                    callback = 100 + type;
                }
            } else {
                if ((module[type] != null) && (true == module[type].checkStatus())) {
                    callback = 100 + type;
                }
            }
        }

        if (100 != callback) {
            LogMsg.d(">>>");
            if (15 == type) {
                sendBroadcast(callback, inPackage);
            } else {
                sendBroadcast(callback, null);
            }
        }
    }

    /**
     * Entry point for modules reporting a change. Types 19 and 20 get a status send first,
     * whatever the state. The rest runs only while started and not paused. A true from 14 or 17 is
     * sent directly without touching mCatchType. Other types keep mCatchType at the lowest
     * detecting number.
     */
    final void onModuleStatusChanged(int type, boolean status, String inPackage) {


        // 홈키, SMS 상태는 항상 전송
        if(19 == type || 20 == type) {
            sendModuleStatus(type, null);
        }


        // A false from module 14 is filtered out here, so the branches below only ever see 14 with
        // status true.
        if ((STATE_START == this.state) && (false == this.isPause) && ((14 != type) || (true == status))) {
            if ((14 == type) && (true == status)) {
                sendModuleStatus(type, null);
                return;
            } else if ((17 == type) && (true == status)) {
                sendModuleStatus(type, null);
                return;
            } else if (14 != type) {
                LogMsg.i("type:" + type + ", mCatchType:" + mCatchType + ", status (" + status + ")");

                if (true == status) {
                    // Lower numbers take priority. Example: mCatchType 6 and type 3 true gives
                    // mCatchType 3 and code 103. A later true from type 6 then changes nothing,
                    // because 6 is greater than 3.
                    if ((0 == mCatchType) || (mCatchType > type)) {
                        mCatchType = type;
                        sendModuleStatus(type, inPackage);
                    }
                } else {
                    if (mCatchType == type) {
                        // When the caught module clears, the next lowest detecting module is
                        // found. The send then reports it, or 150 if checkStatus returns 0.
                        mCatchType = this.checkStatus();

                        sendModuleStatus(mCatchType, inPackage);
                    }
                }
            }
        }
    }
    /**
     * Samples the foreground package twice, 300 ms apart, and asks the capture-key module whether
     * it contains that package; only the second sample's answer is returned. The caller's thread
     * sleeps about 600 ms in total. Module 14 must hold a CaptureKeyModule; pause checks that it
     * is not null before calling.
     */
    private boolean isTopActivityContained() {
        boolean isContainTopActivity = false;
        for (int i = 0; i < 2; i++) {
            try {
                Thread.sleep(300);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    UsageStatsManager usage = (UsageStatsManager) context.
                            getSystemService("usagestats");
                    long time = System.currentTimeMillis();
                    // The query window is the last 2000 ms (1000 * 2), so a package not used in
                    // that window is not seen. If nothing comes back, currentTopActivity keeps its
                    // earlier value.
                    List<UsageStats> stats = usage.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
                            time - 1000 * 2, time);
                    if (stats != null) {
                        // Keyed by last-used time, so lastKey is the most recently used package.
                        // Entries with equal times overwrite each other, and the one later in the
                        // list stays.
                        SortedMap<Long, UsageStats> runningTask = new TreeMap<>();
                        for (UsageStats usageStats : stats) {
                            runningTask.put(usageStats.getLastTimeUsed(), usageStats);
                        }
                        if (!runningTask.isEmpty()) {
                            currentTopActivity = runningTask.get(runningTask.lastKey())
                                    .getPackageName();
                        }
                    }
                } else {
                    // Before Lollipop the foreground package is read from the first running task
                    // instead.
                    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    // The first in the list of RunningTasks is always the foreground task.
                    ActivityManager.RunningTaskInfo foregroundTaskInfo = am.getRunningTasks(1).get(0);
                    String foregroundTaskPackageName = foregroundTaskInfo.topActivity.getPackageName();
                    currentTopActivity = foregroundTaskPackageName;
                }
                Log.d("norvaleScreenException","currentTopActivity : "+currentTopActivity);
                isContainTopActivity = ((CaptureKeyModule) module[14])
                        .containsPackage(currentTopActivity);
                Log.d("norvaleScreenException","isContainTopActivity : "+isContainTopActivity);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return isContainTopActivity;
    }

    /**
     * Scans slots 1 to 20 in order and returns the getType value of the first module whose
     * checkStatus is true. It returns 0 when no module detects or none exist, so the lowest index
     * always wins.
     */
    public int checkStatus() {
        int type = 0;
        for (int index = moduleStart; index < moduleSize; index++) {
            if ((this.module[index] != null) && (true == this.module[index].checkStatus())) {
                type = this.module[index].getType();
                break;
            }
        }

        return type;
    }
    /**
     * Core states; the value -107 is also stored in state on timeout, even though it has no
     * constant here.
     */
    private final int STATE_NONE = -100;
    private final int STATE_INIT = 1;
    private final int STATE_PROTECT = 2;
    private final int STATE_START = 3;
    private final int STATE_STOP = 4;
    private boolean packageValid;
    private TimeUtil timeUtil;
    private CoreListener coreListener;
    private TMASCore tmasCore;
    /**
     * Package-visible so the inner thread can read the stored context.
     */
    Context context;
    private int state;
    private boolean isPause;
    private boolean coreReady;
    private final int moduleStart;
    private final int moduleSize;
    /**
     * Indexed by module number; a null slot means that module was not created.
     */
    TMCMModule[] module;
    /**
     * Number of the module currently reported as detecting, or 0 for none.
     */
    private int mCatchType;
    private boolean logInitialized;
    private String logPath;
    private String langDefine;
    /**
     * Package-visible so ExeptionAppCheckThread can write it. pause only runs the
     * foreground-package check when this is true.
     */
    boolean mIsBackGround;
    /**
     * Set true in the constructor and cleared by ExeptionAppCheckThread when it finishes;
     * setBackGround polls it. This class never sets it back to true, so after the first thread
     * finishes, later waits in setBackGround end at once.
     */
    boolean mFlagExceptionCheckIng;
    private boolean mIsTMASInput;
    /**
     * Written by the inner broadcast receiver and read by checkProtect.
     */
    boolean mIsRemoteCheck;
    private String mLastTopPackage;
    private String mPrevTopPackage;
    /**
     * Set true by the constructor and by resume; captureScreenCheck reads it to choose which pair
     * of packages to compare.
     */
    boolean mIsFirstCapture;
    private boolean mResult;
    private String mTopScreenPackageName;
    private ArrayList logPolicyList;
    private HashMap logPolicyMap;
    private boolean mIsextraZero;
    private boolean mIsException;
    private boolean mIsResume;


    private String currentTopActivity;




    /* Audio record */

    public void setAudioVolumZeroFlag(boolean setZeroFlag) {
        // Stored only; it reaches the audio module when createModule(17) runs.
        mIsextraZero = setZeroFlag;
    }


    /**
     * Built by setBackGround on API 23 and later and read by ExeptionAppCheckThread; it stays null
     * until that branch runs.
     */
    ArrayList processList;

    /**
     * Stores the given flag in mIsBackGround. For three listed host packages it also checks
     * whether one of the listed remote-support processes is running; if one is, background becomes
     * true. For any other package, or a null context, only the flag is stored.
     */
    public void setBackGround(boolean flag){

        if(context!= null) {
            String tmpPackageName = context.getPackageName();


            // 화면 공유 예외처리
            if (tmpPackageName.compareToIgnoreCase(
                    "sfmi.android.media.eSignViewer") == 0 ||
                    tmpPackageName.compareToIgnoreCase(
                            "kr.co.morpheus.geps") == 0 ||
                    tmpPackageName.compareToIgnoreCase(
                     "com.dalvilia.mcm.sample") == 0) {


                // On API 23 and later the check runs on ExeptionAppCheckThread, and this call
                // blocks while polling every 100 ms.
                if(Build.VERSION.SDK_INT >= 23) {
                    processList = new ArrayList();
                    processList.add(new ProcessData("com.rsupport.rs.activity.rsupport"));
                    processList.add(new ProcessData("com.rsupport.rs.activity.rsupport.sec"));
                    processList.add(new ProcessData("com.rsupport.rs.helper.rsupport"));
                    processList.add(new ProcessData("com.rsupport.rs.activity.sf"));
                    processList.add(new ProcessData("com.rsupport.rs.activity.sf.sec"));
                    processList.add(new ProcessData("com.ahranta.android.arc.samsungfire.integration.samsung"));
                    processList.add(new ProcessData("com.ahranta.android.arc.samsungfire"));
                    processList.add(new ProcessData("com.ahranta.android.arc.core.lg"));
                    processList.add(new ProcessData("com.ahranta.android.arc.core.pantech.m1"));
                    processList.add(new ProcessData("com.ahranta.android.arc.core.pantech.m2"));
                    processList.add(new ProcessData("com.ahranta.android.arc.core.pantech.m3"));
                    ExeptionAppCheckThread exeptionAppCheckThread = new ExeptionAppCheckThread(this, flag);
                    exeptionAppCheckThread.start();
                    int count = 0;

                    while (mFlagExceptionCheckIng) {
                        try {
                            Thread.sleep(100);
                        }catch(InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                        // The count is checked after each sleep and then incremented, so the wait
                        // gives up after 21 sleeps of 100 ms and stores the caller's flag.
                        if(count >= 20) {
                            mIsBackGround = flag;
                            return;
                        }
                        count++;
                    }

                    // Reached once the thread has cleared the flag. It stores true whatever the
                    // thread itself wrote.
                    mIsBackGround = true;

                }
                else {
                    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    // Before API 23 the running processes are read directly on the calling thread,
                    // with no helper thread.
                    List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses(); // 현재 실행중인 모든 Process List를 구한다.
                    for (int i = 0; i < procList.size(); i++) {
                        ActivityManager.RunningAppProcessInfo procInfo = procList.get(i);
                        if (procInfo.processName.equalsIgnoreCase("com.rsupport.rs.activity.sf") ||
                                procInfo.processName.equalsIgnoreCase("com.rsupport.rs.activity.sf.sec") ||
                                procInfo.processName.equalsIgnoreCase("com.rsupport.rs.activity.rsupport") ||
                                procInfo.processName.equalsIgnoreCase("com.rsupport.rs.activity.rsupport.sec") ||
                                procInfo.processName.equalsIgnoreCase("com.rsupport.rs.helper.rsupport") ||
                                procInfo.processName.equalsIgnoreCase("com.ahranta.android.arc.samsungfire.integration.samsung") ||
                                procInfo.processName.equalsIgnoreCase("com.ahranta.android.arc.samsungfire") ||
                                procInfo.processName.equalsIgnoreCase("com.ahranta.android.arc.core.lg") ||
                                procInfo.processName.equalsIgnoreCase("com.ahranta.android.arc.core.pantech.m1") ||
                                procInfo.processName.equalsIgnoreCase("com.ahranta.android.arc.core.pantech.m2") ||
                                procInfo.processName.equalsIgnoreCase("com.ahranta.android.arc.core.pantech.m3")) {
                            // Any listed process forces true; when none matches, the caller's flag
                            // is kept.
                            flag = true;
                            break;
                        }
                    }
                    mIsBackGround = flag;
                }
                return;
            }
        }

        mIsBackGround = flag;
    }
    /**
     * Reports whether the foreground moved from this app to one of two listed packages. It reads
     * the most recently used package from the last 2000 ms of usage stats, then shifts the
     * last/previous pair. On a first capture, previous becomes empty and last becomes this app, so
     * the result is false. Otherwise previous takes the old last and last takes the new top.
     * Example: last is this app and the new top is com.android.systemui, so the result is true.
     * Needs API 21 usage stats and a non-null context.
     */
    public boolean captureScreenCheck() {

        Log.i("JDOE","captureScreenCheck  start !!!!!");
        UsageStatsManager usage = (UsageStatsManager) context.
                getSystemService("usagestats");
        long time = System.currentTimeMillis();
        List<UsageStats> stats = usage.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
                time - 1000 * 2, time);
        if (stats != null) {
            SortedMap<Long, UsageStats> runningTask = new TreeMap<>();
            for (UsageStats usageStats : stats) {
                runningTask.put(usageStats.getLastTimeUsed(), usageStats);
            }
            // With no stats, mTopScreenPackageName keeps its earlier value, and that stale name is
            // what gets shifted in.
            if (!runningTask.isEmpty()) {
                mTopScreenPackageName = runningTask.get(runningTask.lastKey())
                        .getPackageName();
            }
        }
        Log.i("JDOE","topScreenPackageName : "+mTopScreenPackageName);
        if(mIsFirstCapture == true)
        {
            mPrevTopPackage = "";
            mLastTopPackage = context.getPackageName();

        }else
        {
            mPrevTopPackage = mLastTopPackage;
            mLastTopPackage = mTopScreenPackageName;
        }

        boolean result;
        if((mLastTopPackage.contains("com.lge.qmemoplus") ||
                mLastTopPackage.contains("com.android.systemui"))
                && mPrevTopPackage.contains(context.getPackageName()))
            result = true;
        else
            result = false;

        Log.i("JDOE","result : "+ result);

        return result;
    }

    /**
     * Decides between pausing and reporting, based on the timestamp from the DalviliaUtil property
     * read. In remote-check mode, a timestamp under 61 seconds old marks mIsResume, sends the
     * status and pauses. Otherwise any timestamp that is not empty and not "not exist" pauses, and
     * a missing one only sends the status.
     */
    public void checkProtect()
    {


        if (mIsRemoteCheck) {
            String timestamp = DalviliaUtil.samsungFireRemoteReadToProperty(context);
            Log.d("NORVALE", "--------readToProperty : " + timestamp);
            if (!TextUtils.isEmpty(timestamp) && !TextUtils.equals("not exist", timestamp)) {
                // Long.parseLong throws NumberFormatException if the stored text is not a number.
                // Example: a stamp 30000 ms old gives elapsedTime 30000.
                long elapsedTime = System.currentTimeMillis() - Long.parseLong(timestamp);


                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Log.d("NORVALE","resume 현재시간 : "+       dateFormat.format(System.currentTimeMillis()));

                Log.d("NORVALE","readToProperty 현재시간 : " + dateFormat.format(Long.parseLong(timestamp)));

                Log.i("NORVALE","System.currentTimeMillis() : " + System.currentTimeMillis() + " , readToProperty : " + timestamp);
                Log.i("NORVALE", "elapsedTime : " + elapsedTime);


                // 1000 * 61 is 61000 ms, so a stamp exactly 61 seconds old falls through to the
                // block below, which still pauses.
                if(elapsedTime < 1000*61) {
                    mIsResume = true;
                    notifyStatus();
                    pause();
                    return;
                }
            }
        }


        String timestamp = DalviliaUtil.samsungFireRemoteReadToProperty(context);
        Log.d("NORVALE", "--------readToProperty : " + timestamp);
        if (!TextUtils.isEmpty(timestamp) && !TextUtils.equals("not exist", timestamp)) {
            pause();
            // isPause is set here even when pause returned early because the state was not START.
            isPause = true;
        }  else {
            notifyStatus();
        }
    }

    /**
     * Acts only when started and not already paused. Modules are left running, and isPause stays
     * false, only if module 14 exists, the app is in the background and the capture-key module
     * lists the foreground package. Otherwise every created module is paused. A PauseTask thread
     * starts in both cases.
     */
    public void pause() {


        Log.d("NORVALE", "---- corePause start ----");
        LogMsg.i("corePause start mState : "+ state+ " , mIsPause : "+isPause);
        if ((STATE_START == this.state) && (false == this.isPause))
        {
            boolean isNotContainDeviceName = true;

            if(module[14] != null) {
                // The foreground check runs only when mIsBackGround is true; it sleeps about 600
                // ms on this thread.
                isNotContainDeviceName = mIsBackGround && isTopActivityContained()? false : true;
            }else
            {
                LogMsg.i("tmcmShortKey null : ");
            }

            if (isNotContainDeviceName) {

                for (int index = this.moduleStart; index < this.moduleSize; index++) {
                    if (this.module[index] != null) {
                        // 콜에경우는 예외 케이스 이므로 전용 stop
                        if(index == 18)
                        {
                            // Module 18 is stopped instead of paused, and resume restarts it with
                            // startProtect.
                            this.module[index].stopProtect();
                        }
                        else if(index != 19)
                        {
                            // Module 19 never reaches here, so it keeps running through a pause.
                            this.module[index].pauseProtect();
                            // The audio module needs this extra step after its generic pause.
                            if (17 == index) {
                                ((AudioRecordModule) module[17]).pauseRecordCheck();
                            }
                        }
                    }

                    // For the listed apps, the capture-key module detaches from the activity on
                    // pause; a context that is not an Activity has nothing attached.
                    if(isExceptionApp() && index == 14) {
                        if(module[14] != null && context instanceof Activity)
                            ((CaptureKeyModule)module[14]).detach((Activity) context);
                    }
                }

                this.isPause = true;
            }
            new Thread(new PauseTask(this)).start();
        }
    }
    /**
     * Returns the core to STATE_NONE. Every created module is stopped, every slot is emptied, and
     * the context, listener and log path are dropped, with mCatchType cleared. isPause,
     * mIsBackGround and logPolicyMap keep their values.
     */
    public void coreFinalProtect()
    {

        // Dropping the context first means later sendBroadcast calls send nothing until
        // initProtect sets a new one.
        this.context = null;
        this.state = STATE_NONE;
        this.coreReady = false;
        for (int index = this.moduleStart; index < this.moduleSize; index++) {
            if (this.module[index] != null) {
                this.module[index].stopProtect();
            }
            this.module[index] = null;
        }
        this.mCatchType = 0;
        this.coreListener = null;
        this.logInitialized = false;
        this.logPath = null;
        LogMsg.w(System.identityHashCode(this) + " STATE_NONE");
    }


    public void finalProtect() {
        coreFinalProtect();
    }

    /**
     * Always false, so the timeout checks in initProtect and start never return -107 through this
     * method.
     */
    public boolean checkTimeOut() {
        return false;
    }

    /**
     * Needs timeUtil, which only initProtect creates; an empty date is reported as "Not Limit".
     */
    public String getTimeLimit() {
        return !TextUtils.isEmpty(timeUtil.getTimeOutDate())?timeUtil.getTimeOutDate():"Not Limit";
    }

    public TMASCore getTmasCore() {
        return this.tmasCore;
    }

    /**
     * Reads the first running task's top activity; both names are logged, and only the class name
     * is returned.
     */
    public String getTopActivityClassName() {
        ActivityManager.RunningTaskInfo taskInfo =
                ((ActivityManager)this.context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0);

        ComponentName cn = taskInfo.topActivity;
        String packageName = cn.getPackageName();
        String className = cn.getClassName();

        LogMsg.e("package:[" + packageName + "], class:[" + className + "]");
        return className;
    }

    /**
     * Delegates key generation to DalviliaUtil.
     */
    public String getUniqueKey(int type) {
        return DalviliaUtil.getUniqueKey(type, this.context);
    }

    /**
     * Rebuilds the key list as LPUSE plus LP300 to LP320, 22 keys in all. createModule reads LP300
     * to LP313 and LP317 to LP320 from the map.
     */
    public void initLogPolicyKeyList()
    {
        Log.i("test","initLogPolicyKeyList start");
        logPolicyList.clear();

        logPolicyList.add("LPUSE");
        logPolicyList.add("LP300");
        logPolicyList.add("LP301");
        logPolicyList.add("LP302");
        logPolicyList.add("LP303");
        logPolicyList.add("LP304");
        logPolicyList.add("LP305");
        logPolicyList.add("LP306");
        logPolicyList.add("LP307");
        logPolicyList.add("LP308");
        logPolicyList.add("LP309");
        logPolicyList.add("LP310");
        logPolicyList.add("LP311");
        logPolicyList.add("LP312");
        logPolicyList.add("LP313");
        logPolicyList.add("LP314");
        logPolicyList.add("LP315");
        logPolicyList.add("LP316");
        logPolicyList.add("LP317");
        logPolicyList.add("LP318");
        logPolicyList.add("LP319");
        logPolicyList.add("LP320");
    }

    /**
     * Writes false for every listed key into the current map. Keys already present are
     * overwritten, and other keys stay.
     */
    public void initLogPolicyMap()
    {
        // log policy map 초기화
        for( String key : (ArrayList<String>) logPolicyList)
        {
            logPolicyMap.put(key, false);
        }

        Log.i("test","initLogPolicyMap logPolicyMap.size() : "+logPolicyMap.size());

    }

    public int initProtect(Context context) {
        return initProtect(context, null);
    }

    public int initProtect(Context context, String path) {
        // The language is the first two characters of the default locale, for example "ko_KR"
        // gives "ko"; no ID is passed.
        return initProtect(context, Locale.getDefault().toString().substring(0, 2), null, path, false);
    }

    /**
     * Starts with finalProtect, so modules from an earlier run are stopped and removed. The result
     * is then NONE for a null context, or -107 when TimeUtil reports a timeout. Otherwise it is
     * INIT, with the log-policy keys and map rebuilt. inID is not read.
     */
    public int initProtect(Context context, String lang, String inID, String logPath, boolean tmasInputFlag)
    {

        if ((functionAvailable_MCMTime() && checkTimeOut())) {
            return -107;
        }

        String langCode = lang;

        finalProtect();
        timeUtil = new TimeUtil(context);
        this.context = context;
        if (this.context == null) {
            LogMsg.e("[ERR_INIT("+STATE_NONE+")] : Init Fail");
            this.state = STATE_NONE;
        } else if (timeUtil.isTimeOut()) {
            LogMsg.e("[ERR_TIMEOUT(-107)] : Timeout Expired");
            this.state = -107;
        } else {
            // Compared without case, so "ko" is kept as "ko", while anything other than JA, EN or
            // KO, such as "fr", becomes "EN".
            if ((!langCode.equalsIgnoreCase("JA")) && (!langCode.equalsIgnoreCase("EN")) && (!langCode.equalsIgnoreCase("KO"))) {
                langCode = "EN";
            }
            this.langDefine = langCode;
            this.mIsTMASInput = tmasInputFlag;
            // The log counts as initialized only when a path is given.
            this.logInitialized = (logPath != null);
            this.logPath = logPath;
            this.state = STATE_INIT;
            initLogPolicyKeyList();
            initLogPolicyMap();
        }


        return this.state;
    }

    public boolean isTMASInputFlag() {
        return this.mIsTMASInput;
    }

    public boolean isTimeOut() {
        return this.timeUtil.isTimeOut();
    }

    /**
     * Forwards only when the TMAS input flag is set and a TMASCore was supplied; otherwise it
     * returns -200.
     */
    public int putEventLog(String event_type)
    {
        if ((this.mIsTMASInput) && (this.tmasCore != null)) {
            return this.tmasCore.putEventLog(event_type);
        }
        return -200;
    }
    /**
     * Acts only when started and paused. Every created module is resumed, module 18 is restarted
     * because pause stopped it, and module 19 is resumed as well. The listed host apps re-attach
     * the capture-key module to an Activity context. The context parameter is not read; the stored
     * one is used.
     */
    public void resume(Context context) {
        Log.d("NORVALE", "---------coreResume start---------");
        if ((STATE_START == this.state) && (true == this.isPause)) {
            for (int index = this.moduleStart; index < this.moduleSize; index++) {
                if (this.module[index] != null) {
                    if(index == 18)
                    {
                        this.module[index].startProtect();
                    }
                    else
                        this.module[index].resumeProtect();

                    if(isExceptionApp() && index == 14) {
                        if(this.context instanceof Activity) {
                            ((CaptureKeyModule) module[14]).attach((Activity) this.context);
                        }
                    }
                }
            }

            this.state = STATE_START;
            this.isPause = false;

            LogMsg.w("STATE_RESUME");
            // Sends only when the caught type changed. Example: mCatchType 0 before and module 3
            // now detecting gives 103.
            int type = this.checkStatus();
            if (this.mCatchType != type) {
                this.mCatchType = type;
                sendModuleStatus(type, null);
            }

            // Resets the capture tracking, so the next captureScreenCheck takes its first-capture
            // branch.
            mLastTopPackage = "";
            mPrevTopPackage = "";
            mIsFirstCapture = true;
        }
    }

    public void setIsTMASInputFlag(boolean isTMASInput) {
        this.mIsTMASInput = isTMASInput;
    }

    /**
     * Replaces the whole map. initProtect later writes false for every key into this same map, so
     * it must be called after initProtect and before setProtect for its values to reach the
     * modules.
     */
    public void setLogPolicyValue(HashMap policyMap) {
        this.logPolicyMap = policyMap;
    }

    /**
     * Marks the log as initialized with the given path, even when the path is null.
     */
    public void setLogoImagePath(String path) {
        LogMsg.d("setLogoImagePath : [" + path + "]");
        this.logInitialized = true;
        this.logPath = path;
    }

    /**
     * The numeric form goes straight to createModule; no range check happens here.
     */
    public int setProtect(int moduleNo) {
        return createModule(moduleNo);
    }

    /**
     * Names with isOn false map to 0 and leave the state unchanged. Single names create numbers 1
     * to 20 here. The group names use 21 as a marker outside that range. The && chain stops at the
     * first creation that fails.
     */
    public int setProtect(String moduleName, boolean isOn)
    {
        int moduleNo = 0;

        if ((moduleName.compareToIgnoreCase("ROOTING") == 0) && (true == isOn)) {
            moduleNo = 1;
        } else if ((moduleName.compareToIgnoreCase("EMULATOR") == 0) && (true == isOn)) {
            moduleNo = 2;
        } else if ((moduleName.compareToIgnoreCase("HDMI") == 0) && (true == isOn)) {
            moduleNo = 3;
        } else if ((moduleName.compareToIgnoreCase("MIRACAST") == 0) && (true == isOn)) {
            moduleNo = 4;
        } else if ((moduleName.compareToIgnoreCase("USB") == 0) && (true == isOn)) {
            moduleNo = 5;
        } else if ((moduleName.compareToIgnoreCase("BLUETOOTH") == 0) && (true == isOn)) {
            moduleNo = 6;
        } else if ((moduleName.compareToIgnoreCase("NFC") == 0) && (true == isOn)) {
            moduleNo = 7;
        } else if ((moduleName.compareToIgnoreCase("DATANET") == 0) && (true == isOn)) {
            moduleNo = 8;
        } else if ((moduleName.compareToIgnoreCase("TETHERING") == 0) && (true == isOn)) {
            moduleNo = 9;
        } else if ((moduleName.compareToIgnoreCase("WIFI") == 0) && (true == isOn)) {
            moduleNo = 10;
        } else if ((moduleName.compareToIgnoreCase("GPS") == 0) && (true == isOn)) {
            moduleNo = 11;
        } else if ((moduleName.compareToIgnoreCase("PROCESS_CHECK") == 0) && (true == isOn)) {
            moduleNo = 12;
        } else if ((moduleName.compareToIgnoreCase("REMOTE_CHECK") == 0) && (true == isOn)) {
            moduleNo = 13;
        } else if ((moduleName.compareToIgnoreCase("CAPTURE_KEY") == 0) && (true == isOn)) {
            moduleNo = 14;
        } else if ((moduleName.compareToIgnoreCase("RECORD_CHECK") == 0) && (true == isOn)) {
            moduleNo = 15;
        } else if ((moduleName.compareToIgnoreCase("AUDIO_RECORD_CHECK") == 0) && (true == isOn)) {
            moduleNo = 17;
        } else if ((moduleName.compareToIgnoreCase("CALL") == 0) && (true == isOn)) {
            moduleNo = 18;
        } else if ((moduleName.compareToIgnoreCase("HOME_KEY") == 0) && (true == isOn)) {
            moduleNo = 19;
        } else if ((moduleName.compareToIgnoreCase("SMS") == 0) && (true == isOn)) {
            moduleNo = 20;
        } else if ((moduleName.compareToIgnoreCase("PROCESS_CHECK_CAPTURE_KEY") == 0) && (true == isOn)) {
            if ((STATE_PROTECT == createModule(12))
                    && (STATE_PROTECT == createModule(13))
                    && (STATE_PROTECT == createModule(14))) {
                moduleNo = 21;
                this.state = STATE_PROTECT;
            } else {
                moduleNo = 0;
            }
        } else if ((moduleName.compareToIgnoreCase("ALL") == 0) && (true == isOn)) {
            if ((STATE_PROTECT == createModule(1))
                    && (STATE_PROTECT == createModule(2))
                    && (STATE_PROTECT == createModule(3))
                    && (STATE_PROTECT == createModule(4))
                    && (STATE_PROTECT == createModule(5))
                    && (STATE_PROTECT == createModule(6))
                    && (STATE_PROTECT == createModule(7))
                    && (STATE_PROTECT == createModule(8))
                    && (STATE_PROTECT == createModule(9))
                    && (STATE_PROTECT == createModule(10))
                    && (STATE_PROTECT == createModule(11))
                    && (STATE_PROTECT == createModule(12))
                    && (STATE_PROTECT == createModule(13))
                    && (STATE_PROTECT == createModule(14))
                    && (STATE_PROTECT == createModule(15))
                    && (STATE_PROTECT == createModule(17))
                    && (STATE_PROTECT == createModule(18))
                    && (STATE_PROTECT == createModule(19))
                    && (STATE_PROTECT == createModule(20))){
                moduleNo = 21;
                this.state = STATE_PROTECT;
            } else {
                moduleNo = 0;
            }
        }

        // Only single numbers are created here. The group marker 21 and 0 skip this block, so an
        // unknown name or a false isOn leaves the state as it was.
        if ((0 < moduleNo) && (moduleNo <= 20)) {
            this.state = createModule(moduleNo);
        }
        return this.state;
    }
    public int setProtectOption(int moduleNo, int option) {
        return setProtectOption(moduleNo, option, null, null);
    }
    /**
     * Only the Wi-Fi module, number 10, takes options. Option 200 and option 201 are forwarded,
     * with url and macAddr used only for 201. Any other number or option, or a missing module,
     * returns -300.
     */
    public int setProtectOption(int moduleNo, int option, String url, String macAddr) {
        if ((10 == moduleNo) && (null != module[10])) {
            WifiModule wifi = (WifiModule) module[10];
            if (option == 200) {
                return wifi.setNbsHostName(option);
            }if (option == 201) {
                return wifi.setNbsHostValue(option, url, macAddr);
            }
        }
        return -300;
    }

    public void setTMASCore(TMASCore inTmasCore) {
        this.tmasCore = inTmasCore;
    }

    /**
     * When package checking is enabled, the context's package must match one entry of
     * mcmPackageNames, or -108 is returned. From PROTECT or STOP it starts every created module,
     * moves to START and reports any current detection; from any other state the modules are
     * untouched and that state is returned. The parameter is used for the package check and the
     * first attach, and the stored context for the rest.
     */
    public int start(Context context) {
        if(functionAvailable_MCMPackage()) {
            boolean pkgChk = false;
            packageValid = false;
            // Reads indexes 0 to 29 of mcmPackageNames and stops at the first match.
            for (int index = 0; index < 30; index++) {
                if (!context.getPackageName().equals(mcmPackageNames[index])) {
                    continue;
                } else {
                    Log.e("DEBUG", "[NORVALE] package name is valid");
                    pkgChk = true;
                    packageValid = true;
                    break;
                }
            }
            if (!pkgChk) {

                return -108;
            }
        }


        if ((functionAvailable_MCMTime() && checkTimeOut())) {
            return -107;
        }

        Log.d("NORVALE","---- coreStart start ----------");
        // A stored Service context always counts as background.
        if (this.context instanceof Service) {
            Log.d("NORVALE", "---- mIsBackGround change true ----------");
            mIsBackGround = true;
        }

        if ((STATE_PROTECT == this.state) || (STATE_STOP == this.state)) {
            for (int index = this.moduleStart; index < this.moduleSize; index++) {
                if (this.module[index] != null) {
                    this.module[index].startProtect();


                    // The Activity passed in is attached to the capture-key module as each module
                    // starts.
                    if (index == 14 && context instanceof Activity) {

                        ((CaptureKeyModule) module[14]).attach((Activity) context);

                    }
                }

            }

            // In the foreground with no capture-key module, FLAG_SECURE is cleared on API 18 and
            // later.
            if(mIsBackGround == false && module[14] == null) {
                if (this.context != null && this.context instanceof Activity) {
                    if (Build.VERSION.SDK_INT >= 18)
                        ((Activity) this.context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            }

            this.state = STATE_START;
            this.isPause = false;

            LogMsg.w(System.identityHashCode(this) + " STATE_START");
            // Passing a detection through onModuleStatusChanged also sets mCatchType, for example
            // to 3 with code 103 sent.
            int type = this.checkStatus();
            if (type != 0) {
                onModuleStatusChanged(type, true, null);
            }
        }

        // Attaches the stored Activity whatever the state, so a start from PROTECT/STOP with that
        // same Activity attaches twice.
        if (mIsBackGround == false && this.context instanceof Activity && module[14] != null) {

            ((CaptureKeyModule) module[14]).attach((Activity) this.context);
        }
        Log.i("NORVALE", "----------------------------");
        return this.state;
    }

    /**
     * Acts only from START. It stops every created module and clears isPause, and STOP is one of
     * the states that start accepts again.
     */
    public int stop() {
        if (STATE_START == this.state) {
            for (int index = this.moduleStart; index < this.moduleSize; index++) {
                if (this.module[index] != null) {
                    this.module[index].stopProtect();
                }
            }
            this.state = STATE_STOP;
            this.isPause = false;
            LogMsg.w("STATE_STOP");
        }
        return this.state;
    }

    /**
     * Runs ps and takes a process name from each output line. It sets flag true if any name equals
     * one in core.processList. The result goes to mIsBackGround, and mFlagExceptionCheckIng is
     * then cleared, even after an exception, so the wait in setBackGround ends.
     */
    public class ExeptionAppCheckThread
      extends Thread
    {
      private TMCMCore core;
      private boolean flag;

      public ExeptionAppCheckThread(TMCMCore core, boolean flag)
      {
        super();
        this.core = core;
        this.flag = flag;
      }

      @Override
      public void run()
      {
        try
        {
          List psLines = Shell.SH.run("ps");
          List processNames = new ArrayList();
          for (String line : (List<String>) psLines)
          {
            String[] columns = line.split("\\s+");
            // The last whitespace-separated column, cut at the first colon, is taken as the name;
            // for example "com.example.app:service" gives "com.example.app".
            processNames.add(columns[(columns.length - 1)].split(":")[0]);
          }
          ((ActivityManager)this.core.context.getSystemService("activity")).getRunningAppProcesses();
          for (ProcessData processData : (ArrayList<ProcessData>) this.core.processList)
          {
            String targetProcessName = processData.getProcessName();
            for (int i = 0; i < processNames.size(); i++) {
              if (TextUtils.equals((String)processNames.get(i), targetProcessName)) {
                this.flag = true;
              }
            }
          }
          // Not reached when an exception is thrown, so mIsBackGround then keeps its earlier
          // value.
          this.core.mIsBackGround = this.flag;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        this.core.mFlagExceptionCheckIng = false;
      }
    }

    /**
     * Sets mIsRemoteCheck true on the start-remote-control action and false on the end action; any
     * other action leaves it unchanged. checkProtect reads the flag to choose its time-window
     * path.
     */
    public class SamsungBroadcastReceiver
      extends BroadcastReceiver
    {
      private TMCMCore core;

      public SamsungBroadcastReceiver(TMCMCore core)
      {
        super();
        this.core = core;
      }

      @Override
      public void onReceive(Context context, Intent intent)
      {
        if (intent.getAction().equals("com.ahranta.android.arc.ACTION_MOBILE_HELPER_START_REMOTE_CONTROL")) {
          this.core.mIsRemoteCheck = true;
          return;
        }
        if (intent.getAction().equals("com.ahranta.android.arc.ACTION_MOBILE_HELPER_END_REMOTE_CONTROL")) {
          this.core.mIsRemoteCheck = false;
        }
      }
    }
}
