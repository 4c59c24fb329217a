/*
 * Keeps one static ExternalDecrypt and forwards encrypted-data sends and decrypted-data receives
 * to it, returning its int result unchanged; setExternalDecrypt must be called before either
 * forwarder.
 */
package com.stream.prt;

import java.nio.ByteBuffer;

public class ExternalDecryptHelper {
    /**
     * Null until setExternalDecrypt runs, so both forwarders throw NullPointerException before
     * then.
     */
    private static ExternalDecrypt sExternalDecrypt;

    public static void setExternalDecrypt(ExternalDecrypt helper) {
        // Replaces any earlier instance for all callers; passing null makes the forwarders throw
        // again.
        sExternalDecrypt = helper;
    }

    public static int sendEncryptedData(int hChannel, int trackId, int sessionId, long blockId, ByteBuffer data, long pts, int duration) {
        return sExternalDecrypt.sendEncryptedData(hChannel, trackId, sessionId, blockId, data, pts, duration);
    }


    /**
     * Argument order matches sendEncryptedData, except the last int is passed as extra.
     */
    public static int receiveDecryptedData(int hChannel, int trackId, int sessionId, long blockId, ByteBuffer data, long pts, int extra) {
        return sExternalDecrypt.receiveDecryptedData(hChannel, trackId, sessionId, blockId, data, pts, extra);
    }
}
