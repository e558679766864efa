/*
 * Pairs a device ID and a data ID with one Calendar; all three are set in the constructor and are
 * only read afterwards.
 */
package jp.co.selletor.activitymeter;

import java.util.Calendar;

/******************************************************************************/
/**
 * The class of recording data of data time info. <br>
 * <br>
 *
 */
/******************************************************************************/


public class AM_dataTimeInfo {
	
	private long deviceID;
	private long dataID;
	/**
	 * This is the caller's own Calendar object, and getTimeInfo returns it as is.
	 */
	private Calendar timeInfo;
	
	public AM_dataTimeInfo(long deviceID, long dataID, Calendar timeInfo)
	{
		this.deviceID = deviceID;
		this.dataID = dataID;
		this.timeInfo = timeInfo;
	}
	
	public long getDeviceID(){
		return deviceID;
	}
	
	public long getDataID(){
		return dataID;
	}
	
	public Calendar getTimeInfo(){
		return timeInfo;
	}
}
