/*
 * Offers DeviceUtils.ResultCallback under a second name through an empty abstract subclass.
 */
package com.norvivel.lingyi.tools;

public class HttpCallbacks {

    /**
     * 与DeviceUtils.ResultCallback相同:onError为空,子类自行处理失败
     */
    public static abstract class BaseCallback<T> extends DeviceUtils.ResultCallback<T> {
    }
}
