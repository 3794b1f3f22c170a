/*
 * Thin wrapper over android.util.Log with VERBOSE, DEBUG, INFO, WARN and ERROR levels, each in
 * three forms: message only, tag plus message, and message plus exception. Every call is gated on
 * LOGV. The tag passed to the platform is always LOGTAG, or LOGTAG followed by the caller's tag.
 */
package mob.mosh.music.utils;

/**
 * app log 
 */
public class Log {
    public static final String LOGTAG = "";
    /**
     * A compile-time constant; setting it to false silences every method here at once.
     */
    public static final boolean LOGV = true;

    /**
     * logcat 输出
     * 
     * VERBOSE
     */
    public static void v(String logMsg) {
        if(LOGV)
            android.util.Log.v(LOGTAG, logMsg);
    }

    /**
     * The caller's tag is appended, so tag "Player" logs under LOGTAG + "Player".
     */
    public static void v(String tag, String logMsg) {
        if(LOGV)
            android.util.Log.v(LOGTAG + tag, logMsg);
    }

    /**
     * Takes Exception, not Throwable, so an Error cannot be passed. A null literal as the second
     * argument is ambiguous with the two-string overload and does not compile.
     */
    public static void v(String logMsg, Exception ex) {
        if(LOGV)
            android.util.Log.v(LOGTAG, logMsg, ex);
    }

    /**
    * DEBUG
    */
    public static void d(String logMsg) {
        if(LOGV)
            android.util.Log.d(LOGTAG, logMsg);
    }

    public static void d(String tag, String logMsg) {
        if(LOGV)
            android.util.Log.d(LOGTAG + tag, logMsg);
    }

    public static void d(String logMsg, Exception ex) {
        if(LOGV)
            android.util.Log.d(LOGTAG, logMsg, ex);
    }

    /**
    * INFO
    */
    public static void i(String logMsg) {
        if(LOGV)
            android.util.Log.i(LOGTAG, logMsg);
    }

    public static void i(String tag, String logMsg) {
        if(LOGV)
            android.util.Log.i(LOGTAG + tag, logMsg);
    }

    public static void i(String logMsg, Exception ex) {
        if(LOGV)
            android.util.Log.i(LOGTAG, logMsg, ex);
    }

    /**
    * WARN
    */
    public static void w(String logMsg) {
        if(LOGV)
            android.util.Log.w(LOGTAG, logMsg);
    }

    public static void w(String tag, String logMsg) {
        if(LOGV)
            android.util.Log.w(LOGTAG + tag, logMsg);
    }

    public static void w(String logMsg, Exception ex) {
        if(LOGV)
            android.util.Log.w(LOGTAG, logMsg, ex);
    }

    /**
     * ERROR
     */
    public static void e(String logMsg) {
        if(LOGV)
            android.util.Log.e(LOGTAG, logMsg);
    }

    public static void e(String tag, String logMsg) {
        if(LOGV)
            android.util.Log.e(LOGTAG + tag, logMsg);
    }

    public static void e(String logMsg, Exception ex) {
        if(LOGV)
            android.util.Log.e(LOGTAG, logMsg, ex);
    }
}
