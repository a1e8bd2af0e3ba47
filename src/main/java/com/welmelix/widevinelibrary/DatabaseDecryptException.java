/*
 * Checked exception for a failed database decryption, carrying a message, a wrapped cause, or
 * neither.
 */
package com.welmelix.widevinelibrary;

public class DatabaseDecryptException extends Exception {
	private static final long serialVersionUID = 271059424697898199L;

	public DatabaseDecryptException(String message)
	{		
		super(message);
	}
	
	public DatabaseDecryptException(Throwable thr)
	{
		super(thr);		
	}
	
	public DatabaseDecryptException()
	{
		super();
	}

}
