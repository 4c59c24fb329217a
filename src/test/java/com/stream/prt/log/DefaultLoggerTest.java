/*
 * Checks DefaultLogger against Robolectric's ShadowLog. Each priority from VERBOSE to ERROR must
 * reach the log at that same priority. The message must read as "tag: info", and the throwable
 * must arrive as the very same object. An ASSERT priority must write nothing.
 */
package com.stream.prt.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;

@RunWith(RobolectricTestRunner.class)
public class DefaultLoggerTest {
    private final DefaultLogger logger = new DefaultLogger();

    @Test
    public void eachPriorityReachesLogWithTheThrowable() {
        Throwable error = new IllegalStateException("boom");
        int[] priorities = {Log.VERBOSE, Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR};
        for (int i = 0; i < priorities.length; i++) {
            // Clearing on each pass leaves exactly the two entries of this priority to check.
            ShadowLog.clear();
            logger.log(priorities[i], "player", "started", null);
            logger.log(priorities[i], "player", "failed", error);
            List<LogItem> logs = ShadowLog.getLogs();
            assertEquals(2, logs.size());
            assertEquals(priorities[i], logs.get(0).type);
            // Tag and info are joined into the message text as "player: started".
            assertEquals("player: started", logs.get(0).msg);
            assertEquals(null, logs.get(0).throwable);
            assertEquals(priorities[i], logs.get(1).type);
            assertSame(error, logs.get(1).throwable);
        }
    }

    @Test
    public void assertPriorityWritesNothing() {
        ShadowLog.clear();
        // ASSERT lies outside the priorities DefaultLogger forwards, so the log stays empty.
        logger.log(Log.ASSERT, "player", "dropped", null);
        assertTrue(ShadowLog.getLogs().isEmpty());
    }
}
