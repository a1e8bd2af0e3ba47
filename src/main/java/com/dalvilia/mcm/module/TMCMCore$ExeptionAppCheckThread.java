package com.dalvilia.mcm.module;

import android.app.ActivityManager;
import android.text.TextUtils;

import com.dalvilia.common.shell.Shell$SH;
import com.dalvilia.mcm.data.ProcessData;

import java.util.ArrayList;
import java.util.List;

/**
 * Background check for setBackGround: marks the core as background when a listed process appears
 * in the "ps" output.
 */
public class TMCMCore$ExeptionAppCheckThread
  extends Thread
{
  private TMCMCore core;
  private boolean flag;
  
  public TMCMCore$ExeptionAppCheckThread(TMCMCore core, boolean flag)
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
      List psLines = Shell$SH.run("ps");
      List processNames = new ArrayList();
      for (String line : (List<String>) psLines)
      {
        String[] columns = line.split("\\s+");
        // The process name is the last column, cut at ":" so sub-processes match the base name.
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
      this.core.mIsBackGround = this.flag;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // Always cleared, even after a failure, so the waiting loop in setBackGround can end.
    this.core.mFlagExceptionCheckIng = false;
  }
}
