/*
 * Keeps the activity-meter library's shared state in static fields: the app Activity and event
 * callback, the Bluetooth adapter, the chosen device and its SPP socket, the SQLite handle,
 * battery readings and the debug dump files. Bluetooth setup has an order. initBTAdapter comes
 * before getBTDevList, selectBTDev comes before getBTSocket, and getBTSocket comes before
 * btConnect, btDisconnect and the stream getters, because each of these reads a field the earlier
 * step sets. dbInit takes its context from the stored Activity, so setAppActivity must run first.
 * Debug output goes to files under act_log on external storage. The dump and log files also need
 * develop mode, and openDebugFile checks that flag only when it runs.
 */
package jp.co.selletor.activitymeter;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;
import java.util.UUID;

/**
 * Cannot be instantiated and every member is static, so all callers share one device, one socket,
 * one database handle and one set of dump files.
 */
public class ControlLib {
	// Bluetooth SPP UUID
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	// Debug mode value
	private static boolean debugEnable = false;
	// Event callback function value
	private static AM_eventCbk callback = null;
	// myActivity value
	private static Activity appActivity = null;
	// Bluetooth class value
	private static BluetoothAdapter curBTAdapter = null;
	private static BluetoothDevice curBTDevice = null;
	/**
	 * Starts as NOT_INIT and goes back to it on initControl; apart from that only setCommuState
	 * changes it.
	 */
	private static byte commuState = AM_types.AMLIB_STATE_NOT_INIT;
	private static short connectStatus = AM_types.AM_STATUS_DISCONNECTED;
	/**
	 * Null until getBTSocket succeeds; btConnect, btDisconnect and the stream getters dereference
	 * it and throw NullPointerException before that.
	 */
	private static BluetoothSocket btSocket = null;
	// DB class value
	private static AM_DBHelper dbHelper = null;
	/**
	 * Holds the open writable database from dbInit; dbClose sets it to null, and getDBHandler
	 * refuses to hand it out while it is null.
	 */
	private static SQLiteDatabase dbHandler = null;
	// Data Dump File 
	private static File logFile = null;
	/**
	 * The 5min and hour files stay as File references only; each dump reopens them in append mode
	 * and closes them again.
	 */
	private static File log5Min = null;
	private static File logHour = null;
	private static File log1Min = null;
	/**
	 * Stays open between dump1MinData calls and is closed only when debug mode is switched off.
	 */
	private static PrintWriter minWriter = null;
	private static File logDebug = null;
	private static PrintWriter logWriter = null;
	/**
	 * Gates the log and 1min files. It is read when openDebugFile runs, so it must be set before
	 * setDebugEnable(true) for those files to be created.
	 */
	private static boolean developEnable = false;
	// Battery value
	private static byte batteryLevel = 0;
	private static short batteryVoltage = 0;

	/**
	 * Private so the class is used only through its static members.
	 */
	private ControlLib(){}
	
	// initilize controller
	public static void initControl(){
		// Resets only the two status fields; the selected device, the socket and the database are
		// left as they are.
		commuState = AM_types.AMLIB_STATE_NOT_INIT;
		connectStatus = AM_types.AM_STATUS_DISCONNECTED;
	}
	
	/**
	 * A second call closes the earlier handle before opening a new one, so repeated initialisation
	 * does not leave a database connection open; getWritableDatabase can throw the declared
	 * SQLiteException.
	 */
	public static void dbInit() throws SQLiteException{
		AM_log.i("ActivityMeter DB init.");
		dbHelper = new AM_DBHelper(appActivity.getApplicationContext());
		if(dbHandler != null){
			AM_log.i("DB Handler is not null! Handler close.");
			dbHandler.close();
		}
		dbHandler = dbHelper.getWritableDatabase();
		AM_log.i("Open Database for ActivityMeter");
	}
	
	// DB close
	public static void dbClose(){
		// Throws NullPointerException if dbInit never ran or dbClose was already called; dbHelper
		// is kept, so dbDelete still works afterwards.
		dbHandler.close();
		dbHandler = null;
		AM_log.i("Close Database");
	}
	
	/**
	 * Turning debug on opens or creates the dump files at once; turning it off stops every dump
	 * method at its flag check.
	 */
	public static void setDebugEnable(boolean mode){
		debugEnable = mode;
		if(debugEnable){
			AM_log.i("Set debug mode enabled");
			openDebugFile();
		}else{
			// The file references are dropped and the log and 1min writers closed; logFile is kept,
			// so re-enabling keeps appending to the same dump file while the other files get new
			// timestamped names.
			if (log1Min != null) {
				log1Min = null;
				if (minWriter != null) minWriter.close();
			}
			if (log5Min != null) {
				log5Min = null;
			}
			if (logHour != null) {
				logHour = null;
			}
			if (logDebug != null) {
				logDebug = null;
				if (logWriter != null) logWriter.close();
			}
		}
	}

	public static boolean isDebugEnable(){
		return debugEnable;
	}
	
	/**
	 * Only stores the flag; no files are opened or closed here, so the change takes effect at the
	 * next openDebugFile.
	 */
	public static void setDevelopEnable(boolean mode){
		developEnable = mode;
		AM_log.i("Set develop mode enabled");
	}

	public static boolean isDevelopEnable(){
		return developEnable;
	}
	
	public static void openDebugFile() {
		Calendar cal = Calendar.getInstance();
		// Builds the suffix shared by all files opened in this call. Calendar.MONTH counts from 0,
		// hence the +1, so January prints as 01 and every field is zero-padded to a fixed width.
		String dateFormat = String.format("_%04d_%02d_%02d_%02d_%02d_%02d"
				,cal.get(Calendar.YEAR),cal.get(Calendar.MONTH)+1,cal.get(Calendar.DAY_OF_MONTH),
				cal.get(Calendar.HOUR_OF_DAY),cal.get(Calendar.MINUTE),cal.get(Calendar.SECOND));
		File externalStorage = Environment.getExternalStorageDirectory();
		String filePath = externalStorage.getAbsolutePath() + "/act_log";
		
		// Each file is created only while its reference is null, so a repeated call keeps the
		// files already in use.
		if (logFile == null) {
			String dst = filePath + "/" + "dump" + dateFormat + ".txt";
			logFile = new File(dst);
			try {
				File dir = logFile.getParentFile();
				if (!dir.exists()) {
					// mkdir creates only the last directory level, which is enough because act_log
					// sits directly under the external storage root.
					dir.mkdir();
				}
				AM_log.i("Success Open dump file:"+dst);
				// createNewFile returns false rather than failing when the file already exists, so
				// an existing file is reused.
				logFile.createNewFile();
			} catch (Exception e) {
				AM_log.w("AM_libException occured:\n"+e.getMessage());
				AM_log.w("Failed open dump file");
				// Resetting to null makes dumpRecvData skip writing, and the next openDebugFile
				// call tries again with a fresh name.
				logFile = null;
			}
		}
		if(logDebug == null && developEnable){
			String dst = filePath + "/" + "log" + dateFormat + ".txt";
			logDebug = new File(dst);
			try {
				File dir = logDebug.getParentFile();
				if (!dir.exists()) {
					dir.mkdir();
				}
				AM_log.i("Success Open log file:"+dst);
				logDebug.createNewFile();
				// Opened in append mode and held open so dumplog can write many lines without
				// reopening the file.
				logWriter = new PrintWriter(new BufferedWriter(new FileWriter(logDebug,true)));
			} catch (Exception e) {
				AM_log.w("AM_libException occured:\n"+e.getMessage());
				AM_log.w("Failed open log file");
				logDebug = null;
			}
		}
		if (log1Min == null && developEnable) {
			String dst = filePath + "/" + "1min" + dateFormat + ".csv";
			log1Min = new File(dst);
			try {
				File dir = log1Min.getParentFile();
				if (!dir.exists()) {
					dir.mkdir();
				}
				AM_log.i("Success Open 1min file:"+dst);
				log1Min.createNewFile();
				try {
					minWriter = new PrintWriter(new BufferedWriter(new FileWriter(log1Min,true)));
					// The header is written once, when the file is first opened; every row from
					// dump1MinData follows this column order.
					minWriter.println("Device ID, Data ID, Time, OriginTime, offset, Walking Steps,"
							+" Running Steps, Walking Pitch[Hz], Running Pitch[Hz], Walking Speed[km/h],"
							+" Running Speed[km/h], METs, METs_Param, Calorie[cal],"
							+" Activity Meter Mode[0], Activity Meter Mode[1], Activity Meter Mode[2],"
							+" Activity Meter Mode[3], Activity Meter Mode[4],"
							+" Type of Activity[0], Type of Activity[1], Type of Activity[2],"
							+" Type of Activity[3], Type of Activity[4], Distance[cm]");
					minWriter.flush();
				} catch (IOException e) {
					AM_log.w("AM_libException occured:\n"+e.getMessage());
					AM_log.w("Failed write 1min file header");
				}
			} catch (Exception e) {
				AM_log.w("AM_libException occured:\n"+e.getMessage());
				AM_log.w("Failed open 1min file");
				log1Min = null;
			}
		}
		// Unlike the log and 1min files, the 5min and hour files need only debug mode, not develop
		// mode.
		if (log5Min == null) {
			String dst = filePath + "/" + "5min" + dateFormat + ".csv";
			log5Min = new File(dst);
			try {
				File dir = log5Min.getParentFile();
				if (!dir.exists()) {
					dir.mkdir();
				}
				AM_log.i("Success Open 5min file:"+dst);
				log5Min.createNewFile();
			} catch (Exception e) {
				AM_log.w("AM_libException occured:\n"+e.getMessage());
				AM_log.w("Failed open 5min file");
				log5Min = null;
			}
		}
		if (logHour == null) {
			String dst = filePath + "/" + "hour" + dateFormat + ".csv";
			logHour = new File(dst);
			try {
				File dir = logHour.getParentFile();
				if (!dir.exists()) {
					dir.mkdir();
				}
				AM_log.i("Success Open 1hour file:"+dst);
				logHour.createNewFile();
			} catch (Exception e) {
				AM_log.w("AM_libException occured:\n"+e.getMessage());
				AM_log.w("Failed open 1hour file");
				logHour = null;
			}
		}
	}
	
	// dump received BT data to txt file
	public static void dumpRecvData(byte[] buf) {
		// Does nothing unless debug mode is on and the dump file was created.
		if (debugEnable) {
			if (logFile == null) {
				return;
			}
			PrintWriter pw;
			try {
				// create print writer
				pw = new PrintWriter(new BufferedWriter(new FileWriter(
						logFile, true)));
				// write contents
				for (int i = 0; i < buf.length; i++) {
					// Integer.toHexString widens the byte with its sign, so byte 0x1A prints as
					// 0x1a and byte 0x9A (-102) prints as 0xffffff9a; each byte gets its own line
					// and a blank line ends each buffer.
					String hex = "0x" + Integer.toHexString(buf[i]) + " ";
					pw.println(hex);
				}
				pw.println();
				pw.flush();
				// The writer is opened and closed on every call, so each buffer is flushed to disk
				// before the method returns.
				pw.close();
			} catch (IOException e) {
				AM_log.w("IOException occured:\n"+e.getMessage());
				AM_log.w("Failure to write dump file.");
			}
		}
	}
	
	public static void dumplog(String tag,String msg){
		// Writes only when both flags are on and the writer was opened; otherwise the message is
		// dropped without notice.
		if(debugEnable&&developEnable){
			if(logDebug == null||logWriter==null){
				return;
			}
			logWriter.println(tag+": "+msg);
			logWriter.flush();
		}
	}
	
	public static void dump1MinData(long device_id,int data_id, long date,long originTime, short offset,short w_steps,
			short r_steps,float w_pitch,float r_pitch,double w_speed,
			double r_speed,double mets, short mets_param,int calorie,int[] mode,
			int[] act_mode,int distance){
		if(debugEnable&&developEnable){
			if(log1Min == null||minWriter==null){
				return;
			}
			Calendar cal = Calendar.getInstance();
			// Both times are given in seconds and converted to milliseconds; 60 becomes 60000 ms,
			// one minute after the epoch.
			cal.setTimeInMillis(date*1000);
			Date time = cal.getTime();
			Calendar cal2 = Calendar.getInstance();
			cal2.setTimeInMillis(originTime*1000);
			Date time2 = cal2.getTime();
			// An int ID is sign-extended when widened, so -1 prints as 0xffffffffffffffff.
			String line = "0x"+Long.toHexString(device_id)+", "+
					"0x"+Long.toHexString(data_id)+", "+
					time.toString()+", "+time2.toString()+", "+
					Short.toString(offset)+", "+Short.toString(w_steps)+", "+
					Short.toString(r_steps)+", "+Float.toString(w_pitch)+", "+
					Float.toString(r_pitch)+", "+Double.toString(w_speed)+", "+
					Double.toString(r_speed)+", "+Double.toString(mets)+", "+
					Short.toString(mets_param)+", "+Integer.toString(calorie)+", "+
					Integer.toString(mode[0])+", "+Integer.toString(mode[1])+", "+
					Integer.toString(mode[2])+", "+Integer.toString(mode[3])+", "+
					Integer.toString(mode[4])+", "+
					Integer.toString(act_mode[0])+", "+Integer.toString(act_mode[1])+", "+
					Integer.toString(act_mode[2])+", "+Integer.toString(act_mode[3])+", "+
					Integer.toString(act_mode[4])+", "+Integer.toString(distance);
			// mode and act_mode are read at indices 0 to 4 above, so each must have at least five
			// entries or the call throws ArrayIndexOutOfBoundsException.
			minWriter.println(line);
			minWriter.flush();
		}
	}
	
	// dump 5min data to csv file
	public static void dump5MinData(ArrayList<AM_dataPerMinute> list){
		if(debugEnable){
			if(log5Min == null){
				return;
			}
			// An empty list writes nothing, not even a header.
			if(list.isEmpty()){
				return;
			}
			AM_dataPerMinute[] min = list.toArray(new AM_dataPerMinute[list.size()]);
			PrintWriter pw;
			try {
				// create print writer
				pw = new PrintWriter(new BufferedWriter(new FileWriter(log5Min, true)));
				// write contents
				pw.println("Device ID, Data ID, Calendar, Calorie[cal],"+
						" Activity Meter Mode, METs, Type of Activity,"+
						" Activity Status, Number of Steps, Distance[cm]");
				// A header is printed on every call, so the file holds one header-plus-rows block
				// per call, with a blank line between blocks.
				for (int i = 0; i < min.length; i++) {
					AM_dataPerMinute data = min[i];
					Date time = data.getDate().getTime();
					String line = "0x"+Long.toHexString(data.getDeviceID())+", "+
							"0x"+Long.toHexString(data.getDataID())+", "+
							time.toString()+", "+Integer.toString(data.getCalorie())+", "+
							Byte.toString(data.getDeviceMode())+", "+Float.toString(data.getMets())+", "+
							Byte.toString(data.getExercise())+", "+Byte.toString(data.getHumanStatus())+", "+
							Integer.toString(data.getSteps())+", "+Integer.toString(data.getDistance());
					pw.println(line);
				}
				pw.println();
				pw.flush();
				pw.close();
			} catch (IOException e) {
				AM_log.w("IOException occured:\n"+e.getMessage());
				AM_log.w("Failure to write 5min file.");
			}	
		}
	}
	
	// dump hour data to csv file
	public static void dumpHourData(ArrayList<AM_dataPerHour> list){
		if(debugEnable){
			if(logHour == null){
				return;
			}
			// As with the 5min file, an empty list leaves the hour file untouched.
			if(list.isEmpty()){
				return;
			}
			AM_dataPerHour[] hours = list.toArray(new AM_dataPerHour[list.size()]);
			PrintWriter pw;
			try {
				// create print writer
				pw = new PrintWriter(new BufferedWriter(new FileWriter(logHour, true)));
				// write contents
				pw.println("Device ID, Data ID, Calendar, Calorie[cal], METs, Sleep Time,"
						+" Light Sleep Time, Heavy Sleep Time, Sleep Mode Time, Active Time,"
						+" Activity Mode Time, Number of Steps, Distance[cm]");
				// Rows follow the header's column order; the data ID goes through
				// Long.toHexString, so a negative value prints as a 64-bit two's-complement value.
				for (int i = 0; i < hours.length; i++) {
					AM_dataPerHour data = hours[i];
					Date time = data.getDate().getTime();
					String line = "0x"+Long.toHexString(data.getDeviceID())+", "+
							"0x"+Long.toHexString(data.getDataID())+", "+
							time.toString()+", "+Integer.toString(data.getCalorie())+", "+
							Float.toString(data.getMets())+", "+Short.toString(data.getSleepTime())+", "+
							Short.toString(data.getLightSleepTime())+", "+Short.toString(data.getHeavySleepTime())+", "+
							Short.toString(data.getSleepModeTime())+", "+Short.toString(data.getActiveTime())+", "+
							Short.toString(data.getActivityModeTime())+", "+
							Integer.toString(data.getSteps())+", "+
							Integer.toString(data.getDistance());
					pw.println(line);
				}
				pw.println();
				pw.flush();
				pw.close();
			} catch (IOException e) {
				AM_log.w("IOException occured:\n"+e.getMessage());
				AM_log.w("Failure to write hour file.");
			}	
		}
	}
	
	// set eventCbk callback function
	// This function is used to call back to the application.
	public static void setEventCbk(AM_eventCbk cbk) {
		AM_log.i("Set callback func");
		callback = cbk;
	}

	// Get eventCbk function
	public static AM_eventCbk getEventCbk() {
		return callback;
	}

	public static void setAppActivity(Activity appAct){
		AM_log.i("Set AppActivity");
		appActivity = appAct;
	}
	
	public static Activity getAppActivity() {
		return appActivity;
	}

	/**
	 * getDefaultAdapter returns null on a device without Bluetooth, which is reported as
	 * RESOURCE_ERROR.
	 */
	public static void initBTAdapter() throws AM_libException {
		// Initialize Bluetooth adapter
		// This Function must be executed before search device function is begun.
		AM_log.i("Init Bluetooth Adapter");
		curBTAdapter = BluetoothAdapter.getDefaultAdapter();
		if (curBTAdapter == null) {
			AM_log.w("return AM_STATUS_RESOURCE_ERROR");
			AM_log.w("Failed init Bluetooth Adapter");
			throw new AM_libException(AM_libException.AM_STATUS_RESOURCE_ERROR);
		}
	}
	
	/**
	 * Returns null, not an empty array, when nothing is bonded, so callers must check for null; it
	 * needs initBTAdapter first.
	 */
	public static AM_device[] getBTDevList(){
		AM_log.i("Get bonded device list from smartphone.");
		Set<BluetoothDevice> pairedDevices = curBTAdapter.getBondedDevices();
		
		AM_device[] devList = null;
		if (pairedDevices.size() > 0) {
			devList = new AM_device[pairedDevices.size()];
			short count = 0;
			for (BluetoothDevice device : pairedDevices) {
				// The order of the array follows the iteration order of the bonded-device set.
				devList[count++] = new AM_device(device);
			}
		}
		return devList;
	}
	
	/**
	 * Rejects a wrapper that holds no BluetoothDevice; a null dev itself fails with
	 * NullPointerException on the getBTDevice call instead.
	 */
	public static void selectBTDev(AM_device dev) throws AM_libException{
		if (dev.getBTDevice() == null) {
			AM_log.w("return AM_STATUS_ILLEGAL_ARGUMENT");
			AM_log.w("arg AM_device dev is null.");
			throw new AM_libException(AM_libException.AM_STATUS_ILLEGAL_ARGUMENT);
		}
		curBTDevice = dev.getBTDevice();
	}
	
	public static void getBTSocket() throws AM_libException{
		// Only creates the SPP RFCOMM socket for the selected device; no connection is made until
		// btConnect. A creation failure is reported as RESOURCE_ERROR.
		BluetoothSocket tmpSocket = null;
		try {
			AM_log.i("Get SPP profile socket.");
			tmpSocket = curBTDevice
					.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
		} catch (IOException e) {
			AM_log.w("AM_libException occured:\n"+e.getMessage());
			AM_log.w("return AM_STATUS_ILLEGAL_ARGUMENT");
			AM_log.w("arg AM_device dev is null.");
			throw new AM_libException(AM_libException.AM_STATUS_RESOURCE_ERROR);
		}
		// Assigned only on success, so a failed call leaves any earlier socket in place.
		btSocket = tmpSocket;
	}
	
	public static void btConnect() throws AM_libException{
		try {
			AM_log.i("Connect to Bluetooth Device...");
			// connect blocks until the link comes up or fails.
			btSocket.connect();
		} catch (IOException e) {
			// A failed connect closes the socket before reporting RESOURCE_ERROR. If that close also
			// fails, SYSTEM_ERROR is thrown instead, and the message logged is the one from connect.
			try {
				btSocket.close();
			} catch (IOException e2) {
				AM_log.w("AM_libException occured:\n"+e.getMessage());
				AM_log.w("return AM_STATUS_SYSTEM_ERROR");
				AM_log.w("Cannot close socket.");
				throw new AM_libException(AM_libException.AM_STATUS_SYSTEM_ERROR);
			}
			AM_log.w("AM_libException occured:\n"+e.getMessage());
			AM_log.w("return AM_STATUS_RESOURCE_ERROR");
			AM_log.w("Cannot get socket to connect Bluetooth Device.");
			throw new AM_libException(AM_libException.AM_STATUS_RESOURCE_ERROR);
		}
	}
	
	public static void btDisconnect() throws AM_libException {
		try {
			AM_log.i("Close device connection.");
			// A failed close is reported as SYSTEM_ERROR; after a successful close the socket
			// cannot be reconnected, so a new connection needs getBTSocket again.
			btSocket.close();
		} catch (IOException e) {
			AM_log.w("AM_libException occured:\n"+e.getMessage());
			AM_log.w("return AM_STATUS_SYSTEM_ERROR");
			AM_log.w("Cannot close socket.");
			throw new AM_libException(AM_libException.AM_STATUS_SYSTEM_ERROR);
		}
	}

	/**
	 * The value is stored without any range check against the state constants.
	 */
	public static void setCommuState(byte state) {
		commuState = state;
	}

	public static byte getCommuState() {
		return commuState;
	}

	public static void setConnectStatus(short state){
		connectStatus = state;
	}

	public static short getConnectStatus(){
		return connectStatus;
	}

	/**
	 * The stream belongs to the current socket and stops working once btDisconnect closes it.
	 */
	public static InputStream getInputStream() throws AM_libException {
		InputStream tmpIn = null;
		try {
			AM_log.i("Get InputStream.");
			tmpIn = btSocket.getInputStream();
		} catch (IOException e) {
			AM_log.w("AM_libException occured:\n"+e.getMessage());
			AM_log.w("return AM_STATUS_SYSTEM_ERROR");
			AM_log.w("Cannot get InputStream.");
			throw new AM_libException(AM_libException.AM_STATUS_SYSTEM_ERROR);
		}
		return tmpIn;
	}

	/**
	 * Fails with SYSTEM_ERROR, like getInputStream, when the socket cannot provide its stream.
	 */
	public static OutputStream getOutputStream() throws AM_libException {
		OutputStream tmpOut = null;
		try {
			AM_log.i("Get OutputStream.");
			tmpOut = btSocket.getOutputStream();
		} catch (IOException e) {
			AM_log.w("AM_libException occured:\n"+e.getMessage());
			AM_log.w("return AM_STATUS_SYSTEM_ERROR");
			AM_log.w("Cannot get InputStream.");
			throw new AM_libException(AM_libException.AM_STATUS_SYSTEM_ERROR);
		}
		return tmpOut;
	}

	public static SQLiteDatabase getDBHandler() throws AM_libException{
		// Throws RESOURCE_ERROR until dbInit has run, and again after dbClose.
		if (dbHelper == null||dbHandler == null) {
			AM_log.w("return AM_STATUS_RESOURCE_ERROR");
			AM_log.w("Cannot get DB Handler.");
			throw new AM_libException(AM_libException.AM_STATUS_RESOURCE_ERROR);
		}
		return dbHandler;
	}
	
	public static long getSelectedBTDeviceID() throws AM_libException{
		if (curBTDevice == null) {
			AM_log.w("return AM_STATUS_RESOURCE_ERROR");
			AM_log.w("Cannot get DB Handler.");
			throw new AM_libException(AM_libException.AM_STATUS_RESOURCE_ERROR);
		}
		// The Bluetooth address is six colon-separated hex pairs. With the colons removed it is a
		// 12-digit hex number of 48 bits, so it always parses into a non-negative long.
		return Long.parseLong(curBTDevice.getAddress().replaceAll(":", ""), 16);
	}
	
	public static boolean dbDelete(){
		boolean result = false;
		if(dbHelper != null){
			// Returns false when dbInit never ran; any open dbHandler is not closed here.
			result = dbHelper.deleteDatabase();
		}
		return result;
	}
	
	/**
	 * Stores the latest reading as given; both getters return 0 until the first call.
	 */
	public static void setBattery(byte battery,short voltage){
		batteryLevel = battery;
		batteryVoltage = voltage;
	}
	
	public static byte getBatteryLevel(){
		return batteryLevel;
	}
	
	public static short getBatteryVoltage(){
		return batteryVoltage;
	}
}
