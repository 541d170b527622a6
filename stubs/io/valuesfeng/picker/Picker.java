// Stands in for the picture picker library io.valuesfeng.picker (written from this app's callers).
package io.valuesfeng.picker;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import io.valuesfeng.picker.engine.GlideEngine;

/** 用系统的图片选择界面选图，结果用 PicturePickerUtils.obtainResult 取出 */
public final class Picker {

    private final Activity activity;
    private final Fragment fragment;
    private int count = 1;

    private Picker(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static Picker from(Activity activity) {
        return new Picker(activity, null);
    }

    public static Picker from(Fragment fragment) {
        return new Picker(null, fragment);
    }

    public Picker count(int count) {
        this.count = count;
        return this;
    }

    /**
     * Ignored here; the library's picker adds a camera entry to its own grid.
     */
    public Picker enableCamera(boolean enableCamera) {
        return this;
    }

    public Picker setEngine(GlideEngine engine) {
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Only count > 1 matters: the system picker sets no upper limit, unlike the library's
        // picker.
        if (count > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
