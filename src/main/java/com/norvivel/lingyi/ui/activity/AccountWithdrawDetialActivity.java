/*
 * Shows the details of one balance-change record, picked by the "zid" intent extra. loadDetail
 * posts the stored phone number and password plus zid as a single JSON "data" parameter. The
 * callback parses the reply with Gson and either fills the text views through showDetail or
 * switches mProgressLayout to an empty or error state. Those states carry a retry listener that
 * simply calls loadDetail again. A LoadingDialog is created from inProgress and closed by
 * dismissLoading after every outcome, and again in onDestroy.
 */
package com.norvivel.lingyi.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import okhttp3.Response;
import okhttp3.Call;

import butterknife.BindView;

import com.norvivel.lingyi.R;
import com.norvivel.lingyi.base.BaseActivity;
import com.norvivel.lingyi.base.JsonRequestBuilder;
import com.norvivel.lingyi.model.WithdrawDetialEntity;
import com.norvivel.lingyi.tools.DeviceUtils;
import com.norvivel.lingyi.tools.Logger;
import com.norvivel.lingyi.tools.ToastUtil;
import com.norvivel.lingyi.tools.UserPreferences;
import com.norvivel.lingyi.widget.ProgressLayout;
import com.norvivel.lingyi.widget.LoadingDialog;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 账户余额变动详情
 */

public class AccountWithdrawDetialActivity extends BaseActivity {

    /**
     * Assigned by AccountWithdrawDetialActivity_ViewBinding and set back to null when those
     * bindings are cleared.
     */
    @BindView(R.id.tv_detial_money)
    TextView  tvMoney;
    //提现状态
    @BindView(R.id.tv_withdraw_state)
    TextView  tvState;
    //失败原因
    @BindView(R.id.tv_failed_reason)
    TextView  tvReason;
    //提现账户
    @BindView(R.id.tv_withdraw_account)
    TextView  tvAccount;
    //入账时间
    @BindView(R.id.tv_in_time)
    TextView  tvInTime;
    //申请时间
    @BindView(R.id.tv_apply_time)
    TextView  tvTime;
    //申请人
    @BindView(R.id.tv_Account_name)
    TextView  tvName;
    /**
     * Switches between content, empty and error states; every retry listener given to it calls
     * loadDetail again.
     */
    @BindView(R.id.progress_layout)
    ProgressLayout  mProgressLayout;
    /**
     * Label row for the failure reason, shown only when the record has a non-empty reason.
     */
    @BindView(R.id.tv_failed_show)
    TextView  tvShow;//失败显示原因
    /**
     * Title for the credited-time row, shown only when releaseTime is non-empty.
     */
    @BindView(R.id.tv_in_title)
    TextView  tvInTitle;
    /**
     * Read once in initViews and reused by every retry; if the extra is absent it is null and goes
     * into the request map as null.
     */
    private String zid;
    private UserPreferences userManager;
    /**
     * Created lazily in inProgress and reset to null by dismissLoading, so the next request builds
     * a fresh dialog.
     */
    private LoadingDialog  loadingDialog;

    @Override protected int getLayoutId() {
        return R.layout.activity_withdrawdetial_layout;
    }

    @Override protected void initViews() {
        setTitle("账单详情");
        zid = getIntent().getStringExtra("zid");
        userManager = UserPreferences.getInstance(this);
    }

    @Override protected void initData() {
        // The request is asynchronous, so the title bar is styled before any response arrives.
        loadDetail();
        initTitleBarStyle();
    }

    private void loadDetail() {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("userTel", userManager.getUserTel());
        requestParams.put("userPass", userManager.getUserPass());
        requestParams.put("zid", zid);

        // Tagging with this activity groups the request under it in OkHttpUtils; all three fields
        // travel JSON-encoded inside the one "data" form parameter.
        OkHttpUtils.post().url("https://app.example/mo/account/cash/detail")
            .tag(this)
            .addParams("data", JsonRequestBuilder.mapToJson(requestParams))
            .build()
            .execute(new DeviceUtils.ResultCallback<WithdrawDetialEntity>() {
                @Override public void onResponse(WithdrawDetialEntity response) {
                    handleEntity(response);
                }

                @Override
                public WithdrawDetialEntity parseNetworkResponse(Response response) throws IOException {
                    // The whole body is read and turned into an entity here, before onResponse
                    // gets it.
                    return parseEntity(response);
                }

                @Override public void onError(Call call, Exception e) {
                    super.onError(call, e);
                    if (call.isCanceled()) {
                        call.cancel();
                    }
                    // Network failure shows the error state, whose retry repeats the same request
                    // with the same zid.
                    mProgressLayout.showError(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            loadDetail();
                        }
                    });
                    // Clears the dialog that inProgress may have opened.
                    dismissLoading();
                }

                // Reuses an existing dialog instead of stacking new ones, and shows it only while
                // the activity is not finishing, so no window is attached to a closing activity.
                @Override public void inProgress(float progress) {
                    super.inProgress(progress);
                    Logger.info("我进入到progress中,准备加载dialog");
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(AccountWithdrawDetialActivity.this);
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

                public WithdrawDetialEntity parseEntity(Response response) throws IOException {
                    // The body can be read only once, so it is kept as a trimmed string for both
                    // logging and parsing.
                    String json = response.body().string().trim();
                    Logger.info("json" + json);
                    Gson gson = new Gson();
                    return gson.fromJson(json, WithdrawDetialEntity.class);
                }

                public void handleEntity(WithdrawDetialEntity entity) {
                    // Success is the string "200"; any other code goes to the toast-and-error
                    // branch below.
                    if (entity.getCode().equals("200")) {
                        final WithdrawDetialEntity.WithdrawDetialData data = entity.getData();
                        if (data != null) {
                            showDetail(data);
                            mProgressLayout.showContent();
                        } else if (data == null) {
                            mProgressLayout.showEmpty(new View.OnClickListener() {
                                @Override public void onClick(View v) {
                                    loadDetail();
                                }
                            });
                        }
                    } else {
                        //发生错误
                        ToastUtil.showToast(AccountWithdrawDetialActivity.this, "网络异常");
                        // The same retry path as a network failure, so a server error code and a
                        // dropped connection look identical to the user.
                        mProgressLayout.showError(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                loadDetail();
                            }
                        });
                    }
                    // Runs after the success, empty and error-code branches alike, so the dialog
                    // never outlives a parsed reply.
                    dismissLoading();
                }
            });
    }

    /**
     * Idempotent: a second call finds the field null and does nothing.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Closes any dialog still open so its window does not stay tied to the destroyed activity.
        dismissLoading();
    }

    /**
     * 显示详情
     */
    private void showDetail(WithdrawDetialEntity.WithdrawDetialData data) {
        // The amount is shown as outgoing by prefixing a dash, e.g. money "50" displays as "—50".
        tvMoney.setText("—" + data.getMoney());
        tvState.setText(data.getState());
        // tvReason is written only in this branch; when the reason is empty it keeps its old text
        // but its row is hidden.
        if (!TextUtils.isEmpty(data.getReason())) {
            tvShow.setVisibility(View.VISIBLE);
            tvReason.setText(data.getReason());
        } else {
            tvShow.setVisibility(View.GONE);
        }

        tvAccount.setText(data.getAliAccount());
        tvTime.setText(data.getApplicationTime());
        if (!TextUtils.isEmpty(data.getAliName())) {
            // String.replace swaps every occurrence of the first character, not only position 0,
            // e.g. "aba" becomes "*b*"; when the name is empty tvName keeps its previous text.
            String maskedName = data.getAliName().replace(data.getAliName().substring(0, 1), "*");
            tvName.setText("(" + maskedName + ")");
        }
        if (!TextUtils.isEmpty(data.getReleaseTime())) {
            tvInTitle.setVisibility(View.VISIBLE);
            tvInTime.setText(data.getReleaseTime());
        } else {
            tvInTitle.setVisibility(View.GONE);
        }
    }
}
