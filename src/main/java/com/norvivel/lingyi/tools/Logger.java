/*
 * Logging gated by level that tags each message with the caller's class, method and line. All
 * flags start false, so nothing is written until one is turned on. When listener is set, messages
 * go to it instead of android.util.Log.
 */
package com.norvivel.lingyi.tools;

import android.text.TextUtils;
import android.util.Log;

public class Logger {
    public static LogListener listener;
    public static String TAG = "Earn==";
    public static boolean enableError = false;  //错误
    public static boolean enableWarning = false;    //警告
    public static boolean enableInfo = false;    //重要信息
    public static boolean enableVerbose = false;    //详细信息
    public static boolean enableDebug = false;    //调试信息
    public static boolean enableTrace = false;    //跟踪信息

    private static String formatTag(StackTraceElement st) {
        String className = st.getClassName();
        String stClassName = className.substring(className.lastIndexOf(".") + 1);
        String tag = String.format("%s.%s(L:%d)", stClassName, st.getMethodName(),
                st.getLineNumber());
        // An empty TAG drops the prefix entirely.
        if (!TextUtils.isEmpty(TAG))
            tag = TAG + ":" + tag;
        return tag;
    }

    public static void info(String msg) {
        if (enableInfo) {
            String tag = formatTag(getCallerElement());
            if (listener == null)
                Log.i(tag, msg);
            else
                listener.info(tag, msg);
        }
    }

    public static void verbose(String msg) {
        if (enableVerbose) {
            String tag = formatTag(getCallerElement());
            if (listener == null)
                Log.v(tag, msg);
            else
                listener.verbose(tag, msg);
        }
    }

    public static StackTraceElement getCallerElement() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // Index 4 skips the stack-walking frames, getCallerElement itself and info or verbose. It
        // therefore points at the real caller only when called from those methods. Math.min keeps
        // the index inside short stacks.
        return stack[Math.min(4, stack.length - 1)];
    }

    public interface LogListener {
        void info(String tag, String msg);
        void verbose(String tag, String msg);
    }
}
