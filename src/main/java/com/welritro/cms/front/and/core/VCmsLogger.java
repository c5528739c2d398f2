/*
 * Provides a process-wide logger whose output is switched by swapping a strategy object:
 * SetEnabled installs either an implementation that writes to Android's Log or one that does
 * nothing. getInstance creates the single instance disabled, so nothing is written until
 * SetEnabled(true) is called. All public methods are synchronized, so switching strategies and
 * logging do not interleave on the instance.
 */
package com.welritro.cms.front.and.core;

import android.util.Log;

public class VCmsLogger {
	private static VCmsLogger _instance = null;
	
	private String TAG = null;
	
	private VCmsLogger()
	{
		// Every message is written under this fixed tag. The tag argument passed to the log
		// methods is ignored.
		TAG = "APTIFUN"; 
	}
	
	private interface ILog
	{
		void LogDebug(String tag, String data);
		void LogError(String tag, String data);
	}
	
	private class LogEnabled implements ILog
	{
		public void LogDebug(String tag, String data)
		{
			try {
				if(data != null && data != "") {
					Log.d(TAG, data);
				}
			}catch(Exception ex) { }
		}
		
		public void LogError(String tag, String data)
		{
			try {
				if(data != null && data != "") {
					Log.e(TAG, data);
				}
			}catch(Exception ex) { }
		}
	}
	
	private class LogDisabled implements ILog
	{
		@Override
		public void LogDebug(String tag, String data) {	}

		@Override
		public void LogError(String tag, String data) { }	
	}
	
	
	public static VCmsLogger getInstance() {
		if(_instance != null) {
			return _instance;
		}
		
		_instance = new VCmsLogger();
		// Logging starts disabled, so output appears only after SetEnabled(true) is called.
		_instance.SetEnabled(false);

		return _instance;
	}
	
	private ILog log = null;
	
	public synchronized void SetEnabled(boolean bEnabled) {			
		if(bEnabled == true) {
			log = new LogEnabled();
		}else {
			log = new LogDisabled();
		}
	}
	
	public synchronized void LogDebug(String tag, String data)
	{
		log.LogDebug(tag, data);
	}
	
	public synchronized void LogError(String tag, String data)
	{
		log.LogError(tag, data);
	}
	
	public synchronized void LogException(String tag, Exception ex)
	{
		// Only the exception message is logged, with no stack trace. When getMessage returns null,
		// the enabled logger writes nothing.
		log.LogError(tag, ex.getMessage());
	}

}
