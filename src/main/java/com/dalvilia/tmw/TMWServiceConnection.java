package com.dalvilia.tmw;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Attaches the bound TMWService to its core and hands it the settings the core holds, so the
 * watermark is drawn from the policy set before the service came up.
 */
public class TMWServiceConnection implements ServiceConnection {

	private TMWCore core;

	public TMWServiceConnection(TMWCore core) {
		this.core = core;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		TMWService service = ((TMWService.LocalBinder) binder).service;

		service.setAlpha(core.alpha);
		service.setTextSpacing(core.textSpacing);
		service.setTextSize(core.textSize);
		service.setTextColor(core.textColor);
		service.setTextBorder(core.textBorder);
		service.setRepetitionMode(core.repetitionMode);
		service.setTextPosition(core.textPositionX, core.textPositionY);
		service.setTextAngle(core.textAngle);
		service.setText(core.buildText(core.text, core.googleUserVisible, core.ipVisible, core.dateVisible, core.macVisible, core.timeVisible));
		service.setTextVisibility(core.textVisible);
		if (core.imageUri.length() > 0) {
			service.setImageUri(core.imageUri);
		}
		service.setImagePosition(core.imagePositionX, core.imagePositionY);
		service.setImageAngle(core.imageAngle);
		service.setImageVisibility(core.imageVisible);

		core.service = service;
		core.serviceRunning = true;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		core.service = null;
		core.serviceRunning = false;
	}
}
