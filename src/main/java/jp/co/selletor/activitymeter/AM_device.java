package jp.co.selletor.activitymeter;

import android.bluetooth.BluetoothDevice;

public class AM_device {
	
	private BluetoothDevice btDevice = null;
	
	/**
	 * Example: "00:00:00:00:01:0A" becomes "00000000010A", read as 266.
	 */
	public long getDeviceID() throws AM_libException{
		
		long ret_id;
		String bt_id;
		
		// the Bluetooth address without colons, read as hex
		bt_id = btDevice.getAddress().replaceAll(":","");
		// Twelve hex digits need at most 48 bits, so the result is never negative.
		ret_id = Long.parseLong(bt_id, 16);
		return ret_id;
	}
	
	/******************************************************************************/
	/**
	 * constructor of class AM_device<br>
	 * @param	bt: Bluetooth device<br>
	 *   
	 */
	/******************************************************************************/
	public AM_device(BluetoothDevice bt) {
		
		this.btDevice = bt;
	}
	
	public BluetoothDevice getBTDevice(){
		
		return btDevice;
	}
}
