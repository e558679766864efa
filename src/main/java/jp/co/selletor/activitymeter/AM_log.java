package jp.co.selletor.activitymeter;

import android.util.Log;

/**
 * Static wrappers over android.util.Log that all use the fixed tag below.
 */
public class AM_log {

    private static final String tag = "ActivityMeterLog";
    
	/******************************************************************************/
	/**
	 * Log setting: output log to terminal, in D(ebug) level<br>
	 *          just call when: isDebugEnable()==true   <br>
	 * @param  String
	 * @return NA
	 */
	/******************************************************************************/
	public static void d(String str){
		// Nothing is written unless ControlLib.isDebugEnable() is true. When it is, each message
		// goes to logcat and to ControlLib.dumplog, the latter prefixed with its level letter,
		// e.g. "D/ActivityMeterLog".
		if(ControlLib.isDebugEnable()){
			Log.d(tag,str);
			ControlLib.dumplog("D/"+tag,str);
		}
	}
	
	/******************************************************************************/
	/**
	 * Log setting: output log to terminal, in I(nfo) level<br>
	 *          just call when: isDebugEnable()==true   <br>
	 * @param  String
	 * @return NA
	 * 
	 */
	/******************************************************************************/
	public static void i(String str){
		// Same gate as d(); only the level and the "I/" prefix differ.
		if(ControlLib.isDebugEnable()){
			Log.i(tag,str);
			ControlLib.dumplog("I/"+tag,str);
		}
	}
	
	/******************************************************************************/
	/**
	 * Log setting: output log to terminal, in W(arn) level<br>
	 *          just call when: isDebugEnable()==true   <br>
	 * @param  String
	 * @return NA
	 * 
	 */
	/******************************************************************************/
	public static void w(String str){
		if(ControlLib.isDebugEnable()){
			Log.w(tag,str);
			ControlLib.dumplog("W/"+tag,str);
		}
	}
	
	/******************************************************************************/
	/**
	 * Log setting: output log to terminal, in E(rror) level<br>
	 *          just call when: isDebugEnable()==true   <br>
	 * @param  String
	 * @return NA
	 * 
	 */
	/******************************************************************************/
	public static void e(String str){
		// Errors are dropped too while debug output is off.
		if(ControlLib.isDebugEnable()){
			Log.e(tag,str);
			ControlLib.dumplog("E/"+tag,str);
		}
	}

}
