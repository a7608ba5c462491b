package com.lorvarel.easyubnt;

import static com.lorvarel.easyubnt.DeviceTestSupport.device;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import calnoria.web.CalnoriaFDevice;
import calnoria.web.DeviceApi;
import calnoria.web.DeviceConnection;
import calnoria.web.DeviceStatus;
import calnoria.web.InfoRow;
import calnoria.web.LoginFailedException;
import calnoria.web.StationInfo;
import calnoria.web.SurveyAp;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInDevice;

/** The device layer's own rules against the stand-in: client choice, login, sessions, the DeviceApi pages. */
@RunWith(RobolectricTestRunner.class)
public class DeviceLayerTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void airFiberGetsItsClientWithRatesAndWrongPasswordFailsTheLogin() throws Exception {
		StandInDevice device = device("--discovery-port", "0", "--flavour", "airfiber");
		try {
			DeviceConnection.connect("127.0.0.1", device.port(), false, "ubnt", "ubnt", context);
			assertTrue(DeviceConnection.currentDevice() instanceof CalnoriaFDevice);
			DeviceConnection.currentDevice().getStatus();
			Thread.sleep(50);
			boolean rate = false;
			for (Object row : DeviceConnection.currentDevice().getStatus().rows) {
				rate |= ((InfoRow) row).value.endsWith(" Kbits");
			}
			assertTrue(rate);
			try {
				DeviceConnection.connect("127.0.0.1", device.port(), false, "ubnt", "nope", context);
				throw new AssertionError("logged in");
			} catch (Exception e) {
				assertTrue(e instanceof LoginFailedException);
			}
		} finally {
			device.stop();
		}
	}

	@Test
	public void deviceApiPagesAndUploadAfterTheSessionWasLost() throws Exception {
		StandInDevice device = device("--discovery-port", "0", "--reboot-ms", "300");
		try {
			DeviceConnection.connect("127.0.0.1", device.port(), false, "ubnt", "ubnt", context);
			DeviceApi api = (DeviceApi) DeviceConnection.currentDevice();
			assertTrue(DeviceConnection.interfacesPresent);
			DeviceStatus first = new DeviceStatus();
			assertTrue(api.fetchStatus(first, true));
			StationInfo station = (StationInfo) api.getEntries().get(0);
			assertEquals("00:27:22:AA:00:01/client-one/192.168.1.31", station.name + "/" + station.mode + "/" + station.lastIp);
			SurveyAp ap = (SurveyAp) api.getSurveyList().get(0);
			assertEquals("00:27:22:BB:00:01/neighbour-ap/5180/36", ap.ssid + "/" + ap.bssid + "/" + ap.frequency + "/" + ap.channelNumber);
			assertEquals(1, api.getLogLines(true).length);
			assertEquals("192.168.1.21", api.fetchCgi("ipscan.cgi").split("\n")[0]);
			assertNotNull(api.ping("192.168.1.21", null));
			int test = api.startSpeedtest("192.168.1.21", "80", "ubnt", "ubnt", 60, 0);
			assertFalse(api.needsRestart(test));
			api.stopSpeedtest(test);
			assertTrue(api.needsRestart(test));
			DeviceStatus second = api.readStatus();
			assertTrue(second.rxBytes > first.rxBytes && second.rxPackets > first.rxPackets);

			api.reboot();
			Thread.sleep(500);
			File cfg = File.createTempFile("upload", ".cfg");
			Files.write(cfg.toPath(), "wireless.1.ssid=changed\nradio.1.mode=managed\n".getBytes());
			api.uploadConfig(cfg.getPath(), false);
			assertEquals("changed", device.config().get("wireless.1.ssid"));
			assertEquals("managed", api.getConfig().get("radio.1.mode"));
		} finally {
			device.stop();
		}
	}
}
