/*
 * Changes the account's phone number in two requests. The first asks the server to send an SMS
 * code to the new number; the second submits that number with the code and the stored credentials.
 * Both go through post, which sends the map as JSON under a method name and parses the reply into
 * NormalEntity. Only a successful final request updates the stored number and returns to
 * PersonalDataActivity.
 */
package com.norvivel.lingyi.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import okhttp3.Call;
import okhttp3.Response;

import butterknife.BindView;

import com.norvivel.lingyi.R;
import com.norvivel.lingyi.base.BaseActivity;
import com.norvivel.lingyi.base.JsonRequestBuilder;
import com.norvivel.lingyi.model.NormalEntity;
import com.norvivel.lingyi.tools.DeviceUtils;
import com.norvivel.lingyi.tools.StringValidator;
import com.norvivel.lingyi.tools.ToastUtil;
import com.norvivel.lingyi.tools.UserPreferences;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 更换手机号：输入新手机号和短信验证码
 */
public class PersonalDataTeleNxActivity extends BaseActivity {

    @BindView(R.id.et_new_tel)
    EditText etTel;
    @BindView(R.id.et_new_code)
    EditText etCode;
    @BindView(R.id.tv_send_code)
    TextView tvSend;
    @BindView(R.id.btn_new_complete)
    Button btCom;
    UserPreferences userSession;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personaltelenx_layout;
    }

    @Override
    protected void initViews() {
        setTitle(getString(R.string.title_modify_tele));
    }

    @Override
    protected void initData() {
        userSession = UserPreferences.getInstance(this);
        initTitleBarStyle();
    }

    /**
     * The new number is checked first, so neither button sends anything for a malformed number.
     */
    public void onClick(View view) {
        String tel = etTel.getText().toString().trim();
        if (!StringValidator.isPhoneNumber(tel)) {
            ToastUtil.show(getString(R.string.toast_tele_formerror));
            return;
        }
        switch (view.getId()) {
            case R.id.tv_send_code:
                Map<String, String> smsMap = new HashMap<>();
                smsMap.put("tel", tel);
                // The final flag is false, so success only shows a toast and the screen stays
                // open.
                post("https://app.service.example/mo/ex/sendSMS", "sendSMS", smsMap, false);
                break;
            case R.id.btn_new_complete:
                String code = etCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.show("请输入验证码");
                    return;
                }
                Map<String, String> map = new HashMap<>();
                // The current credentials come from the saved session and identify whose number
                // changes.
                map.put("userTel", userSession.getUserTel());
                map.put("userPass", userSession.getUserPass());
                map.put("newTel", tel);
                map.put("code", code);
                post("https://app.service.example/mo/user/update", "execute", map, true);
                break;
        }
    }

    private void post(String url, String method, Map<String, String> map, final boolean complete) {
        // The number is read again here and kept for the callback, which stores it on success.
        final String tel = etTel.getText().toString().trim();
        OkHttpUtils.post()
                .url(url)
                .tag(this)
                .addParams("method", method)
                .addParams("data", JsonRequestBuilder.mapToJson(map))
                .build()
                .execute(new DeviceUtils.ResultCallback() {
                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {
                        // Gson needs the body as a string; body().string() reads and consumes it.
                        return new Gson().fromJson(response.body().string(), NormalEntity.class);
                    }

                    @Override
                    public void onResponse(Object response) {
                        NormalEntity entity = (NormalEntity) response;
                        // A reply that arrives while the screen is closing is ignored, so no toast
                        // or navigation starts from it.
                        if (isFinishing()) {
                            return;
                        }
                        // Any code other than "200" shows the server message with the code
                        // appended.
                        if (!"200".equals(entity.getCode())) {
                            ToastUtil.showToast(PersonalDataTeleNxActivity.this, entity.getMsg() + "):" + entity.getCode());
                        } else if (complete) {
                            userSession.setUserTel(tel);
                            ToastUtil.showToast(PersonalDataTeleNxActivity.this, getString(R.string.toast_modify_success));
                            Intent intent = new Intent(PersonalDataTeleNxActivity.this, PersonalDataActivity.class);
                            // CLEAR_TOP removes the screens above an existing PersonalDataActivity
                            // rather than adding another one on top.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else {
                            ToastUtil.showToast(PersonalDataTeleNxActivity.this, getString(R.string.toast_verify_success));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        // Runs after the parent's handling, so a network failure always ends in a
                        // toast.
                        ToastUtil.showToast(PersonalDataTeleNxActivity.this, getString(R.string.toast_pwd_neterror));
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this activity, so pending requests stop along with the
        // screen.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
