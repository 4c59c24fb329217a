/*
 * Pins down JniApi's behaviour against the loaded "prt" library. The library loads once per class.
 * Each test runs between an init with "/tmp" and "app" and a matching uninit. Recorder turns
 * callbacks into strings, so a test can assert their exact order. The tests cover the channel life
 * cycle, VOD and local channel lists, metrics raised by notifyBuffering, time-shift data through
 * ExternalDecrypt, and setParam types. They also check AES against PrtUtils and RSA against
 * javax.crypto in both directions.
 */
package com.stream.prt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs against the engine stand-in built from stubs/prt, outside Robolectric: a native library
 * loads into one class loader.
 */
public class JniApiTest {
	private static final String URL = "http://media.example:8080/live/one.m3u8";

	/**
	 * JUnit makes a new instance for each test method, so api and listener start fresh every time.
	 */
	private final JniApi api = new JniApi();
	private final Recorder listener = new Recorder();

	/** Records each callback as a line of text; onCheckRecvDataBuffer answers check. */
	static class Recorder implements JniPrtListener {
		final List<String> calls = new ArrayList<String>();
		/**
		 * Set to -1, the next block is checked but not delivered, and requestData then returns 0.
		 */
		int check = 0;
		/**
		 * Keeps only the last PrtMetric; this callback adds nothing to calls.
		 */
		PrtMetric metric;

		public int onDataAvail(int hChannel, int trackIndex, byte[] data) {
			return record("data " + new String(data, StandardCharsets.UTF_8));
		}
		public int onDataAvail(int hChannel, int trackIndex, byte[] data, int len, int pts) {
			return record("named " + new String(data, 0, len, StandardCharsets.UTF_8));
		}
		public int onDataAvail(int hChannel, int trackIndex, byte[] data, int len, int pts, long pResult) {
			return record("from " + new String(data, 0, len, StandardCharsets.UTF_8));
		}
		public int onDataAvail(int hChannel, int trackId, int sessionId, byte[] data, long pts, int duration) {
			return record("timeshift " + new String(data, StandardCharsets.UTF_8) + " " + pts);
		}
		public int onCheckRecvDataBuffer(int hChannel, int trackId, int sessionId, long pResult) {
			record("check " + pResult);
			return check;
		}
		public int onMetric(int hChannel, PrtMetric metric) {
			this.metric = metric;
			return 0;
		}
		public void onVersion(String version) {
			record("version " + version);
		}
		public void onNatReq(int hChannel, String host, int port) {
			record("nat " + hChannel + " " + host + " " + port);
		}
		public int onState(int hChannel, Map<String, String> infoArray) {
			return record("state " + hChannel + " " + infoArray);
		}
		public int getPlayerCacheTime(int hChannel) {
			// This value comes back as m_leftSec in notifyBufferingReportsMetrics.
			return 7;
		}
		public void onEvent(int hChannel, int event, String appname, String info) {
			record("event " + hChannel + " " + event + " " + appname + " " + info);
		}
		/**
		 * A missing key prints as "null" in the recorded line.
		 */
		public int onMetric(int hChannel, Map<String, String> infoArray) {
			return record("metric " + infoArray.get("m_recvOk_1min") + " " + infoArray.get("m_recvFail_1min") + " "
					+ infoArray.get("m_leftSec") + " " + infoArray.get("m_lastPushTs"));
		}

		private int record(String call) {
			calls.add(call);
			return 0;
		}
	}

	@BeforeClass
	public static void loadEngine() {
		System.loadLibrary("prt");
	}

	@Before
	public void initEngine() {
		// Every test needs init to return 0.
		assertEquals(0, api.init("/tmp", "app", Collections.<String, String>emptyMap()));
	}

	@After
	public void uninitEngine() {
		api.uninit();
	}

	@Test
	public void channelLifeCallsTheListener() {
		// The port set here and the host from URL come back in the onNatReq callback as
		// "media.example 9000".
		api.setAndGetPort(9000);
		int h = api.startChannel(URL, "app", listener, Collections.singletonMap("k", "v"));
		// requestData returns the length of the delivered data, which is URL plus "#1": 39 + 2 =
		// 41.
		assertEquals((URL + "#1").length(), api.requestData(h, 1));
		listener.check = -1;
		assertEquals(0, api.requestData(h, 2));
		// Starting the channel fires version, nat and state, with state carrying the params. Each
		// block is checked before it is delivered, and block 2 gets only its check.
		assertEquals("[version " + api.getVersion() + ", nat " + h + " media.example 9000, state " + h + " {k=v}, check 1, data "
				+ URL + "#1, check 2]", listener.calls.toString());
		// Only block 1, which was delivered, counts as cached.
		assertTrue(api.isBlockCached(h, 1));
		assertFalse(api.isBlockCached(h, 2));
		// After one 41-byte block, the down speed is also 41.
		assertEquals((URL + "#1").length(), api.getDownSpeed(h));
		assertEquals(0, api.setNetworkState(3, "wifi"));
		// setNetworkState is echoed through onEvent as the state, the appname and the reporter.
		assertEquals("event " + h + " 3 app wifi", listener.calls.get(listener.calls.size() - 1));
		assertEquals(0, api.stopChannel(h));
		// After stopChannel the handle is dead: a second stop, requestData and getDownSpeed all
		// return -1.
		assertEquals(-1, api.stopChannel(h));
		assertEquals(-1, api.requestData(h, 3));
		assertEquals(-1, api.getDownSpeed(h));
	}

	@Test
	public void vodLocalChannelsAndM3u8() {
		int live = api.startChannel(URL, "app", Collections.<String, String>emptyMap());
		int vod = api.startVodChannel("http://media.example/vod/two.m3u8", "other");
		// Lists the URL of every open channel, each followed by a newline, in start order.
		assertEquals(URL + "\nhttp://media.example/vod/two.m3u8\n", api.getLocalChannels());
		// Only channels of the given appname appear, so the VOD channel under "other" is left out.
		assertEquals("#EXTM3U\n" + URL + "\n", api.getChannelM3u8("app"));
		assertEquals(vod, api.requestVodInfoToPlay("http://media.example/vod/two.m3u8", "other"));
		assertEquals(0, api.setChannelState(URL, live, 0));
		// Returns -1 when the handle is not the channel for that URL.
		assertEquals(-1, api.setChannelState(URL, vod, 0));
		api.updateChannel(vod, "http://media.example/vod/three.m3u8");
		// updateChannel replaces the channel's URL, so lookups by the old URL find nothing.
		assertEquals(-1, api.requestVodInfoToPlay("http://media.example/vod/two.m3u8", "other"));
		assertEquals(vod, api.requestVodInfoToPlay("http://media.example/vod/three.m3u8", "other"));
		api.stopChannel(live);
		assertEquals("http://media.example/vod/three.m3u8\n", api.getLocalChannels());
	}

	@Test
	public void notifyBufferingReportsMetrics() {
		int h = api.startChannel(URL, "app", listener, Collections.<String, String>emptyMap());
		api.requestData(h, 1);
		api.requestDataByBlockName(h, "a.ts");
		listener.check = -1;
		api.requestData(h, 2);
		api.notifyBuffering(h, 0, 4000);
		// The last three entries are this named block, check 2 and the metric line.
		assertEquals("named " + URL + "#a.ts", listener.calls.get(listener.calls.size() - 3));
		// Blocks 1 and "a.ts" count as received and block 2 as failed. m_leftSec is
		// getPlayerCacheTime's 7, and m_lastPushTs is the 4000 passed to notifyBuffering.
		assertEquals(2, listener.metric.getM_recvOk_1min());
		assertEquals(1, listener.metric.getM_recvFail_1min());
		assertEquals(7, listener.metric.getM_leftSec());
		assertEquals(4000, listener.metric.getM_lastPushTs());
		assertEquals("metric 2 1 7 4000", listener.calls.get(listener.calls.size() - 1));
	}

	@Test
	public void timeShiftDataPassesThroughExternalDecrypt() {
		int h = api.startChannel(URL, "app", listener, Collections.<String, String>emptyMap());
		try {
			api.requestTimeShiftData(h, 5);
			fail("no ExternalDecrypt is set");
		} catch (NullPointerException expected) {
		}
		ExternalDecryptHelper.setExternalDecrypt(new ExternalDecrypt() {
			byte[] kept;

			public int sendEncryptedData(int hChannel, int trackId, int sessionId, long blockId, ByteBuffer data, long pts, int duration) {
				kept = new byte[data.remaining()];
				data.get(kept);
				return 0;
			}

			public int receiveDecryptedData(int hChannel, int trackId, int sessionId, long blockId, ByteBuffer data, long pts, int extra) {
				// Only the first 4 bytes go back, so the data delivered for block 5 reads "http",
				// with pts 5000.
				data.put(kept, 0, 4);
				return 4;
			}
		});
		try {
			assertEquals(4, api.requestTimeShiftData(h, 5));
			assertEquals("timeshift http 5000", listener.calls.get(listener.calls.size() - 1));
		} finally {
			// Clears the static decrypt so that later tests start with none set.
			ExternalDecryptHelper.setExternalDecrypt(null);
		}
	}

	@Test
	public void setParamTakesStringIntegerAndBoolean() {
		assertEquals(0, api.setParam("name", "value"));
		assertEquals(0, api.setParam("count", 3));
		assertEquals(0, api.setParam("on", true));
		// Only String, Integer and Boolean values are accepted; a Double or null gives -1.
		assertEquals(-1, api.setParam("ratio", 1.5));
		assertEquals(-1, api.setParam("none", null));
	}

	@Test
	public void nativeAesMatchesPrtUtils() {
		byte[] text = "a block of stream data".getBytes(StandardCharsets.UTF_8);
		byte[] key = "0123456789abcdef0123456789abcdef".getBytes(StandardCharsets.UTF_8);
		byte[] sealed = api.aesEncrypt(text, key, key.length, 0);
		// The native call with a 32-byte key must give the same bytes as PrtUtils with that key as
		// text.
		assertArrayEquals(PrtUtils.AESEncrypt("0123456789abcdef0123456789abcdef", text), sealed);
		assertArrayEquals(text, api.aesDecrypt(sealed, key, 0));
		// A paramsLen of 20 is not an AES key size, so the result is null.
		assertNull(api.aesEncrypt(text, key, 20, 0));
		// Decrypting the 22-byte plain text fails, since it is not a multiple of the 16-byte block
		// size, and gives null.
		assertNull(api.aesDecrypt(text, key, 0));
	}

	@Test
	public void rsaPairsWithJavaCipherBothWays() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		// getEncoded gives PKCS#8 for the private key and X.509 for the public key, the forms the
		// native calls take.
		byte[] priv = pair.getPrivate().getEncoded();
		byte[] pub = pair.getPublic().getEncoded();
		byte[] text = "session key".getBytes(StandardCharsets.UTF_8);
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

		cipher.init(Cipher.DECRYPT_MODE, pair.getPublic());
		assertArrayEquals(text, cipher.doFinal(api.encryptByPrivateKey(text, priv)));
		cipher.init(Cipher.ENCRYPT_MODE, pair.getPrivate());
		assertArrayEquals(text, api.decryptByPublicKey(cipher.doFinal(text), pub));

		cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
		assertArrayEquals(text, cipher.doFinal(api.encryptByPublicKey(text, pub)));
		cipher.init(Cipher.ENCRYPT_MODE, pair.getPublic());
		assertArrayEquals(text, api.decryptByPrivateKey(cipher.doFinal(text), priv));

		// Decrypting with the public key where a private key is expected gives null.
		assertNull(api.decryptByPrivateKey(text, pub));
	}
}
