/*
 * Exposes the activity-meter library as static calls that move a state value, kept in ControlLib,
 * along NOT_INIT, INIT, SELECT_DEVICE, WAITING, COMUNICATING and CONNECTED. The usual call order
 * is startupSys, selectDevice, start, then connect. Most methods first check that state and throw
 * AM_libException with AM_STATUS_INVALID_REQUEST when it does not fit. Device commands set
 * COMUNICATING and pass a command, an event code and the two shared streams to AM_util.deviceComm;
 * connect fills those streams from a worker thread. Read methods query the local SQLite tables
 * tbl_data_per_minute and tbl_userinfo by the selected device's ID, turning each minute row into
 * plain values through AM_util.makePlainMinuteData.
 */
package jp.co.selletor.activitymeter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteDiskIOException;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**AM_lib.*/
public class AM_lib {
	//--------------------------------------------
	// DEFINE
	//--------------------------------------------
	private static final long AM_LIB_VERSION = 0x01010000L;
	
	//--------------------------------------------

	//--------------------------------------------
	// MEMBER VALUE
	//--------------------------------------------
	private static InputStream mmInStream;//input stream
	/**
	 * Both streams are private, so they are assigned only inside connect's worker thread, after
	 * btConnect succeeds. Each deviceComm call below passes them in, so they stay null until the
	 * first successful connect. Nothing in this class clears them, and stopSys leaves them as they
	 * are.
	 */
	private static OutputStream mmOutStream;//output stream
	
	//--------------------------------------------
	
	/** Initialize library.
	 *@param config: Specification information.
	 *@throws AM_libException*/
	public static void startupSys(AM_config config) throws AM_libException{
		// The callback and activity are stored and the adapter is set up before the database step.
		// If that step throws, those settings stay in place but the state is still NOT_INIT, so
		// the state check lets a retry through.
		AM_log.i("AM_lib#startupSys is called");
		//引数のパラメータ検査
		if(config==null){
			AM_log.w("return AM_STATUS_ILLEGAL_ARGUMENT");
			AM_log.w("arg config is null");
			throw new AM_libException(AM_libException.AM_STATUS_ILLEGAL_ARGUMENT);
		}
		//callback functionのチェック
		if(!(config instanceof AM_config)){
			AM_log.w("return AM_STATUS_ILLEGAL_ARGUMENT");
			AM_log.w("arg config is not instanceAM_config");
			throw new AM_libException(AM_libException.AM_STATUS_ILLEGAL_ARGUMENT);
		}
		// A null callback fails instanceof, so this check also refuses a config that has no
		// callback set.
		if(!(config.getEventCbk() instanceof AM_eventCbk)){
			AM_log.w("return AM_STATUS_ILLEGAL_ARGUMENT");
			AM_log.w("callback func is not instance AM_eventCbk");
			throw new AM_libException(AM_libException.AM_STATUS_ILLEGAL_ARGUMENT);
		}
		//LIBの状態が初期化前か判断
		AM_log.i("Current Status:"+ControlLib.getCommuState());
		// Only a library still in NOT_INIT is started. Any other state is refused with
		// INVALID_REQUEST before anything is replaced.
		if(ControlLib.getCommuState() != AM_types.AMLIB_STATE_NOT_INIT){
			AM_log.w("return AM_STATUS_INVALID_REQUEST");
			AM_log.w("LIB STATUS is not AMLIB_STATE_NOT_INIT");
			throw new AM_libException(AM_libException.AM_STATUS_INVALID_REQUEST);
		}
		//callbackfunction設定
		ControlLib.setEventCbk(config.getEventCbk());
		//アプリ用Activity取得
		ControlLib.setAppActivity(config.getAppActivity());
		//デバイス初期化
		ControlLib.initBTAdapter();
		//DB用初期化
		try{
			// A corrupt database file is deleted and recreated. The call still throws
			// AM_STATUS_DB_RECOVERY before the state moves to INIT, so after that status the caller
			// has to run startupSys again.
			ControlLib.dbInit();
		}catch(SQLiteDatabaseCorruptException e){//DBが壊れていたら再構築を試みる
			// dbDelete reports whether the file could be removed. The rebuild call runs outside
			// the surrounding try, so anything it throws reaches the caller unchanged rather than
			// through these handlers.
			if(ControlLib.dbDelete()){//DBファイルを削除し、再構築できたか
				ControlLib.dbInit();
				AM_log.w("SQLiteDatabaseCorruptException occured."+e.getMessage());
				AM_log.i("DB File rebuild.");
				AM_log.w("return AM_STATUS_DB_RECOVERY");
				throw new AM_libException(AM_libException.AM_STATUS_DB_RECOVERY);
			}else{//削除できなければDBは使えない
				AM_log.w("return AM_STATUS_SYSTEM_ERROR");
				throw new AM_libException(AM_libException.AM_STATUS_SYSTEM_ERROR);
			}
		}catch(SQLiteDiskIOException e){//HDDの空き容量が無い時
			// A low-level disk I/O failure during setup is reported as AM_STATUS_SYSTEM_ERROR, and
			// the state stays NOT_INIT.
			AM_log.w("SQLiteDiskIOException occured."+e.getMessage());
			AM_log.w("There is insufficient disk space.");
			AM_log.w("return AM_STATUS_SYSTEM_ERROR");
			throw new AM_libException(AM_libException.AM_STATUS_SYSTEM_ERROR);
		}
		AM_log.i("Set LIB STATUS AMLIB_STATE_INIT");
		// INIT is set only after every step above has returned. A caller that sees INIT can rely
		// on dbInit having finished.
		ControlLib.setCommuState(AM_types.AMLIB_STATE_INIT);
	}
	
	/** Stop the Library.
	 *@throws AM_libException*/
	public static void stopSys() throws AM_libException{
		// Stopping is allowed only from INIT or SELECT_DEVICE. From WAITING the caller has to call
		// stop() first, and from CONNECTED it has to disconnect. The state drops to NOT_INIT
		// before control data is reset and the database is closed, so startupSys can run again
		// afterwards.
		AM_log.i("AM_lib#stopSys is called");
		//LIBの状態がINIT/SELECT_DEVICEでなければAM_STATUS_INVALID_REQUEST
		AM_log.i("Current Status:"+ControlLib.getCommuState());
		if(ControlLib.getCommuState()==AM_types.AMLIB_STATE_INIT
				||ControlLib.getCommuState()==AM_types.AMLIB_STATE_SELECT_DEVICE){
			AM_log.i("Set LIB STATUS AMLIB_STATE_NOT_INIT");
			ControlLib.setCommuState(AM_types.AMLIB_STATE_NOT_INIT);
			ControlLib.initControl();
			ControlLib.dbClose();
		}else{
			AM_log.w("return AM_STATUS_INVALID_REQUEST");
			AM_log.w("LIB STATUS is not AMLIB_STATE_INIT or AMLIB_STATE_SELECT_DEVICE");
			throw new AM_libException(AM_libException.AM_STATUS_INVALID_REQUEST);
		}
	}
	
	/**Start DeviceDiscovery.
	 *@throws AM_libException*/
	public static void start() throws AM_libException{
		// Apart from logging, the only work done here is the state change from SELECT_DEVICE to
		// WAITING. connect requires WAITING, so this call must come between selectDevice and
		// connect.
		AM_log.i("AM_lib#start is called");
		AM_log.i("Current Status:"+ControlLib.getCommuState());
		if(ControlLib.getCommuState()==AM_types.AMLIB_STATE_SELECT_DEVICE){
			AM_log.i("Set LIB STATUS AMLIB_STATE_WAITING");
			ControlLib.setCommuState(AM_types.AMLIB_STATE_WAITING);			
		}else{
			AM_log.w("return AM_STATUS_INVALID_REQUEST");
			AM_log.w("LIB STATUS is not AMLIB_STATE_SELECT_DEVICE");
			throw new AM_libException(AM_libException.AM_STATUS_INVALID_REQUEST);
		}
	}
	
	/**Stop DeviceDiscovery.
	 *@throws AM_libException*/
	public static void stop() throws AM_libException{
		// Reverses start(). It is accepted only in WAITING, so a library in CONNECTED must
		// disconnect before it can go back to SELECT_DEVICE.
		AM_log.i("AM_lib#stop is called");
		AM_log.i("Current Status:"+ControlLib.getCommuState());
		if(ControlLib.getCommuState()==AM_types.AMLIB_STATE_WAITING){
			AM_log.i("Set LIB STATUS AMLIB_STATE_SELECT_DEVICE");
			ControlLib.setCommuState(AM_types.AMLIB_STATE_SELECT_DEVICE);
		}else{
			AM_log.w("return AM_STATUS_INVALID_REQUEST");
			AM_log.w("LIB STATUS is not AMLIB_STATE_WAITING");
			throw new AM_libException(AM_libException.AM_STATUS_INVALID_REQUEST);
		}
	}
	
	
	/**Get discovered BtechDevice list.
	 *@return AM_device list: BtechDevice list
	 *@throws AM_libException*/
	public static ArrayList<AM_device> getDeviceList() throws AM_libException{
		// The result depends on what ControlLib reports. A null or zero-length array gives null,
		// not an empty list. Devices that exist but all fail bdAddressCheck give an empty list.
		// Example: three discovered devices of which one passes the check give a list of size 1.
		AM_log.i("AM_lib#getDeviceList is called");
		AM_log.i("Current Status:"+ControlLib.getCommuState());
		if(ControlLib.getCommuState()==AM_types.AMLIB_STATE_INIT
				||ControlLib.getCommuState()==AM_types.AMLIB_STATE_SELECT_DEVICE){
			ArrayList<AM_device> deviceArray = new ArrayList<AM_device>(0);
			AM_device[] deviceList = ControlLib.getBTDevList();
			
			//発見されたデバイスのうちbdAddressCheckを通ったものを返す
			if(deviceList!=null&&deviceList.length>0){
				AM_log.d("Discovered ActivityMeterDevice is ...");
				for(int i=0;i<deviceList.length;i++){
					if(AM_util.bdAddressCheck(deviceList[i]))	deviceArray.add(deviceList[i]);
				}
			}else{
				// A caller has to test for null here, because an empty list means something
				// different: devices were found but none passed the address check.
				deviceArray = null;
				AM_log.i("ActivityMeter Device is not discoverd");
			}
			return deviceArray;
		}
		else {
			AM_log.w("return AM_STATUS_INVALID_REQUEST");
			AM_log.w("LIB STATUS is not AMLIB_STATE_INIT or AMLIB_STATE_SELECT_DEVICE");
			throw new AM_libException(AM_libException.AM_STATUS_INVALID_REQUEST);
		}
	}
	
	/**Select device.
	 *@param dev:　BmeterDevice which used for data communication.
	 *@throws AM_libException*/
	public static void selectDevice(AM_device dev) throws AM_libException{
		// The argument checks run before the state check, so a device that fails bdAddressCheck
		// gets AM_STATUS_ILLEGAL_ARGUMENT whatever the state is. Calling this again while in
		// SELECT_DEVICE replaces the earlier choice. The ID of the selected device is the key that
		// every later database query and insert in this class uses.
		AM_log.i("AM_lib#selectDevice is called");
		if(dev==null){
			AM_log.w("return AM_STATUS_ILLEGAL_ARGUMENT");
			AM_log.w("arg AM_device is null");
			throw new AM_libException(AM_libException.AM_STATUS_ILLEGAL_ARGUMENT);
		}
		if(!(dev instanceof AM_device)){
			throw new AM_libException(AM_libException.AM_STATUS_ILLEGAL_ARGUMENT);
		}
		//dev.bdAddressがActivityMeterデバイスのものであるかチェック
		if(!AM_util.bdAddressCheck(dev)){
			throw new AM_libException(AM_libException.AM_STATUS_ILLEGAL_ARGUMENT);
		}
		AM_log.i("Current Status:"+ControlLib.getCommuState());
		if(ControlLib.getCommuState()==AM_types.AMLIB_STATE_INIT
				||ControlLib.getCommuState()==AM_types.AMLIB_STATE_SELECT_DEVICE){
			//AM_device.BluetoothDeviceをselectDeviceにセット
			ControlLib.selectBTDev(dev);	
			AM_log.d("Selected Device:"+dev.getBTDevice().getAddress());
			ControlLib.setCommuState(AM_types.AMLIB_STATE_SELECT_DEVICE);
			AM_log.i("Set LIB STATUS AMLIB_STATE_SELECT_DEVICE");
		}else{
			AM_log.w("return AM_STATUS_INVALID_REQUEST");
			AM_log.w("LIB STATUS is not AMLIB_STATE_INIT or AMLIB_STATE_SELECT_DEVICE");
			throw new AM_libException(AM_libException.AM_STATUS_INVALID_REQUEST);
		}
	}
	
	/**Get version of Library.
	 *@return version of library*/
	public static long getLibVersion(){
		return AM_LIB_VERSION;
	}
	
	/**Get Bluetooth connection status.
	 *@return AM_STATUS_CONNECTED/AM_STATUS_DISCONNECTED
	 *@throws AM_libException*/
	public static short getConnectStatus() throws AM_libException{
		// Accepted in every state except NOT_INIT and COMUNICATING. The value comes from
		// ControlLib, and connect's worker thread sets it to CONNECTED or DISCONNECTED.
		AM_log.i("Current Status:"+ControlLib.getCommuState());
		if(ControlLib.getCommuState() == AM_types.AMLIB_STATE_INIT
				|| ControlLib.getCommuState() == AM_types.AMLIB_STATE_SELECT_DEVICE
				|| ControlLib.getCommuState() == AM_types.AMLIB_STATE_WAITING
				|| ControlLib.getCommuState() == AM_types.AMLIB_STATE_CONNECTED){ 
			return ControlLib.getConnectStatus();
		} else{
			AM_log.w("return AM_STATUS_INVALID_REQUEST");
			AM_log.w("LIB STATUS is AMLIB_STATE_NOT_INIT or AMLIB_STATE_COMMUNICATING");
			throw new AM_libException(AM_libException.AM_STATUS_INVALID_REQUEST);			
		}
	}
	
	/**Get LIB status.
	 *@return AM_types.AMLIB_STATE**/
	public static byte getLibStatus(){
		// This method does no state check, so it can be called in any state, including before
		// startupSys.
		AM_log.d("LIB STATUS is "+ControlLib.getCommuState());
		return ControlLib.getCommuState();
	}
	
	/**Get device information.
	 *@throws AM_libException*/
	public static void getDeviceInfo() throws AM_libException{
		// Accepted only in CONNECTED. The state moves to COMUNICATING before the command is sent,
		// so other command methods refuse while this one runs. The reply is tied to
		// AM_EVENT_GET_DEVICE_INFO, and this method does not set the state back to CONNECTED
		// itself.
		AM_log.i("AM_lib#getDeviceInfo is called");
		AM_log.i("Current Status:"+ControlLib.getCommuState());
		//コネクト状態かの判定
		if(ControlLib.getCommuState()==AM_types.AMLIB_STATE_CONNECTED){
			//コネクト状態のときだけdeviceCommを実行する
			ControlLib.setCommuState(AM_types.AMLIB_STATE_COMUNICATING);//状態を通信中に設定
			AM_log.i("Set LIB STATUS AMLIB_STATE_COMUNICATING");
			AM_util.deviceComm(AM_event.AM_EVENT_GET_DEVICE_INFO, AM_libConst.AM_COMMAND_GETDEVICEINFO, null, mmInStream, mmOutStream);
		}else{//throw文の投下
			AM_log.w("return AM_STATUS_INVALID_REQUEST");
			AM_log.w("LIB STATUS is not AMLIB_STATE_CONNECTED");
			throw new AM_libException(AM_libException.AM_STATUS_INVALID_REQUEST);			
		}		
	}

	/**Get time range of stating data record.
	 *@param dataType: type of time range (DataType: minute/hour).
	 *@return time range
	 *@throws AM_libException*/
	public static AM_dataTimeInfo getDataTimeInfo(byte dataType)  throws AM_libException{
		// dataType is checked before the state. The method finds the oldest non-charging minute
		// row for the selected device between midnight six days ago and now, then truncates that
		// row's time to the minute or to the hour. It throws AM_STATUS_NO_DATA when no row
		// matches.
		AM_log.i("AM_lib#getDataTimeInfo is called");
		//ユーザーからの引数のチェック
		//LIBの状態がWAITING/CONNECTEDでなかったら、AM_libExceptionを投げる
		if(dataType == AM_types.AM_DATA_TYPE_MINUTE || dataType == AM_types.AM_DATA_TYPE_HOUR){
			AM_log.i("Current Status:"+ControlLib.getCommuState());
			if(ControlLib.getCommuState() == AM_types.AMLIB_STATE_WAITING
					|| ControlLib.getCommuState() == AM_types.AMLIB_STATE_CONNECTED){
				AM_dataTimeInfo oldestDataInfo = null;
				Calendar cal = Calendar.getInstance();//DBに問い合わせるための時間条件格納
				// Stored dates are whole seconds since the epoch, so both bounds are divided down
				// from milliseconds to seconds.
				long currentUnixtime = cal.getTimeInMillis()/1000L;
				// Going back six days and clearing the time of day gives a window of today plus
				// six whole earlier days. Example: at Thursday 15:20 the lower bound is the
				// previous Friday at 00:00.
				cal.add(Calendar.DATE, -6);
				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);
				long minUnixtime = cal.getTimeInMillis()/1000L;
				SQLiteDatabase db = ControlLib.getDBHandler();//Read
				// The placeholders are bound in order: device ID, lower bound in seconds, upper
				// bound in seconds. Both bounds are inclusive. Rows flagged as charging are left
				// out.
				String where = "bd_address = ? and date >= ? and date <= ? and is_charging = 0";
				Cursor cursor = db.query("tbl_data_per_minute", new String[]{"bd_address","data_id", "date"}, where,
						new String[]{String.valueOf(ControlLib.getSelectedBTDeviceID()), String.valueOf(minUnixtime), String.valueOf(currentUnixtime)},//Cursor object execution
						null, null, "date asc");
				// Rows are sorted by date ascending, so the first row is the oldest one in the
				// window.
				if(cursor.moveToFirst()){//該当のレコードが見つかった場合
					long device_id = cursor.getLong(cursor.getColumnIndex("bd_address"));
					long data_id = cursor.getLong(cursor.getColumnIndex("data_id"));
					Calendar date = Calendar.getInstance();//Dateに変換
					date.setTimeInMillis(cursor.getLong(cursor.getColumnIndex("date"))*1000L);
					// Example: a row at 09:47:30 becomes 09:47:00 for MINUTE and 09:00:00 for
					// HOUR. The default branch cannot be reached, because dataType was limited to
					// these two values at the top of the method.
					switch(dataType){
					case AM_types.AM_DATA_TYPE_MINUTE:
						date.set(Calendar.SECOND, 0);
						date.set(Calendar.MILLISECOND, 0);
						break;
					case AM_types.AM_DATA_TYPE_HOUR:
						date.set(Calendar.MINUTE, 0);
						date.set(Calendar.SECOND, 0);
						date.set(Calendar.MILLISECOND, 0);
						break;
					default:
						break;
					}
					
					oldestDataInfo = new AM_dataTimeInfo(device_id, data_id, date);//情報をセット
					AM_log.d("OldestDataInfo:"+oldestDataInfo.getTimeInfo().getTime().toString());
					if(cursor!=null)	cursor.close();
					return oldestDataInfo;
				}else{//該当のレコードが見つからない場合
					if(cursor!=null)	cursor.close();
					AM_log.w("return AM_STATUS_NO_DATA");
					AM_log.i("getDataTimeInfo:NO DATA Found! ");
					throw new AM_libException(AM_libException.AM_STATUS_NO_DATA);
				}
				
			}else{
				AM_log.w("return AM_STATUS_INVALID_REQUEST");
				AM_log.w("LIB STATUS is not AMLIB_STATE_WAITING or AMLIB_STATE_CONNECTED");
				throw new AM_libException(AM_libException.AM_STATUS_INVALID_REQUEST);
			}
		}else{
			AM_log.w("arg dataType is not AM_DATA_TYPE_MINUTE or AM_DATA_TYPE_HOUR or AM_DATA_TYPE_DAY");
			throw new AM_libException(AM_libException.AM_STATUS_ILLEGAL_ARGUMENT);
		}
	}
	
	/**Get data per minute.
	 *@param startdate: formatted timeInfo(Calendar).
	 *@return ArrayList<AM_dataPerMinute>: List of stride records
	 *@throws AM_libException */
	public static ArrayList<AM_dataPerMinute> getAllDataPerMinute(Calendar startdate)  throws AM_libException{
		// Returns one AM_dataPerMinute for each non-charging row of the selected device from
		// startdate up to now, in date order. The range is checked before the state, so an
		// out-of-range date gets AM_STATUS_ILLEGAL_ARGUMENT in any state. Unlike the hourly
		// method, startdate is used without truncation.
		AM_log.i("AM_lib#getAllDataPerMinute is called");
		//引数のnullチェック
		if(startdate == null){
			AM_log.w("arg Date is null");
			throw new AM_libException(AM_libException.AM_STATUS_ILLEGAL_ARGUMENT);
		}
		//calendar型のインスタンスかチェック
		if(!(startdate instanceof Calendar))
			throw new AM_libException(AM_libException.AM_STATUS_ILLEGAL_ARGUMENT);
		
		Calendar startCal = (Calendar)startdate.clone();//元のstartdateに影響を与えないため
		AM_log.i("startdate:"+startCal.getTime().toString());
		//指定時刻が範囲内にあるかどうかの判定
		Calendar now = Calendar.getInstance();//現在のCalendar型(DBの問いあわせの上限に使う)
		Calendar min = Calendar.getInstance();//指定時刻の下限
		min.add(Calendar.DATE, -6);
		min.set(Calendar.HOUR_OF_DAY, 0);
		min.set(Calendar.MINUTE, 0);
		min.set(Calendar.SECOND, 0);
		min.set(Calendar.MILLISECOND, 0);
		
		// Both ends are inclusive. Example: at Thursday 15:20, a start of the previous Friday at
		// 00:00 is accepted, while one second earlier, or any time after now, is refused.
		if(startCal.compareTo(now) <= 0 && startCal.compareTo(min) >= 0){//指定時刻が指定範囲(現在の時刻と6日前の0時の間)内であれば
			//LIBの状態がWAITING/CONNECTEDかを判断
			AM_log.i("Current Status:"+ControlLib.getCommuState());
			if(ControlLib.getCommuState()==AM_types.AMLIB_STATE_WAITING
					|| ControlLib.getCommuState()==AM_types.AMLIB_STATE_CONNECTED){
				//unixtimeを送る
				//minuteDataArrayを作る
				long dateBuf;
				long currentUnixtime;
				dateBuf = startCal.getTimeInMillis()/1000L;//秒
				currentUnixtime = now.getTimeInMillis()/1000L;
				ArrayList<AM_dataPerMinute> allDataPerMinuteArray = new ArrayList<AM_dataPerMinute>();
				SQLiteDatabase db = ControlLib.getDBHandler();//read
				String where = "bd_address = ? and date >= ? and date <= ? and is_charging = 0";
				Cursor cursor = db.query("tbl_data_per_minute", null, where,										
					new String[]{String.valueOf(ControlLib.getSelectedBTDeviceID()), String.valueOf(dateBuf), String.valueOf(currentUnixtime)}, 
					null, null, "date asc");//projection, selection, arg[], groupby, having, sortby(date昇順)
				if(cursor.getCount()!=0){
					AM_log.i("Start processing for getAllDataPerMinute...");
					// A fresh cursor sits before the first row, so calling moveToNext once at the
					// top of each of getCount() passes visits every row exactly once.
					for(int i = 0;i < cursor.getCount();i++){
						cursor.moveToNext();
						//タイムインフォメーション作成(date)
						Calendar date = Calendar.getInstance();
						long deviceID = ControlLib.getSelectedBTDeviceID();
						long dataID = cursor.getLong(cursor.getColumnIndex("data_id"));
						date.setTimeInMillis(cursor.getLong(cursor.getColumnIndex("date"))*1000L);
						//復号化
						short seed = (short)(dataID & 0xFFFFL);
						HashMap<String, Object> dataMap = AM_util.makePlainMinuteData(seed, cursor);
						int calorie = (Integer)dataMap.get("calorie");
						byte[] minute_data = (byte[])dataMap.get("minute_data");
						ByteBuffer buf = ByteBuffer.wrap(minute_data);//big_endian
						// The first four bytes are read as a big-endian int. Slot j has a 4-bit
						// activity code at bit 4j and a 2-bit mode at bit 20+2j, for five slots in
						// each row.
						int minute = buf.getInt();
						int actmode = 0, sleepmode = 0;
						int[] mode = new int[5];
						mode[0] = (minute >>> 20) & 0x03;
						mode[1] = (minute >>> 22) & 0x03;
						mode[2] = (minute >>> 24) & 0x03;
						mode[3] = (minute >>> 26) & 0x03;
						mode[4] = (minute >>> 28) & 0x03;
						for(int j = 0;j < 5;j++){
							// Mode codes that match neither constant are counted by neither tally.
							// A tie goes to activity mode. Example: two activity slots, two sleep
							// slots and one other slot give activity mode.
							if(mode[j] == AM_types.AM_ACTIVITY_METER_MODE) actmode++;
							else if(mode[j] == AM_types.AM_SLEEP_METER_MODE) sleepmode++;
						}
						//1:アクティブモード 2:スリープモード
						byte deviceMode = (actmode >= sleepmode) ? AM_types.AM_ACTIVITY_METER_MODE : AM_types.AM_SLEEP_METER_MODE;
						double mets = (Double)dataMap.get("mets");
						int[] act_mode = new int[5];
						act_mode[0] = minute & 0x0F;
						act_mode[1] = (minute >>> 4) & 0x0F;
						act_mode[2] = (minute >>> 8) & 0x0F;
						act_mode[3] = (minute >>> 12) & 0x0F;
						act_mode[4] = (minute >>> 16) & 0x0F;
						byte exercise = 0;
						byte humanStatus = 0;
						if(deviceMode == AM_types.AM_ACTIVITY_METER_MODE){
							// Only activity-mode slots with codes 0 to 5 are tallied. Codes 6 to
							// 15, and slots in other modes, are ignored.
							int[] exerciseMode = new int[6];
							for(int j = 0;j < 5;j++){
								if(mode[j] == AM_types.AM_ACTIVITY_METER_MODE){
									if(act_mode[j] == 0) exerciseMode[0]++;
									else if(act_mode[j] == 1) exerciseMode[1]++;
									else if(act_mode[j] == 2) exerciseMode[2]++;
									else if(act_mode[j] == 3) exerciseMode[3]++;
									else if(act_mode[j] == 4) exerciseMode[4]++;
									else if(act_mode[j] == 5) exerciseMode[5]++;
								}
							}
							// The strict comparison keeps the lowest code when counts tie.
							// Example: tallies of 2 for code 0 and 2 for code 3 give exercise 0.
							// When no slot was tallied, the result is also 0.
							int maxMode = 0;
							for(int j = 0;j < 6;j++){
								if(exerciseMode[j] > exerciseMode[maxMode]) maxMode = j;
							}
							exercise = (byte)maxMode;
						}
						else if(deviceMode == AM_types.AM_SLEEP_METER_MODE){
							// Any SLEEP_ACT slot gives AWAKENING. Otherwise any light-sleep slot
							// gives LIGHT_SLEEP. Otherwise the result is HEAVY_SLEEP, which also
							// covers a minute where no slot matched at all.
							int[] humanStatusMode = new int[3];
							for(int j = 0;j < 5;j++){
								if(mode[j] == AM_types.AM_SLEEP_METER_MODE){
									if(act_mode[j] == AM_types.AM_SLEEP_HEAVY || act_mode[j] == AM_types.AM_SLEEP_HEAVY_WITHROLL) humanStatusMode[2]++;
									else if(act_mode[j] == AM_types.AM_SLEEP_LIGHT || act_mode[j] == AM_types.AM_SLEEP_LIGHT_WITHROLL) humanStatusMode[1]++;
									else if(act_mode[j] == AM_types.AM_SLEEP_ACT) humanStatusMode[0]++;
								}
							}
							if(humanStatusMode[0] > 0) humanStatus = AM_types.AM_HS_AWAKENING;
							else if(humanStatusMode[1] > 0) humanStatus = AM_types.AM_HS_LIGHT_SLEEP;
							else humanStatus = AM_types.AM_HS_HEAVY_SLEEP;
						}
						// Each step field is a big-endian 16-bit value, and only its low 11 bits
						// are kept, so each count lies in 0 to 2047. Example: 0x8805 gives 5.
						short walking_steps = ByteBuffer.wrap((byte[])dataMap.get("walking_steps")).getShort();
						short running_steps = ByteBuffer.wrap((byte[])dataMap.get("running_steps")).getShort();
						short w_steps = (short)((walking_steps) & 0x07FF);
						short r_steps = (short)((running_steps) & 0x07FF);
						int steps = w_steps + r_steps;
						int distance = (Integer)dataMap.get("distance");//int
						
						//deviceModeがアクティブモード以外の場合
						if(deviceMode != AM_types.AM_ACTIVITY_METER_MODE){
							// Minutes whose majority mode is not activity report zero calorie,
							// steps and distance, and mets of 1.0, whatever the stored values are.
							calorie = 0;
							mets = 1.0;
							steps = 0;
							distance = 0;
						}
						
						// deviceID comes from ControlLib, not from the row, and mets is narrowed
						// to float here.
						allDataPerMinuteArray.add(new AM_dataPerMinute(deviceID, dataID, date, calorie, deviceMode, (float)mets, exercise, humanStatus, steps, distance));
					}
					if(cursor!=null)	cursor.close();
					// The finished list is handed to ControlLib.dump5MinData before it is
					// returned, so the caller receives the same list that was dumped.
					ControlLib.dump5MinData(allDataPerMinuteArray);
					return allDataPerMinuteArray;
				}//if
				else{//DBにデータなしの場合
					// An empty window is reported by throwing AM_STATUS_NO_DATA, never by
					// returning an empty list.
					if(cursor!=null)	cursor.close();
					AM_log.w("return AM_STATUS_NO_DATA");
					AM_log.i("getAllDataPerMinute:NO DATA Found! ");
					throw new AM_libException(AM_libException.AM_STATUS_NO_DATA);
				}//else
			}//if
			else{//throw文投下
				AM_log.w("return AM_STATUS_INVALID_REQUEST");
				AM_log.w("LIB STATUS is not AMLIB_STATE_WAITING or AMLIB_STATE_CONNECTED");
				throw new AM_libException(AM_libException.AM_STATUS_INVALID_REQUEST);			
			}//else
		}//if
		else{
			AM_log.w("return AM_STATUS_ILLEGAL_ARGUMENT");
			AM_log.w("arg Date:"+startCal.getTime().toString()+" is out of range");
			throw new AM_libException(AM_libException.AM_STATUS_ILLEGAL_ARGUMENT);
		}
	}//function
	
	/**Get data per hour.
	 *@param startdate: formatted timeInfo(Calendar).
	 *@return ArrayList<AM_dataPerHour>: List of stride records
	 *@throws AM_libException */
	public static ArrayList<AM_dataPerHour> getAllDataPerHour(Calendar startdate)  throws AM_libException{
		// startdate is cut back to the start of its hour before the range check. The method then
		// walks hour-long windows from there to now and issues one query per window. Each window
		// that holds at least one row becomes one AM_dataPerHour. Empty hours are skipped, so the
		// list can have gaps.
		AM_log.i("AM_lib#getAllDataPerHour is called");
		//引数のnullチェック
		if(startdate == null){
			AM_log.w("arg Date is null");
			throw new AM_libException(AM_libException.AM_STATUS_ILLEGAL_ARGUMENT);
		}
		//calendar型のインスタンスかチェック
		if(!(startdate instanceof Calendar))
			throw new AM_libException(AM_libException.AM_STATUS_ILLEGAL_ARGUMENT);
		//startdateを元のstartdateに影響を与えないためclone
		Calendar startCal = (Calendar)startdate.clone();
		AM_log.i("startdate:"+startCal.getTime().toString());
		//範囲の判断
		Calendar nowCal = Calendar.getInstance();//現在のcalendar型(DB問い合わせの上限に使う)
		Calendar minCal = Calendar.getInstance();//指定時刻の下限
		minCal.add(Calendar.DATE, -6);
		minCal.set(Calendar.HOUR_OF_DAY, 0);
		minCal.set(Calendar.MINUTE, 0);
		minCal.set(Calendar.SECOND, 0);
		minCal.set(Calendar.MILLISECOND, 0);
		// Because truncation happens before the comparison, a start of 00:40 six days ago becomes
		// 00:00. That equals minCal and is accepted.
		startCal.set(Calendar.MINUTE, 0);
		startCal.set(Calendar.SECOND, 0);
		startCal.set(Calendar.MILLISECOND, 0);
		if(startCal.compareTo(nowCal) <= 0 && startCal.compareTo(minCal) >= 0){//指定時刻が指定範囲(nowCal～minCal)内ならば
			//データを取得してgetAllDataPerHourArrayに代入
			AM_log.i("Current Status:"+ControlLib.getCommuState());
			if(ControlLib.getCommuState() == AM_types.AMLIB_STATE_WAITING
					|| ControlLib.getCommuState() == AM_types.AMLIB_STATE_CONNECTED){
				long dateBuf;//指定時刻
				long nowBuf;//現在の時刻
				dateBuf = startCal.getTimeInMillis()/1000L;
				nowBuf = nowCal.getTimeInMillis()/1000L;
				ArrayList<AM_dataPerHour> allDataPerHourArray = new ArrayList<AM_dataPerHour>();
				SQLiteDatabase db = ControlLib.getDBHandler();//Read
				Calendar now = Calendar.getInstance();//Hour単位でDataを区切るため必要なcalendar型の変数
				// Converting through whole seconds drops the milliseconds, so each window boundary
				// lands on an exact second.
				now.setTimeInMillis(nowBuf*1000L);
				Calendar timeIdx0 = Calendar.getInstance();//same
				timeIdx0.setTimeInMillis(dateBuf*1000L);
				Calendar timeIdx1 = Calendar.getInstance();//same
				timeIdx1.setTimeInMillis(dateBuf*1000L);
				// timeIdx1 always stays exactly one hour ahead of timeIdx0, and the two are
				// advanced together at the end of each pass.
				timeIdx1.add(Calendar.HOUR_OF_DAY, 1);//1hour進める
				AM_log.i("Start processing for getAllDataPerHour");
				//指定時刻から現在時刻までの時刻のDataを取得し、1hour単位でまとめる(timeIdxをインクリメントして1時間ずつデータ取得)
				while(timeIdx0.compareTo(now) < 0){
					long timeIdxUnixtime0 = timeIdx0.getTimeInMillis()/1000L;
					long timeIdxUnixtime1 = timeIdx1.getTimeInMillis()/1000L;
					// The upper bound is exclusive, so a row stamped exactly 14:00:00 falls only
					// in the window that starts at 14:00.
					String where = "bd_address = ? and (date >= ? and date < ?) and is_charging = 0";
				
					Cursor cursor = db.query("tbl_data_per_minute", null, where,//Cursor型データを取得
					new String[]{String.valueOf(ControlLib.getSelectedBTDeviceID()), String.valueOf(timeIdxUnixtime0), String.valueOf(timeIdxUnixtime1)}, 
					null, null, "date asc");//古いのから読み出し
					if(cursor.getCount() != 0){//データが存在する場合のみ下記の処理を実行する
						Calendar date = Calendar.getInstance();//dateのみ
						int calorie = 0;
						double mets = 0.0;
						short sleepTime = 0;
						short lightSleepTime = 0;
						short heavySleepTime = 0;
						short sleepModeTime = 0;
						short activeTime = 0;
						short activityModeTime = 0;
						int steps = 0;
						int distance = 0;
						
						// The first row supplies the record's dataID and its date truncated to the
						// hour. Later rows in the window only add to the sums.
						cursor.moveToFirst();
						long deviceID = ControlLib.getSelectedBTDeviceID();
						long dataID = cursor.getLong(cursor.getColumnIndex("data_id"));
						date.setTimeInMillis(cursor.getLong(cursor.getColumnIndex("date"))*1000L);
						date.set(Calendar.MINUTE, 0);
						date.set(Calendar.SECOND, 0);
						date.set(Calendar.MILLISECOND, 0);
						int[] act_mode = new int[5];
						int[] mode = new int[5];
						
						//1時間分のレコードを集計
						while(true){
							long dataid = cursor.getLong(cursor.getColumnIndex("data_id"));
							short seed = (short)(dataid & 0xFFFF);
							HashMap<String, Object> dataMap = AM_util.makePlainMinuteData(seed, cursor);
							calorie += ((Integer)dataMap.get("calorie")).intValue();
							distance += ((Integer)dataMap.get("distance"));
							mets += ((Double)dataMap.get("mets")).doubleValue();
							byte[] minute_data = (byte[])dataMap.get("minute_data");
							ByteBuffer buf = ByteBuffer.wrap(minute_data);//big_endian
							int minute = buf.getInt();
							act_mode[0] = minute & 0x0F;
							act_mode[1] = (minute >>> 4) & 0x0F;
							act_mode[2] = (minute >>> 8) & 0x0F;
							act_mode[3] = (minute >>> 12) & 0x0F;
							act_mode[4] = (minute >>> 16) & 0x0F;
							mode[0] = (minute >>> 20) & 0x03;
							mode[1] = (minute >>> 22) & 0x03;
							mode[2] = (minute >>> 24) & 0x03;
							mode[3] = (minute >>> 26) & 0x03;
							mode[4] = (minute >>> 28) & 0x03;
							for(int i = 0;i < 5;i++){
								if(mode[i] == AM_types.AM_ACTIVITY_METER_MODE){//mode[i]がアクティブモードの場合
									// Counts are in slots, five per row. Example: a row with three
									// walking activity slots and two heavy-sleep slots adds 3 to
									// activityModeTime and activeTime, and 2 to sleepTime,
									// heavySleepTime and sleepModeTime. A SLEEP_ACT slot adds to
									// both sleepModeTime and activeTime.
									if(act_mode[i] == AM_types.AM_ACT_BREAK ||act_mode[i] == AM_types.AM_ACT_WALKING ||act_mode[i] == AM_types.AM_ACT_RUNNING ||act_mode[i] == AM_types.AM_ACT_HEAVY_LOAD ||act_mode[i] == AM_types.AM_ACT_LIGHT_LOAD ||act_mode[i] == AM_types.AM_ACT_MIDDLE_LOAD){
										activityModeTime++;
										activeTime++;
									}
								}
								else if(mode[i] == AM_types.AM_SLEEP_METER_MODE){//mode[i]がスリープモードの場合
									if(act_mode[i] == AM_types.AM_SLEEP_HEAVY){
										sleepTime++;
										heavySleepTime++;
										sleepModeTime++;
									}
									else if(act_mode[i] == AM_types.AM_SLEEP_LIGHT){
										sleepTime++;
										lightSleepTime++;
										sleepModeTime++;
									}
									else if(act_mode[i] == AM_types.AM_SLEEP_HEAVY_WITHROLL){
										sleepTime++;
										heavySleepTime++;
										sleepModeTime++;
									}
									else if(act_mode[i] == AM_types.AM_SLEEP_LIGHT_WITHROLL){
										sleepTime++;
										lightSleepTime++;
										sleepModeTime++;
									}
									else if(act_mode[i] == AM_types.AM_SLEEP_ACT){
										sleepModeTime++;
										activeTime++;
									}
								}
							}
							// Steps are added only for rows whose majority mode is activity.
							// Calorie, distance and mets above are summed for every row, whatever
							// its mode.
							int actmode = 0, sleepmode = 0;
							for(int j = 0;j < 5;j++){
								if(mode[j] == AM_types.AM_ACTIVITY_METER_MODE) actmode++;
								else if(mode[j] == AM_types.AM_SLEEP_METER_MODE) sleepmode++;
							}
							//1:アクティブモード 2:スリープモード
							byte deviceMode = (actmode >= sleepmode) ? AM_types.AM_ACTIVITY_METER_MODE : AM_types.AM_SLEEP_METER_MODE;
							if(deviceMode == AM_types.AM_ACTIVITY_METER_MODE){
								short walking_steps = ByteBuffer.wrap((byte[])dataMap.get("walking_steps")).getShort();
								short running_steps = ByteBuffer.wrap((byte[])dataMap.get("running_steps")).getShort();
								short w_steps = (short)((walking_steps) & 0x07FF);
								short r_steps = (short)((running_steps) & 0x07FF);
								steps += w_steps + r_steps;
							}
							if(cursor.moveToNext() == false){
								break;
							}
						}
						// mets is averaged over all rows in the window. Example: rows with 1.0,
						// 2.0 and 3.0 give 2.0.
						mets = mets / cursor.getCount();
						allDataPerHourArray.add(new AM_dataPerHour(deviceID, dataID, date, calorie, (float)mets, sleepTime, lightSleepTime, heavySleepTime, sleepModeTime, activeTime, activityModeTime, steps, distance));//hour毎のデータを追加
					}
					// The cursor is closed on every pass, including passes for empty hours.
					if(cursor!=null)	cursor.close();
					//timeIndexをインクリメント
					timeIdx0.add(Calendar.HOUR_OF_DAY, 1);//1hour進める
					timeIdx1.add(Calendar.HOUR_OF_DAY, 1);//1hour進める
				}//while
				// NO_DATA is thrown only when every hour window was empty.
				if(allDataPerHourArray.size() > 0){//取得したデータが空でないときは処理を実行する
					ControlLib.dumpHourData(allDataPerHourArray);
					return allDataPerHourArray;
				}else{//throw文
					AM_log.w("return AM_STATUS_NO_DATA");
					AM_log.i("getAllDataPerHour:NO DATA Found! ");
					throw new AM_libException(AM_libException.AM_STATUS_NO_DATA);
				}
			}else{//throw文
				AM_log.w("return AM_STATUS_INVALID_REQUEST");
				AM_log.w("LIB STATUS is not AMLIB_STATE_WAITING or AMLIB_STATE_CONNECTED");
				throw new AM_libException(AM_libException.AM_STATUS_INVALID_REQUEST);			
			}
		}
		else{
			AM_log.w("return AM_STATUS_ILLEGAL_ARGUMENT");
			AM_log.w("arg Date:"+startCal.getTime().toString()+" is out of range");
			throw new AM_libException(AM_libException.AM_STATUS_ILLEGAL_ARGUMENT);
		}
	}
	
	/** Clear all data record.
	 * @throws AM_libException*/
	public static void clearAllData() throws AM_libException{
		// Accepted only in CONNECTED. The request goes to the device with AM_EVENT_CLEAR_ALL_DATA,
		// and this method does not touch the local database tables.
		AM_log.i("AM_lib#clearAllData is called");
		//LIBの状態が適切か否かの判定
		AM_log.i("Current Status:"+ControlLib.getCommuState());
		if(ControlLib.getCommuState() == AM_types.AMLIB_STATE_CONNECTED){
			AM_log.i("Set LIB STATUS AMLIB_STATE_COMUNICATING");
			ControlLib.setCommuState(AM_types.AMLIB_STATE_COMUNICATING);
			AM_util.deviceComm(AM_event.AM_EVENT_CLEAR_ALL_DATA, AM_libConst.AM_COMMAND_CLEARALLDATA, null, mmInStream, mmOutStream);
		}else{
			AM_log.w("return AM_STATUS_INVALID_REQUEST");
			AM_log.w("LIB STATUS is not AMLIB_STATE_WAITING or AMLIB_STATE_CONNECTED");
			throw new AM_libException(AM_libException.AM_STATUS_INVALID_REQUEST);
		}
	}
	
	/**Start connection.(App)
	 *@throws AM_libException*/
	public synchronized static void connect() throws AM_libException{
		AM_log.i("AM_lib#connect is called");
		//LIBの状態が適切か否かの判定
		AM_log.i("Current Status:"+ControlLib.getCommuState());
		if(ControlLib.getCommuState()==AM_types.AMLIB_STATE_WAITING){
			// connect() returns as soon as the thread starts. The outcome is reported only through
			// the callback, as AM_EVENT_CONNECTED with true or false. The state leaves WAITING before the
			// thread starts, so a second call refuses while this one runs.
			ControlLib.setCommuState(AM_types.AMLIB_STATE_COMUNICATING);
			AM_log.i("Set LIB STATUS AMLIB_STATE_COMUNICATING");
			Thread thread = new Thread(){//スレッド
				public void run(){
					try{
						// The socket is obtained before connecting, and the streams are read only
						// after btConnect returns. CONNECTED is set before the callback runs, so
						// the callback can issue device commands at once.
						ControlLib.getBTSocket();
						ControlLib.btConnect();
						mmInStream = ControlLib.getInputStream();
						mmOutStream = ControlLib.getOutputStream();
						ControlLib.setConnectStatus(AM_types.AM_STATUS_CONNECTED);
						AM_log.i("Set CONNECT STATUS AM_STATUS_CONNECTED");
						ControlLib.setCommuState(AM_types.AMLIB_STATE_CONNECTED);
						AM_log.i("Set LIB STATUS AMLIB_STATE_CONNECTED");
						AM_log.i("Start callback function");
						//接続状態のイベント(1)を成功で通知
						ControlLib.getEventCbk().cbkFunc(new AM_event(AM_event.AM_EVENT_CONNECTED, true));
					}catch(AM_libException e){//接続状態のイベントを失敗で通知
						// Only AM_libException is handled here. On that failure the status becomes
						// DISCONNECTED and the state goes back to WAITING, so connect can be
						// called again.
						AM_log.w("AM_libException occured:\n"+e.getMessage());
						ControlLib.setConnectStatus(AM_types.AM_STATUS_DISCONNECTED);
						AM_log.i("Set CONNECT STATUS AM_STATUS_DISCONNECTED");
						ControlLib.setCommuState(AM_types.AMLIB_STATE_WAITING);
						AM_log.i("Set LIB STATUS AMLIB_STATE_WAITING");
						AM_log.i("Start callback function");
						ControlLib.getEventCbk().cbkFunc(new AM_event(AM_event.AM_EVENT_CONNECTED, false));
					}
				}
			};
			thread.start();//スレッド開始
		}else{
			AM_log.w("return AM_STATUS_INVALID_REQUEST");
			AM_log.w("LIB STATUS is not AMLIB_STATE_WAITING");
			throw new AM_libException(AM_libException.AM_STATUS_INVALID_REQUEST);
		}
	}

	
	/** Shut off connection.
	 *@throws AM_libException*/
	public synchronized static void disconnect() throws AM_libException{
		// Shares the class lock with connect. From CONNECTED it sends the finish command with
		// AM_EVENT_DISCONNECTED. This method does not itself change the connect status or set a
		// final state.
		AM_log.i("AM_lib#disconnect is called");
		//LIBの状態が適切か否かの判定
		AM_log.i("Current Status:"+ControlLib.getCommuState());
		if(ControlLib.getCommuState()==AM_types.AMLIB_STATE_CONNECTED){
			AM_log.i("Set LIB STATUS AMLIB_STATE_COMUNICATING");
			ControlLib.setCommuState(AM_types.AMLIB_STATE_COMUNICATING);
			AM_util.deviceComm(AM_event.AM_EVENT_DISCONNECTED, AM_libConst.AM_COMMAND_COMMFINISH, null, mmInStream, mmOutStream);
		}else{
			AM_log.w("return AM_STATUS_INVALID_REQUEST");
			AM_log.w("LIB STATUS is not AMLIB_STATE_CONNECTED");
			throw new AM_libException(AM_libException.AM_STATUS_INVALID_REQUEST);
		}
	}

	/**Set UserInformation.
	 *@param userInfo: userInformation of login user.
	 *@throws AM_libException */
	public static void setUserInfo(AM_userInfo userInfo)  throws AM_libException{
		// The null check comes before the state check. The user settings are upserted into a
		// single row keyed by the selected device ID: the table is queried first, then the row is
		// updated if one exists, otherwise a new row is inserted.
		AM_log.i("AM_lib#setUserInfo is called");
		//nullcheck
		if(userInfo == null){
			AM_log.w("arg userInfo is null");
			throw new AM_libException(AM_libException.AM_STATUS_ILLEGAL_ARGUMENT);
		}
		//状態確認
		AM_log.i("Current Status:"+ControlLib.getCommuState());
		if(ControlLib.getCommuState()==AM_types.AMLIB_STATE_WAITING
				|| ControlLib.getCommuState()==AM_types.AMLIB_STATE_CONNECTED){
			boolean status = false;//レコードの更新・挿入がうまくいったかどうかの判定値
			SQLiteDatabase db = ControlLib.getDBHandler();//RW
			//セットするUserInfoを変数に保存
			ContentValues values = new ContentValues();
			// Keying on the selected device gives each device its own settings row, so
			// selectDevice must have been called for the right device first.
			values.put("bd_address", ControlLib.getSelectedBTDeviceID());
			values.put("height", userInfo.getHeight());
			values.put("weight", userInfo.getWeight());
			values.put("age", userInfo.getAge());
			values.put("sex", userInfo.getSex());
			values.put("walking_pace", userInfo.getWalkingPace());
			values.put("running_pace", userInfo.getRunningPace());
			AM_log.d("SetUserInfo: bd_address->"+ControlLib.getSelectedBTDeviceID()+
					", height->"+userInfo.getHeight()+", weight->"+userInfo.getWeight()+
					", age->"+userInfo.getAge()+", sex->"+userInfo.getSex()+
					", walking_pace->"+userInfo.getWalkingPace()+", running_pace->"+userInfo.getRunningPace());
			Cursor cursor = db.query("tbl_userinfo", 
					new String[]{"bd_address"}, 
					"bd_address = ?", 
					new String[]{String.valueOf(ControlLib.getSelectedBTDeviceID())}, 
					null, null, null);//データベースより問い合わせ
			if(cursor.getCount()!=0){//レコードが存在した場合(UserInfoがセット済み)
				//updateを実行
				if(db.update("tbl_userinfo", values, "bd_address = ?", new String[]{String.valueOf(ControlLib.getSelectedBTDeviceID())}) != 0)	status = true;
				AM_log.i("UserInfo update!");//ログ出力
			}
			else{//レコードが存在しない場合(UserInfoは未セット)
				//insertを実行
				try{	if(db.insert("tbl_userinfo", null, values) != -1L)	status = true;	
					AM_log.i("New UserInfo setting!");//ログ出力
				}catch(SQLiteDiskIOException sqle){//HDD容量不足のため、SQL実行に低レベルのI/Oエラーが発生したとき
					AM_log.w("return AM_STATUS_SYSTEM_ERROR");
					AM_log.w("There is insufficient disk space.");
					AM_log.e("SQLiteDiskIOException occured:\n"+sqle.getMessage());
					if(cursor!=null)	cursor.close();
					throw new AM_libException(AM_libException.AM_STATUS_SYSTEM_ERROR);
				}
			}
			if(cursor!=null)	cursor.close();//db.query用のいらなくなったcursorをclose
		}
		else{//LIBの状態がWAITING状態でもCONNECTED状態でもないので、AM_STATUS_INVALID_REQUESTを投げる
			AM_log.w("return AM_STATUS_INVALID_REQUEST");
			AM_log.w("LIB STATUS is not AMLIB_STATE_WAITING or AMLIB_STATE_CONNECTED");
			throw new AM_libException(AM_libException.AM_STATUS_INVALID_REQUEST);
		}
	}

	/**Get UserInformation.
	 *@return AM_userInfo: userInformation of login user.
	 *@throws AM_libException*/
	public static AM_userInfo getUserInfo()  throws AM_libException{
		// When no row exists for the selected device, this returns null rather than throwing
		// AM_STATUS_NO_DATA, so callers must check for null.
		AM_log.i("AM_lib#getUserInfo is called");
		//状態確認
		AM_log.i("Current Status:"+ControlLib.getCommuState());
		if(ControlLib.getCommuState()==AM_types.AMLIB_STATE_WAITING
				|| ControlLib.getCommuState()==AM_types.AMLIB_STATE_CONNECTED){
			AM_userInfo userInfo = null;//設定値の返送用オブジェクト
			SQLiteDatabase db = ControlLib.getDBHandler();//Read
			Cursor cursor = db.query("tbl_userinfo", 
					new String[]{"bd_address", "height", "weight", "age", "sex", "walking_pace", "running_pace"}, 
					"bd_address = ?", 
					new String[]{String.valueOf(ControlLib.getSelectedBTDeviceID())}, 
					null, null, null);//データベースより問い合わせ
			final int rtnNum = cursor.getCount();//レコードの個数(1or0)
			if(rtnNum!=0){//レコードが存在した場合(UserInfoがセット済み)				
				cursor.moveToFirst();//レコードの先頭から読み出す
				final short height = cursor.getShort(cursor.getColumnIndex("height"));
				final int weight = cursor.getInt(cursor.getColumnIndex("weight"));
				final short age = cursor.getShort(cursor.getColumnIndex("age"));
				// sex is read as a short and narrowed to byte. Height, weight, age and sex go into
				// the constructor, and the two paces are set afterwards.
				final byte sex = (byte)cursor.getShort(cursor.getColumnIndex("sex"));
				userInfo = new AM_userInfo(height, weight, age, sex);//返り値オブジェクトのインスタンス生成
				userInfo.setWalkingPace(cursor.getShort(cursor.getColumnIndex("walking_pace")));
				userInfo.setRunningPace(cursor.getShort(cursor.getColumnIndex("running_pace")));
				AM_log.d("GetUserInfo: bd_address->"+ControlLib.getSelectedBTDeviceID()+
						", height->"+height+", weight->"+weight+
						", age->"+age+", sex->"+sex+
						", walking_pace->"+userInfo.getWalkingPace()+", running_pace->"+userInfo.getRunningPace());
			}//if

			if(cursor!=null)	cursor.close();//db.query用のいらなくなったcursorをclose
			return userInfo;//返り値の設定
		}//if
		else{//LIBの状態がWAITING/CONNECTED状態でないためAM_STATUS_INVALID_REQUESTを投げる
			AM_log.w("return AM_STATUS_INVALID_REQUEST");
			AM_log.w("LIB STATUS is not AMLIB_STATE_WAITING or AMLIB_STATE_CONNECTED");
			throw new AM_libException(AM_libException.AM_STATUS_INVALID_REQUEST);		
		}//else
	}
	
	/**Synchronize device and DB.
	 *@throws AM_libException */
	public static void sync() throws AM_libException{
		// Unlike most methods, this one does not log the current state before checking it. It
		// sends the device a parameter made of the current time in seconds, the stored data_id and
		// the stored offset, each in lower-case hex without padding and separated by single
		// spaces. Example: data_id 0x1A2B and offset 0x00FF give "<time> 1a2b ff".
		AM_log.i("AM_lib#sync is called");
		if(ControlLib.getCommuState() == AM_types.AMLIB_STATE_CONNECTED){
			//LIBの状態設定
			AM_log.i("Set LIB STATUS AMLIB_STATE_COMUNICATING");
			ControlLib.setCommuState(AM_types.AMLIB_STATE_COMUNICATING);
			String param;
			//タイムセット
			Calendar now = Calendar.getInstance();
			String currentTime = Long.toHexString(now.getTimeInMillis()/1000L);
			//タイムセットの終わり
			//最新のdataidを求める
			SQLiteDatabase db = ControlLib.getDBHandler();//read
			String where = "bd_address = ?";
			String groupby = "bd_address";
			String having = "max(data_id)";
			// The query is limited to the selected device, and the first returned row supplies
			// data_id and offset. When no row exists, both values are sent as zero.
			Cursor cursor = db.query("tbl_data_per_minute", new String[]{"data_id", "offset"}, where, 
					new String[]{String.valueOf(ControlLib.getSelectedBTDeviceID())}, groupby, having, null);
			long data_id;
			short offset;
			if(cursor.moveToFirst()){//レコードがある場合のみ実行
				//data_idから求めたseedで復号化
				data_id = cursor.getLong(cursor.getColumnIndex("data_id"));
				// The seed is made the same way as for minute rows: the low 16 bits of data_id.
				short seed = (short)(data_id & 0xFFFF);
				// The stored offset blob is turned into plain bytes with the seed, then read as a
				// big-endian short.
				offset = ByteBuffer.wrap(AM_util.obfuscate(seed, cursor.getBlob(cursor.getColumnIndex("offset")))).getShort();
			}
			else{//レコードが存在しない場合
				data_id = 0L;
				offset = 0x0000;
			}
			if(cursor!=null)	cursor.close();
			String dataidHexStr = Long.toHexString(data_id);
			// Masking keeps a negative short to four hex digits at most. Example: offset -1 prints
			// as "ffff", not "ffffffff".
			String offsetHexStr = Integer.toHexString(0xFFFF & offset);
			AM_log.d("Sync: data_id->"+dataidHexStr+", offset->"+offsetHexStr);
			param = currentTime+" "+dataidHexStr+" "+offsetHexStr;
			// The reply is tied to AM_EVENT_SYNC, and the state stays COMUNICATING as far as this
			// method is concerned.
			AM_util.deviceComm(AM_event.AM_EVENT_SYNC, AM_libConst.AM_COMMAND_SYNC, param, mmInStream, mmOutStream);

		}
		else{//CONNECTED状態ではないので、AM_STATUS_INVALID_REQUESTを投げる
			AM_log.w("return AM_STATUS_INVALID_REQUEST");
			AM_log.w("LIB STATUS is not AMLIB_STATE_CONNECTED");
			throw new AM_libException(AM_libException.AM_STATUS_INVALID_REQUEST);
		}
	}
	
	/**Synchronize device clock.
	 *@throws AM_libException*/
	public static void syncTime() throws AM_libException{
		// Accepted only in CONNECTED. The only parameter sent is the phone's current time in whole
		// seconds, as a lower-case hex string, and the reply is tied to AM_EVENT_SYNC_TIME.
		AM_log.i("AM_lib#syncTime is called");		
		if(ControlLib.getCommuState()==AM_types.AMLIB_STATE_CONNECTED){
			ControlLib.setCommuState(AM_types.AMLIB_STATE_COMUNICATING);
			AM_log.i("Set LIB STATUS AMLIB_STATE_COMUNICATING");
			Calendar now = Calendar.getInstance();
			String currentTime = Long.toHexString(now.getTimeInMillis()/1000L);
			AM_log.d("Android TimeSetting is "+currentTime);
			AM_util.deviceComm(AM_event.AM_EVENT_SYNC_TIME, AM_libConst.AM_COMMAND_SYNCTIME, currentTime, mmInStream, mmOutStream);
		}//if
		else{
			AM_log.w("return AM_STATUS_INVALID_REQUEST");
			AM_log.w("LIB STATUS is not AMLIB_STATE_CONNECTED");
			throw new AM_libException(AM_libException.AM_STATUS_INVALID_REQUEST);			
		}
	}
}
