/*
 * Shows the signed-in user's invite records in a pull-to-refresh list, filled page by page from
 * the invite profit endpoint. initData sets up the list and starts a refresh. The refresh listener
 * waits 500 ms and then calls refreshInviteList. Load-more calls loadMoreInvites in the same way.
 * Both requests post the stored phone and password with the current pageNum, parse the body with
 * Gson and update inviteList, which the adapter renders. pageNum is shared state: refresh resets
 * it to 1, and load-more advances it before the request and rolls it back when the page is empty
 * or the request fails.
 */
package com.norvivel.lingyi.ui.activity;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import okhttp3.Call;
import okhttp3.Response;

import butterknife.BindView;

import com.norvivel.lingyi.R;
import com.norvivel.lingyi.base.BaseActivity;
import com.norvivel.lingyi.base.JsonRequestBuilder;
import com.norvivel.lingyi.model.InviteListEntity;
import com.norvivel.lingyi.tools.DeviceUtils;
import com.norvivel.lingyi.tools.Logger;
import com.norvivel.lingyi.tools.ToastUtil;
import com.norvivel.lingyi.tools.UserPreferences;
import com.norvivel.lingyi.ui.adapter.InviteCheckAdapter;
import com.norvivel.lingyi.widget.ProgressLayout;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InviteCheckActivity extends BaseActivity {

    private int requestCount = 0;
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    @BindView(R.id.progress_layout)
    ProgressLayout mProgressLayout;
    private int loadMoreCount = 0;
    /**
     * Page to request; 1-based, and a refresh always starts again from 1.
     */
    private int pageNum = 1;
    private InviteCheckAdapter adapter;
    /**
     * True while the divider vLine must stay hidden. A refresh that returns rows clears it, and
     * the retry on the empty or error view sets it again.
     */
    private boolean shouldHideLine = true;
    @BindView(R.id.v_invite_view)
    View vLine;
    /**
     * Given to the adapter in initData; every change to it here is followed by
     * notifyDataSetChanged so the list redraws.
     */
    List<InviteListEntity.InviteListData> inviteList;

    UserPreferences userManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_check;
    }

    @Override
    protected void initViews() {
        setTitle("邀请好友");
        initTitleBarStyle();
        // Must exist before initData builds the adapter around it.
        inviteList = new ArrayList<>();
        userManager = UserPreferences.getInstance(this);
    }

    @Override
    protected void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(2);
        adapter = new InviteCheckAdapter(this,inviteList);
        mRecyclerView.setAdapter(adapter);
        // Load-more starts disabled and nothing in this class enables it.
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                requestCount++;
                // A refresh reloads from the first page, so the page counters go back to their
                // start values.
                loadMoreCount = 0;
                pageNum = 1;
                // Runs the request 500 ms later on this thread's looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshInviteList();
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
                requestCount++;
                // pageNum advances before the request. If page 2 comes back empty or fails, it
                // drops back to 1, so the next load-more asks for page 2 again.
                pageNum++;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Pull-to-refresh is off while a page loads, so a refresh cannot reset
                        // pageNum mid-request. Both the error path and handleEntity turn it back
                        // on.
                        mRecyclerView.setPullRefreshEnabled(false);
                        loadMoreInvites();
                    }
                }, 500);
                loadMoreCount++;
            }
        });
        mRecyclerView.setRefreshing(true);
    }
    //加载更多
    private void loadMoreInvites() {
        // Fetches page pageNum and appends its rows to inviteList. It never replaces existing
        // rows.
        Logger.info("我进入到获取网络信息中了");
        // The credentials and page number go as strings inside one JSON object, sent in the single
        // "data" form field.
        Map map = new HashMap<String,Object>();
        map.put("userTel",userManager.getUserTel());
        map.put("userPass",userManager.getUserPass());
        map.put("pageNum",pageNum+"");
        // Tagged with the activity so onDestroy can cancel it by tag.
        OkHttpUtils
                .post()
                .url("https://app.invite.example/mo/user/invite/profit")
                .tag(this)
                .addParams("data", JsonRequestBuilder.mapToJson(map))
                .build().execute(new DeviceUtils.ResultCallback<InviteListEntity>() {

            @Override
            public void onResponse(InviteListEntity response) {
                // 请求成功之后, 传回请求成功的对象, 并将对象以参数的形式传递给handleEntity方法;
                handleEntity(response);
            }

            @Override
            public InviteListEntity parseNetworkResponse(Response response) throws IOException {
                // 对网络请求成功放回的数据进行解析;
                return parseEntity(response);
            }

            @Override
            public void onError(Call call, Exception e) {
                // The footer spinner stops and refresh is re-enabled before anything else, so the
                // list stays usable whatever branch follows.
                mRecyclerView.loadMoreComplete();
                mRecyclerView.setPullRefreshEnabled(true);
                super.onError(call, e);
                // Cancelled calls, such as those dropped by onDestroy, get no toast and keep
                // pageNum unchanged.
                if (call.isCanceled()) {
                    call.cancel();
                } else {
                    // Example: load-more raised pageNum to 3 and the call failed, so pageNum
                    // returns to 2 and a retry requests page 3 again.
                    if (pageNum!=1){
                        ToastUtil.showToast(InviteCheckActivity.this, getString(R.string.toast_pwd_neterror));
                        pageNum--;
                    }
                }
            }

            // 解析网络请求成功返回来的数据;
            public InviteListEntity parseEntity(Response response) throws IOException {
                // The body is read once as a whole string, trimmed, then handed to Gson.
                String result = response.body().string().trim();
                Logger.info("json的值" + result);
                return new Gson().fromJson(result, InviteListEntity.class);
            }

            public void handleEntity(InviteListEntity entity) {
                // Only code "200" counts as success. A null entity or any other code takes the
                // failure branch, which rolls back the page.
                if (entity != null && "200".equals(entity.getCode())) {
                    List<InviteListEntity.InviteListData> inviteListData = entity.getData();
                    // An empty list on success means there are no further pages.
                    if (inviteListData.size()!=0){
                        inviteList.addAll(inviteListData);
                        adapter.notifyDataSetChanged();
                        mProgressLayout.showContent();
                        mRecyclerView.loadMoreComplete();
                    }else if (inviteListData.size() ==0){
                        // The footer switches to its no-more state, and pageNum goes back to the
                        // last page that had rows.
                        mRecyclerView.setNoMore(true);
                        pageNum--;
                    }
                } else {
                    ToastUtil.showToast(InviteCheckActivity.this,"网络异常");
                    pageNum--;
                    mRecyclerView.loadMoreComplete();
                }
                // 获取数据完成后重新开启下拉刷新
                mRecyclerView.setPullRefreshEnabled(true);
            }
        });
    }
    /**
     * 刷新用户列表, 从后台更新用户列表信息;
     */
    private void refreshInviteList() {
        // Refresh always loads the first page and replaces the whole list.
        pageNum = 1;
        mProgressLayout.showContent();
        // Keeps the divider hidden until a refresh has returned at least one row.
        if (shouldHideLine){
            vLine.setVisibility(View.GONE);
        }
        Map map = new HashMap<String,Object>();
        map.put("userTel",userManager.getUserTel());
        map.put("userPass",userManager.getUserPass());
        map.put("pageNum",pageNum+"");
        OkHttpUtils
                .post()
                .url("https://app.invite.example/mo/user/invite/profit")
                .tag(this)
                .addParams("data", JsonRequestBuilder.mapToJson(map))
                .build().execute(new DeviceUtils.ResultCallback<InviteListEntity>() {

            @Override
            public void onResponse(InviteListEntity response) {
                // 请求成功之后, 传回请求成功的对象, 并将对象以参数的形式传递给handleEntity方法;
                handleEntity(response);
            }

            @Override
            public InviteListEntity parseNetworkResponse(Response response) throws IOException {
                // 对网络请求成功放回的数据进行解析;
                return parseEntity(response);
            }

            @Override
            public void onError(Call call, Exception e) {
                // Stops the refresh header first, so the error view below is not covered by a
                // spinner.
                mRecyclerView.refreshComplete();
                mRecyclerView.setPullRefreshEnabled(true);
                super.onError(call, e);
                if (call.isCanceled()) {
                    call.cancel();
                } else {
                    // A failure that was not cancelled swaps in the error view. Its retry clears
                    // the rows, hides the divider again and restarts the refresh.
                    mProgressLayout.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shouldHideLine = true;
                            if (inviteList != null && !inviteList.isEmpty()) {
                                inviteList.clear();
                                adapter.notifyDataSetChanged();
                            }

                            // Restarts the refresh cycle, the same call initData uses for the
                            // first load.
                            mRecyclerView.setRefreshing(true);
                        }
                    });
                }
            }

            // 解析网络请求成功返回来的数据;
            public InviteListEntity parseEntity(Response response) throws IOException {
                String result = response.body().string().trim();
                Logger.info("json的值" + result);
                return new Gson().fromJson(result, InviteListEntity.class);
            }

            public void handleEntity(InviteListEntity entity) {
                if (entity != null && "200".equals(entity.getCode())) {
                    List<InviteListEntity.InviteListData> inviteListData = entity.getData();
                    // Rows replace the old list instead of being appended, because this is page 1;
                    // the divider becomes visible from now on.
                    if (inviteListData.size()!=0){
                        shouldHideLine = false;
                        vLine.setVisibility(View.VISIBLE);
                        inviteList.clear();
                        inviteList.addAll(inviteListData);
                        adapter.notifyDataSetChanged();
                        mProgressLayout.showContent();
                        mRecyclerView.setPullRefreshEnabled(true);
                        mRecyclerView.refreshComplete();
                    }else if (inviteListData.size() ==0){
                        // An empty first page shows the empty view, which offers the same retry as
                        // the error view.
                        mProgressLayout.showEmpty(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                shouldHideLine = true;
                                if (inviteList != null && !inviteList.isEmpty()) {
                                    inviteList.clear();
                                    adapter.notifyDataSetChanged();
                                }

                                mRecyclerView.setRefreshing(true);
                            }
                        });
                        mRecyclerView.setPullRefreshEnabled(true);
                        mRecyclerView.refreshComplete();
                    }
                } else {
                    // A null entity or a code other than "200" gets the same error view and retry
                    // as a network failure.
                    mProgressLayout.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shouldHideLine = true;
                            if (inviteList != null && !inviteList.isEmpty()) {
                                inviteList.clear();
                                adapter.notifyDataSetChanged();
                            }

                            mRecyclerView.setRefreshing(true);
                        }
                    });
                    mRecyclerView.setPullRefreshEnabled(true);
                    mRecyclerView.refreshComplete();
                }
            }
        });
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every in-flight request tagged with this activity. Their onError handlers see
        // isCanceled and skip the toast and the error view.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
