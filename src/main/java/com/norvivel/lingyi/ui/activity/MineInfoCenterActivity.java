/*
 * Shows the signed-in user's messages in a pull-to-refresh, load-more list that fetches one page
 * at a time from a server. initViews creates messageList and starts the first fetch. initData
 * wires the list, the adapter and the loading listener, and both work on the same messageList and
 * page counter. Every fetch goes through loadMessages, whose callback parses the JSON body with
 * Gson, appends any rows to messageList, and switches the ProgressLayout between content, empty
 * and error states. page is raised before a load-more fetch and lowered again when that page fails
 * or comes back empty, so the next attempt asks for the same page.
 */
package com.norvivel.lingyi.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import okhttp3.Response;
import okhttp3.Call;

import butterknife.BindView;

import com.norvivel.lingyi.R;
import com.norvivel.lingyi.base.BaseActivity;
import com.norvivel.lingyi.base.JsonRequestBuilder;
import com.norvivel.lingyi.model.MessageEntity;
import com.norvivel.lingyi.tools.DeviceUtils;
import com.norvivel.lingyi.tools.Logger;
import com.norvivel.lingyi.tools.ToastUtil;
import com.norvivel.lingyi.tools.UserPreferences;
import com.norvivel.lingyi.ui.adapter.MineInfoCenterAdapter;
import com.norvivel.lingyi.widget.LoadingDialog;
import com.norvivel.lingyi.widget.ProgressLayout;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineInfoCenterActivity extends BaseActivity {



    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    @BindView(R.id.progress_layout)
    ProgressLayout mProgressLayout;
    /**
     * Supplies the phone and password values that loadMessages sends with every request.
     */
    UserPreferences userManager;
    /**
     * Created lazily in inProgress and set back to null by dismissProgressDialog, so each request
     * after a dismissal builds a new dialog.
     */
    private LoadingDialog progressDialog;

    private MineInfoCenterAdapter adapter;
    /**
     * The same instance is handed to the adapter, so it is changed in place (clear, addAll) and
     * never reassigned; notifyDataSetChanged then shows the changes.
     */
    private List<MessageEntity.MessageData> messageList;
    /**
     * Incremented on each refresh; the shown code does not read it.
     */
    private int refreshCount = 0;
    private int loadMoreCount = 0;
    /**
     * One-based page number sent as the "page" parameter; refresh resets it to 1 and load-more
     * raises it by one.
     */
    private int page = 1;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_infocenter_layout;
    }

    @Override
    protected void initViews() {
        setTitle(getString(R.string.title_info_center));
        userManager = UserPreferences.getInstance(this);
        messageList = new ArrayList<>();
        // Starts the first-page fetch with page still at 1.
        loadMessages();
    }

    @Override
    protected void initData() {
        initTitleBarStyle();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // 设置加载下拉样式
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(2);
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        Drawable mDivider = ContextCompat.getDrawable(MineInfoCenterActivity.this,R.drawable.divider_sample);
        mRecyclerView.addItemDecoration(mRecyclerView.new DividerItemDecoration(mDivider));
        // The adapter shares messageList rather than taking a copy of its contents.
        adapter = new MineInfoCenterAdapter(this,messageList);
        mRecyclerView.addItemDecoration(mRecyclerView.new DividerItemDecoration(mDivider));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setRefreshing(true);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener(){

            // pull to refresh: reset paging and reload the first page
            @Override
            public void onRefresh() {
                refreshCount++;
                loadMoreCount=0;
                page=1;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // handleEntity only ever appends, so the old rows must be cleared first or
                        // page 1 would be added after them.
                        messageList.clear();
                        adapter.notifyDataSetChanged();

                        loadMessages();
                        // The request is asynchronous, so the header closes as soon as the fetch
                        // is issued, not when its response arrives.
                        mRecyclerView.refreshComplete();
                    }
                }, 500);            }

            // load the next page
            @Override
            public void onLoadMore() {
                // page is raised at once, before the delayed fetch; the failure and empty paths
                // lower it again, e.g. 2 becomes 3, and a failed fetch puts it back to 2.
                page++;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                                loadMessages();
                        mRecyclerView.loadMoreComplete();
                    }
                }, 1000);

                loadMoreCount++;
            }
        });
     }
    /**
     * Builds the request parameters from the stored credentials and the current page, serialises
     * them to one JSON string, and posts it as the form field "data"; the tag ties the request to
     * this activity.
     */
    private void loadMessages() {
        Map<String, String> mapParam = new HashMap<>();
        mapParam.put("userTel", userManager.getUserTel());
        mapParam.put("userPass", userManager.getUserPass());
        mapParam.put("page", page + "");

        String json = JsonRequestBuilder.mapToJson(mapParam);

        OkHttpUtils
                .post()
                .url("https://app.example/mo/user/msg")
                .tag(this)
                .addParams("data", json)
                .build()
                .execute(new DeviceUtils.ResultCallback() {
                    @Override
                    public void onResponse(Object response) {
                        // The cast holds because parseNetworkResponse always returns a
                        // MessageEntity.
                        handleEntity((MessageEntity) response);
                    }

                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {
                        return parseResponse(response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        if (call.isCanceled()) {
                            call.cancel();
                        }
                        // A failed first page replaces the list with a full error view whose retry
                        // reloads page 1; a failed later page keeps the rows already shown and
                        // only shows a toast.
                        if(page==1){
                            mProgressLayout.showError(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadMessages();
                                }
                            });
                        }else {
                            ToastUtil.showToast(MineInfoCenterActivity.this, getString(R.string.toast_pwd_neterror));
                            // Step back so the next load-more asks for the page that failed.
                            page--;
                        }
                        dismissProgressDialog();
                    }

                    @Override
                    public void inProgress(float progress) {
                        super.inProgress(progress);
                        Logger.info("我进入到progress中,准备加载dialog");
                        if (progressDialog == null) {
                            progressDialog = new LoadingDialog(MineInfoCenterActivity.this);
                            progressDialog.setCancelable(false);
                            if (!isFinishing()) {
                                progressDialog.show();
                            }
                        } else {
                            if (!isFinishing()) {
                                progressDialog.show();
                            }
                        }
                    }


                    public MessageEntity parseResponse(Response response) throws IOException {
                        // Reads the whole body as one string and trims it before Gson maps it onto
                        // MessageEntity.
                        String jsonStr = response.body().string().trim();
                        Gson gson = new Gson();
                        return gson.fromJson(jsonStr, MessageEntity.class);
                    }

                    public void handleEntity(MessageEntity messageEntity) {
                        // The status code is compared as the string "200", not as a number.
                        if (messageEntity.getCode().equals("200")) {
                            List<MessageEntity.MessageData> list = messageEntity.getData();
                            // Rows are appended, so on page 3 the list holds pages 1 to 3 in
                            // order.
                            if(list.size()!=0){
                                messageList.addAll(list);
                                adapter.notifyDataSetChanged();
                                mProgressLayout.showContent();

                            }else if(list.size()==0&&page!=1){
                                ToastUtil.showToast(MineInfoCenterActivity.this,"没有更多数据了");
                            page--;
                            }
                            else if(list.size()==0&&page==1){

                               mProgressLayout.showEmpty(new View.OnClickListener() {
                                    @Override
                                   public void onClick(View v) {loadMessages();
                                        }
                               });
                           }

                        } else {
                            // Any other code shows the error view no matter which page was asked
                            // for, and unlike onError it leaves page unchanged.
                            ToastUtil.showToast(MineInfoCenterActivity.this, "网络异常");
                            mProgressLayout.showError(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadMessages();
                                }
                            });
                        }
                        // Runs after every branch above, so the dialog closes whatever the
                        // response held.
                        dismissProgressDialog();
                    }
                });
    }


    /**
     * Does nothing when no dialog exists; clearing the field makes inProgress create a new dialog
     * for the next request.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
