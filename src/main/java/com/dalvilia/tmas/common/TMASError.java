/*
 * Holds the integer result codes as public constants: 0 means no error, and every failure is
 * negative, grouped by range so the magnitude shows the area it comes from. General failures use
 * -101 to -109, init failures the -1000 range, and the CA, RA and GP groups the -2000, -4000 and
 * -5000 ranges, leaving gaps between the values used.
 */
package com.dalvilia.tmas.common;

public class TMASError {
	
	public static final int TMAS_ERR_NONE 							= 0;
	
	/* TMAS Error Code */	
	public static final int TMAS_ERR_CONTEXT 					= -101;
	public static final int TMAS_ERR_OS_VER 						= -102;
	public static final int TMAS_ERR_SERVERURL 				= -103;
	public static final int TMAS_ERR_NETWORK 					= -104;		
	public static final int TMAS_ERR_INIT 								= -105;		
	public static final int TMAS_ERR_SERVER 						= -106;		
	public static final int TMAS_ERR_TIMEOUT 					= -107;
	public static final int TMAS_ERR_ADMIN_CHECK 			= -108;
	public static final int TMAS_ERR_SERVER_DEVICE_TIME	= -109;
	
	/*TMAS Init Error Code*/	
	public static final int TMAS_INIT_ERR_NO_APP					= -1002;
	public static final int TMAS_INIT_ERR_NO_POLICY        		= -1004;
	
	/* TMAS CA Error Code */	
	public static final int TMAS_CA_ERR_READAPK 					= -2001;
	public static final int TMAS_CA_ERR_APP	 						= -2002;
	public static final int TMAS_CA_ERR_NO_APP 					= -2003;
	
	/* TMAS RA Error Code */	
	public static final int TMAS_RA_ERR_APPINFO 					= -4001;
	public static final int TMAS_RA_ERR_APPFILE 					= -4002;
	public static final int TMAS_RA_ERR_CREATEHASH 				= -4003;
	
	/* TMAS GP Error Code */	
	public static final int TMAS_GP_ERR_PARAM 					= -5001;
	public static final int TMAS_GP_ERR_DB 							= -5002;
	
}
