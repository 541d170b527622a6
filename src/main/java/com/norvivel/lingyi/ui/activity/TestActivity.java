/*
 * Test screen that, on a button tap, posts the stored phone number and password to an account
 * endpoint and toasts whether it answered with code "200". BaseActivity receives the layout id and
 * the initViews and initData hooks. initData loads UserPreferences, which loadAccountDynamics
 * reads when it builds the request. The request callback parses the body with Gson in
 * parseNetworkResponse and passes the resulting AccountInfoEntity on to onResponse.
 */
package com.norvivel.lingyi.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import okhttp3.Call;
import okhttp3.Response;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvivel.lingyi.R;
import com.norvivel.lingyi.base.BaseActivity;
import com.norvivel.lingyi.base.JsonRequestBuilder;
import com.norvivel.lingyi.model.AccountInfoEntity;
import com.norvivel.lingyi.model.TestData;
import com.norvivel.lingyi.tools.DeviceUtils;
import com.norvivel.lingyi.tools.ToastUtil;
import com.norvivel.lingyi.tools.UserPreferences;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestActivity extends BaseActivity {


    @BindView(R.id.tv_test_1)
    TextView tvTest1;
    @BindView(R.id.tv_test_2)
    TextView tvTest2;
    @BindView(R.id.tv_test_3)
    TextView tvTest3;
    @BindView(R.id.tv_test_4)
    TextView tvTest4;


    @BindView(R.id.btn_test)
    Button btnTest;
    @BindView(R.id.btn_test2)
    Button btnTest2;

    List<TestData> testDataList = new ArrayList<>();


    /**
     * Assigned in initData, and loadAccountDynamics dereferences it, so a request relies on
     * initData having run first.
     */
    private UserPreferences userSession;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test_layout;
    }

    @Override
    protected void initViews() {

    }


    @Override
    protected void initData() {
        userSession = UserPreferences.getInstance(this);

    }


    @OnClick({R.id.tv_test_1, R.id.btn_test})
    public void onClick(View view) {

        // tv_test_1 is routed here too but reaches default, so only btn_test sends a request.
        switch (view.getId()) {
            case R.id.btn_test:
                loadAccountDynamics();

                break;
            default:
                break;
        }
    }


    private void loadAccountDynamics() {
        // The credentials go into one map, which is serialized to a JSON string and sent as the
        // single form field "data".
        Map<String, String> params = new HashMap<>();
        params.put("userTel", userSession.getUserTel());
        params.put("userPass", userSession.getUserPass());
        OkHttpUtils.post()
                .url("https://192.168.0.118/ttz/mo/account/dynamic/list")
                .tag(this)
                .addParams("data", JsonRequestBuilder.mapToJson(params))
                .build()
                .execute(new DeviceUtils.ResultCallback() {
                    @Override
                    public void onResponse(Object response) {
                        // The cast holds because parseNetworkResponse below returns either an
                        // AccountInfoEntity or null.
                        handleAccountInfo((AccountInfoEntity) response);


                    }

                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {
                        return parseAccountInfo(response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        if (call.isCanceled()) {
                            call.cancel();
                        }
                    }

                    public AccountInfoEntity parseAccountInfo(Response response) throws IOException {
                        // The body is read once into a string and trimmed before Gson parses it.
                        String json = response.body().string().trim();
                        Gson gson = new Gson();
                        return gson.fromJson(json, AccountInfoEntity.class);
                    }


                    public void handleAccountInfo(AccountInfoEntity entity) {
                        // The code is compared as a string; a null entity or any other code shows
                        // the generic network error toast.
                        if (entity != null && "200".equals(entity.getCode())) {

                            ToastUtil.show("请求account成功");
                        } else {
                            ToastUtil.show("网络异常");
                        }
                    }
                });
    }


}
