/*
 * Thin wrapper over android.util.Log that formats with String.format and puts "### " before every
 * message. If formatting throws, it logs the raw format plus the arguments as JSON, so the message
 * is not lost. Levels other than debug and error are logged as info.
 */
package com.garvario.coinkings.yzad.util;

import android.util.Log;

public class Logger {
    public static void d(String tag, String format,Object... obj){
        log(Log.DEBUG, tag,format, obj);

    }

    public static void e(String tag, String format,Object... obj){
        log(Log.ERROR, tag,format, obj);
    }

    public static void log(int level, String tag, String format,Object... obj){
        String msg;
        String prefix = "### ";
        try {
            msg = String.format(format, obj);
        } catch (Exception e) {
            msg = format + ":" + GsonFactory.toJson(obj);
        }
        msg = prefix + msg;
        switch (level) {
            case Log.DEBUG:
                Log.d(tag, msg);
                break;
            case Log.ERROR:
                Log.e(tag, msg);
                break;
            default:
                Log.i(tag, msg);
                break;
        }
    }
}
