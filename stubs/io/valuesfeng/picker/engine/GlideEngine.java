// Stands in for the picture picker library io.valuesfeng.picker (written from this app's callers).
package io.valuesfeng.picker.engine;

/** 系统选图界面自己加载缩略图，这里没有要做的事 */
public class GlideEngine {
}
