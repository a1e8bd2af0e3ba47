/*
 * Screen-recording protection module that runs a ProcessWatcher on its own thread for a fixed list
 * of process names. Start and resume call checkProcess, which starts a new thread only while
 * checking is false. Pause and stop clear checking so that a later call can start a fresh thread.
 * The base class still decides whether notices reach the callback.
 */
package com.dalvilia.mcm.module;

import android.content.Context;

import com.dalvilia.common.util.LogMsg;
import com.dalvilia.mcm.data.ProcessData;

import java.util.ArrayList;

public class TMCMRecord extends TMCMModule
{
  /**
   * Holds the most recent watcher thread; it is never joined or interrupted here.
   */
  private Thread checkThread = null;
  
  /**
   * Filled once in the constructor with ProcessData entries built from package-style names;
   * nothing in this class adds or removes entries afterwards.
   */
  ArrayList recorderProcesses = null;
  /**
   * Volatile, so a change written by pause or stop is seen by other threads that read the flag.
   */
  volatile boolean checking = false;
  
  protected TMCMRecord(Context context, TMCMCore mcm, TMCMModule.Callback callback, boolean protectFlag)
  {
    // TYPE_RECORD comes from TMCMDefine, which the base class implements.
    super(TYPE_RECORD, context, mcm, callback, protectFlag);
    
    recorderProcesses = new ArrayList();
    recorderProcesses.add(new ProcessData("com.rsupport.mvagent"));
    recorderProcesses.add(new ProcessData("com.rsupport.mobizen.sec"));
    recorderProcesses.add(new ProcessData("com.rsupport.mobizen.lg"));
    recorderProcesses.add(new ProcessData("com.paintingstudio.screenrecorder.recording.go"));
    recorderProcesses.add(new ProcessData("com.kimcy929.screenrecorder"));
    recorderProcesses.add(new ProcessData("com.rec.screen"));
    recorderProcesses.add(new ProcessData("com.mctech.apps.screenrecorder"));
    recorderProcesses.add(new ProcessData("com.aes.screenrecorder"));
    recorderProcesses.add(new ProcessData("com.mobzapp.recme.free"));
    recorderProcesses.add(new ProcessData("com.irisstudio.screenrecorder"));
    recorderProcesses.add(new ProcessData("com.nll.screenrecorder"));
    recorderProcesses.add(new ProcessData("com.nll.screenrecorder.license"));
    recorderProcesses.add(new ProcessData("com.rivulus.screenrecording"));
    recorderProcesses.add(new ProcessData("com.hidden.functions"));
    recorderProcesses.add(new ProcessData("com.hidden.functionspro"));
    recorderProcesses.add(new ProcessData("com.fantasticdroid.videoscreenrecorder"));
    recorderProcesses.add(new ProcessData("us.screen.recorder"));
    recorderProcesses.add(new ProcessData("info.candytoyp.candyst"));
    recorderProcesses.add(new ProcessData("com.hecorat.screenrecorder.free"));
    recorderProcesses.add(new ProcessData("info.cassisbbt.snrec.screen"));
    recorderProcesses.add(new ProcessData("com.tistory.fallingstar.knoti"));
    recorderProcesses.add(new ProcessData("com.keerby.screencastpro"));
    recorderProcesses.add(new ProcessData("com.keerby.screenrecorder"));
    recorderProcesses.add(new ProcessData("com.kitasoft.screenrec"));
    recorderProcesses.add(new ProcessData("com.simple.apps.recorder.screen"));
    recorderProcesses.add(new ProcessData("com.megafonapps.secretvideorecorder"));
    recorderProcesses.add(new ProcessData("com.blogspot.byterevapps.lollipopscreenrecorder"));
    recorderProcesses.add(new ProcessData("com.Blackmarlin.ScreenRecorder"));
    recorderProcesses.add(new ProcessData("com.cum.mediacapture"));
    recorderProcesses.add(new ProcessData("com.kts.screenrecorder"));
    recorderProcesses.add(new ProcessData("com.duapps.recorder"));
    recorderProcesses.add(new ProcessData("com.jakewharton.telecineClone"));
    recorderProcesses.add(new ProcessData("com.ClickArt.ScreenRecorder"));
    recorderProcesses.add(new ProcessData("com.VideoAppStore.BackgroundScreenRecorder"));
    recorderProcesses.add(new ProcessData("com.emotionwave.viscoop"));
    recorderProcesses.add(new ProcessData("screen.umttt.com.screenshot"));
    recorderProcesses.add(new ProcessData("com.zaply.screenrecorder.easy"));
    recorderProcesses.add(new ProcessData("com.yaferrang.display.recorder"));
    recorderProcesses.add(new ProcessData("com.kiket.scr.screenrecorder"));
    recorderProcesses.add(new ProcessData("us.capturevideo.screenrecorder"));
    recorderProcesses.add(new ProcessData("com.lipocodes.screenvideocapturer"));
    recorderProcesses.add(new ProcessData("com.hecorat.azplugin"));
    recorderProcesses.add(new ProcessData("com.SELFIEU.ScreenRecorderVideoForMobile"));
    recorderProcesses.add(new ProcessData("com.sg0101.app.onetouchscreenrecording"));
    recorderProcesses.add(new ProcessData("com.vdg.hdscreenrecorder"));
    recorderProcesses.add(new ProcessData("com.getswizzle.angle"));
    recorderProcesses.add(new ProcessData("com.zee.techno.apps.screen.recorder.audio.video.no.root"));
    recorderProcesses.add(new ProcessData("com.vnnewsolutions.screenrecorder"));
    recorderProcesses.add(new ProcessData("com.sgrsoft.streetgamer"));
    recorderProcesses.add(new ProcessData("info.dodata.screenrecorder.pro"));
    recorderProcesses.add(new ProcessData("info.dodata.screenrecorder"));
    recorderProcesses.add(new ProcessData("rec.screen.recorder.pro.noRoot"));
    recorderProcesses.add(new ProcessData("com.niceshotapps"));
    recorderProcesses.add(new ProcessData("us.games.screenrecorder"));
    recorderProcesses.add(new ProcessData("com.house.apps.screenrecorder"));
    recorderProcesses.add(new ProcessData("com.ahranta.android.scrd.m"));
    recorderProcesses.add(new ProcessData("org.appzy.tube"));
    recorderProcesses.add(new ProcessData("com.altamirasoft.oneshot_android"));
    recorderProcesses.add(new ProcessData("com.zapporoo.playbackpro"));
    recorderProcesses.add(new ProcessData("com.seeke.screenrecorder"));
    recorderProcesses.add(new ProcessData("com.iscreenrecorder.pro"));
    recorderProcesses.add(new ProcessData("com.screenrecnorootpro"));
    recorderProcesses.add(new ProcessData("com.mvtrail.screencatcher.pro"));
    recorderProcesses.add(new ProcessData("uk.org.invisibility.recordable"));
    recorderProcesses.add(new ProcessData("com.ms.screencast"));
    recorderProcesses.add(new ProcessData("com.makeez.oneshot"));
    recorderProcesses.add(new ProcessData("com.aoneapps.onscreen.trial"));
    recorderProcesses.add(new ProcessData("com.funrary.screenrecorderadfree"));
    recorderProcesses.add(new ProcessData("com.brianco.screenrecordpro"));
    recorderProcesses.add(new ProcessData("com.ximisoft.screenrecorderpro"));
    recorderProcesses.add(new ProcessData("com.wavelabmobile.screenrec"));
    recorderProcesses.add(new ProcessData("com.screenrecorderzenith"));
    recorderProcesses.add(new ProcessData("com.locolobster.scrrecpro.scr"));
    recorderProcesses.add(new ProcessData("screenrecorderpro.kc.creations"));
    recorderProcesses.add(new ProcessData("screenrecorderpro.pwdesign.mdo"));
    recorderProcesses.add(new ProcessData("kamil.application.mainApp.simplescreencast"));
    recorderProcesses.add(new ProcessData("com.callison.screencapturepro"));
    recorderProcesses.add(new ProcessData("org.truongpq.screenrecorder"));
    recorderProcesses.add(new ProcessData("com.blk.screenrecorder.pro"));
    recorderProcesses.add(new ProcessData("com.smart.screen.caster.pro"));
    recorderProcesses.add(new ProcessData("com.whatitisapps.screenrecorderpro"));
    recorderProcesses.add(new ProcessData("com.rsupport.gameduck"));
    recorderProcesses.add(new ProcessData("com.tianxingjian.screenshot"));    
    recorderProcesses.add(new ProcessData("com.nexstreaming.app.kinemasterfree"));

    // These entries and the group below are added to the same list after the first group, so they
    // follow it in iteration order.
    recorderProcesses.add(new ProcessData("com.simple.apps.blackbox"));
    recorderProcesses.add(new ProcessData("com.mdroidapps.soundrecorder"));
    recorderProcesses.add(new ProcessData("com.xvideostudio.videoeditor"));
    recorderProcesses.add(new ProcessData("com.rimidalv.dictaphone"));
    recorderProcesses.add(new ProcessData("kr.co.mediaweb.gametube.master"));
    recorderProcesses.add(new ProcessData("com.camera.secretvideorecorder"));

    recorderProcesses.add(new ProcessData("com.dena.mirrativ"));
    recorderProcesses.add(new ProcessData("com.quvideo.xiaoying"));
    recorderProcesses.add(new ProcessData("com.ezscreenrecorder"));
    recorderProcesses.add(new ProcessData("com.spectrl.rec"));
    

  }

  /**
   * Always returns 0, whether or not a thread was started.
   */
  protected int checkProcess()
  {
     
    // A call while checking is true starts nothing. For example, calling startProtect and then
    // resumeProtect without a pause leaves just one watcher thread.
    if ( checking ) return 0;
    checking = true;
    // The watcher receives this module, so it can read recorderProcesses and checking from it.
    checkThread = new Thread(new ProcessWatcher(this));
    checkThread.start();
    return 0;
  }

  /**
   * Disables notices through the base class, then clears checking so that resumeProtect can start
   * a new thread.
   */
  protected void pauseProtect()
  {
	  super.pauseProtect();
	  checking = false;
	  if ( checkThread != null ) {
		  // Only the reference is dropped; the thread itself is not stopped by this line.
		  checkThread = null;
	  }
  }

  protected void resumeProtect()
  {
	  super.resumeProtect();
	  // Because pause cleared checking, this starts a fresh watcher thread.
	  checkProcess();
  }

  protected void startProtect()
  {
    super.startProtect();
    LogMsg.w("<< START RecordProtect >>");
    // Runs after super.startProtect, so the module is already enabled when the watcher begins.
    checkProcess();
  }

  protected void stopProtect()
  {
    LogMsg.w("<< STOP RecordProtect >>");
    super.stopProtect();
    // Clears checking but keeps checkThread, so a later startProtect replaces that reference with
    // a new thread.
    checking = false;
  }
}
