package jp.co.selletor.activitymeter;

/******************************************************************************/
/**
 * Event information from ActivityMeterLib<br>
 * <br>
 *
 */
/******************************************************************************/
public class AM_event {
	
	/**
	 * the type of event: EVENT_UNDEFINED<br>
	 */
	public static final byte 		AM_EVENT_UNDEFINED				= 0;
	
	/**
	 * the type of event: connected from CL<br>
	 */
	public static final byte 		AM_EVENT_CONNECTED				= 1;
	
	/**
	 * the type of event: disconnected from CL<br>
	 */
	public static final byte 		AM_EVENT_DISCONNECTED			= 2;
	
	/**
	 * the type of event: send time<br>
	 */
	public static final byte 		AM_EVENT_SYNC_TIME				= 3;
	
	/**
	 * the type of event: get information of CL <br>
	 */
	public static final byte 		AM_EVENT_GET_DEVICE_INFO		= 4;
	
	/**
	 * the type of event: delete all data of CL <br>
	 */
	public static final byte 		AM_EVENT_CLEAR_ALL_DATA			= 5;
	
	/**
	 * the type of event: failed to connect with CL by Bluetooth (something wrong or exceeded timeout)<br>
	 */
	public static final byte 		AM_EVENT_TIMED_OUT				= 6;	
	
	/**
	 * the type of event: ActivityMeterLib closed the socket with CL automatically (some error occurred or exceeded timeout)<br>
	 * This event means that ActivityMeterLib will not be able to receive data any more properly.<br>
	 * You should disconnect in order to reset the state of ActivityMeterLib.<br>
	 */
	public static final byte 		AM_EVENT_CONNECTION_CLOSED		= 7;
	
	/**
	 * the type of event: synchronize data from CL <br>
	 */
	public static final byte 		AM_EVENT_SYNC					= 8;
	
	/**
	 * Both constructors overwrite the 0 and false defaults; deviceInfo stays null unless the
	 * three-argument constructor is used.
	 */
	private byte eventType = 0;
	private boolean eventResult = false;
	private AM_deviceInfo deviceInfo = null;
	
	/******************************************************************************/
	/**
	 * constructor of class AM_event<br>
	 * @param	evtType			: the type of event<br>
	 * @param	evtResult		: the result of connection<br>
	 * 							  or communication with the device<br>
	 * 							  true: connection is successful<br>
	 * 							  false: connection is failed<br>
	 */
	/******************************************************************************/
	public AM_event(byte evtType, boolean evtResult){
		
		// Leaves deviceInfo null, so getDeviceInfo always throws for an event built this way.
		this.eventType		= evtType;
		this.eventResult	= evtResult;
	}
	
	/******************************************************************************/
	/**
	 * constructor of class AM_event<br>
	 * @param	evtType			: the type of event<br>
	 * @param	evtResult		: the result of the operation<br>
	 * @param	deviceInfo		: information of the device<br>
	 */
	/******************************************************************************/
	public AM_event(byte evtType, boolean evtResult, AM_deviceInfo deviceInfo){
		
		// A null deviceInfo is accepted here and reported later by getDeviceInfo.
		this.eventType		= evtType;
		this.eventResult	= evtResult;
		this.deviceInfo		= deviceInfo;
	}
	
	/******************************************************************************/
	/**
	 * get the type of event<br>
	 * @return if success, return the type of event<br>
	 * 			EVENT_UNDEFINED<br>
	 * 			Issued when a synchronization command is triggered by CL0/CL0 mini device.<br>
	 */
	/******************************************************************************/
	public byte getType(){
		
		// Returns any byte passed in; values outside the AM_EVENT_* constants are not rejected.
		return this.eventType;
	}
	
	/******************************************************************************/
	/**
	 * get the result of operation<br>
	 * @return if success, return the result of operation<br>
	 * 			true: connection is successful<br>
	 * 			false: connection is failed<br>
	 */
	/******************************************************************************/
	public boolean getResult(){
		
		return this.eventResult;
	}
	
	/******************************************************************************/
	/**
	 * get information of CL<br>
	 * @return if success, return information of CL<br>
	 */
	/******************************************************************************/
	public AM_deviceInfo getDeviceInfo() throws AM_libException{
		
		// The type check runs first, so an event of another type throws AM_STATUS_INVALID_REQUEST
		// even when it carries device info.
		if(eventType != AM_EVENT_GET_DEVICE_INFO)
		{
			// AM_log writes only when debug output is enabled; otherwise the exception is the only
			// signal.
			AM_log.w("return AM_STATUS_INVALID_REQUEST");
			AM_log.w("eventType is not AM_EVENT_GET_DEVICE_INFO");
			throw new AM_libException(AM_libException.AM_STATUS_INVALID_REQUEST);
		}
		
		// Reached only for AM_EVENT_GET_DEVICE_INFO; a missing payload gives AM_STATUS_NO_DATA
		// instead.
		if(deviceInfo == null)
		{
			AM_log.w("return AM_STATUS_NO_DATA");
			AM_log.w("'deviceInfo': NO DATA.");
			throw new AM_libException(AM_libException.AM_STATUS_NO_DATA);
		}
			
		// Never null when this returns normally.
		return deviceInfo;
	}
	
}
