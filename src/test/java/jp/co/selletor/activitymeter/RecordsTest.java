/*
 * Checks how a sync turns the meter's records into per-minute and per-hour data. The cases cover
 * the need for a profile, records written after the meter's clock was reset, a lost packet being
 * asked for again, calories, METs and distance worked out from the profile, the split between
 * sleep and activity, hourly sums, the oldest record, and the debug files. Each test fills the
 * meter's memory, connects, syncs, and reads the result back through AM_lib.
 */
package jp.co.selletor.activitymeter;

import static jp.co.selletor.activitymeter.LibraryTest.assertStatus;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;

import jp.co.selletor.activitymeter.standin.ActivityMeterStandIn;

import org.junit.Test;

/** The rules that syncing and reading the records rest on, and the debug output. */
public class RecordsTest extends MeterTestBase {
	/** pitch 3.0 Hz (field 20) and 200 steps */
	static final short RUNNING = (short) ((20 << 11) | 200);
	/**
	 * RUN has mode 1 and act_mode 2 in every slot; CHARGING has mode 3 and act_mode 0.
	 */
	static final int RUN = minuteData(new int[] {1, 1, 1, 1, 1}, new int[] {2, 2, 2, 2, 2});
	static final int CHARGING = minuteData(new int[] {3, 3, 3, 3, 3}, new int[] {0, 0, 0, 0, 0});

	@Test
	public void syncNeedsAProfile() throws Exception {
		addRecords(lastFiveMinutes(), 2, WALKING, WALK);
		assertTrue(connect());
		// Without a profile the sync reports false and stores nothing, so a later read gives
		// NO_DATA.
		assertFalse(sync());
		assertStatus(AM_libException.AM_STATUS_NO_DATA, () -> AM_lib.getAllDataPerMinute(at(now - 3600)));
	}

	@Test
	public void recordsOfAResetClockAreMovedUpOrDropped() throws Exception {
		setProfile();
		// reset once (data_ids 5, 10), then again (15, 20): only the last run can be placed
		for (long end : new long[] {5000, 5300, 1000, 1300}) ActivityMeterStandIn.addRecord(end, WALKING, (short) 0, WALK, 0);
		assertTrue(connect());
		assertTrue(sync());
		ArrayList<AM_dataPerMinute> records = AM_lib.getAllDataPerMinute(at(now - 3600));
		// The first run is dropped. The last run is kept 300 s apart, with its last record ending
		// within the last 600 s.
		assertEquals(2, records.size());
		assertEquals(15, records.get(0).getDataID());
		assertEquals(20, records.get(1).getDataID());
		long last = records.get(1).getDate().getTimeInMillis() / 1000L;
		assertEquals(300, last - records.get(0).getDate().getTimeInMillis() / 1000L);
		assertTrue(last > now - 600 && last <= now);
	}

	@Test
	public void aLostPacketIsAskedForAgain() throws Exception {
		setProfile();
		// The 14 records get data_ids 5 to 70 and are sent six to a packet, so the lost second
		// packet holds 35 to 60.
		addRecords(lastFiveMinutes(), 14, WALKING, WALK);
		ActivityMeterStandIn.loseNextPacket();
		assertTrue(connect());
		assertTrue(sync());
		// The retry asks from 30, the last data_id before the gap. All 14 records are then stored;
		// they span 70 minutes, so the read window goes back two hours.
		assertEquals(30, ActivityMeterStandIn.askedDataId);
		assertEquals(14, AM_lib.getAllDataPerMinute(at(now - 7200)).size());

		// the link ends after the answer's header: no retry on it, the library waits for a new connect
		ActivityMeterStandIn.endNextAnswer();
		// This failed sync is not retried; it reports false and returns the library to WAITING.
		assertFalse(sync());
		assertEquals(AM_types.AMLIB_STATE_WAITING, AM_lib.getLibStatus());
	}

	@Test
	public void calorieMetsAndDistanceFollowTheProfile() throws Exception {
		setProfile();
		long end = lastFiveMinutes();
		ActivityMeterStandIn.addRecord(end - 600, WALKING, (short) 0, WALK, 0);
		ActivityMeterStandIn.addRecord(end - 300, (short) 0, RUNNING, RUN, 0);
		int charging = ActivityMeterStandIn.addRecord(end, WALKING, (short) 0, CHARGING, 0);
		assertTrue(connect());
		assertTrue(sync());
		ArrayList<AM_dataPerMinute> records = AM_lib.getAllDataPerMinute(at(now - 3600));
		// The charging record is not returned. Worked numbers: walking gives 1.05 * 4.277528 *
		// 1000 = 4491.4 per minute, times 5 minutes = 22457. Distance is steps times pace, so 100
		// * 70 = 7000 cm and 200 * 100 = 20000 cm.
		assertEquals(2, records.size());
		// walking 70 cm * 2.0 Hz = 5.04 km/h: METs 1.1382 * 5.04 - 1.459; 1.05 * METs * 60000 g / 60 a minute
		assertRecord(records.get(0), 4.277528, 22457, 100, 7000);
		// running 100 cm * 3.0 Hz = 10.8 km/h: METs 0.9486 * 10.8 + 0.0931
		assertRecord(records.get(1), 10.33798, 54274, 200, 20000);
		// The charging record is still stored, with is_charging set to 1.
		Cursor cursor = ControlLib.getDBHandler().rawQuery("select is_charging from tbl_data_per_minute where data_id = ?",
				new String[] {String.valueOf(charging)});
		assertTrue(cursor.moveToFirst());
		assertEquals(1, cursor.getInt(0));
		cursor.close();
	}

	private static void assertRecord(AM_dataPerMinute record, double mets, int calorie, int steps, int distance) {
		assertEquals(mets, record.getMets(), 1e-4);
		assertEquals(calorie, record.getCalorie());
		assertEquals(steps, record.getSteps());
		assertEquals(distance, record.getDistance());
	}

	@Test
	public void recordsPerMinute() throws Exception {
		Calendar hourAgo = at(now - 3600);
		// With nothing stored the read gives NO_DATA, and a start eight days back is refused as an
		// illegal argument.
		assertStatus(AM_libException.AM_STATUS_NO_DATA, () -> AM_lib.getAllDataPerMinute(hourAgo));
		assertStatus(AM_libException.AM_STATUS_ILLEGAL_ARGUMENT, () -> AM_lib.getAllDataPerMinute(at(now - 8 * 86400)));
		setProfile();
		long end = lastFiveMinutes();
		// two running and two sleeping slots: a tie is active, and running is the exercise
		ActivityMeterStandIn.addRecord(end - 300, (short) 0, RUNNING, minuteData(new int[] {1, 1, 2, 2, 3}, new int[] {2, 2, 1, 1, 0}), 0);
		// asleep, lightly (act_modes 1 and 9): its steps are not reported
		ActivityMeterStandIn.addRecord(end, WALKING, (short) 0, minuteData(new int[] {2, 2, 2, 2, 2}, new int[] {1, 9, 0, 8, 1}), 0);
		assertTrue(connect());
		assertTrue(sync());
		ArrayList<AM_dataPerMinute> records = AM_lib.getAllDataPerMinute(hourAgo);
		assertEquals(AM_types.AM_ACTIVITY_METER_MODE, records.get(0).getDeviceMode());
		assertEquals(AM_types.AM_ACT_RUNNING, records.get(0).getExercise());
		AM_dataPerMinute asleep = records.get(1);
		assertEquals(AM_types.AM_SLEEP_METER_MODE, asleep.getDeviceMode());
		assertEquals(AM_types.AM_HS_LIGHT_SLEEP, asleep.getHumanStatus());
		// A sleep record reports METs 1.0, with zero calories, steps and distance.
		assertRecord(asleep, 1.0, 0, 0, 0);

		AM_lib.disconnect();
		await(AM_event.AM_EVENT_DISCONNECTED);
		AM_lib.stop();
		// Reading is refused once stop has left the library in SELECT_DEVICE.
		assertStatus(AM_libException.AM_STATUS_INVALID_REQUEST, () -> AM_lib.getAllDataPerMinute(hourAgo));
	}

	@Test
	public void recordsPerHour() throws Exception {
		setProfile();
		Calendar hour = at(now);
		// hour is the start of the previous hour, and both records end inside it, 10 and 15
		// minutes after it.
		hour.set(Calendar.MINUTE, 0);
		hour.set(Calendar.SECOND, 0);
		hour.set(Calendar.MILLISECOND, 0);
		hour.add(Calendar.HOUR_OF_DAY, -1);
		long start = hour.getTimeInMillis() / 1000L;
		ActivityMeterStandIn.addRecord(start + 600, WALKING, (short) 0, WALK, 0);
		// heavy (0, 8), light (1, 9) and one active slot (2) of sleep
		ActivityMeterStandIn.addRecord(start + 900, WALKING, (short) 0, minuteData(new int[] {2, 2, 2, 2, 2}, new int[] {0, 1, 8, 9, 2}), 0);
		assertTrue(connect());
		assertTrue(sync());
		AM_dataPerHour data = AM_lib.getAllDataPerHour(hour).get(0);
		assertEquals(hour.getTimeInMillis(), data.getDate().getTimeInMillis());
		// The hour takes the data_id of its first record.
		assertEquals(5, data.getDataID());
		// Sleep slots are act_modes 0, 1, 8 and 9 (4 in all): 1 and 9 are light, 0 and 8 are
		// heavy. All five slots of that record have mode 2.
		assertEquals(4, data.getSleepTime());
		assertEquals(2, data.getLightSleepTime());
		assertEquals(2, data.getHeavySleepTime());
		assertEquals(5, data.getSleepModeTime());
		// Active time counts the 5 walking slots plus the one active slot of sleep, so 6. Calories
		// and distance come from the walking record alone, and METs are averaged over the two
		// records.
		assertEquals(6, data.getActiveTime());
		assertEquals(5, data.getActivityModeTime());
		assertEquals(100, data.getSteps());
		assertEquals(22457, data.getCalorie());
		assertEquals(7000, data.getDistance());
		assertEquals((4.277528 + 1.0) / 2, data.getMets(), 1e-4);
	}

	@Test
	public void oldestRecord() throws Exception {
		setProfile();
		Calendar twoHoursAgo = at(now - 7200);
		twoHoursAgo.set(Calendar.MINUTE, 35);
		twoHoursAgo.set(Calendar.SECOND, 0);
		twoHoursAgo.set(Calendar.MILLISECOND, 0);
		long oldest = twoHoursAgo.getTimeInMillis() / 1000L;
		// The record eight days old is not reported as the oldest. The next one, data_id 10, ends
		// at oldest + 300, and its start time, oldest, is what gets reported.
		ActivityMeterStandIn.addRecord(now - 8 * 86400, WALKING, (short) 0, WALK, 0);
		ActivityMeterStandIn.addRecord(oldest + 300, WALKING, (short) 0, WALK, 0);
		ActivityMeterStandIn.addRecord(lastFiveMinutes(), WALKING, (short) 0, WALK, 0);
		assertTrue(connect());
		assertTrue(sync());
		AM_dataTimeInfo minute = AM_lib.getDataTimeInfo(AM_types.AM_DATA_TYPE_MINUTE);
		assertEquals(10, minute.getDataID());
		assertEquals(oldest * 1000L, minute.getTimeInfo().getTimeInMillis());
		// The hour info reports the start of that record's hour.
		twoHoursAgo.set(Calendar.MINUTE, 0);
		assertEquals(twoHoursAgo.getTimeInMillis(), AM_lib.getDataTimeInfo(AM_types.AM_DATA_TYPE_HOUR).getTimeInfo().getTimeInMillis());
		// Only types AM_DATA_TYPE_MINUTE and AM_DATA_TYPE_HOUR are accepted here; 2 is refused.
		assertStatus(AM_libException.AM_STATUS_ILLEGAL_ARGUMENT, () -> AM_lib.getDataTimeInfo((byte) 2));
	}

	@Test
	public void debugOutput() throws Exception {
		// Both flags are set before the sync, so the whole job is written under act_log in
		// external storage.
		ControlLib.setDevelopEnable(true);
		ControlLib.setDebugEnable(true);
		setProfile();
		addRecords(lastFiveMinutes(), 3, WALKING, WALK);
		assertTrue(connect());
		assertTrue(sync());
		AM_lib.getAllDataPerMinute(at(now - 3600));
		AM_lib.getAllDataPerHour(at(now - 3600));
		ControlLib.setDebugEnable(false);

		File dir = new File(Environment.getExternalStorageDirectory(), "act_log");
		// After debug is switched off, no open file descriptor may still point into the log
		// folder.
		for (File fd : new File("/proc/self/fd").listFiles()) assertFalse(fd.getCanonicalPath().startsWith(dir.getCanonicalPath()));
		File[] files = dir.listFiles();
		// One file each for log, dump, 1min, 5min and hour.
		assertEquals(5, files.length);
		for (File file : files) {
			String text = new String(Files.readAllBytes(file.toPath()));
			String name = file.getName();
			if (name.startsWith("log")) assertTrue(text.contains("AM_lib#sync is called"));
			else if (name.startsWith("dump")) assertTrue(text.contains("0x20"));
			else if (name.startsWith("1min")) assertEquals(1 + 3, text.split("\n").length);
			else if (name.startsWith("5min")) assertTrue(text.contains("0xa, "));
			else assertTrue(name.startsWith("hour") && text.contains("0x5, "));
		}
	}
}
