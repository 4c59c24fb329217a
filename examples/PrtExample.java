/*
 * Starts the native engine, runs one live channel through its main calls, and prints what comes
 * back. The engine is initialised with work directory /tmp and given port 8080. A live channel
 * then starts with a PrintingListener, which echoes every callback. Two blocks are requested, and
 * UpperCaseDecrypt is installed before a time-shift request. The run ends with an AES round trip
 * and shuts down with stopChannel, then uninit.
 */
import com.stream.prt.ExternalDecrypt;
import com.stream.prt.ExternalDecryptHelper;
import com.stream.prt.JniApi;
import com.stream.prt.JniPrtListener;
import com.stream.prt.PrtMetric;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts a channel on the engine, prints each callback, and stops. Run it as README says.
 */
public class PrtExample {

	static class PrintingListener implements JniPrtListener {
		public int onDataAvail(int hChannel, int trackIndex, byte[] data) {
			// Decodes the whole array as UTF-8, while the overloads that take len decode only the
			// first len bytes.
			return print("onDataAvail", hChannel, new String(data, StandardCharsets.UTF_8));
		}
		public int onDataAvail(int hChannel, int trackIndex, byte[] data, int len, int pts) {
			return print("onDataAvail", hChannel, new String(data, 0, len, StandardCharsets.UTF_8) + " pts=" + pts);
		}
		public int onDataAvail(int hChannel, int trackIndex, byte[] data, int len, int pts, long pResult) {
			return print("onDataAvail", hChannel, new String(data, 0, len, StandardCharsets.UTF_8) + " pts=" + pts);
		}
		public int onDataAvail(int hChannel, int trackId, int sessionId, byte[] data, long pts, int duration) {
			return print("onDataAvail", hChannel, new String(data, StandardCharsets.UTF_8) + " pts=" + pts);
		}
		public int onCheckRecvDataBuffer(int hChannel, int trackId, int sessionId, long pResult) {
			return print("onCheckRecvDataBuffer", hChannel, "block " + pResult);
		}
		public int onMetric(int hChannel, PrtMetric metric) {
			return print("onMetric", hChannel, metric);
		}
		public void onVersion(String version) {
			print("onVersion", 0, version);
		}
		public void onNatReq(int hChannel, String host, int port) {
			print("onNatReq", hChannel, host + ":" + port);
		}
		public int onState(int hChannel, Map<String, String> infoArray) {
			return print("onState", hChannel, infoArray);
		}
		public int getPlayerCacheTime(int hChannel) {
			// print returns 0, so the listener reports a player cache time of 5.
			return print("getPlayerCacheTime", hChannel, "5") + 5;
		}
		public void onEvent(int hChannel, int event, String appname, String info) {
			print("onEvent", hChannel, event + " " + appname + " " + info);
		}
		public int onMetric(int hChannel, Map<String, String> infoArray) {
			return print("onMetric", hChannel, infoArray);
		}

		/**
		 * Always returns 0, so the int callbacks can return its result directly.
		 */
		private int print(String callback, int hChannel, Object what) {
			System.out.println("  " + callback + "(" + hChannel + "): " + what);
			return 0;
		}
	}

	/** Hands each block back as it came, upper-cased. */
	static class UpperCaseDecrypt implements ExternalDecrypt {
		/**
		 * Holds the last block passed to sendEncryptedData, so for each block sendEncryptedData
		 * must run before receiveDecryptedData.
		 */
		private byte[] pending;

		public int sendEncryptedData(int hChannel, int trackId, int sessionId, long blockId, ByteBuffer data, long pts, int duration) {
			// Copies from the buffer's position to its limit, which moves the position up to the
			// limit.
			pending = new byte[data.remaining()];
			data.get(pending);
			return 0;
		}

		public int receiveDecryptedData(int hChannel, int trackId, int sessionId, long blockId, ByteBuffer data, long pts, int extra) {
			// Writes at the buffer's current position; ByteBuffer.put throws
			// BufferOverflowException if too little room remains.
			data.put(new String(pending, StandardCharsets.UTF_8).toUpperCase().getBytes(StandardCharsets.UTF_8));
			return pending.length;
		}
	}

	public static void main(String[] args) {
		// Must run before the first JniApi call, or that call throws UnsatisfiedLinkError.
		System.loadLibrary("prt");
		JniApi api = new JniApi();
		System.out.println("init: " + api.init("/tmp", "example", new HashMap<String, String>()) + ", engine " + api.getVersion());
		api.setAndGetPort(8080);

		Map<String, String> params = new HashMap<String, String>();
		params.put("quality", "hd");
		// The returned handle h identifies this channel in every later call, up to stopChannel.
		int h = api.startChannel("http://localhost:8080/live/one.m3u8", "example", new PrintingListener(), params);
		System.out.println("startChannel: " + h);
		System.out.println("requestData(1): " + api.requestData(h, 1));
		System.out.println("requestData(2): " + api.requestData(h, 2));

		// Must be set before requestTimeShiftData; JniApiTest expects a NullPointerException when
		// none is set.
		ExternalDecryptHelper.setExternalDecrypt(new UpperCaseDecrypt());
		System.out.println("requestTimeShiftData(3): " + api.requestTimeShiftData(h, 3));
		api.notifyBuffering(h, 0, 3000);

		// The key is 16 UTF-8 bytes, an AES-128 key, and key.length is passed as paramsLen.
		byte[] key = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);
		byte[] sealed = api.aesEncrypt("hello prt".getBytes(StandardCharsets.UTF_8), key, key.length, 0);
		System.out.println("AES round trip: " + new String(api.aesDecrypt(sealed, key, 0), StandardCharsets.UTF_8));

		// The channel is stopped before uninit shuts the engine down.
		System.out.println("stopChannel: " + api.stopChannel(h) + ", uninit: " + api.uninit());
	}
}
