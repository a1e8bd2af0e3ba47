package com.dalvilia.mcm.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TMCMCore$SamsungBroadcastReceiver
  extends BroadcastReceiver
{
  private TMCMCore core;
  
  public TMCMCore$SamsungBroadcastReceiver(TMCMCore core)
  {
    super();
    this.core = core;
  }
  
  /**
   * Tracks remote-control sessions for checkProtect. A null action throws here.
   */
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
