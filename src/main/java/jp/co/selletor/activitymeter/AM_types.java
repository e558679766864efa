/*
 * Defines byte codes for battery level, library state, data type, connection status, activity,
 * sleep, human state, device status, sex and device mode. The groups reuse the same small values,
 * so a code only has meaning together with the field it came from.
 */
package jp.co.selletor.activitymeter;

/**
 * define types for ActivityLib <br>
 * <br>
 * 
 */
public class AM_types {

	/******************************************************************************/
	//Battery level structure
	public static final byte AM_BATTERY_QUANT_LVL0		= 0x00;
	public static final byte AM_BATTERY_QUANT_LVL1		= 0x01;
	public static final byte AM_BATTERY_QUANT_LVL2		= 0x02;
	public static final byte AM_BATTERY_QUANT_LVL3		= 0x03;
	/**
	 * UNKNOWN follows the four levels, so a check for 0 to 3 leaves it out.
	 */
	public static final byte AM_BATTERY_QUANT_UNKNOWN	= 0x04; 	// Battery level is unknown
	
	public static final byte AMLIB_STATE_NOT_INIT 			= 0x00;
	public static final byte AMLIB_STATE_INIT				= 0x01;
	public static final byte AMLIB_STATE_SELECT_DEVICE		= 0x02;
	public static final byte AMLIB_STATE_WAITING 			= 0x03;
	public static final byte AMLIB_STATE_CONNECTED 			= 0x04;
	public static final byte AMLIB_STATE_COMUNICATING		= 0x05;

	/******************************************************************************/
	/**
	 * type of data <br>
	 */
	/******************************************************************************/
	public static final byte AM_DATA_TYPE_MINUTE			= 0x00;
	public static final byte AM_DATA_TYPE_HOUR				= 0x01;
	
	/**
	 * These codes differ from AM_event, where connected is 1 and disconnected is 2; here connected
	 * is 0.
	 */
	public static final byte AM_STATUS_CONNECTED 			= 0x00;
	public static final byte AM_STATUS_DISCONNECTED 		= 0x01;
	
	// people status of AM library
	public static final byte AM_ACT_BREAK				= 0x00;
	public static final byte AM_ACT_WALKING				= 0x01;
	public static final byte AM_ACT_RUNNING				= 0x02;
	public static final byte AM_ACT_LIGHT_LOAD			= 0x03;
	public static final byte AM_ACT_MIDDLE_LOAD			= 0x04;
	public static final byte AM_ACT_HEAVY_LOAD			= 0x05;
	
	// sleep status of AM library
	public static final byte AM_SLEEP_ACT				= 0x02;
	public static final byte AM_SLEEP_HEAVY				= 0x00;
	public static final byte AM_SLEEP_LIGHT				= 0x01;
	/**
	 * Each WITHROLL value is its plain counterpart with bit 0x08 added: 0x00 | 0x08 = 0x08 for
	 * heavy and 0x01 | 0x08 = 0x09 for light.
	 */
	public static final byte AM_SLEEP_HEAVY_WITHROLL	= 0x08;
	public static final byte AM_SLEEP_LIGHT_WITHROLL	= 0x09;
	
	public static final byte AM_HS_AWAKENING			= 0x00;
	public static final byte AM_HS_LIGHT_SLEEP			= 0x01;
	public static final byte AM_HS_HEAVY_SLEEP			= 0x02;

	// device status
	public static final byte AM_DEV_STATUS_NORMAL			= 0x01;
	public static final byte AM_DEV_STATUS_ERROR			= 0x00;
	
	// sex status
	public static final byte AM_SEX_INVALID				= 0x00;
	public static final byte AM_SEX_MALE				= 0x01;
	public static final byte AM_SEX_FEMALE				= 0x02;
	
	//device mode
	public static final byte AM_ACTIVITY_METER_MODE		= 0x01;
	public static final byte AM_SLEEP_METER_MODE		= 0x02;
	public static final byte AM_CHARGE_MODE				= 0x03;
}
