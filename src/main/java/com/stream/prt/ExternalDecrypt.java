package com.stream.prt;

import java.nio.ByteBuffer;

/**
 * 外部解密接口
 */
public interface ExternalDecrypt {

    /**
     * 将待解密数据传给调用方
     */
    public int sendEncryptedData(int hChannel, int trackId, int sessionId, long blockId, ByteBuffer data, long pts, int duration);


    /**
     * 接收调用方数据传回来
     */

    public int receiveDecryptedData(int hChannel, int trackId, int sessionId, long blockId, ByteBuffer data, long pts, int extra);
}
