/*
 * Only forwards the Context to LoadingDialog, so it behaves exactly like it.
 */
package com.norvivel.lingyi.widget;

import android.content.Context;

/**
 * 登录、注册、找回密码用的等待框,与LoadingDialog相同
 */
public class LoadingDialog2 extends LoadingDialog {

    public LoadingDialog2(Context context) {
        super(context);
    }
}
