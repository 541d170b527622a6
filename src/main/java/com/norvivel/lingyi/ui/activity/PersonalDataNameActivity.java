/*
 * Lets a logged-in user change their display name. The current name appears as a hint, and the
 * title bar's ensure button reads the trimmed field text. A non-empty value is posted, together
 * with the stored phone and password, to the user update endpoint. The reply is parsed into a
 * NormalEntity: a "200" code saves the name locally and returns to PersonalDataActivity, and any
 * other code shows the server message. The loadingDialog field holds a single dialog that
 * inProgress creates and dismissLoading clears, and onDestroy cancels every request tagged with
 * this activity.
 */
package com.norvivel.lingyi.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import okhttp3.Call;
import okhttp3.Response;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvivel.lingyi.R;
import com.norvivel.lingyi.base.BaseActivity;
import com.norvivel.lingyi.base.JsonRequestBuilder;
import com.norvivel.lingyi.model.NormalEntity;
import com.norvivel.lingyi.tools.DeviceUtils;
import com.norvivel.lingyi.tools.Logger;
import com.norvivel.lingyi.tools.ToastUtil;
import com.norvivel.lingyi.tools.UserPreferences;
import com.norvivel.lingyi.widget.LoadingDialog;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PersonalDataNameActivity extends BaseActivity {


    @BindView(R.id.et_nameinfo_setting)
    EditText etNameSetting;
    @BindView(R.id.titlebar_ensure)
    TextView tvEnsure;
    /**
     * Created lazily in inProgress and set back to null by dismissLoading, so null means no dialog
     * is on screen and the next request builds a fresh one.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personalname_layout;
    }

    /**
     * Assigned in initViews; onResume and updateName read it, so both depend on initViews having
     * run first.
     */
    UserPreferences userSession;

    @Override
    protected void initViews() {
        setTitle(getString(R.string.nameinfo_title));
        tvEnsure.setVisibility(View.VISIBLE);
        userSession = UserPreferences.getInstance(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        if(userSession.isLoggedIn()){
            // Set as a hint, not as text, so the field starts empty and an unchanged field is
            // rejected by submitName rather than resending the old name.
            etNameSetting.setHint(userSession.getDisplayName());
        }
    }

    @Override
    protected void initData() {
        initTitleBarStyle();
    }

    @OnClick({R.id.titlebar_ensure})
    public void onClick(View view) {
        // The binding routes only the title bar ensure button here.
        switch (view.getId()) {
            case R.id.titlebar_ensure:
                submitName();
                break;
        }

    }

    private void submitName() {

        final String user_name = etNameSetting.getText().toString().trim();
        // Whitespace-only input trims to empty and is stopped with a toast, so no request is sent.
        if (TextUtils.isEmpty(user_name)){
            ToastUtil.show(getString(R.string.toast_userid_change));
        }else {
            updateName(user_name);
        }

    }

    private void updateName(String user_name) {
        Map<String, String> map = new HashMap<>();
        // The account is identified by the stored phone and password, and the password is passed
        // exactly as stored, with no hashing here.
        map.put("userTel", userSession.getUserTel());
        map.put("userPass", userSession.getUserPass());
        map.put("userName", user_name);
        // Tagged with the activity so onDestroy's cancelTag(this) can drop it; the map travels as
        // one JSON "data" form field next to method=execute.
        OkHttpUtils.post()
                .url("https://app.service.example/mo/user/update")
                .tag(this)
                .addParams("method", "execute")
                .addParams("data", JsonRequestBuilder.mapToJson(map))
                .build()
                .execute(new DeviceUtils.ResultCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleResult((NormalEntity) response);
                    }

                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {

                        return parseResponse(response);
                    }

                    // Reads the whole body as a string and trims it before Gson maps it onto
                    // NormalEntity.
                    public NormalEntity parseResponse(Response response) throws IOException {
                        String result = response.body()
                                .string()
                                .trim();
                        return new Gson()
                                .fromJson(result, NormalEntity.class);
                    }

                    @Override
                    public void inProgress(float progress) {
                        super.inProgress(progress);
                        Logger.info("我进入到progress中,准备加载dialog");
                        // One dialog per request cycle: the first progress report builds it and
                        // later reports reuse it, and nothing is shown once the activity is
                        // finishing.
                        if (loadingDialog == null) {
                            loadingDialog = new LoadingDialog(PersonalDataNameActivity.this);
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

                    public void handleResult(NormalEntity entity) {
                        // A finishing activity skips all UI work here, including dismissLoading;
                        // onDestroy closes the dialog instead.
                        if (isFinishing()) {
                            return;
                        }
                        // Only the exact string "200" counts as success; for example msg "failed"
                        // with code "500" shows "failed):500".
                        if (entity.getCode()
                                .equals("200")) {
                            ToastUtil.showToast(PersonalDataNameActivity.this, getString(R.string.toast_modify_success));
                            //更新用户名到本地
                            saveNameLocally();
                            //跳转到全局信息界面
                            Intent intent = new Intent(PersonalDataNameActivity.this, PersonalDataActivity.class);
                            // CLEAR_TOP brings back an existing PersonalDataActivity and removes
                            // the screens above it instead of stacking a second copy.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                            // Called right after startActivity and finish so the slide animation
                            // applies to this transition.
                            PersonalDataNameActivity.this.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);

                        } else {
                            ToastUtil.showToast(PersonalDataNameActivity.this, entity.getMsg() + "):" + entity.getCode());

                        }
                        // Runs for both outcomes, on success after finish() has already been
                        // called.
                        dismissLoading();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        if (call.isCanceled()) {
                            call.cancel();
                        }
                        // Every failure gets the same generic network toast and closes the dialog.
                        ToastUtil.showToast(PersonalDataNameActivity.this, getString(R.string.toast_pwd_neterror));
                        dismissLoading();

                    }
                });
    }

    private void saveNameLocally() {
        // Re-reads the field instead of using the submitted value; the result is the same trimmed
        // text unless the field was edited while the request ran.
        userSession.setUserName(etNameSetting.getText().toString().trim());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by tag stops callbacks for requests still in flight once the activity is
        // gone.
        OkHttpUtils.getInstance()
                .cancelTag(this);
        dismissLoading();
    }
    /**
     * After the first call the field is null, so repeated calls do nothing.
     */
    private void dismissLoading() {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
