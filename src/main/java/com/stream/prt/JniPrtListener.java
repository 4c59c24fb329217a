/*
 * Callback contract through which channel data, metrics, state and events are reported. The
 * interface has no default methods, so an implementer must supply all four onDataAvail overloads,
 * both onMetric overloads and every other method. Each int result goes back to the caller of that
 * method.
 */
package com.stream.prt;

import java.util.Map;

public interface JniPrtListener {
	public int onDataAvail(int hChannel, int trackIndex, byte[] data);
    public int onDataAvail(int hChannel, int trackIndex, byte[] data, int len,  int pts);
    public int onDataAvail(int hChannel, int trackIndex, byte[] data, int len,  int pts, long pResult);
	public int onDataAvail(int hChannel, int trackId, int sessionId, byte[] data, long pts, int duration);
    public int onCheckRecvDataBuffer(int hChannel, int trackId, int sessionId, long pResult);

	public int onMetric(int hChannel, PrtMetric metric);

	public void onVersion(String version);

	public void onNatReq(int hChannel, String host, int port);

	public int onState(int hChannel, Map<String, String> infoArray);
    public int getPlayerCacheTime(int hChannel);

	public void onEvent(int hChannel, int event, String appname, String info);

    public int onMetric(int hChannel, Map<String, String> infoArray);
}
