package jp.co.selletor.activitymeter;

import android.app.Activity;

/******************************************************************************/
/**
 * The class of performing the config of lib<br>
 * <br>
 *
 */
/******************************************************************************/
public class AM_config {
	
	/**
	 * Set once in the constructor; there are no setters.
	 */
	private AM_eventCbk		eventCbk;
	private Activity		appActivity;
	
	/******************************************************************************/
	/**
	 * Constructor<br>
	 * @param evtCbk		: callback of reporting event from lib to application<br>
	 * @param appAct		: the activity of application
	 */
	/******************************************************************************/
	public AM_config(AM_eventCbk evtCbk, Activity appAct) throws AM_libException{
		
		// instanceof is false for null, and the parameter types already fix the class, so these
		// checks reject null arguments with AM_STATUS_ILLEGAL_ARGUMENT. The callback is checked
		// first, but both failures give the same status.
		if(!(evtCbk instanceof AM_eventCbk)) throw new AM_libException(AM_libException.AM_STATUS_ILLEGAL_ARGUMENT);
		if(!(appAct instanceof Activity)) throw new AM_libException(AM_libException.AM_STATUS_ILLEGAL_ARGUMENT);
		
		eventCbk		= evtCbk;
		appActivity		= appAct;
		
	}
	
	/******************************************************************************/
	/**
	 * get the callback of reporting event from lib to application<br>
	 * @return if success, return the callback of reporting event from lib to application<br>
	 */
	/******************************************************************************/
	public AM_eventCbk getEventCbk(){
		
		return eventCbk;
		
	}
	
	/******************************************************************************/
	/**
	 * get the activity of application<br>
	 * @return if success, return the activity of application<br>
	 */
	/******************************************************************************/
	public Activity getAppActivity(){
		
		return appActivity;
		
	}
	
}
