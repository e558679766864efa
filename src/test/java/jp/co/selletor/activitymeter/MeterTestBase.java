/*
 * Starts the library before each test as an app would. It switches off the debug and develop
 * flags, resets ControlLib and the meter's memory, pairs the meter, runs startupSys with a
 * callback that queues every event, then selects the device and starts, which leaves the library
 * in WAITING. now is read after startup, and records and query windows are placed relative to it.
 * The helpers build packed record fields and wait for events in the order they arrive.
 */
package jp.co.selletor.activitymeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import java.util.Calendar;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jp.co.selletor.activitymeter.standin.ActivityMeterStandIn;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The library started as an app starts it, with the meter's stand-in paired, selected and WAITING. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ActivityMeterStandIn.class)
public abstract class MeterTestBase {
	static final String ADDRESS = "B8:6B:23:55:10:55";
	/** pitch 2.0 Hz (field 10) and 100 steps */
	static final short WALKING = (short) ((10 << 11) | 100);
	/** five minutes of walking */
	static final int WALK = minuteData(new int[] {1, 1, 1, 1, 1}, new int[] {1, 1, 1, 1, 1});
	/**
	 * Events are taken in arrival order, so a test must await every event its calls cause, or the
	 * next await sees the wrong type.
	 */
	final BlockingQueue<AM_event> events = new LinkedBlockingQueue<AM_event>();
	long now;

	@Before
	public void startLibrary() throws Exception {
		ControlLib.setDebugEnable(false);
		ControlLib.setDevelopEnable(false);
		ControlLib.initControl();
		ActivityMeterStandIn.reset();
		ActivityMeterStandIn.pair(ADDRESS);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AM_lib.startupSys(new AM_config(events::add, activity));
		AM_lib.selectDevice(AM_lib.getDeviceList().get(0));
		AM_lib.start();
		now = System.currentTimeMillis() / 1000L;
	}

	/** height 170 cm, weight 60 kg, walking pace 70 cm, running pace 100 cm */
	static void setProfile() throws AM_libException {
		AM_userInfo info = new AM_userInfo((short) 170, 60000, (short) 30, AM_types.AM_SEX_MALE);
		info.setWalkingPace((short) 70);
		info.setRunningPace((short) 100);
		AM_lib.setUserInfo(info);
	}

	AM_event await(byte type) throws InterruptedException {
		// Waits at most 20 s; a timeout or an event of another type fails the test.
		AM_event event = events.poll(20, TimeUnit.SECONDS);
		assertNotNull("no event " + type, event);
		assertEquals(type, event.getType());
		return event;
	}

	boolean connect() throws Exception {
		AM_lib.connect();
		return await(AM_event.AM_EVENT_CONNECTED).getResult();
	}

	boolean sync() throws Exception {
		AM_lib.sync();
		return await(AM_event.AM_EVENT_SYNC).getResult();
	}

	/** The records' end times step back five minutes a record from the given one, oldest first. */
	static void addRecords(long lastEnd, int count, short walking, int minuteData) {
		// Counting i down adds the oldest record first, so it gets the lowest data_id. For
		// example, count 3 gives end times lastEnd - 600, lastEnd - 300 and lastEnd.
		for (int i = count - 1; i >= 0; i--) ActivityMeterStandIn.addRecord(lastEnd - 300L * i, walking, (short) 0, minuteData, 0);
	}

	/** The end of the last whole five minutes. */
	long lastFiveMinutes() {
		// For example, now = 1000123 leaves a remainder of 223 when divided by 300, so the result
		// is 999900.
		return now - now % 300;
	}

	static Calendar at(long seconds) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(seconds * 1000L);
		return cal;
	}

	/** Five 2-bit modes in bits 20-29 and five 4-bit act_modes in bits 0-19. */
	static int minuteData(int[] modes, int[] actModes) {
		int minute = 0;
		// Slot i puts its mode at bit 20 + 2i and its act_mode at bit 4i. With all ones this gives
		// 0x155 << 20 | 0x11111.
		for (int i = 0; i < 5; i++) minute |= modes[i] << (20 + 2 * i) | actModes[i] << (4 * i);
		return minute;
	}
}
