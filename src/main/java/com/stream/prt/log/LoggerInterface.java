/*
 * One callback takes the priority, tag, message and optional throwable of each log line.
 */
package com.stream.prt.log;

public interface LoggerInterface {
    void log(int priority, String tag, String info, Throwable exception);
}
