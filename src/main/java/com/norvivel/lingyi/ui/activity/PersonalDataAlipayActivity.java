/*
 * Lets the user rebind an Alipay account and holder name. A FormValidator ties the confirm button
 * to both fields, and a valid tap hides the keyboard and posts the phone, password, account and
 * name as JSON to the update endpoint. A 200 reply writes the new values into UserPreferences and
 * closes the screen. Other replies and network errors only show a toast. The LoadingDialog shown
 * during the request is closed when the request ends or the screen is destroyed.
 */
package com.norvivel.lingyi.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import okhttp3.Response;
import okhttp3.Call;

import butterknife.BindView;
import butterknife.OnClick;

import com.cndemoz.avalidations.FieldRule;
import com.cndemoz.avalidations.FormValidator;
import com.norvivel.lingyi.MyApplication;
import com.norvivel.lingyi.R;
import com.norvivel.lingyi.base.BaseActivity;
import com.norvivel.lingyi.base.JsonRequestBuilder;
import com.norvivel.lingyi.model.NormalEntity;
import com.norvivel.lingyi.tools.ActivityHelper;
import com.norvivel.lingyi.tools.DeviceUtils;
import com.norvivel.lingyi.tools.Logger;
import com.norvivel.lingyi.tools.ToastUtil;
import com.norvivel.lingyi.tools.UserPreferences;
import com.norvivel.lingyi.tools.validations.AccountValidator;
import com.norvivel.lingyi.widget.LoadingDialog;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PersonalDataAlipayActivity extends BaseActivity {
    @BindView(R.id.et_alipay_account)
    EditText etAccount;
    @BindView(R.id.et_alipay_name)
    EditText etName;
    @BindView(R.id.btn_alipay_modify)
    Button btnConfirm;
    UserPreferences userSession;
    FormValidator validator;
    MyApplication app;
    private LoadingDialog loadingDialog;
    final String tag = PersonalDataAlipayActivity.class.getSimpleName();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personalalipay_layout;
    }

    @Override
    protected void initViews() {
        setTitle("重新绑定");
    }

    @Override
    protected void initData() {
        app = MyApplication.getInstance();
        userSession = UserPreferences.getInstance(this);
        // Both fields are checked with AccountValidator and the validator is bound to btnConfirm;
        // onClick still calls validate before sending.
        validator = new FormValidator(this)
                .bindButton(btnConfirm)
                .add(new FieldRule(etAccount, new AccountValidator()))
                .add(new FieldRule(etName, new AccountValidator()))
                .build();
        initTitleBarStyle();
        // Hints are set only when a holder name is stored: the current account, and the name with
        // its first character masked, so Abc shows as *bc.
        if (userSession.getAliPayName()!=null){
            etAccount.setHint(userSession.getAliPay());
            String hint = userSession.getAliPayName().replace(userSession.getAliPayName().substring(0,1),"*");
            etName.setHint(hint);
        }
    }

    @OnClick(R.id.btn_alipay_modify)
    public void onClick(View v){
        if (validator.validate()) {
            ActivityHelper.hideKeyboard(this);
            // Both values are trimmed before they are sent.
            submitAlipay(etAccount.getText().toString().trim(),etName.getText().toString().trim());
        }
    }

    private void submitAlipay(String account,String name) {
        Map<String, String> map = new HashMap<>();
        map.put("userTel", userSession.getUserTel());
        map.put("userPass", userSession.getUserPass());
        map.put("alipayAccount", account);
        map.put("alipayName", name);
        // Sent as JSON under data without the encryption used by the info request in
        // PersonalDataActivity; the request is tagged with this activity.
        OkHttpUtils.post().url("https://app.service.example/mo/user/update").tag(this).addParams("data", JsonRequestBuilder.mapToJson(map)).build().execute(new DeviceUtils.ResultCallback() {

            @Override
            public void onResponse(Object result) {
                handleResult((NormalEntity) result);
            }

            @Override
            public Object parseNetworkResponse(Response response) throws IOException {
                return parseEntity(response);
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                // A cancelled call shows no toast; only the dialog is closed.
                if (!call.isCanceled()) {
                    ToastUtil.showToast(PersonalDataAlipayActivity.this, getString(R.string.toast_pwd_neterror));
                }
                dismissLoading();
            }

            @Override
            public void inProgress(float progress) {
                super.inProgress(progress);
                Logger.info("我进入到progress中,准备加载dialog");
                // Created on the first progress report, reusing the dialog if one exists and not
                // shown while the screen is finishing.
                if(loadingDialog == null) {
                    loadingDialog = new LoadingDialog(PersonalDataAlipayActivity.this);
                    loadingDialog.setCancelable(false);
                    if(!isFinishing()) loadingDialog.show();
                } else if (!isFinishing()) {
                    loadingDialog.show();
                }
            }

            public NormalEntity parseEntity(Response response) throws IOException {
                String json = response.body().string().trim();
                Gson gson = new Gson();
                return gson.fromJson(json, NormalEntity.class);
            }

            public void handleResult(NormalEntity response){
                // A finishing screen ignores the reply entirely, including the dismiss; onDestroy
                // closes the dialog instead.
                if(isFinishing()) return;
                if(response != null) {
                    if(response.getCode().equals("200")) {
                        // Stores the account trimmed and the name as typed, then closes with the
                        // reverse slide animation.
                        userSession.setAliPay(etAccount.getText().toString().trim());
                        userSession.setAliPayName(etName.getText().toString());
                        ToastUtil.showToast(PersonalDataAlipayActivity.this, getString(R.string.toast_pwd_success));
                        finish();
                        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                    } else {
                        // The failure toast joins the server msg and code, so msg busy with code
                        // 500 shows busy):500.
                        ToastUtil.showToast(PersonalDataAlipayActivity.this, response.getMsg() + "):" + response.getCode());
                    }
                }
                dismissLoading();
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoading();
    }
    /**
     * Nulls the field so a later request creates a new dialog.
     */
    private void dismissLoading(){
        if(loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

}
