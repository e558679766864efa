package jp.co.selletor.activitymeter;

/******************************************************************************/
/**
 * Callback interface to report the event from lib to application<br>
 * <br>
 * <Event type: EVENT_UNDEFINED> <br>
 * Issued when a synchronization command is triggered by CL0/CL0mini device.<br> 
 * Whenever this event is received, library user should call synchronize function<br>
 * to indicates that the user want to receive the latest data from the device.<br>
 * <Event type: AM_EVENT_CONNECTED> <br>
 * Issued when connecting to CL0/CL0 mini is completed.<br>
 * This event is notified as the parameter type "boolean result" in the AM_event class.<br>
 * Result==true means "you can use other disconnectDevice(), synchronize(), switchDeviceMode() commands"<br>
 * Result==false means "something is wrong with the connection, lib became idle"<br> 
 * You should try to re-do the connection.<br>
 * 
 * <Event type: AM_EVENT_DISCONNECTED> <br>
 * Issued when disconnecting from CL0/CL0 mini is completed.<br>
 * This event is notified as the parameter type "boolean result" in the AM_event class.<br>
 * Result==true means "you can use other connectDevice()"<br>
 * Result==false means "something is wrong with the disconnection, lib became idle"<br> 
 * 
 * <Event type: AM_EVENT_SYNC_TIME> <br>
 * Issued when sending time information CL0/CL0 mini is completed.<br>
 * This event is notified as the parameter type "boolean result" in the AM_event class.<br>
 * Result==true means "you can use other switchDeviceMode(), synchronize() function"<br>
 * Result==false means "something is wrong with sending the time and the disconnection,<br>
 * 				lib became idle" You should try to re-do the connection to CL0/CL0 mini.<br> 
 * 
 * <Event type: AM_EVENT_GET_DEVICE_INFO> <br>
 * Issued when receiving information of CL0/CL0 mini is completed.<br>
 * This event is notified as the parameter type "boolean result" in the AM_event class.<br>
 * Result==true means "you can use other clearAllDatas(), disconnectDevice(), switchDeviceMode() function"<br>
 * Result==false means "something is wrong with receiving information and the disconnection,<br> 
 * 				lib became idle" You should try to re-do the connection to CL0/CL0 mini.<br> 
 * 
 * <Event type: AM_EVENT_TIMED_OUT> <br>
 * Issued when ActivityMeterLib has a timeout fault.<br>
 * This event is notified as the parameter type "void" in the AM_event class.<br>
 * You should try to re-do connection from scratch.<br>
 * When you receive this event, it means that ActivityMeterLib has performed disconnectDevice() function automatically.<br>
 * In other words, all function caller from the application will be refused during this event transaction.<br>
 * Please redo a connection of CL0/CL0 mini.(starting from selectDeviceFromList())<br>
 * 
 * <Event type: AM_EVENT_CONNECTION_CLOSED> <br>
 * Issued when socket for Bluetooth communication is closed during receiving data.<br>
 * This event is notified as the parameter type "void" in the AM_event class.<br>
 * This event means some error occurred and you cannot communicate CL0/CL0 mini properly.<br>
 * You should disconnectDevice() because it means that ActivityMeterLib has performed disconnectDevice()
 * automatically.
 * You should try to re-do connection from scratch.<br>
 * Please redo a connection for CL0/CL0 mini.(starting from selectDeviceFromList())<br>
 * 
 * 
 *
 */
/******************************************************************************/
public interface AM_eventCbk {
	
	/******************************************************************************/
	/**
	 * Callback function
	 * @param	eventType				:contain information as following<br>
	 * 									(1) the type of event：AM_EVENT_CONNECTED, AM_EVENT_DISCONNECTED,<br>
	 * 							 		    AM_EVENT_SYNC_TIME, AM_EVENT_GET_DEVICE_INFO, AM_EVENT_CLEAR_ALL_DATA<br>
	 * 									(2) the result of operation<br>
	 * 									(3) deviceInfo<br>
	 * 
	 */
	/******************************************************************************/
	public void cbkFunc(AM_event eventType);

}
