/*
 * Checked exception for a detected change to the device time, built with a message, a wrapped
 * cause or nothing, so callers must catch or declare it.
 */
package com.welmelix.widevinelibrary;

public class DetectedDeviceTimeModifiedException extends Exception {
	private static final long serialVersionUID = 271059424697898199L;

	public DetectedDeviceTimeModifiedException(String message)
	{		
		super(message);
	}
	
	public DetectedDeviceTimeModifiedException(Throwable thr)
	{
		super(thr);		
	}
	
	public DetectedDeviceTimeModifiedException()
	{
		super();
	}

}
