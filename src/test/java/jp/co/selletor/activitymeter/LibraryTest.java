/*
 * Drives AM_lib through its states (NOT_INIT, INIT, SELECT_DEVICE, WAITING) as an app would, and
 * checks that each call made in the wrong state, or with a bad argument, fails with the expected
 * AM_libException status. setUp resets ControlLib and builds a fresh Activity and a config whose
 * callback ignores every event, because none of these tests connects to a meter. assertStatus is
 * the shared check, and MeterTest and RecordsTest reuse it. The profile tests cover the weight and
 * paces that AM_userInfo works out when they are not given, and the range checks on its setters.
 */
package jp.co.selletor.activitymeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import jp.co.selletor.activitymeter.standin.ActivityMeterStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

/** Start and stop, finding a meter and the user's profile, through AM_lib as an app calls it. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	/**
	 * Both addresses get paired in findAndPickAMeter, but getDeviceList lists only METER.
	 */
	private static final String METER = "B8:6B:23:55:10:55";
	private static final String OTHER = "00:11:22:33:44:55";
	private Activity activity;
	private AM_config config;

	@Before
	public void setUp() throws Exception {
		// Clears the library's static state, so every test begins from NOT_INIT even though the
		// runner keeps statics between tests.
		ControlLib.initControl();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		config = new AM_config(event -> {}, activity);
	}

	@Test
	public void startupAndStop() throws Exception {
		AM_lib.startupSys(config);
		assertEquals(AM_types.AMLIB_STATE_INIT, AM_lib.getLibStatus());
		// A second startupSys is refused and leaves the state at INIT.
		assertStatus(AM_libException.AM_STATUS_INVALID_REQUEST, () -> AM_lib.startupSys(config));
		assertEquals(AM_types.AMLIB_STATE_INIT, AM_lib.getLibStatus());
		AM_lib.stopSys();
		assertEquals(AM_types.AMLIB_STATE_NOT_INIT, AM_lib.getLibStatus());
		assertStatus(AM_libException.AM_STATUS_INVALID_REQUEST, () -> AM_lib.stopSys());
		// A null config is refused with ILLEGAL_ARGUMENT rather than INVALID_REQUEST.
		assertStatus(AM_libException.AM_STATUS_ILLEGAL_ARGUMENT, () -> AM_lib.startupSys(null));
	}

	@Test
	public void startupWithoutBluetoothIsAResourceError() {
		// With no Bluetooth, startupSys fails with RESOURCE_ERROR and the library stays NOT_INIT.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		assertStatus(AM_libException.AM_STATUS_RESOURCE_ERROR, () -> AM_lib.startupSys(config));
		assertEquals(AM_types.AMLIB_STATE_NOT_INIT, AM_lib.getLibStatus());
	}

	@Test
	public void corruptDatabaseIsRebuilt() throws Exception {
		File db = activity.getDatabasePath("activityMeter.db");
		db.getParentFile().mkdirs();
		// Writes 27 bytes 100 times, 2700 bytes of text, where the library expects its SQLite
		// database.
		try (FileOutputStream out = new FileOutputStream(db)) {
			for (int i = 0; i < 100; i++) out.write("this is not a database file".getBytes());
		}
		// The first startup reports DB_RECOVERY and stays NOT_INIT; the second startup succeeds,
		// and tbl_userinfo can then be queried, so the database has been rebuilt.
		assertStatus(AM_libException.AM_STATUS_DB_RECOVERY, () -> AM_lib.startupSys(config));
		assertEquals(AM_types.AMLIB_STATE_NOT_INIT, AM_lib.getLibStatus());
		AM_lib.startupSys(config);
		assertEquals(AM_types.AMLIB_STATE_INIT, AM_lib.getLibStatus());
		ControlLib.getDBHandler().query("tbl_userinfo", null, null, null, null, null, null).close();
	}

	@Test
	public void findAndPickAMeter() throws Exception {
		ActivityMeterStandIn.pair(METER);
		ActivityMeterStandIn.pair(OTHER);
		AM_lib.startupSys(config);

		ArrayList<AM_device> devices = AM_lib.getDeviceList();
		// Two devices are bonded, yet only one is listed.
		assertEquals(1, devices.size());
		assertEquals(METER, devices.get(0).getBTDevice().getAddress());
		// start needs a selected device first.
		assertStatus(AM_libException.AM_STATUS_INVALID_REQUEST, () -> AM_lib.start());
		assertStatus(AM_libException.AM_STATUS_ILLEGAL_ARGUMENT,
				() -> AM_lib.selectDevice(new AM_device(ShadowBluetoothDevice.newInstance(OTHER))));
		AM_lib.selectDevice(devices.get(0));
		assertEquals(AM_types.AMLIB_STATE_SELECT_DEVICE, AM_lib.getLibStatus());
		assertStatus(AM_libException.AM_STATUS_INVALID_REQUEST, () -> AM_lib.stop());
		AM_lib.start();
		assertEquals(AM_types.AMLIB_STATE_WAITING, AM_lib.getLibStatus());
		// In WAITING, neither the device list nor stopSys is allowed until stop returns the
		// library to SELECT_DEVICE.
		assertStatus(AM_libException.AM_STATUS_INVALID_REQUEST, () -> AM_lib.getDeviceList());
		assertStatus(AM_libException.AM_STATUS_INVALID_REQUEST, () -> AM_lib.stopSys());
		AM_lib.stop();
		assertEquals(AM_types.AMLIB_STATE_SELECT_DEVICE, AM_lib.getLibStatus());
		AM_lib.stopSys();
	}

	@Test
	public void userProfile() throws Exception {
		AM_lib.startupSys(config);
		AM_lib.selectDevice(new AM_device(ShadowBluetoothDevice.newInstance(METER)));
		AM_userInfo estimated = new AM_userInfo((short) 170, 0, (short) 30, AM_types.AM_SEX_MALE);
		// setUserInfo is refused in SELECT_DEVICE and allowed only after start.
		assertStatus(AM_libException.AM_STATUS_INVALID_REQUEST, () -> AM_lib.setUserInfo(estimated));
		AM_lib.start();
		// No profile is stored yet, so getUserInfo gives null rather than throwing.
		assertEquals(null, AM_lib.getUserInfo());

		// 170 cm, 30 years, male: 1000 * 170^2 * 69.6 / 171.5^2 g; paces 0.38 and 0.6 of the height
		AM_lib.setUserInfo(estimated);
		// Passing weight 0 makes the library estimate it: 1000 * 28900 * 69.6 / 29412.25 = 68387
		// g. The paces come out as 0.38 * 170 = 64.6, truncated to 64, and 0.6 * 170 = 102.
		assertProfile(170, 68387, 30, AM_types.AM_SEX_MALE, 64, 102, AM_lib.getUserInfo());

		AM_userInfo given = new AM_userInfo((short) 160, 52000, (short) 45, AM_types.AM_SEX_FEMALE);
		given.setWalkingPace((short) 70);
		given.setRunningPace((short) 110);
		AM_lib.setUserInfo(given);
		// When weight and paces are given, they are stored exactly as passed.
		assertProfile(160, 52000, 45, AM_types.AM_SEX_FEMALE, 70, 110, AM_lib.getUserInfo());
	}

	@Test
	public void userInfoRefusesValuesOutOfRange() throws Exception {
		// The weight is given but the paces are not, so the final check still expects the
		// height-derived paces 64 and 102.
		AM_userInfo info = new AM_userInfo((short) 170, 60000, (short) 30, AM_types.AM_SEX_MALE);
		int illegal = AM_libException.AM_STATUS_ILLEGAL_ARGUMENT;
		assertStatus(illegal, () -> info.setHeight((short) 0));
		assertStatus(illegal, () -> info.setWeight(1000001));
		assertStatus(illegal, () -> info.setAge((short) 201));
		assertStatus(illegal, () -> info.setSex(AM_types.AM_SEX_INVALID));
		assertStatus(illegal, () -> info.setWalkingPace((short) -1));
		assertStatus(illegal, () -> info.setRunningPace((short) 301));
		// Every refused setter leaves its field as it was.
		assertProfile(170, 60000, 30, AM_types.AM_SEX_MALE, 64, 102, info);
	}

	private static void assertProfile(int height, int weight, int age, byte sex, int walkingPace, int runningPace, AM_userInfo info) throws AM_libException {
		assertEquals(height, info.getHeight());
		assertEquals(weight, info.getWeight());
		assertEquals(age, info.getAge());
		assertEquals(sex, info.getSex());
		assertEquals(walkingPace, info.getWalkingPace());
		assertEquals(runningPace, info.getRunningPace());
	}

	/**
	 * Lets a lambda throw checked exceptions, which Runnable does not allow.
	 */
	interface Call {
		void run() throws Exception;
	}

	/**
	 * Passes only if the call throws AM_libException with this status. A normal return fails the
	 * test, and any other exception is rethrown as an AssertionError.
	 */
	static void assertStatus(int status, Call call) {
		try {
			call.run();
			fail("expected status " + status);
		} catch (AM_libException e) {
			assertEquals(status, e.getStatus());
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
