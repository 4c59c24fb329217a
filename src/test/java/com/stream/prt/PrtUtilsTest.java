/*
 * Checks the helpers in PrtUtils: AES round trip and null on a bad key, URL-safe Base64 without
 * line wraps, and the format of the heap report. It runs under Robolectric so that Android
 * framework classes resolve.
 */
package com.stream.prt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrtUtilsTest {
	private static final byte[] TEXT = "a block of stream data".getBytes(StandardCharsets.UTF_8);

	@Test
	public void aesRoundTripsAndAnswersNullOnBadKey() {
		byte[] sealed = PrtUtils.AESEncrypt("0123456789abcdef", TEXT);
		// 22 bytes of text are padded to two 16-byte blocks, which makes 32.
		assertEquals(32, sealed.length);
		assertArrayEquals(TEXT, PrtUtils.AESDecrypt("0123456789abcdef", sealed));
		assertNull(PrtUtils.AESEncrypt("short key", TEXT));
		assertNull(PrtUtils.AESDecrypt("0123456789abcdef", TEXT));
	}

	@Test
	public void base64IsUrlSafeWithoutWrap() {
		byte[] data = new byte[60];
		data[0] = (byte) 0xfb;
		data[1] = (byte) 0xff;
		String text = PrtUtils.Base64Encode(data);
		// The bytes 0xfb 0xff 0x00 split into the 6-bit values 62, 63, 60 and 0, which give "-_8A"
		// in the URL-safe alphabet. 60 bytes encode to 60 / 3 × 4 = 80 characters.
		assertTrue(text, text.startsWith("-_8A") && !text.contains("\n") && text.length() == 80);
		assertArrayEquals(data, PrtUtils.Base64Decode(text));
	}

	@Test
	public void heapReportListsNativeThenApp() {
		String report = PrtUtils.getJavaAndNativeHeapSize();
		// Lists native, then app, each as three sizes in KB, and ends with a semicolon.
		assertTrue(report, report.matches("native\\[\\d+KB,\\d+KB,\\d+KB\\],app\\[\\d+KB,\\d+KB,\\d+KB\\];"));
	}
}
