/*
 * Static helpers that wrap AES encryption and decryption of whole byte arrays, Base64 with the
 * URL_SAFE and NO_WRAP flags, and a one-line heap report.
 */
package com.stream.prt;

import android.os.Debug;

import com.stream.prt.utils.AESSecurityPrt;
import com.stream.prt.utils.Base64;

public class PrtUtils {
	
	/**
	 * Passes data.length, so the whole array is processed. A null data throws NullPointerException
	 * before AESSecurityPrt is called.
	 */
	public static byte[] AESEncrypt(String key, byte[] data) {
		return AESSecurityPrt.encrypt(key, data, data.length);
	}
	
	public static byte[] AESDecrypt(String key, byte[] data) {
		return AESSecurityPrt.decrypt(key, data, data.length);
	}
	
	public static byte[] Base64Decode(String data) {
		return Base64.decode(data, android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
	}
	
	public static String Base64Encode(byte[] data) {
		return Base64.encodeToString(data, android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
	}

	/**
	 * Each figure is integer-divided by 1024, so 1536000 bytes shows as 1500KB. The native part
	 * lists size, allocated and free; the app part lists max, total and free.
	 */
	public static String getJavaAndNativeHeapSize() {
		return "native[" + ( Debug.getNativeHeapSize() / 1024) + "KB," + ( Debug.getNativeHeapAllocatedSize()	/ 1024) + "KB," + ( Debug.getNativeHeapFreeSize() / 1024) + "KB]," +
				"app["+( Runtime.getRuntime().maxMemory() / 1024) + "KB,"	+ ( Runtime.getRuntime().totalMemory() / 1024) + "KB,"+ ( Runtime.getRuntime().freeMemory() / 1024) + "KB];";
	}

}
