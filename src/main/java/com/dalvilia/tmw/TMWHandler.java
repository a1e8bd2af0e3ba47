package com.dalvilia.tmw;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs on the main thread the ticks posted by TMWCore's time text thread: message 1 rebuilds the
 * watermark text so the printed time stays current.
 */
public class TMWHandler extends Handler {

	private TMWCore core;

	public TMWHandler(TMWCore core) {
		super(Looper.getMainLooper());
		this.core = core;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1 && core.service != null) {
			core.service.setText(core.buildText(core.text, core.googleUserVisible, core.ipVisible, core.dateVisible, core.macVisible, core.timeVisible));
		}
	}
}
