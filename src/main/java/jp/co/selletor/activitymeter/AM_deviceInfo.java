package jp.co.selletor.activitymeter;

/******************************************************************************/
/**
 * The class of device information <br>
 * <br>
 *
 */
/******************************************************************************/
public class AM_deviceInfo {
	
	/**
	 * Filled once by the constructor; with no setters, an instance never changes after creation.
	 */
	private long deviceID;
	/**
	 * Kept as a raw byte; this class does not interpret it.
	 */
	private byte batteryLevel;
	private byte deviceStatus;
	private long deviceFirmwareVersion;
	
	/******************************************************************************/
	/**
	 * constructor of class AM_deviceInfo<br>
	 * @param	deviceID				: id of the device<br>
	 * @param	batteryLevel			: battery level of the device<br>
	 * @param	deviceStatus			: status of the device<br>
	 * @param	deviceFirmwareVersion	: firmware version of the device<br>
	 *   
	 */
	/******************************************************************************/
	public AM_deviceInfo(long deviceID, byte batteryLevel, byte deviceStatus, long deviceFirmwareVersion){
		
		// Values are stored as given, with no range or status checks.
		this.deviceID = deviceID;
		this.batteryLevel = batteryLevel;
		this.deviceStatus = deviceStatus;
		this.deviceFirmwareVersion = deviceFirmwareVersion;
	}
	
	/******************************************************************************/
	/**
	 * get deviceID of this device<br>
	 * @return if success, return deviceID of this device<br>
	 */
	/******************************************************************************/
	public long getDeviceID(){
		
		// Returns the id passed to the constructor; nothing here matches it against a connected
		// device.
		return this.deviceID;
	}
	
	/******************************************************************************/
	/**
	 * get battery level of this device<br>
	 * @return if success, return battery level of this device<br>
	 */
	/******************************************************************************/
	public byte getBatteryLevel(){
		
		return batteryLevel;
	}
	
	/******************************************************************************/
	/**
	 * get device status of this device<br>
	 * @return if success, return device status of this device<br>
	 */
	/******************************************************************************/
	public byte getDeviceStatus(){
		
		return deviceStatus;
	}
	
	/******************************************************************************/
	/**
	 * get firmware version of this device<br>
	 * @return if success, return the firmware version of this device<br>
	 */
	/******************************************************************************/
	public long getDeviceFirmwareVersion(){
		
		// Returned unchanged as a long; no version parsing is done here.
		return deviceFirmwareVersion;
	}
	
}
