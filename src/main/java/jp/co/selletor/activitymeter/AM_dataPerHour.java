/*
 * Holds one hourly record as plain values: the constructor stores each argument in a field and the
 * getters hand them back, with no checks, setters or derived values, so callers read exactly what
 * the producer passed in.
 */
package jp.co.selletor.activitymeter;

import java.util.Calendar;

/******************************************************************************/
/**
 * The class of recording data per hour<br>
 * <br>
 *
 */
/******************************************************************************/
public class AM_dataPerHour {
	
	private long deviceID;
	private long dataID;
	/**
	 * The Calendar is kept as the same object the constructor receives, and getDate returns that
	 * object, so a caller that changes it also changes this record.
	 */
	private Calendar date;
	private int calorie;
	private float mets;
	/**
	 * The six time counts are shorts, so each holds at most 32767; a wider value that a caller
	 * casts to short wraps before it arrives here.
	 */
	private short sleepTime;
	private short lightSleepTime;
	private short heavySleepTime;
	private short sleepModeTime;
	private short activeTime;
	private short activityModeTime;
	/**
	 * steps and distance are ints, unlike the time counts, and no method here checks their sign or
	 * range.
	 */
	private int steps;
	private int distance;
	
	/******************************************************************************/
	/**
	 * constructor of class AM_dataPerHour<br>
	 */
	/******************************************************************************/
	public AM_dataPerHour(long deviceID,
		long dataID,
		Calendar datetime,
		int calorie,
		float mets,
		short sleepTime,
		short lightSleepTime,
		short heavySleepTime,
		short sleepModeTime,
		short activeTime,
		short activityModeTime,
		int steps,
		int distance){
		
		this.deviceID			= deviceID;
		this.dataID				= dataID;
		this.date				= datetime;
		this.calorie			= calorie;
		this.mets				= mets;
		this.sleepTime			= sleepTime;
		this.lightSleepTime		= lightSleepTime;
		this.heavySleepTime		= heavySleepTime;
		this.sleepModeTime		= sleepModeTime;
		this.activeTime			= activeTime;
		this.activityModeTime	= activityModeTime;
		this.steps				= steps;
		this.distance			= distance;
		
	}
	
	public long getDeviceID(){
		return deviceID;
	}
	
	public long getDataID(){
		return dataID;
	}

	public Calendar getDate(){
		return date;
	}
	
	public int getCalorie(){
		return calorie;
	}
	
	public float getMets(){
		return mets;
	}
	
	public short getSleepTime(){
		return sleepTime;
	}
	
	public short getLightSleepTime(){
		return lightSleepTime;
	}
	
	public short getHeavySleepTime(){
		return heavySleepTime;
	}
	
	public short getSleepModeTime(){
		return sleepModeTime;
	}
	
	public int getSteps(){
		return steps;
	}
	
	public int getDistance(){
		return distance;
	}
	
	public short getActiveTime(){
		return activeTime;
	}

	public short getActivityModeTime(){
		return activityModeTime;
	}
	
}
