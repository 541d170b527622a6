/*
 * Changes the account password. A FormValidator bound to the ensure button checks the old, new and
 * confirm fields. The new and confirm values must then match, and the MD5 of the old one must
 * equal the hash kept in UserPreferences. Only after that is a request posted with the stored
 * credentials and the MD5 hashes of the old and new passwords. A "200" reply saves the new hash,
 * shows a toast and, 400 ms later, opens the login screen and logs out; failures show the server
 * message or a network toast.
 */
package com.norvivel.lingyi.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import okhttp3.Call;
import okhttp3.Response;

import butterknife.BindView;
import butterknife.OnClick;

import com.cndemoz.avalidations.FieldRule;
import com.cndemoz.avalidations.FormValidator;
import com.norvivel.lingyi.MyApplication;
import com.norvivel.lingyi.R;
import com.norvivel.lingyi.base.BaseActivity;
import com.norvivel.lingyi.base.JsonRequestBuilder;
import com.norvivel.lingyi.model.Entity;
import com.norvivel.lingyi.tools.ActivityHelper;
import com.norvivel.lingyi.tools.DeviceUtils;
import com.norvivel.lingyi.tools.Logger;
import com.norvivel.lingyi.tools.Md5Util;
import com.norvivel.lingyi.tools.ToastUtil;
import com.norvivel.lingyi.tools.UserPreferences;
import com.norvivel.lingyi.tools.validations.AccountValidator;
import com.norvivel.lingyi.widget.LoadingDialog;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PersonalDataPasswordActivity extends BaseActivity {


    UserPreferences userSession;
    @BindView(R.id.et_confirm_pwd)
    EditText etConPwd;
    @BindView(R.id.et_new_pwd)
    EditText etNewPwd;
    @BindView(R.id.titlebar_ensure)
    TextView tvEnsure;
    @BindView(R.id.et_old_pwd)
    EditText etOldPwd;
    MyApplication myApplication;
    FormValidator validator;
    private LoadingDialog loadingDialog;
    final String tag = PersonalDataPasswordActivity.class.getSimpleName();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personalpassword_layout;
    }

    @Override
    protected void initViews() {
        setTitle(getString(R.string.modify_password));
        tvEnsure.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        initTitleBarStyle();
        myApplication = MyApplication.getInstance();
        userSession = UserPreferences.getInstance(this);
        // Each of the three fields gets an AccountValidator, and validate() in onClick must pass
        // before any of the later checks run.
        validator = new FormValidator(this).bindButton(tvEnsure)
                .add(new FieldRule(etOldPwd, new AccountValidator()))
                .add(new FieldRule(etNewPwd, new AccountValidator()))
                .add(new FieldRule(etConPwd, new AccountValidator()))
                .build();

    }

    @OnClick({R.id.titlebar_ensure})
    public void onClick(View view) {
        if (validator.validate()) {
            // The comparison uses trimmed text, so "abc " and "abc" count as equal.
            if (!etNewPwd.getText()
                    .toString()
                    .trim()
                    .equals(etConPwd.getText()
                            .toString()
                            .trim())) {
                ToastUtil.showToast(this, getString(R.string.toast_pwd_different));
            } else {
                // This loading indicator comes from ActivityHelper and is shown before the local
                // check; it is separate from the loadingDialog field that the request callback
                // manages.
                ActivityHelper.showLoading(this);
                // The stored password is held as an MD5 hash, so the trimmed old input is hashed
                // before matching; a mismatch stops here and sends no request.
                if (Md5Util.md5(etOldPwd.getText()
                        .toString()
                        .trim())
                        .equals(userSession.getUserPass())){
                    updatePassword();
                } else {
                    ToastUtil.showToast(this, "原密码错误");
                }

            }
        }
    }

    private void updatePassword() {
        // userPass carries the stored hash to identify the account, while oldPass and newPass are
        // hashed fresh from the trimmed input.
        Map<String, String> map = new HashMap<>();
        map.put("userTel", userSession.getUserTel());
        map.put("userPass", userSession.getUserPass());
        map.put("oldPass", Md5Util.md5(etOldPwd.getText()
                .toString()
                .trim()));
        map.put("newPass", Md5Util.md5(etNewPwd.getText()
                .toString()
                .trim()));
        // Unlike the name update, this request sends only the "data" field and no method
        // parameter.
        OkHttpUtils.post()
                .url("https://app.service.example/mo/user/update")
                .tag(this)
                .addParams("data", JsonRequestBuilder.mapToJson(map))
                .build()
                .execute(new DeviceUtils.ResultCallback() {

                    @Override
                    public void onResponse(Object response) {
                        handleResult((Entity) response);
                    }

                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {
                        return parseResponse(response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        // A cancelled call closes the dialog silently; only other failures show
                        // the network toast.
                        if (!call.isCanceled()) {
                            ToastUtil.showToast(PersonalDataPasswordActivity.this, getString(R.string.toast_pwd_neterror));
                        }

                        dismissLoading();

                    }

                    @Override
                    public void inProgress(float progress) {
                        super.inProgress(progress);
                        Logger.info("我进入到progress中,准备加载dialog");
                        // Created on the first progress report and reused afterwards; it is never
                        // shown once the activity is finishing.
                        if (loadingDialog == null) {
                            loadingDialog = new LoadingDialog(PersonalDataPasswordActivity.this);
                            loadingDialog.setCancelable(false);
                            if (!isFinishing()) {
                                loadingDialog.show();
                            }
                        } else {
                            if (!isFinishing()) {
                                loadingDialog.show();
                            }
                        }
                    }

                    // Trims the body text before Gson maps it onto Entity.
                    public Entity parseResponse(Response response) throws IOException {
                        String result = response.body()
                                .string()
                                .trim();
                        return new Gson().fromJson(result, Entity.class);

                    }

                    public void handleResult(Entity entity) {
                        // When the activity is finishing nothing here runs, not even
                        // dismissLoading; a null entity skips straight to dismissLoading.
                        if (!isFinishing()) {
                            if (entity != null){
                                if (entity.getCode()
                                        .equals("200")) {
                                    // 保存新密码到本地
                                    userSession.setUserPass(Md5Util.md5(etNewPwd.getText().toString()));

                                    ToastUtil.showToast(PersonalDataPasswordActivity.this, "密码修改成功,请重新登录");

                                    // The runnable runs on the UI thread through the button's
                                    // handler, 400 ms after the success toast is shown.
                                    tvEnsure.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent intent = new Intent(PersonalDataPasswordActivity.this, UserLoginActivity.class);
                                            startActivity(intent);
                                            MyApplication.logout();
                                            PersonalDataPasswordActivity.this.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                                        }
                                    }, 400);

                                } else {
                                    // For example msg "error" with code "401" displays
                                    // "error):401".
                                    ToastUtil.showToast(PersonalDataPasswordActivity.this, entity.getMsg() + "):" + entity.getCode());
                                }
                            }

                            dismissLoading();
                        }
                    }

                });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any dialog still open, such as when handleResult returned early because the
        // activity was finishing.
        dismissLoading();
    }

    /**
     * Nulls the field after dismissing, so later calls do nothing and the next request creates a
     * new dialog.
     */
    private void dismissLoading() {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
