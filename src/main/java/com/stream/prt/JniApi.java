/*
 * Declares the Java-side entry points into a native library. Every method is native, so its
 * behaviour and its return codes are defined in native code. Any call made before that library is
 * loaded into the process fails with UnsatisfiedLinkError. The class holds no Java state: an
 * instance only serves as the receiver for the native bindings, and integers such as hChannel and
 * id are passed through exactly as given.
 */
package com.stream.prt;

import java.util.Map;

/**
 * Renaming a method or changing a parameter type here changes the signature the native library has
 * to bind to, so the Java and native sides must change together.
 */
public class JniApi {
	public native int init(String workDirPath, String appname, Map<String, String> params);
	public native int uninit();

	/**
	 * This overload hands a JniPrtListener object to native code. The other startChannel overload
	 * takes a service URL, channel name and parameter map, and passes no listener.
	 */
	public native int startChannel(String url, String appname, JniPrtListener listener, Map<String, String> params);

	public native int startChannel(String service_url, String channel_name, Map<String, String> channel_params);

	public native int startVodChannel(String url, String appname);

	public native int requestData(int hChannel, long blockId);
	public native int requestDataByBlockName(int hChannel, String blockName);
	
	public native int requestDataFromBlockName(int hChannel, String blockName);
	
	public native String getChannelM3u8(String appname);

	public native int setChannelState(String url, int hChannel, int spare);
	public native String getLocalChannels();

	public native int stopChannel(int hChannel);
	
	/**
	 * The value is declared as Object, so native code receives whatever reference or boxed type
	 * the caller passes and must handle each such type itself.
	 */
	public native int setParam(String url, Object value);
	
	public native int setNetworkState(int state, String reporter);

	public native void setRunningMode(int spare);
	
	public native int setTransMask(int bitMask);

	public native void setUpnpResult(int extIP, String extPort);
	
	public native void setLog(boolean enable, int version);

	public native int flushLog();
	
	public native int getRand();
	
	public native String getVersion();
	
	public native int getDigitalVersion();

	/******************** AES加解密 ************************************************/

	/**
	 * 用params密钥加密原始数据data
	 * @param data  原始数据
	 * @param params 密钥
	 * @param paramsLen  密钥长度
	 * @param flags  用来控制设置的有效位，增加扩展能力
	 */
	public native byte[] aesEncrypt(byte[] data, byte[] params, int paramsLen, int flags);

	/**
	 * 用params密钥解密缓存数据rawdata
	 * @param data  原始数据
	 * @param params 密钥
	 * @param flags  用来控制设置的有效位，增加扩展能力
	 */
	public native byte[] aesDecrypt(byte[] data, byte[] params, int flags);

	/*====== RSA =================================================*/
	/**
	 * RSA 密钥加密
	 * @param data 待加密的数据
	 * @param key 密钥
	 */
	public native byte[] encryptByPrivateKey(byte[] data, byte[] key);

	/**
	 * RSA 密钥解密
	 * @param encryptedData 待解密数据
	 * @param key 密钥
	 */
	public native byte[] decryptByPrivateKey(byte[] encryptedData, byte[] key);

	/**
	 * RSA 公钥加密
	 * @param data 待加密的数据
	 * @param key 密钥
	 */
	public native byte[] encryptByPublicKey(byte[] data, byte[] key);

	/**
	 * RSA 公钥解密
	 * @param encryptedData 待解密数据
	 * @param key 密钥
	 */
	public native byte[] decryptByPublicKey(byte[] encryptedData, byte[] key);

	public native int prtEngineInit(String workDirPath, String appname, String version);

	public native void notifyBuffering(int id, int trackIndex, int pts);
	
	public native void updateChannel(int id, String m3u8Url);

	public native boolean isBlockCached(int id, int blockId);

	public native String getCurrentPrtId();

	public native void sendFrontLog(int id, String vod);

	public native int setAndGetPort(int port);

	/************************ ProxyBuffer c++ 接口 *********************************/

	public native void initEngineProxyBuffer(int id, int hChannel, long maxbufSize, int frameSize, int threads, String url, String appname,
											 int mimeType, int sampleRate, int channel, int samplePerChannel, int frameNumber);

	/**
	 * Second initEngineProxyBuffer overload. Java chooses between the two by argument types, and
	 * each needs its own matching native implementation.
	 */
	public native void initEngineProxyBuffer(int handle, int port, long currentPosition,
											 int bufferSize, int maxCacheCount,
											 String cacheDir, int isLocal);

	public native void closeEngineProxyBuffer(int id);

	public native void setBlockDecryptKey(int id, String key);

	public native int getDownSpeed(int id);

	public native int requestVodInfoToPlay(String url, String appname);

	public native int requestTimeShiftData(int id, long blockId);

}
