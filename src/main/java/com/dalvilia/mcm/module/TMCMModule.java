/*
 * Base for protection modules. It holds the module type, the core, the callback and device
 * details. enabled gates whether notices reach the callback, and active is the detected state that
 * each notice carries. Start and resume set enabled; stop and pause clear it. Subclasses override
 * these methods and call super first.
 */
package com.dalvilia.mcm.module;

import android.content.Context;

import com.dalvilia.common.util.DeviceUtil;
import com.dalvilia.mcm.define.TMCMDefine;

class TMCMModule
  implements TMCMDefine
{
  Context context;
  TMCMCore core;
  private Callback callback;
  private boolean enabled;
  /**
   * Set by subclasses when the watched condition is detected, returned by checkStatus and sent
   * with every notice.
   */
  protected boolean active;
  private int type;
  protected boolean protectFlag;
  
  public static abstract interface Callback
  {
    public abstract void noticeProtect(int type, boolean active, String source, String log1, String log2, String log3, long value);
  }

  private DeviceUtil deviceUtil = null;

  protected String modelName;

  protected String osVersion;

  protected int osSdkInt;


  protected TMCMModule(int type, Context context, TMCMCore mcm, Callback callback, boolean protectFlag)
  {
    this.context = context;
    this.core = mcm;
    this.type = type;
    this.active = false;
    this.enabled = false;
    this.callback = callback;

    this.deviceUtil = new DeviceUtil(context);

    // Lowercased, so subclasses can compare against lowercase model prefixes.
    this.modelName = this.deviceUtil.getModelName().toLowerCase();
    this.osSdkInt = this.deviceUtil.getOSSdkInt();
    this.osVersion = this.deviceUtil.getOSVersion();

    this.protectFlag = protectFlag;
  }

  protected int getType()
  {
    return this.type;
  }

  protected boolean checkStatus()
  {
    return this.active;
  }

  protected boolean isEnable()
  {
    return this.enabled;
  }

  protected int putEventLog(String log)
  {
    return this.core.putEventLog(log);
  }

  protected void startProtect()
  {
    this.enabled = true;
  }

  protected void stopProtect()
  {
    this.enabled = false;
  }

  protected void pauseProtect()
  {
    this.enabled = false;
  }

  protected void resumeProtect()
  {
    this.enabled = true;
  }

  protected void noticeProtect()
  {
    // Sends only the type and active flag, with null strings and a value of 0.
    noticeProtect(this.type, this.active, null, null, null, null, 0);
  }

  protected void noticeProtect(String source, String targetApp, String date, String logType, long value)
  {
    noticeProtect(this.type, this.active, source, targetApp, date, logType, value);
  }

  /**
   * Notices are dropped silently while the module is disabled, so a subclass must call
   * super.startProtect or super.resumeProtect before it reports anything.
   */
  protected void noticeProtect(int type, boolean active, String source, String log1, String log2, String log3, long value)
  {
    if (this.enabled)
      this.callback.noticeProtect(type, active, source, log1, log2, log3, value);
  }
}
