/*
 * The library's example: the app's part, run under Robolectric on the meter's stand-in.
 *   mvn -B test -Dtest=ActivityMeterExample
 */
package jp.co.selletor.activitymeter.example;

import android.app.Activity;

import java.util.Calendar;
import java.util.concurrent.CountDownLatch;

import jp.co.selletor.activitymeter.AM_config;
import jp.co.selletor.activitymeter.AM_dataPerHour;
import jp.co.selletor.activitymeter.AM_dataPerMinute;
import jp.co.selletor.activitymeter.AM_device;
import jp.co.selletor.activitymeter.AM_deviceInfo;
import jp.co.selletor.activitymeter.AM_event;
import jp.co.selletor.activitymeter.AM_eventCbk;
import jp.co.selletor.activitymeter.AM_lib;
import jp.co.selletor.activitymeter.AM_libException;
import jp.co.selletor.activitymeter.AM_types;
import jp.co.selletor.activitymeter.AM_userInfo;
import jp.co.selletor.activitymeter.standin.ActivityMeterStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ActivityMeterStandIn.class)
public class ActivityMeterExample {
	/**
	 * Counted down once the library answers the records sync; run() waits on it before reading the
	 * stored records.
	 */
	private final CountDownLatch synced = new CountDownLatch(1);
	/**
	 * Counted down on the disconnect event, so stop is called only once the link is down.
	 */
	private final CountDownLatch disconnected = new CountDownLatch(1);

	// Each answer of the meter brings the next call: connected, clock set, device info, records.
	private final AM_eventCbk callback = new AM_eventCbk() {
		public void cbkFunc(AM_event event) {
			System.out.println("event " + event.getType() + ": " + event.getResult());
			try {
				switch (event.getType()) {
				case AM_event.AM_EVENT_CONNECTED:
					AM_lib.syncTime();
					break;
				case AM_event.AM_EVENT_SYNC_TIME:
					AM_lib.getDeviceInfo();
					break;
				case AM_event.AM_EVENT_GET_DEVICE_INFO:
					AM_deviceInfo info = event.getDeviceInfo();
					System.out.println("device " + Long.toHexString(info.getDeviceID()) + ", status " + info.getDeviceStatus()
							+ ", battery " + info.getBatteryLevel() + ", firmware " + Long.toHexString(info.getDeviceFirmwareVersion()));
					AM_lib.sync();
					break;
				case AM_event.AM_EVENT_SYNC:
					synced.countDown();
					break;
				case AM_event.AM_EVENT_DISCONNECTED:
					disconnected.countDown();
					break;
				default:
					break;
				}
			} catch (AM_libException e) {
				System.out.println("status " + e.getStatus());
			}
		}
	};

	@Test
	public void run() throws Exception {
		// a meter worn for the last hour: walking, then running, then resting
		ActivityMeterStandIn.pair("B8:6B:23:55:10:55");
		long now = System.currentTimeMillis() / 1000L;
		for (int i = 11; i >= 0; i--) {
			// i runs from 11 down to 0. Records 11 to 7 (the oldest) carry 400 steps, 6 to 4 carry
			// 150, and 3 to 0 carry none. For example, i = 8 gives (10 << 11) | 400 = 20880, with
			// pitch field 10 in the high bits.
			short steps = (short) ((10 << 11) | (i > 6 ? 400 : i > 3 ? 150 : 0));
			int actMode = i > 6 ? 1 : i > 3 ? 2 : 0;
			// 0x155 << 20 puts mode 1 in each of the five 2-bit mode fields. actMode * 0x11111
			// repeats actMode in each of the five 4-bit act_mode fields, so running (2) gives
			// 0x22222.
			int minuteData = 0x155 << 20 | actMode * 0x11111;
			// End times fall on five-minute boundaries, 300 s apart. i = 11 ends 55 minutes before
			// the last boundary. Walking records put their steps in the walking slot, and the rest
			// use the running slot.
			ActivityMeterStandIn.addRecord(now - now % 300 - 300L * i, i > 6 ? steps : 0, i > 6 ? 0 : steps, minuteData, 0);
		}

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AM_lib.startupSys(new AM_config(callback, activity));
		System.out.println("library version " + Long.toHexString(AM_lib.getLibVersion()));
		AM_device meter = AM_lib.getDeviceList().get(0);
		AM_lib.selectDevice(meter);
		AM_lib.start();
		// The profile must be set after start and before the sync, because a sync without a
		// profile fails.
		AM_lib.setUserInfo(new AM_userInfo((short) 170, 0, (short) 30, AM_types.AM_SEX_MALE));
		AM_lib.connect();
		// Blocks until the callback chain has reached AM_EVENT_SYNC.
		synced.await();

		Calendar hourAgo = Calendar.getInstance();
		hourAgo.add(Calendar.HOUR_OF_DAY, -1);
		System.out.println("oldest record " + AM_lib.getDataTimeInfo(AM_types.AM_DATA_TYPE_MINUTE).getTimeInfo().getTime());
		for (AM_dataPerMinute record : AM_lib.getAllDataPerMinute(hourAgo)) {
			System.out.println(record.getDate().getTime() + ": mode " + record.getDeviceMode() + ", exercise " + record.getExercise()
					+ ", " + record.getSteps() + " steps, " + record.getCalorie() + " cal, METs " + record.getMets()
					+ ", " + record.getDistance() + " cm");
		}
		for (AM_dataPerHour hour : AM_lib.getAllDataPerHour(hourAgo)) {
			System.out.println(hour.getDate().getTime() + ": " + hour.getSteps() + " steps, " + hour.getCalorie() + " cal, METs "
					+ hour.getMets() + ", " + hour.getDistance() + " cm, active " + hour.getActiveTime() + " min");
		}
		// disconnect only starts the job; stop and stopSys are called after its event has arrived.
		AM_lib.disconnect();
		disconnected.await();
		AM_lib.stop();
		AM_lib.stopSys();
		System.out.println("library status " + AM_lib.getLibStatus());
	}
}
