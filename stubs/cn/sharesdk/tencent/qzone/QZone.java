// Stand-in for ShareSDK (the QZone platform).
package cn.sharesdk.tencent.qzone;

public class QZone {
    public static final String NAME = "QZone";
}
