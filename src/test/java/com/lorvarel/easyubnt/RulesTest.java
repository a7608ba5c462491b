/*
 * Checks the rules beneath the screens: key=value config text read and written, UDP discovery
 * replies decoded, licence server answers turned into messages, a wrong AirFiber password refused,
 * and an API session used across a device reboot. The network tests run against StandInDevice and
 * StandInLicenseServer, and the discovery replies come from a socket the test binds itself.
 */
package com.lorvarel.easyubnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;
import android.support.v4.b.a;

import calnoria.web.DeviceApi;
import calnoria.web.DeviceClient;
import calnoria.web.DeviceConnection;
import calnoria.web.DeviceIdentity;
import calnoria.web.LoginFailedException;

import com.lorvarel.easyubntlite55.R;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.StandInDevice;
import standin.StandInLicenseServer;

/** Rules the app rests on: config lines, discovery replies, licence answers, device logins and sessions. */
public class RulesTest extends DeviceTestSupport {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void configLinesKeepEqualsInValuesGiveEmptyValuesAndSkipEmptyKeys() throws Exception {
		// Four cases in one text: a value containing '=', an empty value, a key with no '=' (read
		// as an empty value), and a line with an empty key, which is dropped so its value never
		// appears.
		String text = "wireless.1.psk=a=b\nsystem.date=\nradio.1.mode\n=lost\n";
		HashMap expected = new HashMap(Map.of("wireless.1.psk", "a=b", "system.date", "", "radio.1.mode", ""));
		// The CRLF form must give the same map as the LF file below, so carriage returns are not
		// kept in values.
		assertEquals(expected, DeviceClient.parseMap(text.replace("\n", "\r\n")));
		assertNull(DeviceClient.parseMap(""));
		File file = File.createTempFile("rules", ".cfg");
		Files.write(file.toPath(), text.getBytes());
		assertEquals(expected, DeviceClient.readMapFile(file.getPath()));
		HashMap saved = new HashMap(expected);
		DeviceClient.writeMapFile(file.getPath(), saved);
		assertEquals(expected, saved);
	}

	/** A type-1 reply: a header with the TLVs' length, then the TLVs 11 (key) and 3 (firmware). */
	private static byte[] tlvReply(String key, String firmware) {
		// Each TLV costs one type byte plus a two-byte length, hence the 6. For example, key
		// dual-ap (7 bytes) and firmware XM.ar7240.v5 (12 bytes) give 25, sent in a 29-byte packet
		// with the 4-byte header.
		int length = 6 + key.length() + firmware.length();
		return ByteBuffer.allocate(4 + length).put((byte) 1).put((byte) 0).putShort((short) length)
				.put((byte) 11).putShort((short) key.length()).put(key.getBytes())
				.put((byte) 3).putShort((short) firmware.length()).put(firmware.getBytes()).array();
	}

	@Test
	public void discoveryReadsBothReplyTypesCutsFirmwareLabelsAndDropsOverlongReplies() throws Exception {
		byte[] tooLong = tlvReply("too-long", "XM.ar7240.v5.5.4.5609");
		tooLong[2] = 8; // the header claims 2048 bytes more than came
		// The last two replies have no type-1 header: 11 zero bytes, then a 4-byte name length,
		// then the name. The final reply claims 4096 name bytes but carries none, and the expected
		// set lists it as unknown with no firmware.
		byte[][] replies = { tlvReply("af-link", "AF.af24.v2.1.0.2345.140101"), tooLong, tlvReply("dual-ap", "XM.ar7240.v5"),
				ByteBuffer.allocate(21).position(11).putInt(6).put("old-ap".getBytes()).array(),
				ByteBuffer.allocate(15).position(11).putInt(4096).array() };
		Set<String> found = new HashSet<>();
		// The socket is bound before discovery starts, so the probe cannot arrive before anything
		// listens; port 10001 must be free on loopback.
		try (DatagramSocket socket = new DatagramSocket(10001, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try {
					DatagramPacket probe = new DatagramPacket(new byte[4], 4);
					socket.receive(probe);
					// All five replies go back to the probe's source address, in array order.
					for (byte[] reply : replies) socket.send(new DatagramPacket(reply, reply.length, probe.getSocketAddress()));
				} catch (IOException e) {
				}
			}).start();
			for (Object device : a.discoverDevices()) found.add(((DeviceIdentity) device).hostname + "/" + ((DeviceIdentity) device).firmware);
		}
		// The overlong reply is missing from the set. Firmware labels lose everything before the
		// 'v', and the first entry keeps only v2.1.0.234.
		assertEquals(Set.of("af-link/v2.1.0.234", "dual-ap/v5", "old-ap/null", "unknown/null"), found);
	}

	@Test
	public void licenceAnswersFourAndOthersGiveTheirMessages() throws Exception {
		String[] codes = { "4", "2" };
		int[] messages = { R.string.error_license_is_expired, R.string.error_activation_code_invalid };
		for (int i = 0; i < codes.length; i++) {
			StandInLicenseServer server = new StandInLicenseServer(0, codes[i]);
			System.setProperty("easyubnt.licenseUrl", server.url());
			try {
				LicenseChecker.requestActivation("key", context, "1");
				// fail throws an AssertionError, which is not an Exception, so an accepted key
				// escapes the catch and fails the test.
				fail("accepted");
			} catch (Exception e) {
				assertEquals(context.getString(messages[i]), e.getMessage());
			} finally {
				server.stop();
				// Clearing the property in finally keeps later licence checks from pointing at a
				// stopped server.
				System.clearProperty("easyubnt.licenseUrl");
			}
		}
	}

	@Test(expected = LoginFailedException.class)
	public void airFiberLoginRefusesAWrongPassword() throws Exception {
		StandInDevice device = device("--discovery-port", "0", "--flavour", "airfiber");
		DeviceConnection.connect("127.0.0.1", device.port(), false, "ubnt", "nope", context);
	}

	@Test
	public void uploadAfterTheDeviceRebootedLogsInAgain() throws Exception {
		StandInDevice device = device("--discovery-port", "0", "--reboot-ms", "300");
		DeviceConnection.connect("127.0.0.1", device.port(), false, "ubnt", "ubnt", context);
		DeviceApi api = (DeviceApi) DeviceConnection.currentDevice();
		api.reboot();
		// Sleeping 500 ms outlasts the 300 ms reboot the device was started with. The same
		// DeviceApi object must then succeed for both the upload and the config read.
		Thread.sleep(500);
		File cfg = File.createTempFile("upload", ".cfg");
		Files.write(cfg.toPath(), "wireless.1.ssid=changed\nradio.1.mode=managed\n".getBytes());
		api.uploadConfig(cfg.getPath(), false);
		assertEquals("changed", device.config().get("wireless.1.ssid"));
		assertEquals("managed", api.getConfig().get("radio.1.mode"));
	}
}
