/*
 * Holds one per-minute record as plain values that the constructor sets and the getters read back.
 * Nothing here checks, converts or derives them, and there is no setter, so only the shared
 * Calendar can change after construction.
 */
package jp.co.selletor.activitymeter;

import java.util.Calendar;

/******************************************************************************/
/**
 * The class of recording data per minute of CL0 or CL0 mini<br>
 * <br>
 *
 */
/******************************************************************************/
public class AM_dataPerMinute {
	
	private long deviceID;
	private long dataID;
	/**
	 * getDate returns this same Calendar object, so a change made through it by any holder shows
	 * up in this record.
	 */
	private Calendar date;
	private int calorie;
	/**
	 * deviceMode, exercise and humanStatus are raw bytes stored as given, so a value outside any
	 * expected set passes through unchanged.
	 */
	private byte deviceMode;
	private float mets;
	private byte exercise;
	private byte humanStatus;
	private int steps;
	private int distance;
	
	/******************************************************************************/
	/**
	 * constructor of class AM_dataPerMinute<br>
	 */
	/******************************************************************************/
	public AM_dataPerMinute(long deviceID,
		long dataID,
		Calendar datetime,
		int calorie,
		byte deviceMode,
		float mets,
		byte exercise,
		byte humanStatus,
		int steps,
		int distance){
		
		this.deviceID			= deviceID;
		this.dataID				= dataID;
		this.date				= datetime;
		this.calorie			= calorie;
		this.deviceMode			= deviceMode;
		this.mets				= mets;
		this.exercise			= exercise;
		this.humanStatus		= humanStatus;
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
	
	public byte getDeviceMode(){
		return deviceMode;
	}
	
	public float getMets(){
		return mets;
	}
	
	public byte getExercise(){
		return exercise;
	}
	
	public byte getHumanStatus(){
		return humanStatus;
	}

	public int getSteps(){
		return steps;
	}
	
	public int getDistance(){
		return distance;
	}
	
}
