/*
 * Gathers protocol constants: three-letter command strings, the byte codes of their responses,
 * frame lengths, a retry count and a keep-alive interval. Every field is static final, so the
 * class holds no state.
 */
package jp.co.selletor.activitymeter;

/******************************************************************************/
/**
 * Constant values for ActivityMeterLib<br>
 * <br>
 * <br>
 * 
 * 
 */
/******************************************************************************/
public class AM_libConst {

	/***************************************************************************
	 * Constant values for setting parameters
	 **************************************************************************/

	// *********** constant value for Connect Api **********
	/**
	 * Range of Bluetooth address
	 */
	public static final long PARAM_BD_ADDR_MIN = 202770293635584L;
	public static final long PARAM_BD_ADDR_MAX = 202770294635775L;


	/**
	 * These two command codes are bytes, while the named commands are Strings, so the two groups
	 * cannot be compared with each other directly.
	 */
	public static final byte AM_COMMAND_INVALID				= 0x00;
	public static final byte AM_COMMAND_INCOMPLETE			= 0x01;
	public static final String AM_COMMAND_CLEARALLDATA		= "DEL";
	public static final String AM_COMMAND_GETDEVICEINFO		= "GDD";
	public static final String AM_COMMAND_SYNCTIME			= "SYN";
	public static final String AM_COMMAND_SYNC				= "ACT";
	public static final String AM_COMMAND_COMMFINISH		= "DSC";

	/**
	 * The casts are needed because 0x80 and 0x90 exceed 127: as signed bytes they become -128 and
	 * -112. A byte must therefore be compared with these constants, not with the int literals 0x80
	 * or 0x90, which it can never equal.
	 */
	public static final byte AM_RESPONSE_CLEARALLDATA		= (byte)0x80;
	public static final byte AM_RESPONSE_GETDEVICEINFO		= (byte)0x10;
	public static final byte AM_RESPONSE_SYNCTIME			= (byte)0x90;
	public static final byte AM_RESPONSE_SYNC				= (byte)0x20;
	public static final byte AM_RESPONSE_COMMFINISH			= (byte)0x03;

	/******************************************************************************/
	//Frame Length
	public static final byte HEAD_DATA_LENGTH				= 5;
	/**
	 * Frame lengths are typed as byte, so each must stay below 128.
	 */
	public static final byte FOOTER_DATA_LENGTH				= 3;
	public static final byte MINUTE_DATA_LENGTH				= 19;
	public static final byte DEVICE_DATA_LENGTH				= 17;
	public static final byte DEVICE_TIME_LENGTH				= 8;

	/******************************************************************************/
	//Number of sync retry
	public static final int SYNC_RETRY_NUM = 5;

	/******************************************************************************/
	//Interval to send Keep alive ACK
	public static final int KEEP_ALIVE_TIME = 2000;// 2 sec

}
