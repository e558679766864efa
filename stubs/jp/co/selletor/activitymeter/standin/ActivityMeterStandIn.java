/*
 * A stand-in for the CL0 / CL0 mini wrist activity meter, which can't be had here: a Robolectric
 * shadow of android.bluetooth.BluetoothSocket whose streams are the meter's end of the SPP link.
 * It answers the library's commands (GDD, SYN, ACT, DEL, DSC) as AM_util reads them, from a
 * memory that its caller fills. Name it in @Config(shadows = ActivityMeterStandIn.class).
 */
package jp.co.selletor.activitymeter.standin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import jp.co.selletor.activitymeter.AM_libConst;
import jp.co.selletor.activitymeter.AM_util;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

@Implements(BluetoothSocket.class)
public class ActivityMeterStandIn extends ShadowBluetoothSocket {

	// The meter's memory: one meter, shared by every socket opened to it.
	public static int uniqueId;
	public static byte deviceStatus;
	public static byte batteryStatus;
	public static byte batteryLevel;
	public static short batteryVoltage;
	public static int firmwareVersion;
	public static int hardwareVersion;
	/** data_id asked for in the last ACT command, -1 before any. */
	public static long askedDataId;
	private static final List<byte[]> records = new ArrayList<byte[]>();
	private static int nextDataId;
	private static long clockOffset;
	private static boolean outOfReach;
	private static boolean losePacket;
	private static boolean endAnswer;

	private static final byte[] FOOTER = new byte[AM_libConst.FOOTER_DATA_LENGTH];
	private static final byte[] CLOSED = new byte[0];
	private static final byte[] END = new byte[0];
	private final BlockingQueue<byte[]> packets = new LinkedBlockingQueue<byte[]>();
	private final StringBuilder line = new StringBuilder();
	private volatile boolean closed;

	static {
		reset();
	}

	/** A new meter: Robolectric keeps static state from one test to the next. */
	public static void reset() {
		uniqueId = 0x12345678;
		deviceStatus = 1;
		batteryStatus = 2;
		batteryLevel = 80;
		batteryVoltage = 3900;
		firmwareVersion = 0x0102;
		hardwareVersion = 0x0201;
		askedDataId = -1;
		records.clear();
		nextDataId = 5;
		// a meter fresh from a reset counts its clock from 0
		clockOffset = -System.currentTimeMillis() / 1000L;
		outOfReach = false;
		losePacket = false;
		endAnswer = false;
	}

	/** Enables the adapter and adds the meter to its bonded devices under the given address. */
	public static void pair(String address) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		ShadowBluetoothAdapter shadowAdapter = Shadow.extract(adapter);
		shadowAdapter.setEnabled(true);
		Set<BluetoothDevice> bonded = new HashSet<BluetoothDevice>();
		if (adapter.getBondedDevices() != null) bonded.addAll(adapter.getBondedDevices());
		bonded.add(ShadowBluetoothDevice.newInstance(address));
		shadowAdapter.setBondedDevices(bonded);
	}

	/** Stores one record of five minutes, numbered by the meter; returns its data_id. */
	public static synchronized int addRecord(long endTime, short walking, short running, int minuteData, int metsParam) {
		int dataId = nextDataId;
		nextDataId += 5;
		byte[] plain = ByteBuffer.allocate(15).putInt((int) endTime).putShort(walking).putShort(running)
				.putInt(minuteData).putShort((short) 0).put((byte) metsParam).array();
		records.add(ByteBuffer.allocate(AM_libConst.MINUTE_DATA_LENGTH).putInt(dataId).put(AM_util.obfuscate((short) (dataId & 0xFFFF), plain)).array());
		return dataId;
	}

	public static synchronized int recordCount() {
		return records.size();
	}

	/** The meter's clock, in unix seconds. */
	public static long clock() {
		return System.currentTimeMillis() / 1000L + clockOffset;
	}

	/** Out of reach, connecting to the meter fails. */
	public static void setOutOfReach(boolean away) {
		outOfReach = away;
	}

	/** The second records packet of the next ACT answer is lost on the way, once. */
	public static void loseNextPacket() {
		losePacket = true;
	}

	/** The link ends after the header of the next answer, once: its stream reads to its end. */
	public static void endNextAnswer() {
		endAnswer = true;
	}

	@Implementation
	protected void connect() throws IOException {
		// Returns at once unless setOutOfReach(true) has been called, whereas Android's
		// BluetoothSocket.connect blocks until the link is made or fails.
		if (outOfReach) throw new IOException("activity meter out of reach");
	}

	@Implementation
	protected void close() throws IOException {
		closed = true;
		packets.offer(CLOSED);
	}

	@Implementation
	protected InputStream getInputStream() {
		return new InputStream() {
			@Override
			public int read() throws IOException {
				// Always throws here, whereas Android's socket stream returns the next byte.
				throw new IOException("the meter sends packets: read(byte[])");
			}

			// One packet a read, as the meter sends it; waits for the next one.
			@Override
			public int read(byte[] buffer, int off, int len) throws IOException {
				byte[] packet;
				try {
					packet = closed ? CLOSED : packets.take();
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
				// A closed or ended stream puts its marker back into the queue, so every later
				// read fails or ends in the same way.
				if (packet == CLOSED) {
					packets.offer(CLOSED);
					throw new IOException("socket closed");
				}
				if (packet == END) {
					packets.offer(END);
					return -1;
				}
				System.arraycopy(packet, 0, buffer, off, packet.length);
				return packet.length;
			}

			@Override
			public void close() throws IOException {
				ActivityMeterStandIn.this.close();
			}
		};
	}

	@Implementation
	protected OutputStream getOutputStream() {
		return new OutputStream() {
			@Override
			public void write(int b) throws IOException {
				if (closed) throw new IOException("socket closed");
				if (b != '\r') {
					line.append((char) b);
					return;
				}
				String command = line.toString();
				line.setLength(0);
				if (command.length() > 0) answer(command.split(" "));
			}
		};
	}

	private void answer(String[] command) {
		switch (command[0]) {
		case AM_libConst.AM_COMMAND_GETDEVICEINFO:
			send(AM_libConst.AM_RESPONSE_GETDEVICEINFO, ByteBuffer.allocate(AM_libConst.DEVICE_DATA_LENGTH).putInt(uniqueId).put(deviceStatus)
					.put(batteryStatus).put(batteryLevel).putShort(batteryVoltage).putInt(firmwareVersion)
					.putInt(hardwareVersion).array(), null);
			break;
		case AM_libConst.AM_COMMAND_SYNCTIME:
			clockOffset = Long.parseLong(command[1], 16) - System.currentTimeMillis() / 1000L;
			send(AM_libConst.AM_RESPONSE_SYNCTIME, new byte[] {1}, null);
			break;
		case AM_libConst.AM_COMMAND_SYNC:
			askedDataId = Long.parseLong(command[2], 16);
			List<byte[]> newer = new ArrayList<byte[]>();
			synchronized (ActivityMeterStandIn.class) {
				for (byte[] record : records) {
					if ((ByteBuffer.wrap(record).getInt() & 0xFFFFFFFFL) > askedDataId) newer.add(record);
				}
			}
			send(AM_libConst.AM_RESPONSE_SYNC, new byte[] {1}, newer);
			break;
		case AM_libConst.AM_COMMAND_CLEARALLDATA:
			synchronized (ActivityMeterStandIn.class) {
				records.clear();
			}
			send(AM_libConst.AM_RESPONSE_CLEARALLDATA, new byte[] {1}, null);
			break;
		case AM_libConst.AM_COMMAND_COMMFINISH:
			send(AM_libConst.AM_RESPONSE_COMMFINISH, new byte[] {1}, null);
			break;
		default:
			break;
		}
	}

	// Header (response byte, length of header and body) with the body in one packet, then the
	// records six to a packet, then the footer alone.
	private void send(byte response, byte[] body, List<byte[]> recordList) {
		int count = recordList == null ? 0 : recordList.size();
		packets.offer(ByteBuffer.allocate(AM_libConst.HEAD_DATA_LENGTH + body.length).put(response)
				.putInt(AM_libConst.HEAD_DATA_LENGTH + body.length + AM_libConst.MINUTE_DATA_LENGTH * count).put(body).array());
		if (endAnswer) {
			endAnswer = false;
			packets.offer(END);
			return;
		}
		for (int first = 0; first < count; first += 6) {
			ByteArrayOutputStream packet = new ByteArrayOutputStream();
			for (byte[] record : recordList.subList(first, Math.min(first + 6, count))) packet.write(record, 0, record.length);
			if (first == 6 && losePacket) {
				losePacket = false;
				continue;
			}
			packets.offer(packet.toByteArray());
		}
		packets.offer(FOOTER);
	}
}
