/*
 * Routes log calls to LogUtils by Android priority. It prefixes the message as "tag: info" and
 * uses the LogUtils overload that also takes the Throwable whenever one is given.
 */
package com.stream.prt.log;

public class DefaultLogger implements LoggerInterface{
    @Override
    public void log(int priority, String tag, String info, Throwable exception) {
        // String.format writes a null argument as the text null rather than failing, so tag null
        // and info "x" give "null: x".
        String infoString = String.format("%s: %s", tag, info);
        // Only the five levels VERBOSE through ERROR have cases. Any other priority, such as
        // Log.ASSERT, matches no branch and nothing is logged.
        switch (priority) {
            case android.util.Log.VERBOSE:
                if(exception == null) {
                    LogUtils.v(infoString);
                } else {
                    LogUtils.v(exception, infoString);
                }

                break;
            case android.util.Log.DEBUG:
                if(exception == null) {
                    LogUtils.d(infoString);
                } else {
                    LogUtils.d(exception, infoString);
                }

                break;
            case android.util.Log.INFO:
                if(exception == null) {
                    LogUtils.i(infoString);
                } else {
                    LogUtils.i(exception, infoString);
                }

                break;
            case android.util.Log.WARN:
                if(exception == null) {
                    LogUtils.w(infoString);
                } else {
                    LogUtils.w(exception, infoString);
                }

                break;
            case android.util.Log.ERROR:
                if(exception == null) {
                    LogUtils.e(infoString);
                } else {
                    LogUtils.e(exception, infoString);
                }

                break;
        }
    }
}
