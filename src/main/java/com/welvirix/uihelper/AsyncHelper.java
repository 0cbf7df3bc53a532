/*
 * Declares the status codes, from STATUS_NOINITAIL (-1) to 7, that list helpers receive through
 * setAsyncStatus, plus a progress callback.
 */
package com.welvirix.uihelper;

public interface AsyncHelper {
	final int STATUS_NOINITAIL = -1;
	final int STATUS_PRELOAD = 0;
	final int STATUS_LOADING = 1;					
	final int STATUS_LOAD_SUCCESS = 2;				
	final int STATUS_LOAD_FAIL = 3;			    
	final int STATUS_LOAD_EMPTY = 4;			    
	final int STATUS_LOAD_DISMISS = 5;	
	final int STATUS_RYC_NETDISK_EMPTY = 6;		
	final int STATUS_RYC_YIJIAN_EMPTY = 7;			
	
	void publishProgress(int progress);
	void setAsyncStatus(int status); 
}
