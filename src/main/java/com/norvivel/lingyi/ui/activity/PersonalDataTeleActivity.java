/*
 * Re-checks the user's password before the phone number can be changed. The entered text is
 * trimmed, hashed with MD5 and compared with the hash stored in UserPreferences. A match opens
 * PersonalDataTeleNxActivity and finishes this screen, while an empty field or a mismatch shows a
 * toast and stays put. Nothing is sent over the network here.
 */
package com.norvivel.lingyi.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.norvivel.lingyi.MyApplication;
import com.norvivel.lingyi.R;
import com.norvivel.lingyi.base.BaseActivity;
import com.norvivel.lingyi.tools.IntentUtil;
import com.norvivel.lingyi.tools.Md5Util;
import com.norvivel.lingyi.tools.ToastUtil;
import com.norvivel.lingyi.tools.UserPreferences;
import com.norvivel.lingyi.widget.LoadingDialog;

public class PersonalDataTeleActivity extends BaseActivity {


    MyApplication myApplication;
    UserPreferences userSession;
    @BindView(R.id.et_tele_getpwd)
    EditText etGetPwd;
    private LoadingDialog loadingDialog;
    @BindView(R.id.btn_tele_send)
    Button btTelSend;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personaltele_layout;
    }


    @Override
    protected void initViews() {
        setTitle(getString(R.string.title_modify_tele));

    }

    @Override
    protected void initData() {
        myApplication = MyApplication.getInstance();
        userSession = UserPreferences.getInstance(this);
        initTitleBarStyle();
    }


    /**
     * Takes a View so it can act as a click handler; the view binding does not attach it, and it
     * only forwards to checkPassword.
     */
    public void confirm(View v) {
        checkPassword();
    }

    private void checkPassword() {
        String pwd = etGetPwd.getText()
                .toString()
                .trim();
        // Whitespace-only input trims to empty and gets a prompt for the password instead of being
        // hashed.
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.show("请输入密码");
        } else {
            // 校验密码
            if (Md5Util.md5(pwd)
                    .equals(userSession.getUserPass())) {
                ToastUtil.showToast(this, "验证成功");
                IntentUtil.startActivity(this, PersonalDataTeleNxActivity.class);
                // Finishing removes this check screen, so pressing back on the next screen does
                // not return here.
                finish();
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }else {
                ToastUtil.showToast(this, "密码错误,请重新尝试");
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoading();
    }

    private void dismissLoading() {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
