/*
 * Exercises the jobs that go over the link to the meter: connect and disconnect, device info,
 * clock setting, record sync and clearing. Each test starts with the library in WAITING and the
 * meter paired and selected by MeterTestBase. The answers arrive as events on the base class's
 * queue, so every job is followed by await for its event type. Records are stored in the meter's
 * memory before connecting.
 */
package jp.co.selletor.activitymeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import java.util.Calendar;

import jp.co.selletor.activitymeter.standin.ActivityMeterStandIn;

import org.junit.Test;

/** The jobs that talk to the meter, through AM_lib and the meter's stand-in. */
public class MeterTest extends MeterTestBase {

	@Test
	public void connectAndDisconnect() throws Exception {
		AM_lib.connect();
		// A second connect while the first is still pending is refused.
		LibraryTest.assertStatus(AM_libException.AM_STATUS_INVALID_REQUEST, () -> AM_lib.connect());
		assertTrue(await(AM_event.AM_EVENT_CONNECTED).getResult());
		assertEquals(AM_types.AM_STATUS_CONNECTED, AM_lib.getConnectStatus());
		assertEquals(AM_types.AMLIB_STATE_CONNECTED, AM_lib.getLibStatus());
		AM_lib.disconnect();
		assertTrue(await(AM_event.AM_EVENT_DISCONNECTED).getResult());
		assertEquals(AM_types.AMLIB_STATE_WAITING, AM_lib.getLibStatus());
		assertEquals(AM_types.AM_STATUS_DISCONNECTED, AM_lib.getConnectStatus());

		// With the socket's connect throwing, the CONNECTED event carries false and the library
		// stays in WAITING.
		ActivityMeterStandIn.setOutOfReach(true);
		assertFalse(connect());
		assertEquals(AM_types.AMLIB_STATE_WAITING, AM_lib.getLibStatus());
	}

	@Test
	public void deviceInfo() throws Exception {
		assertTrue(connect());
		AM_lib.getDeviceInfo();
		AM_event event = await(AM_event.AM_EVENT_GET_DEVICE_INFO);
		assertTrue(event.getResult());
		AM_deviceInfo info = event.getDeviceInfo();
		// The device ID is the Bluetooth address read as one hex number: B8:6B:23:55:10:55 gives
		// 0xB86B23551055.
		assertEquals(0xB86B23551055L, info.getDeviceID());
		assertEquals(ActivityMeterStandIn.deviceStatus, info.getDeviceStatus());
		assertEquals(ActivityMeterStandIn.firmwareVersion, info.getDeviceFirmwareVersion());
		// The device-info answer also stores the meter's uniqueId against that address in
		// tbl_device_id.
		Cursor cursor = ControlLib.getDBHandler().rawQuery("select device_id from tbl_device_id where bd_address = ?",
				new String[] {String.valueOf(0xB86B23551055L)});
		assertTrue(cursor.moveToFirst());
		assertEquals(ActivityMeterStandIn.uniqueId, cursor.getInt(0));
		cursor.close();
	}

	@Test
	public void syncTime() throws Exception {
		assertTrue(connect());
		// A freshly reset meter counts its clock from 0, so it starts far more than an hour away
		// from the real time.
		assertTrue(Math.abs(ActivityMeterStandIn.clock() - now) > 3600);
		AM_lib.syncTime();
		assertTrue(await(AM_event.AM_EVENT_SYNC_TIME).getResult());
		assertTrue(Math.abs(ActivityMeterStandIn.clock() - System.currentTimeMillis() / 1000L) <= 2);
	}

	@Test
	public void syncAddsOnlyNewRecords() throws Exception {
		setProfile();
		addRecords(lastFiveMinutes() - 600, 3, WALKING, WALK);
		assertTrue(connect());
		assertTrue(sync());
		// The meter numbers records 5, 10 and 15, and the first sync asks for everything after
		// data_id 0.
		assertEquals(0, ActivityMeterStandIn.askedDataId);
		Calendar hourAgo = at(now - 3600);
		assertEquals(3, AM_lib.getAllDataPerMinute(hourAgo).size());

		addRecords(lastFiveMinutes(), 2, WALKING, WALK);
		assertTrue(sync());
		// The second sync asks after 15, the last stored data_id, and gets only 20 and 25, so 3 +
		// 2 = 5 records are stored.
		assertEquals(15, ActivityMeterStandIn.askedDataId);
		assertEquals(5, AM_lib.getAllDataPerMinute(hourAgo).size());
	}

	@Test
	public void clearAllData() throws Exception {
		setProfile();
		addRecords(lastFiveMinutes(), 3, WALKING, WALK);
		assertTrue(connect());
		assertTrue(sync());
		// Clearing erases the meter's records, the stored profile and the stored per-minute
		// records.
		AM_lib.clearAllData();
		assertTrue(await(AM_event.AM_EVENT_CLEAR_ALL_DATA).getResult());
		assertEquals(0, ActivityMeterStandIn.recordCount());
		assertNull(AM_lib.getUserInfo());
		LibraryTest.assertStatus(AM_libException.AM_STATUS_NO_DATA, () -> AM_lib.getAllDataPerMinute(at(now - 3600)));
		Cursor cursor = ControlLib.getDBHandler().rawQuery("select count(*) from tbl_data_per_minute", null);
		cursor.moveToFirst();
		assertEquals(0, cursor.getInt(0));
		cursor.close();
	}
}
