package com.stream.prt;

import java.util.Map;

/**
 * Each method here is bound through JNI to a native symbol built from the package, class and
 * method name, so renaming one, moving the class or changing a parameter list breaks that binding
 * with UnsatisfiedLinkError.
 */
public class JniApi {
	
	/**
	 * Any call fails with UnsatisfiedLinkError unless the native library has been loaded first.
	 */
	public native int init(String root_path, String cfg_path,Map<String,String> params);
	
	public native int uninit();

    public native int startChannel(String service_url, String channel_name, Map<String, String> channel_params);
    
    public native int startVodChannel(String playlist_url, String file_dir);

    public native int requestData(int handle, long offset);

    public native int requestDataByBlockName(int handle, String block_name);

    public native int requestDataFromBlockName(int handle, String file_name);
    
    public native String getChannelM3u8(String channel_name);
    
    public native int setChannelState(String channel_name, int index, int bitrate);

    public native String getLocalChannels();

    public native int stopChannel(int handle);

    /**
     * Because the parameter is Object, primitive values reach native code boxed.
     */
    public native int setParam(String param, Object value);

    public native int setNetworkState(int state, String info);

    public native int setTransMask(int mask);

    public native void setUpnpResult(int status, String ip);

    public native void setLog(boolean save, int level);

    public native int flushLog();

    public native int getRand();

    public native String getVersion();

    public native byte[] encryptByPrivateKey(byte[] orgData, byte[] key);
    public native byte[] decryptByPrivateKey(byte[] orgData, byte[] key);
    public native byte[] encryptByPublicKey(byte[] orgData, byte[] key);
    public native byte[] decryptByPublicKey(byte[] orgData, byte[] key);
    
    public native int prtEngineInit(String root_path, String cfg_path, String params);
    
    public native void notifyBuffering(int handle, int index, int rate);
    
    public native void updateChannel(int handle, String puid_str);
    
    public native boolean isBlockCached(int handle, int index);
    
    public native String getCurrentPrtId();
    
    public native void sendFrontLog(int level, String content);
    
    public native int setAndGetPort(int port);

    public native void initEngineProxyBuffer(int handle, int port, long currentPosition,
                                             int bufferSize, int maxCacheCount,
                                             String cacheDir, int isLocal);
    public native void closeEngineProxyBuffer(int handle);
    public native void setBlockDecryptKey(int handle, String key);
}
