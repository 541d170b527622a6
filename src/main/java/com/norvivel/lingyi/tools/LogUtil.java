/*
 * Forwards a message unchanged to Logger.info, adding no tag of its own.
 */
package com.norvivel.lingyi.tools;

public class LogUtil {

    /**
     * 经由Logger输出,Logger取调用者的调用者作标签,即调用LogUtil的位置
     */
    public static void info(String msg) {
        Logger.info(msg);
    }
}
