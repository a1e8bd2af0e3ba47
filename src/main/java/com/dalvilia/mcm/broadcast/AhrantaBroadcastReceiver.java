/*
 * Turns the two remote-control start and finish broadcasts into this app's own pause and resume
 * broadcasts. Any other action is ignored. Pause is sent when remote control starts, and resume
 * when it ends.
 */
package com.dalvilia.mcm.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dalvilia.mcm.define.TMCMDefine;

public class AhrantaBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		
		if (action.equals(TMCMDefine.REMOTE_START_MESSAGE) == true) {
			
			Log.w("remoteTest", "AhrantaBroadcastReceiver REMOTE_START_MESSAGE");
			// Sent through the same context that delivered the start broadcast. Whatever listens
			// for the pause action reacts to it; this receiver does nothing more.
			Intent i = new Intent(TMCMDefine.TMCM_PAUSE_BROADCAST_MESSAGE);
	    	context.sendBroadcast(i);
			
		} else if (action.equals(TMCMDefine.REMOTE_FINISH_MESSAGE) == true) {
			
			Log.w("remoteTest", "AhrantaBroadcastReceiver REMOTE_FINISH_MESSAGE");
			Intent i = new Intent(TMCMDefine.TMCM_RESUME_BROADCAST_MESSAGE);
	    	context.sendBroadcast(i);
		}
	}
}
