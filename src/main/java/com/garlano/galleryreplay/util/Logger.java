/*
 * Wraps android.util.Log so that each call checks a global enabled flag and then a minimum level,
 * returning 0 when the message is dropped. loadLogConfig reads both settings from the app's
 * manifest meta-data. Until it runs, every level from VERBOSE up is written.
 */
package com.garlano.galleryreplay.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * This wrapper class stops logging when the application meta-data
 * turns it off, and filters messages below the configured log level.
 *
 */
public class Logger {	
	public static int logInfo(String tag, String msg) {
		
		if(!enabled) return 0 ;
		
		// Levels rise from VERBOSE to ERROR, so with log_level set to WARN this info call is
		// dropped and returns 0.
		if(android.util.Log.INFO >= logLevel) {
			return android.util.Log.i(tag, msg);
		}
		
		return 0;
	}
	
	public static int logThrowable(String tag, String msg, Throwable tr) {
		
		if(!enabled) return 0;
		
		if(android.util.Log.ERROR >= logLevel) {
			return android.util.Log.e(tag, msg, tr);
		}
		
		return 0;
	}
	
	public static void loadLogConfig(Context context) {
		try {
			ApplicationInfo info;
			info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);

			if (info.metaData.containsKey("log")) {
				enabled = info.metaData.getBoolean("log");
				// log_level is read only when the log key is present; otherwise both settings keep
				// their defaults.
				if (info.metaData.containsKey("log_level")) {
					logLevel = info.metaData.getInt("log_level");
				}
				if (!enabled) {
					com.nostra13.universalimageloader.utils.L.writeLogs(false);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// The missing-package exception is rethrown unchecked, so loadLogConfig needs no
			// throws clause.
			throw Logger.<RuntimeException>rethrow(e);
		}
	}

	public static int logWarn(String tag, String msg) {
		
		if(!enabled) return 0;
		
		if(android.util.Log.WARN >= logLevel) {
			return android.util.Log.w(tag, msg);
		}
		
		return 0;
	}

	public static int logError(String tag, String msg) {
		
		if(!enabled) return 0;
		
		if(android.util.Log.ERROR >= logLevel) {
			return android.util.Log.e(tag, msg);
		}
		
		return 0;
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	// Whether logging is enabled
	public static boolean enabled = true;
	// Default log level VERBOSE
	private static int logLevel = android.util.Log.VERBOSE;
	
	
}
