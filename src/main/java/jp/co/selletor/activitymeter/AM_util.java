package jp.co.selletor.activitymeter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteStatement;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.HashMap;

public class AM_util
{
	/**
	 * <p>method-name	: deviceComm</p>
	 * <p>description	: コマンドを送信し、応答を別スレッドで受信・処理してコールバックに渡す</p>
	 * 
	 * <p>param[in]			: byte event<br>
	 * <p>param[in]			: String command<br>
	 * <p>param[in]			: String parameter<br>
	 * <p>param[in]			: InputStream mmInStream<br>
	 * <p>param[in]			: OutputStream mmOutStream<br>
	 * 
	 * @exception	: AM_libException
	 */
	public static synchronized void deviceComm(final byte event, final String command, final String parameter, final InputStream mmInStream,final OutputStream mmOutStream) throws AM_libException
	{
		// ライブラリが通信可能ステータスか確認
		if (ControlLib.getCommuState() != AM_types.AMLIB_STATE_COMUNICATING) {
			// The request is rejected before any I/O. The caller gets AM_STATUS_INVALID_REQUEST as
			// a thrown exception instead of through the callback.
			AM_log.w("return AM_STATUS_INVALID_REQUEST");
	        AM_log.w("LIB STATUS is not AMLIB_STATE_COMUNICATING");
			throw new AM_libException(AM_libException.AM_STATUS_INVALID_REQUEST);
		}else{
				
			// The method returns as soon as this thread starts, so the outcome reaches the caller
			// only through the ControlLib callback. The class lock of this synchronized method
			// covers just the state check and the thread start.
			new Thread()
			{
				public synchronized void run()
				{
					// Any AM_libException raised below, whether from the write, the read or sync
					// storage, lands in the outer catch. That catch still moves the communication
					// state and reports false through the callback.
					try {
						// 送信データの生成
						String sendData = createSendData(command, parameter);
						AM_log.i("Command sending...");
						try{
							// A write failure becomes AM_STATUS_RESOURCE_ERROR and ends in the
							// outer catch with a false event. The streams are left open, unlike
							// after a failed read.
							deviceWrite(sendData, mmOutStream);
						}catch(IOException e){
							AM_log.w("AM_libException occured:\n"+e.getMessage());
							throw new AM_libException(AM_libException.AM_STATUS_RESOURCE_ERROR);
						}
						// ActivityMeterからデータを受信
						byte rcvBuf[] = deviceRead(event, mmInStream, mmOutStream);
						// deviceRead never returns null. After a lost connection or exhausted
						// retries it returns an empty array, which the emptiness test below
						// catches.
						AM_log.d("Received data length: "+rcvBuf.length);
						
						// Syncコマンド時は日時情報(現在のUNIX時間）を取得
						long currentTime = 0;
						// Only sync needs the local clock. setSyncData uses these epoch seconds to
						// drop future records and to re-anchor records whose device time is at or
						// below its year-2000 threshold.
						if(event == AM_event.AM_EVENT_SYNC){
							Calendar cal = Calendar.getInstance();
							currentTime = cal.getTimeInMillis()/1000;
							AM_log.d("CurrentTime:"+currentTime);
						}
						
						if (event == AM_event.AM_EVENT_SYNC) {
							// 受信データのダンプ
							ControlLib.dumpRecvData(rcvBuf);
						}
		
						// rtnStatus is what the callback reports, and deviceInfo is filled only
						// for GET_DEVICE_INFO.
						boolean rtnStatus = false;
						AM_deviceInfo deviceInfo = null;
						
						// This flag is set only for an empty reply. deviceRead produces that reply
						// after it has already dropped the connection, so the state must go to
						// WAITING rather than CONNECTED.
						boolean disConnectFlag = false;
						
						// 受信データがない場合
						if (rcvBuf==null || rcvBuf.length==0) {
							AM_log.i("return false");
							AM_log.w("0 byte receive or Communicate error!");
							rtnStatus = false;
							disConnectFlag = true;
						} else {
							// 受信データがヘッダ＋1バイトの長さ未満の時
							if (rcvBuf.length < AM_libConst.HEAD_DATA_LENGTH+1) {
								// Every branch below reads the byte at HEAD_DATA_LENGTH, as a
								// status or as the first data byte, so at least one byte past the
								// header is required.
								AM_log.i("return false");
								AM_log.i("Received data length is less than HEADER+1bytes");
								rtnStatus = false;
							} else {	
								// コマンドイベントの種類に応じて処理を行う
								switch(event)
								{
								case AM_event.AM_EVENT_SYNC:
									AM_log.i("case: sync()");
									// Sync also needs room for the footer. The payload handed on
									// is the bytes after the status byte and before the footer.
									if(rcvBuf.length >= AM_libConst.HEAD_DATA_LENGTH+1+AM_libConst.FOOTER_DATA_LENGTH){
										// response structresの status が 1 の場合の処理を行う.失敗の場合はfalseを返す
										byte status = rcvBuf[AM_libConst.HEAD_DATA_LENGTH];
										// A status byte of 1 is the only value treated as success
										// in every branch.
										if (status == 1) {
											AM_log.i("Response status success.");
				
											// ヘッダ・status・フッタを除いた部分のバイト列を処理に渡す
											byte retBuf[] = new byte[rcvBuf.length-AM_libConst.HEAD_DATA_LENGTH-AM_libConst.FOOTER_DATA_LENGTH];
											// The copy starts one byte past the header, so the
											// status byte is excluded. setSyncData splits the
											// buffer into MINUTE_DATA_LENGTH records and ignores
											// any remainder.
											System.arraycopy(rcvBuf, AM_libConst.HEAD_DATA_LENGTH+1, retBuf, 0, rcvBuf.length-AM_libConst.HEAD_DATA_LENGTH-AM_libConst.FOOTER_DATA_LENGTH-1);
										
											AM_log.i("Start setSyncData.");
											try{
												// Whatever status setSyncData threw, the outer
												// handler sees AM_STATUS_SYSTEM_ERROR.
												rtnStatus = setSyncData(retBuf, currentTime);												
											}catch(AM_libException e1){
												AM_log.w("There is insufficient disk space.");
												throw new AM_libException(AM_libException.AM_STATUS_SYSTEM_ERROR);
											}
										} else {
											AM_log.i("Response status failure.");
											rtnStatus = false;
										}
									}else{
										AM_log.i("return false");
										AM_log.i("Received data length is less than (HEADER+FOOTER+status)bytes");
										rtnStatus = false;
									}
									break;
								case AM_event.AM_EVENT_GET_DEVICE_INFO:
									AM_log.i("case: getDeviceInfo()");
									if(rcvBuf.length < AM_libConst.HEAD_DATA_LENGTH+AM_libConst.FOOTER_DATA_LENGTH){
										AM_log.i("return false");
										AM_log.i("Received data length is less than (HEADER+FOOTER)bytes");
										rtnStatus = false;
										break;
									}
									// ヘッダ・フッタを除いた部分のバイト列を処理に渡す
									byte retBuf[] = new byte[rcvBuf.length-AM_libConst.HEAD_DATA_LENGTH-AM_libConst.FOOTER_DATA_LENGTH];
									// Unlike sync, the device-info payload starts right at the
									// header with no status byte. setDeviceInfoData accepts it
									// only if exactly DEVICE_DATA_LENGTH bytes remain.
									System.arraycopy(rcvBuf, AM_libConst.HEAD_DATA_LENGTH, retBuf, 0, rcvBuf.length-AM_libConst.HEAD_DATA_LENGTH-AM_libConst.FOOTER_DATA_LENGTH);

									AM_log.i("Start setDeviceInfoData.");
									deviceInfo = setDeviceInfoData(retBuf);
									
									// A null from setDeviceInfoData means the payload length did
									// not match, so the event reports false with a null
									// deviceInfo.
									if(deviceInfo !=null)
									{
										rtnStatus = true;
									}else{
										rtnStatus = false;
									}
									break;
								case AM_event.AM_EVENT_CLEAR_ALL_DATA:
									AM_log.i("case: clearAllData()");
									// response structresの status が 1 の場合の処理を行う.失敗の場合はfalseを返す
									byte status = rcvBuf[AM_libConst.HEAD_DATA_LENGTH];
									// Local activity data and user info for the selected device
									// are deleted only after the device confirms its own clear.
									if (status == 1) {
										AM_log.i("Response status success.");
									
										rtnStatus = clearDBData();
									} else {
										AM_log.i("Response status failure.");
										rtnStatus = false;
									}
									break;
								case AM_event.AM_EVENT_DISCONNECTED:
									// deviceRead stopped this reply at DataLength without waiting
									// for a footer, so only the status byte is used.
									AM_log.i("case: disconnect()");
									// response structresの status の処理判定を行う
									byte rspStatus = rcvBuf[AM_libConst.HEAD_DATA_LENGTH];
									if(rspStatus == 1){
										AM_log.i("Response status success.");
										rtnStatus = true;
									}else{
										AM_log.i("Response status failure.");
										rtnStatus = false;
									}
									// ライブラリのconnectステータスを変更
									ControlLib.setConnectStatus(AM_types.AM_STATUS_DISCONNECTED);
									AM_log.i("Set CONNECT STATUS AM_STATUS_DISCONNECTED");					
									 
									// The connection is torn down whatever the status byte said,
									// so a failed disconnect reply still leaves the library
									// disconnected. Close failures are only logged.
									try {
										mmInStream.close();
										mmOutStream.close();
										AM_log.i("Success close stream.");
									} catch (IOException e1) {
										AM_log.i("Failure close stream.");
										AM_log.w("IOException occured:\n"+e1.getMessage());
									}
									
									// ソケットをクローズ
									ControlLib.btDisconnect();
									AM_log.i("Bluetooth socket disconnected.");
									
									break;
								default:
									// Any other event just reports whether its status byte is 1,
									// and no local data changes.
									AM_log.i("case: other command");
									byte others = rcvBuf[AM_libConst.HEAD_DATA_LENGTH];
									if (others == 1) {
										AM_log.i("Response status success.");
										rtnStatus = true;
									} else {
										AM_log.i("Response status failure.");
										rtnStatus = false;
									}
								}
							}
						}
						
						// ライブラリが通信可能ステータスに変更
						if((event == AM_event.AM_EVENT_DISCONNECTED)||(disConnectFlag)){
							// After a disconnect or an empty reply the link is gone, so the
							// library waits for a new connection. In every outcome the state
							// leaves COMMUNICATING before the callback runs.
							AM_log.i("Set LIB STATUS AMLIB_STATE_WAITING");							
							ControlLib.setCommuState(AM_types.AMLIB_STATE_WAITING);
						}else{
							AM_log.i("Set LIB STATUS AMLIB_STATE_CONNECTED");								
							ControlLib.setCommuState(AM_types.AMLIB_STATE_CONNECTED);
						}
						
						// コールバック関数にイベント情報を渡す	
						/* getDeviceInfoの場合は、戻り値にデバイス情報をセットして渡す */
						if(event != AM_event.AM_EVENT_GET_DEVICE_INFO){
							AM_log.i("Start callback function");
							// The callback runs on this worker thread, after the state change
							// above.
							ControlLib.getEventCbk().cbkFunc(new AM_event(event, rtnStatus));
						}else{
							AM_log.i("Start callback function");		
							// Only GET_DEVICE_INFO passes the parsed AM_deviceInfo, which is null
							// when parsing failed.
							ControlLib.getEventCbk().cbkFunc(new AM_event(event, rtnStatus, deviceInfo));
						}
					} catch(AM_libException e) {
						// This mirrors the state update above except that disConnectFlag is not
						// consulted, and the event always reports false.
						AM_log.w("AM_libException occured:\n"+e.getMessage());
						// ライブラリが通信可能ステータスに変更
						if(event == AM_event.AM_EVENT_DISCONNECTED)
						{
							AM_log.i("Set LIB STATUS AMLIB_STATE_WAITING");											
							ControlLib.setCommuState(AM_types.AMLIB_STATE_WAITING);												
						}else{
							AM_log.i("Set LIB STATUS AMLIB_STATE_CONNECTED");												
							ControlLib.setCommuState(AM_types.AMLIB_STATE_CONNECTED);																
						}
						
						// コールバック関数にイベント情報を渡す
						AM_log.i("Start callback function");		
						ControlLib.getEventCbk().cbkFunc(new AM_event(event, false));
					}
				}
			}.start();
		}
	}
	
	/**
	 * <p>method-name	: deviceWrite</p>
	 * <p>description	: ActivityMeterにコマンドを送信する</p>
	 * 
	 * <p>param[in]			: String sendCommand<br>
	 * <p>param[in]			: OutputStream mmOutStream<br>
	 * 
	 * @throws IOException 
	 */
	private static void deviceWrite(String sendCommand, OutputStream mmOutStream) throws IOException
	{
		// Sends the string's bytes in the platform default charset. The only framing is the
		// trailing carriage return that createSendData adds, and no flush is issued here.
		AM_log.d("command:"+sendCommand);
		mmOutStream.write(sendCommand.getBytes());
		AM_log.i("Write command.");
	}
	
	/**
	 * <p>method-name	: deviceRead</p>
	 * <p>description	: ActivityMeterからデータを受信する</p>
	 * 
	 * <p>param[in]			: byte event<br>
	 * <p>param[in]			: InputStream mmInStream<br>
	 * <p>param[in]			: OutputStream mmOutStream<br>
	 * 
	 * @exception	: AM_libException
	 */
	private static byte[] deviceRead(byte event, InputStream mmInStream,OutputStream mmOutStream) throws AM_libException
	{		
		// データを受信するバッファを用意
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		// テンポラリバッファ
		byte buffer[] = new byte[114];
		// データ長を抽出するためのバッファ
		byte tmp_buf[] = new byte[4];
		// テンポラリバッファの受信データ実長格納用
		int tmp_byte = 0;
		// 受信データ長を格納用
		int DataLength = 0;
		// リトライを行う場合、重複排除するための前回受信データID
		int previousDataID = 0;
		// リトライを行う場合、重複排除するための前回受信データのoffset
		short previousOffset = 0;
		// リトライの回数を保持
		int retryNum = 0;
		//Timeoutタイマー変数
		long startTime = 0;
		
		// Reads chunks into a 114-byte buffer until the collected total covers the length
		// announced in the header, plus the footer for every event except disconnect. For example,
		// a header length of 100 ends a sync reply once 100 + FOOTER_DATA_LENGTH bytes are kept.
		// An IOException, including end of stream, discards everything and drops the connection.
		try {
			AM_log.i("Receiving data from ActivityMeter...");
			
			startTime = System.currentTimeMillis();				//現在の時間を取得
			// mmInStreamから受信し、テンポラリバッファに格納
			while(true)
			{
				// Each read's return is handled as one chunk, and the sync continuity check treats
				// the chunk's first byte as the start of a record.
				tmp_byte = mmInStream.read(buffer);
				if(tmp_byte < 0) throw new IOException("End of stream");
				// 前回送信から2秒経過した場合に、キープアライブを送信し、接続を確保する
				if((System.currentTimeMillis()-startTime)>AM_libConst.KEEP_ALIVE_TIME)
				{
					// The interval is checked only after a read returns, so the keep-alive goes
					// out with the next chunk, not during a blocked read. createSendData(null,
					// null) yields a bare carriage return.
					AM_log.i("Connect Keep Alive!");				//Connect Keep Alive!の表示
					deviceWrite(createSendData(null, null), mmOutStream);
					startTime = System.currentTimeMillis();		//現在の時間を更新
				}
				//データ長がセットされていない(初回の)場合
				if(DataLength == 0){
					// 受信データ長の格納を行う
					if(tmp_byte >= AM_libConst.HEAD_DATA_LENGTH){
	
						// A first chunk shorter than the header is dropped without being stored,
						// and the loop waits for the next one, since the length cannot be parsed
						// yet.
						byteArrayOutputStream.write(buffer, 0, tmp_byte);
						
						// 受信データ先頭にある受信データ長のバイト列を、数値(int)に変換(ビッグエンディアンで変換)
						for(int i=0; i<4; i++) tmp_buf[i] = buffer[i+1];
						// The length occupies bytes 1 to 4, so byte 0 is skipped. ByteBuffer reads
						// big-endian by default, so bytes 00 00 00 64 give 100.
						DataLength = ByteBuffer.wrap(tmp_buf).getInt();
						AM_log.d("DataLengthParam: "+DataLength);
	
						// 受信データが規定された長さを満たしている場合、受信を完了
						if(event != AM_event.AM_EVENT_DISCONNECTED)
						{
							// The disconnect reply is complete without a footer, so it stops at
							// DataLength alone.
							if(byteArrayOutputStream.size()>=DataLength+AM_libConst.FOOTER_DATA_LENGTH)
							{
								AM_log.i("Finish receiving.");
								break;
							}
						}else{
							if(byteArrayOutputStream.size()>=DataLength)
							{
								AM_log.i("Finish receiving.");
								break;
							}							
						}
					}
				//データ長がセットされた場合
				}else{ 
					//同期対象データの受信データ処理（重複排除）
					if (event == AM_event.AM_EVENT_SYNC) {
						// A chunk longer than a footer is treated as records and checked for
						// continuity. A chunk of FOOTER_DATA_LENGTH bytes or fewer is taken as the
						// footer and appended as is.
						if(tmp_byte > AM_libConst.FOOTER_DATA_LENGTH){
							//前回データIDがセットされている場合（重複チェック対象）
							if(previousDataID != 0){							
								// Record ids step by 5 in this check, so a chunk is kept only if
								// its first id is the last kept id plus 5. For example, after a
								// chunk ending at id 500, the next must start at 505.
								if(getFirstDataInfo(buffer)[0] == (previousDataID+5)){
									byteArrayOutputStream.write(buffer, 0, tmp_byte);
									// The last record's id and offset become the resume point that
									// retrySync sends if the transfer ends short.
									previousDataID = getLastDataInfo(buffer)[0];
									previousOffset = (short)(getLastDataInfo(buffer)[1] & 0x0000ffff);
								}
								//取得データIDが不正な値の場合は、前回受信以前のデータだと判断
								else{
									// On a mismatch, the rest of this transfer is read and thrown
									// away until a read returns exactly a footer's length. The
									// loop then exits short, so the retry loop below re-requests
									// data from the last kept id.
									AM_log.d("previousDataID:"+previousDataID+" ,currentDataID:"+getFirstDataInfo(buffer)[0]);									
									AM_log.i("Waiting data sending...");
									// 3バイトの受信があるまで読み捨てる
									while(tmp_byte != AM_libConst.FOOTER_DATA_LENGTH)
									{
										tmp_byte = mmInStream.read(buffer);
										if(tmp_byte < 0) throw new IOException("End of stream");
										// 前回送信から2秒経過した場合に、キープアライブを送信し、接続を確保する
										if((System.currentTimeMillis()-startTime)>AM_libConst.KEEP_ALIVE_TIME){
											AM_log.i("Connect Keep Alive!");
											deviceWrite(createSendData(null, null), mmOutStream);
											startTime = System.currentTimeMillis();				//現在の時間を更新	
										}
									}
									AM_log.i("...done.");
									
									break;
								}
							}else{
								// The first data chunk after the header has nothing to compare
								// with, so it is kept and seeds the continuity check.
								byteArrayOutputStream.write(buffer, 0, tmp_byte);
								previousDataID = getLastDataInfo(buffer)[0];
								previousOffset = (short)(getLastDataInfo(buffer)[1] & 0x0000ffff);															
							}
						}//常時：row_dataに追記
						else{
							byteArrayOutputStream.write(buffer, 0, tmp_byte);
						}
						// 受信データが規定された長さを満たしている場合、受信を完了
						if(byteArrayOutputStream.size()>=DataLength+AM_libConst.FOOTER_DATA_LENGTH)
						{
							AM_log.i("Finish receiving.");
							break;
						}
					}//同期対象データ以外のデータ受信処理
					else{
						if(event != AM_event.AM_EVENT_DISCONNECTED)
						{
							byteArrayOutputStream.write(buffer, 0, tmp_byte);
							if(byteArrayOutputStream.size()>=DataLength+AM_libConst.FOOTER_DATA_LENGTH)
							{
								AM_log.i("Finish receiving.");
								break;
							}
						}else{
							byteArrayOutputStream.write(buffer, 0, tmp_byte);
							if(byteArrayOutputStream.size()>=DataLength)
							{
								AM_log.i("Finish receiving.");
								break;
							}
						}
					}//同期対象データ以外の場合
				}//データ長がセットされている場合
				//データを受信し続けている場合
				AM_log.d("ReceivedByte -> "+byteArrayOutputStream.size()+" bytes");

			}
		} catch (IOException e) {
			// A failed keep-alive write also lands here. With the buffer emptied and
			// previousDataID set to -1 below, the retry loop does not run its retry branch and the
			// method returns an empty array.
			AM_log.d("Received data length: "+byteArrayOutputStream.size());
			// 受信したデータを破棄したバイト列を新規作成
			byteArrayOutputStream = new ByteArrayOutputStream();
			AM_log.i("Received data discard.");

			try {
				mmInStream.close();
				mmOutStream.close();
				AM_log.i("Success close stream.");
			} catch (IOException e1) {
				AM_log.i("Failure close stream.");
				AM_log.w("IOException occured:\n"+e1.getMessage());
			}
			
			// ソケットをクローズ
			ControlLib.btDisconnect();
			AM_log.i("Bluetooth socket disconnected.");
			// ライブラリのSTATUSを変更
			ControlLib.setCommuState(AM_types.AMLIB_STATE_WAITING);
			AM_log.i("Set LIB STATUS AMLIB_STATE_WAITING");
			// ライブラリのconnectステータスを変更
			ControlLib.setConnectStatus(AM_types.AM_STATUS_DISCONNECTED);
			AM_log.i("Set CONNECT STATUS AM_STATUS_DISCONNECTED");					
			// 切断済みのため再要求は行わない
			previousDataID = -1;
			 
			AM_log.w("IOException occured:\n"+e.getMessage());
		}
		
		// リトライ問い合わせ（有効受信データ長が取得途中の場合）		
		// while文：
		// 1.リトライを試みた回数が5回未満であること
		// 2.previousDataIDが-1でないこと
		// 3.有効受信データ長が取得途中であること
		while(byteArrayOutputStream.size()<DataLength){
			// The loop is skipped when no header was ever parsed, since DataLength stays 0. Each
			// retrySync call appends to the same stream and returns the next resume point or -1. A
			// returned -1 or SYNC_RETRY_NUM attempts end the loop, with the partial data discarded
			// if it is still short.
			if((retryNum < AM_libConst.SYNC_RETRY_NUM)&&(previousDataID != -1)){
				AM_log.i("Sync Retrying :"+(retryNum+1)+"times");
				//現在の有効受信データ長を表示
				AM_log.d("Current received data length: "+byteArrayOutputStream.size());						
				
				int[] rtnInfo = retrySync(byteArrayOutputStream, mmInStream, mmOutStream, previousDataID, previousOffset);
				previousDataID = rtnInfo[0];
				// Masking with 0xffff and then casting keeps the 16-bit offset. A -1 from
				// retrySync becomes (short)-1, but previousDataID of -1 already stops the next
				// pass.
				previousOffset = (short)(rtnInfo[1]&0x0000ffff);																				
				retryNum++;
				
				AM_log.d("Received data length: "+byteArrayOutputStream.size());
			}else{
				AM_log.i("Sync Retrying failure.");
				AM_log.d("Received data length: "+byteArrayOutputStream.size());
				// 受信したデータを破棄したバイト列を新規作成
				byteArrayOutputStream = new ByteArrayOutputStream();
				AM_log.i("Received data discard.");
				break;
			}		
		}		
		// Every failure path returns an empty array here, never null.
		return byteArrayOutputStream.toByteArray();
	}
	
	/**
	 * <p>method-name	: getFirstDataInfo</p>
	 * <p>description	: 受信バッファ先頭データのデータIDとoffsetを取得する</p>
	 * 
	 * <p>param[in]			: byte[] receiveData<br>
	 */
	private static int[] getFirstDataInfo(byte [] receiveData)
	{
		// Decodes the record at the start of the chunk. The first 4 bytes are the id, big-endian,
		// and the next 15 are XORed with a keystream seeded from the id's low 16 bits. Bytes 12
		// and 13 of the unmasked part are the offset. Returns {id, offset}, with the offset
		// sign-extended into the int.
		int rtnDataInfo[] = new int[2];
		byte int_buf[] = new byte[4];	//データ変換用（4byte）
		byte short_buf[] = new byte[4];	//データ変換用（4byte）
		byte obfuscateData[] = new byte[15];	//データID以外のデータ部　（デ難読化対応）
		
		byte data[] = new byte[AM_libConst.MINUTE_DATA_LENGTH];
		
		// The chunk must hold at least MINUTE_DATA_LENGTH bytes, and that length must cover the
		// 4-byte id plus 15 masked bytes, or arraycopy throws.
		System.arraycopy(receiveData, 0, data, 0, data.length);
		
		System.arraycopy(data, 0, int_buf, 0, 4);
		int data_id = ByteBuffer.wrap(int_buf).getInt();
		
		//データID以外のデータ部抽出（デ難読化対応）
		System.arraycopy(data, 4, obfuscateData, 0, 15);
		//難読化解除
		short seed = (short)(data_id & 0x0000ffff);
		byte[] plainData = AM_util.obfuscate(seed, obfuscateData);


		// Only the first two of short_buf's four bytes are filled, and getShort reads just those
		// two.
		System.arraycopy(plainData, 12, short_buf, 0, 2);
		short offset = ByteBuffer.wrap(short_buf).getShort();
		
		rtnDataInfo[0] = data_id;
		rtnDataInfo[1] = offset;
		
		return rtnDataInfo;
	}

	/**
	 * <p>method-name	: getLastDataInfo</p>
	 * <p>description	: 受信バッファ末尾データのデータIDとoffsetを取得する</p>
	 * 
	 * <p>param[in]			: byte[] receiveData<br>
	 */
	private static int[] getLastDataInfo(byte [] receiveData)
	{
		// Uses the same decoding as getFirstDataInfo, but for the record that begins at byte 95 of
		// the read buffer. deviceRead and retrySync store its id and offset as the point to resume
		// from.
		int rtnDataInfo[] = new int[2];
		byte int_buf[] = new byte[4];	//データ変換用（4byte）
		byte short_buf[] = new byte[4];	//データ変換用（4byte）
		byte obfuscateData[] = new byte[15];	//データID以外のデータ部　（デ難読化対応）
		
		byte data[] = new byte[AM_libConst.MINUTE_DATA_LENGTH];
		
		// 末尾データの開始位置
		int lastDataHeader = 95;
		System.arraycopy(receiveData, lastDataHeader, data, 0, data.length);
		
		System.arraycopy(data, 0, int_buf, 0, 4);
		int data_id = ByteBuffer.wrap(int_buf).getInt();

		//データID以外のデータ部抽出（デ難読化対応）
		System.arraycopy(data, 4, obfuscateData, 0, 15);
		//難読化解除
		short seed = (short)(data_id & 0x0000ffff);
		byte[] plainData = AM_util.obfuscate(seed, obfuscateData);

		System.arraycopy(plainData, 12, short_buf, 0, 2);
		short offset = ByteBuffer.wrap(short_buf).getShort();
		
		rtnDataInfo[0] = data_id;
		rtnDataInfo[1] = offset;
		
		return rtnDataInfo;
		
	}

	/**
	 * <p>method-name	: retrySync</p>
	 * <p>description	: 指定データID・offset以降のデータを再要求し受信する</p>
	 * 
	 * <p>param[in]			: ByteArrayOutputStream receiveData<br>
	 * <p>param[in]			: InputStream mmInStream<br>
	 * <p>param[in]			: OutputStream mmOutStream<br>
	 * <p>param[in]			: int data_id<br>
	 * <p>param[in]			: short offset<br>
	 * 
	 * @exception	: AM_libException
	 */
	private static int[] retrySync(ByteArrayOutputStream receiveData, InputStream mmInStream,OutputStream mmOutStream, int data_id, short offset) throws AM_libException
	{
		// テンポラリバッファ
		byte buffer[] = new byte[114];
		// 受信データ長を格納用
		int DataLength = 0;
		// データ長を抽出するためのバッファ
		byte tmp_buf[] = new byte[4];
		//呼び出し元にリターンするデータ構造			
		int rtnDataInfo[] = new int[2];
		//読み込んだデータバイト数
		int receiveByteNum = 0;
		
		//Timeoutタイマー変数
		long startTime = 0;
		
		// The continuity check starts from the resume point passed in, so the first kept chunk
		// must begin at data_id + 5.
		int previousDataID = data_id;
		short previousOffset = offset;
		
		boolean retryFlag = false;
		
		//logging
		String dataidHexStr = Long.toHexString(data_id);
		// The offset is masked to 16 bits so that a negative short prints as four hex digits; for
		// example, (short)0xFFF0 prints as fff0.
		String offsetHexStr = Integer.toHexString(offset&0x0000ffff);
		AM_log.d("Retry Sync: data_id->"+dataidHexStr+", offset->"+offsetHexStr);

		Calendar cal = Calendar.getInstance();
		// The resend is a sync command whose parameter is three space-separated hex fields:
		// current epoch seconds, resume id and resume offset. For example, id 500 and offset 16
		// end the line with 1f4 10.
		String currentTime = Long.toHexString(cal.getTimeInMillis()/1000);
		String param = currentTime+" "+dataidHexStr+" "+offsetHexStr;
        String sendData = createSendData(AM_libConst.AM_COMMAND_SYNC, param);
        AM_log.i("Retry Command sending...");
		try{
			// A failed resend write becomes AM_STATUS_RESOURCE_ERROR and propagates through
			// deviceRead to deviceComm without closing the streams.
			deviceWrite(sendData, mmOutStream);
		}catch(IOException e){
			AM_log.w("AM_libException occured:\n"+e.getMessage());
			throw new AM_libException(AM_libException.AM_STATUS_RESOURCE_ERROR);
		}
		
		try {	
			int tmp_bytes = 0;
			AM_log.i("Retry sync data from ActivityMeter...");
			//現在の有効受信データ長を表示
			AM_log.d("Current received data length: "+receiveData.size());						

			startTime = System.currentTimeMillis();				//現在の時間を取得

			// mmInStreamから受信し、テンポラリバッファに格納
			while(true)
			{
				// Works like the deviceRead loop, except that the reply's header chunk is only
				// parsed for its length and is never appended to receiveData.
				tmp_bytes = mmInStream.read(buffer);
				if(tmp_bytes < 0) throw new IOException("End of stream");
				// 前回送信から2秒経過した場合に、キープアライブを送信し、接続を確保する
				if((System.currentTimeMillis()-startTime)>AM_libConst.KEEP_ALIVE_TIME){

					AM_log.i("Connect Keep Alive!");
					deviceWrite(createSendData(null, null), mmOutStream);
					startTime = System.currentTimeMillis();		//現在時刻を更新
				}
				//データ長がセットされていない(初回の)場合
				if(DataLength == 0){
					// 受信データ長の格納を行う
					if(tmp_bytes >= AM_libConst.HEAD_DATA_LENGTH){
	
						// 受信データ先頭にある受信データ長のバイト列を、数値(int)に変換(ビッグエンディアンで変換)
						for(int i=0; i<4; i++) tmp_buf[i] = buffer[i+1];
						DataLength = ByteBuffer.wrap(tmp_buf).getInt();
						AM_log.d("DataLengthParam: "+DataLength);
					}
				//データ長がセットされた場合
				}else{ 
					// Chunks larger than a footer are checked for id continuity. A gap ends this
					// attempt with retryFlag set, so the caller can resend from the last kept
					// record.
					if(tmp_bytes > AM_libConst.FOOTER_DATA_LENGTH){
						//前回データIDがセットされている場合（重複チェック対象）
						if(previousDataID != 0){							
							// 重複データチェック
							// 最終取得データID＋5と現在取得が始まっているデータが異なる場合は前回受信以前のデータだと判断し、
							// 再問い合わせ用に前回データIDを返す
							if(getFirstDataInfo(buffer)[0] != (previousDataID+5)){
								AM_log.d("previousDataID:"+previousDataID+" ,currentDataID:"+getFirstDataInfo(buffer)[0]);
			
								retryFlag = true;
								
								break;
							}
							receiveData.write(buffer, 0, tmp_bytes);
							receiveByteNum = receiveByteNum+tmp_bytes;
						}
						// The resume point advances to this chunk's last record.
						previousDataID = getLastDataInfo(buffer)[0];
						previousOffset = (short)(getLastDataInfo(buffer)[1] & 0x0000ffff);								
					}
					//常時：row_dataに追記
					else{
						receiveData.write(buffer, 0, tmp_bytes);
						receiveByteNum = receiveByteNum+tmp_bytes;
					}

					// 受信データが規定された長さを満たしている場合、受信を完了
					if(receiveByteNum>=(DataLength+AM_libConst.FOOTER_DATA_LENGTH-AM_libConst.HEAD_DATA_LENGTH-1))
					{
						// The target subtracts HEAD_DATA_LENGTH and one status byte from
						// DataLength because this reply's header chunk is not appended. For
						// example, if header and footer were both 5 bytes, DataLength 200 would
						// need 199 appended bytes.
						AM_log.i("Finish receiving.");
						break;
					}
				}
				
				//データを受信し続けている場合
				AM_log.d("ReceivedByte -> "+receiveData.size()+" bytes");
				
			}
				
		} catch (IOException e) {
			// On a read failure the link is torn down as in deviceRead. retryFlag stays false, so
			// the method returns {-1, -1} and the caller stops retrying.
			try {
				mmInStream.close();
				mmOutStream.close();
				AM_log.i("Success close stream.");
			} catch (IOException e1) {
				AM_log.i("Failure close stream.");
				AM_log.w("IOException occured:\n"+e1.getMessage());
			}
			
			// ソケットをクローズ
			ControlLib.btDisconnect();
			AM_log.i("Bluetooth socket disconnected.");
			// ライブラリのSTATUSを変更
			ControlLib.setCommuState(AM_types.AMLIB_STATE_WAITING);
			AM_log.i("Set LIB STATUS AMLIB_STATE_WAITING");
			// ライブラリのconnectステータスを変更
			ControlLib.setConnectStatus(AM_types.AM_STATUS_DISCONNECTED);
			AM_log.i("Set CONNECT STATUS AM_STATUS_DISCONNECTED");					
			 
			AM_log.w("IOException occured:\n"+e.getMessage());				
		}
		
		// Only a continuity break sets retryFlag. A complete transfer and a dropped connection
		// both return {-1, -1}, and the caller tells them apart by the buffered size.
		if(retryFlag){
			rtnDataInfo[0] = previousDataID;
			rtnDataInfo[1] = previousOffset;
		}else{
			rtnDataInfo[0] = -1;
			rtnDataInfo[1] = -1;
		}		
		return rtnDataInfo;
	}

	/**
	 * <p>method-name	: createSendData</p>
	 * <p>description	: 送信文字列を生成する</p>
	 * 
	 * <p>param[in]			: String command<br>
	 * <p>param[in]			: String param<br>
	 */
	public static String createSendData(String command, String param)
	{
		// Builds one line ending in a carriage return. ("X", null) gives X followed by a carriage
		// return, and ("X", "a b") gives X a b followed by one. A null command gives a lone
		// carriage return even when param is set, which is the keep-alive form.
		String sendData;
		
		if(command != null)
		{
			if(param == null){
				// 送信コマンドのみ
				sendData = command+"\r";
			}else{
				// 送信コマンド・パラメータ追加
				sendData = command + " "+param+"\r";
			}
		}else{
			// 送信コマンド・送信パラメータなし
			sendData = "\r";			
		}

		return sendData;
	}


	/**
	 * <p>method-name	: setSyncData</p>
	 * <p>description	: 同期データを解析しDBに保存する</p>
	 * 
	 * @exception	: AM_libException
	 */
	private static boolean setSyncData(byte[] param, long currentTime) throws AM_libException
	{
		// 関数処理終了時に返すboolean値
		boolean rtnStatus = true;
		// 登録件数（ログ用）
		int setCount =0;
		
		byte walking_steps_array[] = new byte[2];
		byte running_steps_array[] = new byte[2];
		byte minute_data[] = new byte[4];
					
		// Needs a tbl_userinfo row for the selected device's bd_address. Without it nothing is
		// stored and false is returned.
		SQLiteDatabase db = ControlLib.getDBHandler();
		
		String where = "bd_address = ?";
		Cursor cursor = db.query("tbl_userinfo", null, where, new String[]{String.valueOf(ControlLib.getSelectedBTDeviceID())}, null, null, null);

		if (cursor.moveToFirst()) {
			// テーブルからウォーキングペース情報を抽出(short型)
			short w_pace = cursor.getShort(cursor.getColumnIndex("walking_pace"));					
			// テーブルからランニングペース情報を抽出(short型)
			short r_pace = cursor.getShort(cursor.getColumnIndex("running_pace"));					
			// テーブルから体重情報を抽出(int型)
			int weight = cursor.getInt(cursor.getColumnIndex("weight"));					
			if (cursor != null) cursor.close();
			
			// This state re-anchors device times at or below year2000time. timeDiff is the shift
			// to add, and previousTime and previousDataID describe the record handled just before.
			// skipFlag marks a run whose times cannot be placed.
			boolean timeCorrectFlag = false;
			long originTime = 0;
			long timeDiff = 0;
			long previousTime = 0;
			boolean skipFlag = false;
			long year2000time = 946652400;
			long previousDataID = -1;

			// All inserts share one transaction. If any exception leaves the loop,
			// setTransactionSuccessful is never reached, and endTransaction in the finally block
			// rolls everything back.
			db.beginTransaction();
			
			SQLiteStatement stmt = db.compileStatement("insert or replace into tbl_data_per_minute(bd_address,data_id,date,walking_steps,running_steps,minute_data,offset,mets_param,calorie,mets,distance,is_charging) values (?,?,?,?,?,?,?,?,?,?,?,?);");

			// 受信データ中の最新データID
			long latestDataID = -1;
			
			// latestDataID ends as the first id met while walking backward that is not 0xEEEEEEEE,
			// even if that record is later dropped. It drives the cleanup delete after the
			// transaction.
			try {
				// 受信データ中の1分間分のデータ数を取得
				int dataNum_param = param.length / AM_libConst.MINUTE_DATA_LENGTH;

				// データは後ろから全件処理
				for(int i=dataNum_param-1; i>=0; i--)
				{
					// 1分間のデータを抽出
					byte data[] = new byte[AM_libConst.MINUTE_DATA_LENGTH];
					// Records are read from the end of the payload backward, so previousTime and
					// previousDataID refer to the record that follows this one in the payload.
					System.arraycopy(param,  (AM_libConst.MINUTE_DATA_LENGTH*i), data, 0, data.length);
					
					// 1分間のデータがこの時点では複数の「データ」の集合であるため、先頭から各データを抽出する
					byte int_buf[] = new byte[4];	//データ変換用（4byte）
					byte short_buf[] = new byte[4];	//データ変換用（4byte）
					byte obfuscateData[] = new byte[15];	//データID以外のデータ部　（デ難読化対応）
					
					// データID抽出 
					System.arraycopy(data, 0, int_buf, 0, 4);
					// The id doubles as the mask seed. Its low 16 bits unmask the other 15 bytes
					// here and mask the stored blobs below.
					int data_id = ByteBuffer.wrap(int_buf).getInt();
					//data_idのOff値のチェック
					boolean errorFlag = false;
					
					// Records with this id are skipped without touching any tracking state.
					if(data_id == 0xEEEEEEEE){
						AM_log.i("data_id is 0xEEEEEEEE. sequence skip!");
						//破棄
					}else{
						//最初データを格納
						if(latestDataID == -1){
							latestDataID = data_id;
						}					
						//データID以外のデータ部抽出（デ難読化対応）
						System.arraycopy(data, 4, obfuscateData, 0, 15);
						
						//難読化解除
						short seed = (short)(data_id & 0x0000ffff);
						byte[] plainData = AM_util.obfuscate(seed, obfuscateData);
						
						// The unmasked layout is: bytes 0 to 3 time in seconds, 4 and 5 the
						// walking word, 6 and 7 the running word, 8 to 11 the minute bits, 12 and
						// 13 the offset, and 14 mets_param read as unsigned.
						System.arraycopy(plainData, 0, int_buf, 0, 4);
						long date = ByteBuffer.wrap(int_buf).getInt();
						
						System.arraycopy(plainData, 4, walking_steps_array, 0, 2);
						short walking_steps = ByteBuffer.wrap(walking_steps_array).getShort();
						
						System.arraycopy(plainData, 6, running_steps_array, 0, 2);
						short running_steps = ByteBuffer.wrap(running_steps_array).getShort();
						
						System.arraycopy(plainData, 8, minute_data, 0, 4);
						
						System.arraycopy(plainData, 12, short_buf, 0, 2);
						short offset = ByteBuffer.wrap(short_buf).getShort();
						
						short mets_param = (short)(plainData[14] & 0xff);
						/*
						 * デバイスからやってくる時刻は終了時刻になっているので、5分引いて開始時刻にする
						 */
						//本来の時間を抽出しておく
						originTime = date;
						// The device time marks the end of a 300-second slot, so subtracting 300
						// gives its start. originTime keeps the raw value for the log.
						date = date - 300;
						
						/* 先頭データの時刻が2000年1月1日以前の場合（リセットデータの場合）、取得時刻を使って時刻補間を行う */
						if((previousDataID == -1) && (date <= year2000time)){
							// Anchor case: the first record processed is at or below the
							// threshold, so it is pinned to currentTime - 300. For example,
							// currentTime 5000 and date 1000 give timeDiff 3700.
							timeCorrectFlag = true;
							
							timeDiff = (currentTime-300) - date;
							
							AM_log.i("First data is before 2000year. Start time correct.");
							AM_log.d("TimeDiff:"+timeDiff);
						}

						//timeCorrectFlag=true(続編)
						if(timeCorrectFlag){
							//時間が飛んでないかのチェック
							//前回データより新しい場合（デバイスのリセット再発）、2000年以前でOff値が飛んでる場合（時間は飛んでるがデータは古い）
							if((!skipFlag)&&(((previousTime!=0)&&(previousTime < date))||((date <= year2000time)&&((previousDataID-data_id) > 5) ))){
								// While anchoring, a record newer than the one after it, or an id
								// gap over 5 below the threshold, means a second clock reset. From
								// then on, records below the threshold are dropped.
								skipFlag = true;
								AM_log.i("Detect 2nd DataTime reset. Skip flag ON.");
								AM_log.d("data_id:"+data_id+" date:"+date);
							}
							previousTime = date;
							previousDataID = data_id;
							
							/* skipflagがfalseで2000年1月1日以前の時刻の場合、時間補間を行う。すでに2000年1月1日を超えている場合は、そのまま処理を進める */
							if((!skipFlag) && (date <= year2000time)){
								//currentTimeを超えないかチェック
								if((date+timeDiff) >= currentTime){
									// A shifted time at or past currentTime is dropped. With
									// timeDiff 3700 and currentTime 5000, a date of 700 becomes
									// 4400, but a date of 1300 or more would be dropped.
									AM_log.i("Over currenttime. discard this data.");
									AM_log.d("data_id:"+data_id+" date:"+date);
									continue;
								}											
								/* デバイスの日時設定が2000年1月1日以前の場合、時刻補正 */
								date = date + timeDiff;
								AM_log.i("DataTime correct:"+previousTime+" -> "+date);
								
							}//補正データの2000年越え処理
							//skipflagがtrueで2000年1月1日以前の場合、該当データは破棄する
							else{
								if((skipFlag) && (date <= year2000time)){
									AM_log.i("Detect data impossible to correct. discard this data.");
									AM_log.d("data_id:"+data_id+" date:"+date);
									continue;
								}else if ((date > year2000time)){
									// Once a record above the threshold appears, anchoring ends,
									// and later records keep their own times.
									AM_log.i("Detect Over 2000year data. Finish DataTime correct.");
									skipFlag = false;									
									// timeCorrectFlagをOFF
									timeCorrectFlag = false;
									
									//時間補間係数を無効値に
									timeDiff = 0;
								}
							}

						}
						//timeCorrectFlag=false(初回)
						else{
							//2000年1月1日以前の時刻の場合、時間補間を行う
							if(date <= year2000time){
								//時間補間係数の設定と、skipflagの設定を行う。
								//前データとのOff値が飛んでないかつ、前回データより古い場合（時間は飛んでるがデータは連続）(デバイスのリセット、2000年以前)
								if(((previousDataID-data_id) ==5) &&((previousTime!=0)&&(previousTime > date))){
									// Outside an anchor run, a record below the threshold can
									// still be placed if it is exactly 5 ids below the previous
									// record and older than it. It is then put 300 seconds before
									// that record: previous time 9000 and date 50 give timeDiff
									// 8650, so date becomes 8700. timeDiff is computed once and
									// reused for the rest of the run.
									if(timeDiff == 0){
										timeDiff = (previousTime-300) - date;
										
										AM_log.i("Detect correctable reset data. Start time correct.");
										AM_log.d("TimeDiff:"+timeDiff);										
									}
								}//時間補間不可能な場合は時間補間係数を無効値にし、skipflagを有効にする
								else{
									// Any other record below the threshold cannot be placed, so it
									// and the records behind it are dropped until a record above
									// the threshold clears skipFlag.
									AM_log.i("This data is not sequence data. Set SkipFlag.");
									skipFlag = true;
									timeDiff = 0;
								}
								previousTime = date;
								previousDataID = data_id;
								
								//補正可否とcurrentTimeを超えないかチェック
								if((skipFlag)||(timeDiff == 0)){
									AM_log.i("Detect data impossible to correct. discard this data.");
									AM_log.d("data_id:"+data_id+" date:"+date);
									continue;
								}else if((date+timeDiff) >= currentTime){
									AM_log.i("Over currenttime. discard this data.");
									AM_log.d("data_id:"+data_id+" date:"+date);
									continue;
								}
								/* デバイスの日時設定が2000年1月1日以前の場合、時刻補正 */
								date = date + timeDiff;
								AM_log.i("DataTime correct:"+previousTime+" -> "+date);
							}
							//2000年1月1日以降の時刻の場合、処理をそのまま進める。但し時刻リセット再発のチェックは行う
							else{
								if(!skipFlag){
									// For a record above the threshold, a time later than the
									// record after it means the clock jumped back, so skipFlag is
									// set. The next record above the threshold clears it again.
									if((((previousTime!=0)&&(previousTime < date))) || ((date <= year2000time)&&((previousDataID-data_id) > 5)) ){
										skipFlag = true;
										timeDiff = 0;
										AM_log.i("Detect 2nd DataTime reset. Skip flag ON.");
										AM_log.d("data_id:"+data_id+" date:"+date);
									}
								}else{
									skipFlag = false;
								}
								previousTime = date;
								previousDataID = data_id;
							}
						}
						
						//未来時刻のデータは破棄する
						if(date <= currentTime){
							long a_time = date;
	
							// 受信日時が5分で割り切れる値になるよう、端数を切り捨て or 繰り上げる
							if(a_time%300 <= 150){
								// Rounds to the nearest multiple of 300, with a remainder of
								// exactly 150 rounding down. For example, 1000 has remainder 100
								// and becomes 900, while 1060 has remainder 160 and becomes 1200.
								date = a_time - a_time%300;									
							} else {
								date = (a_time - a_time%300) + 300;
							}
		
							// ピッチ抽出
							float w_pitch = (float) (((walking_steps>>>11)&(31)) / 10.0 + 1.0);
							float r_pitch = (float) (((running_steps>>>11)&(31)) / 10.0 + 1.0);
							// 歩数抽出
							short w_steps = (short) (walking_steps & 2047);
							short r_steps = (short) (running_steps & 2047);
							
							// 平均ペースとピッチから速度を計算（速度の単位はkm/h）
							double w_speed = (w_pace * w_pitch * 3.6) / 100;
							// Speed is pace times pitch times 3.6 / 100; pace 60 and pitch 1.5
							// give 3.24. Walking METs are then 1.1382 × 3.24 − 1.459, about 2.23.
							double r_speed = (r_pace * r_pitch * 3.6) / 100;
							// METs・距離・カロリーの部分計算
							double w_mets = 1.1382 * w_speed - 1.459;
							double r_mets = 0.9486 * r_speed + 0.0931;
							double break_mets = 1.0;
							double other_mets = (11.905 * mets_param) / 100;
							// Each METs value is floored at 1.0, the same resting value used for
							// breaks.
							if(w_mets < 1) w_mets = 1.0;
							if(r_mets < 1) r_mets = 1.0;
							if(other_mets < 1) other_mets = 1.0;
							
							int mode[] = new int[5];
							ByteBuffer buf = ByteBuffer.wrap(minute_data);
							int minute = buf.getInt();
		
							// modeの各区間を抽出
							mode[0] = (minute >>> 20) & 3;
							mode[1] = (minute >>> 22) & 3;
							mode[2] = (minute >>> 24) & 3;
							mode[3] = (minute >>> 26) & 3;
							mode[4] = (minute >>> 28) & 3;
							
							// period_param値を抽出(活動数・休息数・未検知数も取得) 
							int act_mode[] = new int[5];
							int act_count = 0;
							int sleep_count = 0;
							int charge_count = 0;
							act_mode[0] = (minute & 15);
							act_mode[1] = (minute >>> 4) & 15;
							act_mode[2] = (minute >>> 8) & 15;
							act_mode[3] = (minute >>> 12) & 15;
							act_mode[4] = (minute >>> 16) & 15;
		
							// 1分間の各期間のモード状態に応じてMETsを加算
							double calorie = 0;
							double mets = 0;
							// Each of the five sub-periods adds its METs and a calorie share of
							// 1.05 × METs × weight / 60; weight 60000 and METs 1.0 add 1050. Any
							// code outside the known sets raises errorFlag, and the whole record
							// is dropped.
							for(int j=0; j<5; j++)
							{
								// 活動モード
								if(mode[j] == AM_types.AM_ACTIVITY_METER_MODE)
								{
									switch(act_mode[j])
									{
									case AM_types.AM_ACT_BREAK:
										calorie += (1.05 * break_mets * weight * 1) / 60;
										mets += break_mets;
										break;
									case AM_types.AM_ACT_WALKING:
										calorie += (1.05 * w_mets * weight * 1) / 60;
										mets += w_mets;
										break;
									case AM_types.AM_ACT_RUNNING:
										calorie += (1.05 * r_mets * weight * 1) / 60;
										mets += r_mets;
										break;
									case AM_types.AM_ACT_LIGHT_LOAD:
									case AM_types.AM_ACT_MIDDLE_LOAD:
									case AM_types.AM_ACT_HEAVY_LOAD:
										calorie += (1.05 * other_mets * weight * 1) / 60;
										mets += other_mets;
										break;
									default:
										// 不正な状態はerrorFlagを立ててスキップ対象にする
										errorFlag = true;
										AM_log.w("Error activity mode status!");
										break;
									}
									act_count ++;
								}
								// 休息モード
								else if(mode[j] == AM_types.AM_SLEEP_METER_MODE)
								{
									if((act_mode[j] == AM_types.AM_SLEEP_ACT)||(act_mode[j] == AM_types.AM_SLEEP_HEAVY)||(act_mode[j] == AM_types.AM_SLEEP_HEAVY_WITHROLL)||(act_mode[j] == AM_types.AM_SLEEP_LIGHT)||(act_mode[j] == AM_types.AM_SLEEP_LIGHT_WITHROLL))
									{
										calorie += (1.05 * break_mets * weight * 1) / 60;
										mets += break_mets;
										sleep_count ++;
									}else{						
										errorFlag = true;
										AM_log.w("Error sleep mode status!");						
									}
								}else
								{
									// A sub-period in neither activity nor sleep mode counts
									// toward charge_count at resting METs.
									calorie += (1.05 * break_mets * weight * 1) / 60;
									mets += break_mets;			
									charge_count ++;
								}
							}
							if(errorFlag){
								AM_log.w("Detect error status data. data skip!");
								continue;
							}else{
							// Averages METs over the five sub-periods.
							mets = mets/5;
							
							double distance = 0;
							// Distance is pace times step count for each gait. For example, pace
							// 64 with 5 walking steps and no running gives 320.
							distance = (w_pace*w_steps) + (r_pace*r_steps);
							
							// 行動状態判断
							byte deviceMode;
							//充電中モードの場合
							if(charge_count == 5){
								// A record counts as charging only when all five sub-periods are
								// in neither mode. Otherwise activity wins a tie with sleep.
								deviceMode = AM_types.AM_CHARGE_MODE; //chargeモード
							}else{
								deviceMode = (act_count>=sleep_count) ? AM_types.AM_ACTIVITY_METER_MODE : AM_types.AM_SLEEP_METER_MODE;
							}
							//動いていなければカロリー・距離は0
							if(deviceMode != AM_types.AM_ACTIVITY_METER_MODE){
								// Records that are not in activity mode store zero calorie and
								// distance, with resting METs.
								calorie = 0;
								distance = 0;
								mets = break_mets;
							}
		
							// Every blob is masked with this record's seed, so makePlainMinuteData
							// must be given the same low 16 bits of data_id to read them back.
							// walking_steps and running_steps store the packed words, not the
							// extracted counts.
							stmt.bindLong(1, ControlLib.getSelectedBTDeviceID());
							stmt.bindLong(2, data_id);
							stmt.bindLong(3, date);
							stmt.bindBlob(4,AM_util.obfuscate(seed, walking_steps_array));
							stmt.bindBlob(5,AM_util.obfuscate(seed, running_steps_array));							
							stmt.bindBlob(6,AM_util.obfuscate(seed, minute_data));
							
							//Short-Blob変換
							ByteBuffer offsetbuf = ByteBuffer.allocate(2);
							offsetbuf.putShort(offset);
							stmt.bindBlob(7,AM_util.obfuscate(seed, offsetbuf.array()));
							//Short-Blob変換
							ByteBuffer mets_parambuf = ByteBuffer.allocate(2);
							mets_parambuf.putShort(mets_param);
							stmt.bindBlob(8,AM_util.obfuscate(seed, mets_parambuf.array()));						
							//Int-Blob変換
							ByteBuffer caloriebuf = ByteBuffer.allocate(4);
							// calorie and distance are truncated to int before storage, while mets
							// keeps its double value.
							caloriebuf.putInt((int)calorie);
							stmt.bindBlob(9,AM_util.obfuscate(seed, caloriebuf.array()));	
							//Double-Blob変換
							ByteBuffer metsbuf = ByteBuffer.allocate(8);
							metsbuf.putDouble(mets);
							stmt.bindBlob(10,AM_util.obfuscate(seed, metsbuf.array()));							
							
							//Int-Blob変換
							ByteBuffer distancebuf = ByteBuffer.allocate(4);
							distancebuf.putInt((int)distance);
							stmt.bindBlob(11,AM_util.obfuscate(seed, distancebuf.array()));
							
							byte is_charging;
							//充電状態を示す値の場合
							if((minute >>> 20) == 1023){
								is_charging = 1;
							//デバイスステータスが「充電中」を示す場合
							}else if(deviceMode == AM_types.AM_CHARGE_MODE){						
								is_charging = 1;
							}else{
								is_charging = 0;
							}
							
							stmt.bindLong(12, is_charging);
							
							// データログ出力
							ControlLib.dump1MinData(ControlLib.getSelectedBTDeviceID(), data_id, date , originTime, offset, w_steps, r_steps, w_pitch, r_pitch, w_speed, r_speed, mets, mets_param, (int)calorie, mode, act_mode, (int)(distance));
							// DBへ追加
							try{
								// executeInsert returning -1 is treated like a disk error, which
								// aborts the whole transaction.
								if(stmt.executeInsert() == -1){
									throw new AM_libException(AM_libException.AM_STATUS_SYSTEM_ERROR);
								}
								setCount++;
							}catch (SQLiteDiskIOException sqle) {
								// DB書き込み失敗
								AM_log.w("return AM_STATUS_SYSTEM_ERROR");
								AM_log.e("SQLiteDiskIOException occured:\n" + sqle.getMessage());
								
								throw new AM_libException(AM_libException.AM_STATUS_SYSTEM_ERROR);
							}
							}
						}else{
							AM_log.i("Over currenttime. discard this data.");
							AM_log.d("date:"+date);
						}
					}	
				}
				
				// ここまで例外が発生しなければ一連の処理全て成功。トランザクションをセット
				db.setTransactionSuccessful();
				AM_log.i("Set "+setCount+" activity data.");								
			} finally {
				stmt.close();
				// A disk error while committing is also mapped to AM_STATUS_SYSTEM_ERROR, and stmt
				// has already been closed by then.
				try{
					// トランザクション終了
					db.endTransaction();
				}catch (SQLiteDiskIOException sqle) {
					AM_log.w("return AM_STATUS_SYSTEM_ERROR");
					AM_log.e("SQLiteDiskIOException occured:\n" + sqle.getMessage());							
					throw new AM_libException(AM_libException.AM_STATUS_SYSTEM_ERROR);
				}
			}
			
			// 同期データチェック：最新データIDより新しいデータIDはエラーデータとして削除
			if(latestDataID!=-1){
				where = "bd_address = ? and data_id > ?";
				// Rows for this device with an id above latestDataID are deleted after the
				// transaction, not inside it.
				Cursor cursor2 =db.query("tbl_data_per_minute", null, where, new String[]{String.valueOf(ControlLib.getSelectedBTDeviceID()), String.valueOf(latestDataID)}, null, null, null);
				AM_log.i("Error Data in DB "+cursor2.getCount()+" records ");	
				if(cursor2.getCount() > 0){	
					String errorDataDeleteSQL = "delete from tbl_data_per_minute WHERE bd_address="+String.valueOf(ControlLib.getSelectedBTDeviceID())+" and data_id > "+latestDataID+";";
					AM_log.i("latestDataID:"+latestDataID);
					
					db.execSQL(errorDataDeleteSQL);
					AM_log.i("Delete Error Activity Data.");
				}
				cursor2.close();
			}
			
			//古いデータ削除
			where = "bd_address = ?";
			// Keeps only the newest limit rows by date for this device. SQLite's LIMIT -1 OFFSET n
			// selects every row after the first n, and those rows are deleted.
			cursor =db.query("tbl_data_per_minute", null, where, new String[]{String.valueOf(ControlLib.getSelectedBTDeviceID())}, null, null, null);
			AM_log.i("Data in DB "+cursor.getCount()+" records ");
			
			// 保持する最大件数
			int limit = 2016;
			if(cursor.getCount() > limit){	
				String oldDataDeleteSQL = "delete from tbl_data_per_minute WHERE bd_address="+String.valueOf(ControlLib.getSelectedBTDeviceID())+" and data_id IN (select data_id from tbl_data_per_minute where bd_address="+String.valueOf(ControlLib.getSelectedBTDeviceID())+" order by date desc LIMIT -1 OFFSET "+String.valueOf(limit)+");";
				
				db.execSQL(oldDataDeleteSQL);
				AM_log.i("Delete Old Activity data.");
			}
			if (cursor != null) cursor.close();
		}else{
			// With no user row nothing is parsed, and the false result reaches the callback
			// through deviceComm.
			AM_log.w("No UserInfodata in DB.");	
			if (cursor != null) cursor.close();
			rtnStatus=false;
		}
		
		return rtnStatus;
	}

	/**
	 * <p>method-name	: setDeviceInfoData</p>
	 * <p>description	: デバイス情報を解析し、ユニークIDをDBに保存する</p>
	 * 
	 * @exception	: AM_libException
	 */
	private static AM_deviceInfo setDeviceInfoData(byte[] param) throws AM_libException
	{
		// Returns null unless the payload is exactly DEVICE_DATA_LENGTH bytes. The layout is 0 to
		// 3 unique id, 4 device status, 5 battery status, 6 battery level, 7 and 8 voltage, 9 to
		// 12 firmware and 13 to 16 hardware, all big-endian.
		AM_deviceInfo deviceInfo = null;
		byte[] buf = new byte[4];
		
		// デバイス情報のバイト列が17バイトであれば処理を行う
		if(param.length == AM_libConst.DEVICE_DATA_LENGTH)
		{
			// デバイス情報をセット
			System.arraycopy(param, 0, buf, 0, 4);
			int uniqueID = ByteBuffer.wrap(buf).getInt();			
			long deviceID = ControlLib.getSelectedBTDeviceID();				
			byte deviceStatus = param[4];
			byte batteryStatus = param[5];				
			byte batteryLevel = param[6];				
			// buf is reused. For the 2-byte voltage only its first two bytes are refreshed, and
			// getShort reads just those.
			System.arraycopy(param, 7, buf, 0, 2);
			short batteryVoltage = ByteBuffer.wrap(buf).getShort();
			System.arraycopy(param, 9, buf, 0, 4);
			int fwversion = ByteBuffer.wrap(buf).getInt();
			System.arraycopy(param, 13, buf, 0, 4);
			int hwversion = ByteBuffer.wrap(buf).getInt();
			
			// バッテリー残量を保存
			ControlLib.setBattery(batteryLevel, batteryVoltage);
			
			// 返り値用のデバイス情報設定
			deviceInfo = new AM_deviceInfo(deviceID, batteryStatus, deviceStatus, fwversion); 
			
			AM_log.i("Set DeviceInfo.");
			AM_log.d("GetDeviceInfo: bd_address->"+ControlLib.getSelectedBTDeviceID()+", uniqueID->"+uniqueID+", deviceStatus->" + deviceStatus + ", batteryStatus->" + batteryStatus + ", batteryLevel->" + batteryLevel + ", batteryVoltage->" + batteryVoltage + ", fwversion->" + fwversion + ", hwversion->" + hwversion);

			// DB参照オブジェクト取得
			SQLiteDatabase db = ControlLib.getDBHandler();
			
			// ユニークID有無を確認
			Cursor cursor = db.query("tbl_device_id", new String[]{"bd_address"}, 
										"bd_address = ?", 
										new String[]{String.valueOf(ControlLib.getSelectedBTDeviceID())}, null, null, null);
			// The unique id is written only the first time a bd_address is seen, and later calls
			// never overwrite it.
			if(cursor.getCount() <= 0)
			{
				// ユニークID登録保存(ユニークIDが保存されていない場合のみ)
				ContentValues values = new ContentValues();
				values.put("bd_address", ControlLib.getSelectedBTDeviceID());
				values.put("device_id", uniqueID);
				db.insert("tbl_device_id", null, values);
				AM_log.d("Add uniqueID to DB.");
			}

			if (cursor != null) cursor.close();
		}
		return deviceInfo;
	}
	
	/**
	 * <p>method-name	: clearDBData</p>
	 * <p>description	: 選択中デバイスの活動データ・ユーザ情報を削除する</p>
	 * 
	 * @exception	: AM_libException
	 */
	private static boolean clearDBData() throws AM_libException
	{
		// 関数処理終了時に返すboolean値
		boolean result = false;
		
		// Deletes the selected device's rows from both tables in one transaction, and zero rows
		// deleted still counts as success. An exception skips setTransactionSuccessful, so
		// endTransaction rolls back and the exception propagates instead of returning false.
		SQLiteDatabase db = ControlLib.getDBHandler();
		
		// 条件, BDアドレスで検索する
		String where = "bd_address = ?";

		// データ全削除の場合
		db.beginTransaction();
		
		int dataDeleteCount = 0;
		int userinfoDeleteCount = 0;
		try{
			// データを削除
			dataDeleteCount = db.delete("tbl_data_per_minute", where, new String[]{String.valueOf(ControlLib.getSelectedBTDeviceID())});
			if(dataDeleteCount > 0){
				AM_log.i("Clear All ActivityMeter Data.");
				AM_log.d("Delete "+dataDeleteCount+" Data.");								
			}else{
				AM_log.i("No ActivityMeter Data deleted.");
			}

			//ユーザ情報を削除
			userinfoDeleteCount = db.delete("tbl_userinfo", where, new String[]{String.valueOf(ControlLib.getSelectedBTDeviceID())});
			if(userinfoDeleteCount > 0){
				AM_log.i("Clear All UserInfo Data.");
				AM_log.d("Delete "+userinfoDeleteCount+" Data.");								
			}else{
				AM_log.i("No UserInfo Data deleted.");
			}

			// メソッドの処理が成功したらtrueを設定
			db.setTransactionSuccessful();
			result = true;
		}finally{
			db.endTransaction();
		}
		return result;
	}
	
	/**
	 * <p>method-name	: estimateWalkingPace</p>
	 * <p>description	: 身長から歩行ペースを推定する</p>
	 * 
	 * <p>param[in]			: short height<br>
	 * <p>retval			: short walking_pace<br>
	 */
	public static short estimateWalkingPace(short height)
	{
		short walking_pace;
		// The cast truncates toward zero; height 170 gives 64.6, stored as 64.
		walking_pace = (short)(height * 0.38);	// 身長センチに0.38を掛けた値が歩行ペース（センチ）
		return walking_pace;
	}
	
	/**
	 * <p>method-name	: estimateRunningPace</p>
	 * <p>descriptio 	: 身長から走行ペースを推定する</p>
	 * 
	 * <p>param[in]			: short height<br>
	 * <p>retval			: short running_pace<br>
	 */
	public static short estimateRunningPace(short height)
	{
		short running_pace;
		// The cast truncates, so height 170 gives exactly 102.
		running_pace = (short)(height * 0.6);		// 身長センチに0.6を掛けた値が走行ペース（センチ）
		return running_pace;
	}
	
	/**
	 * <p>method-name	: estimateWeight</p>
	 * <p>descriptio 	: 年齢、性別、身長から体重を推定する</p>
	 * 
	 * <p>param[in]			: short height<br>
	 * <p>param[in]			: short age<br>
	 * <p>param[in]			: byte sex<br>
	 * <p>retval			: int weight<br>
	 */
	public static int estimateWeight(short height, short age, byte sex)
	{
		// Scales the table weight for the age by the square of height over the table height, then
		// multiplies by 1000. A male of height 170 and age 30 uses index 29 (69.6 and 171.5) and
		// gives 68387.
		int estimateWeight = 0;

		// Ages above 80 use the last table entry. age must be at least 1, since the tables are
		// indexed by age − 1.
		if(age > 80) age = 80;
		
		// Only sex 1 selects the male tables, and any other value uses the female ones.
		if(sex == 1) {
			estimateWeight = (int) ((1000 * height * height * averageWeightMale[age-1]) / (averageHeightMale[age-1] * averageHeightMale[age-1]));
		} else {
			estimateWeight = (int) ((1000 * height * height * averageWeightFemale[age-1]) / (averageHeightFemale[age-1] * averageHeightFemale[age-1]));
		}

		return estimateWeight;
	}
	
	/**
	 * Each table is indexed by age − 1 for ages 1 to 80, so all four tables must keep the same
	 * 80-entry length.
	 */
	private static final double averageHeightMale[] = {80.1, 88.0, 98.2, 103.9,
		108.6, 117.1, 120.8, 129.4, 132.7, 138.5, 143.8, 151.9, 159.6, 164.4,
		169.0, 168.5, 170.9, 172.5, 169.0, 171.0, 170.2, 170.1, 171.9, 171.5,
		169.6, 170.4, 170.4, 170.4, 170.4, 171.5, 171.5, 171.5, 171.5, 171.5,
		171.5, 171.5, 171.5, 171.5, 171.5, 170.6, 170.6, 170.6, 170.6, 170.6,
		170.6, 170.6, 170.6, 170.6, 170.6, 168.0, 168.0, 168.0, 168.0, 168.0,
		168.0, 168.0, 168.0, 168.0, 168.0, 166.4, 166.4, 166.4, 166.4, 166.4,
		164.1, 164.1, 164.1, 164.1, 164.1, 162.8, 162.8, 162.8, 162.8, 162.8,
		160.2, 160.2, 160.2, 160.2, 160.2, 159.1};
	private static final double averageHeightFemale[] = {77.2, 87.9, 94.8,
		103.5, 109.7, 115.1, 121.8, 128.4, 135.2, 139.2, 145.3, 150.8, 155.7,
		156.1, 156.6, 158.0, 158.0, 157.7, 159.2, 159.5, 156.7, 157.2, 154.8,
		159.1, 157.7, 158.7, 158.7, 158.7, 158.7, 158.3, 158.3, 158.3, 158.3,
		158.3, 158.3, 158.3, 158.3, 158.3, 158.3, 157.8, 157.8, 157.8, 157.8,
		157.8, 157.8, 157.8, 157.8, 157.8, 157.8, 155.2, 155.2, 155.2, 155.2,
		155.2, 155.2, 155.2, 155.2, 155.2, 155.2, 152.7, 152.7, 152.7, 152.7,
		152.7, 150.9, 150.9, 150.9, 150.9, 150.9, 149.9, 149.9, 149.9, 149.9,
		149.9, 147.1, 147.1, 147.1, 147.1, 147.1, 145.6};
	private static final double averageWeightMale[]= {10.9, 12.6, 15.2, 16.8,
		17.8, 20.9, 23.6, 27.2, 30.8, 32.9, 36.2, 44.5, 46.9, 52.6, 56.7, 57.7,
		60.9, 62.5, 59.4, 61.8, 60.7, 69.5, 65.7, 62.9, 63.5, 66.5, 66.5, 66.5,
		66.5, 69.6, 69.6, 69.6, 69.6, 69.6, 69.6, 69.6, 69.6, 69.6, 69.6, 70.4,
		70.4, 70.4, 70.4, 70.4, 70.4, 70.4, 70.4, 70.4, 70.4, 68.2, 68.2, 68.2,
		68.2, 68.2, 68.2, 68.2, 68.2, 68.2, 68.2, 65.7, 65.7, 65.7, 65.7, 65.7,
		63.4, 63.4, 63.4, 63.4, 63.4, 62.3, 62.3, 62.3, 62.3, 62.3, 59.5, 59.5,
		59.5, 59.5, 59.5, 56.9};
	private static final double averageWeightFemale[]= {10.0, 12.4, 14.0,
		16.6, 18.2, 20.1, 23.5, 26.5, 30.8, 33.1, 36.8, 40.8, 46.2, 48.4, 51.0,
		51.0, 51.9, 56.3, 55.2, 55.0, 49.4, 50.3, 48.4, 49.8, 50.2, 51.8, 51.8,
		51.8, 51.8, 54.0, 54.0, 54.0, 54.0, 54.0, 54.0, 54.0, 54.0, 54.0, 54.0,
		54.7, 54.7, 54.7, 54.7, 54.7, 54.7, 54.7, 54.7, 54.7, 54.7, 54.1, 54.1,
		54.1, 54.1, 54.1, 54.1, 54.1, 54.1, 54.1, 54.1, 54.2, 54.2, 54.2, 54.2,
		54.2, 52.6, 52.6, 52.6, 52.6, 52.6, 52.2, 52.2, 52.2, 52.2, 52.2, 50.5,
		50.5, 50.5, 50.5, 50.5, 48.1};
	
	// 難読化用
	static short reg;
	
	/**
	 * <p>method-name	: obf_srand</p>
	 * <p>description	: 難読化用乱数の初期化</p>
	 */
	private static void obf_srand(short seed){
		// Seeds the shared register and discards the first two output bytes (16 shifts), so the
		// first XOR byte comes from the third output.
		AM_util.reg = seed;
		obf_rand();
		obf_rand();
	}
		
	/**
	 * <p>method-name	: obf_rand</p>
	 * <p>description	: 難読化用乱数（LFSR）を1バイト生成</p>
	 */
	private static byte obf_rand(){
		short i = 0;
		
		for(i=0; i<8; i++){
			// One step of a 16-bit shift register: the XOR of bits 0, 2, 3 and 5 enters at bit 15
			// as the rest shift right. The & 0x7FFF clears the sign copy that >> brings in on a
			// short. From 0x8000 a plain shift gives 0xC000, but the mask gives 0x4000.
			short bit = (short)((AM_util.reg & 0x0001) ^ ((AM_util.reg & 0x0004) >> 2) ^ ((AM_util.reg & 0x0008) >> 3) ^ ((AM_util.reg & 0x0020) >> 5));
			AM_util.reg = (short)(((AM_util.reg >> 1) & 0x7FFF) | (bit << 15));
		}
		// After eight steps, the register's high byte is the keystream byte.
		return (byte)(AM_util.reg >> 8);
	}
		
	/**
	 * <p>method-name	: obfuscate</p>
	 * <p>description	: データを乱数列とXORして難読化・難読化解除する（引数の配列を書き換える）</p>
	 */
	public static byte[] obfuscate(short seed, byte[] data){
	
		int size = data.length;
		int i = 0;
	
		// XOR is its own inverse, so the same seed both masks and unmasks. The array is changed in
		// place and returned, and reseeding on every call makes the result depend only on seed and
		// data.
		obf_srand(seed);
		for(i=0; i<size; i++){
			data[i] = (byte) (data[i] ^ obf_rand());
		}
		return data;
	}
		
	/**
	 * <p>method-name	: makePlainMinuteData</p>
	 * <p>description	: 難読化された1分データを復元してMapに格納する</p>
	 */
	public static HashMap<String, Object> makePlainMinuteData(short seed, Cursor cursor){
		
		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		
		// Reads the row the cursor is already on, and a null or empty cursor yields an empty map.
		// seed must be the low 16 bits of that row's data_id, as setSyncData used, or every
		// decoded value is wrong.
		if(cursor != null && cursor.getCount() > 0){
			//data_id,date
			dataMap.put("data_id", cursor.getLong(cursor.getColumnIndex("data_id")));
			dataMap.put("date", cursor.getLong(cursor.getColumnIndex("date")));
			//WALKING_STEPS
			byte[] walking_steps = AM_util.obfuscate(seed, cursor.getBlob(cursor.getColumnIndex("walking_steps")));
			dataMap.put("walking_steps", walking_steps);
			//RUNNING_STEPS
			byte[] running_steps = AM_util.obfuscate(seed, cursor.getBlob(cursor.getColumnIndex("running_steps")));
			dataMap.put("running_steps", running_steps);

			//CALORIE
			Integer calorie = ByteBuffer.wrap(AM_util.obfuscate(seed, cursor.getBlob(cursor.getColumnIndex("calorie")))).getInt();
			dataMap.put("calorie", calorie);
			//DISTANCE
			Integer distance = ByteBuffer.wrap(AM_util.obfuscate(seed, cursor.getBlob(cursor.getColumnIndex("distance")))).getInt();
			dataMap.put("distance", distance);
			//METs
			Double mets = ByteBuffer.wrap(AM_util.obfuscate(seed, cursor.getBlob(cursor.getColumnIndex("mets")))).getDouble();
			dataMap.put("mets", mets);
			//METS_PARAM
			Short mets_param = ByteBuffer.wrap(AM_util.obfuscate(seed, cursor.getBlob(cursor.getColumnIndex("mets_param")))).getShort();
			dataMap.put("mets_param", mets_param);
			//OFFSET
			Short offset = ByteBuffer.wrap(AM_util.obfuscate(seed, cursor.getBlob(cursor.getColumnIndex("offset")))).getShort();
			dataMap.put("offset", offset);			
			//MINUTE_DATA
			byte[] minute_data = AM_util.obfuscate(seed, cursor.getBlob(cursor.getColumnIndex("minute_data")));
			dataMap.put("minute_data", minute_data);
			
		}
		
		return dataMap;
		
	}
	
    /**
     * 	indicated bdaddress is ActivityMeter Device 
     * @param dev
     * @return
     * @throws AM_libException
     */
	public static boolean bdAddressCheck(AM_device dev) throws AM_libException
    {
		boolean result = false;
		
		// Writes the device id as 8 big-endian bytes and swaps bytes 5 and 7 in the buffer's
		// backing array before reading the value back. For example, 0x0000AABBCCDDEEFF becomes
		// 0x0000AABBCCFFEEDD, which is then checked against the inclusive PARAM_BD_ADDR range.
		ByteBuffer bdbuf = ByteBuffer.allocate(8);
		
		bdbuf.putLong(dev.getDeviceID());
		byte[] bd_array = bdbuf.array();
		// The clone keeps the original bytes, since bd_array is the buffer's own array and changes
		// as soon as byte 5 is written.
		byte[] bd_array2 = bdbuf.array().clone();
		
		bd_array[5] = bd_array2[7];
		bd_array[7] = bd_array2[5];
		
		long bd_address = bdbuf.getLong(0);
		
		if(bd_address >= AM_libConst.PARAM_BD_ADDR_MIN && bd_address <= AM_libConst.PARAM_BD_ADDR_MAX){
			AM_log.i("device is ActivityMeter Device. BD ADDRESS:"+dev.getBTDevice().getAddress());
			result = true;
		}else{
			AM_log.i("device is not ActivityMeter Device. BD ADDRESS:"+dev.getBTDevice().getAddress());
			result = false;
		}
		return result;
	}
	
}
