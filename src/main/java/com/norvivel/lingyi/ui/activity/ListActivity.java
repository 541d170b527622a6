/*
 * Shows the user's account entries in a pull-to-refresh, load-more list built on XRecyclerView.
 * initViews reads the session and starts the first request, and initData sets up the layout
 * manager, dividers and adapter. Each successful response hands its batch to the adapter and only
 * then installs the loading listener, which holds on to that batch. Pull-to-refresh swaps
 * dataList's contents for the held batch after one second. Load-more either requests again or,
 * when the held batch was empty, marks the list as having no more items.
 */
package com.norvivel.lingyi.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;

import okhttp3.Response;
import okhttp3.Call;

import butterknife.BindView;

import com.norvivel.lingyi.R;
import com.norvivel.lingyi.base.BaseActivity;
import com.norvivel.lingyi.base.JsonRequestBuilder;
import com.norvivel.lingyi.model.AccountInfoEntity;
import com.norvivel.lingyi.tools.DeviceUtils;
import com.norvivel.lingyi.tools.ToastUtil;
import com.norvivel.lingyi.tools.UserPreferences;
import com.norvivel.lingyi.ui.adapter.ListTestAdapter;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    private ListTestAdapter adapter;
    /**
     * refreshCount counts pull-to-refresh gestures. pageIndex is reset to 0 on refresh and
     * advanced after every load-more. pageNumber starts at 1 and is incremented on every
     * load-more.
     */
    private int refreshCount = 0;
    private int pageIndex = 0;
    private int pageNumber = 1;
    /**
     * dataList is cleared and refilled from the most recent batch on every refresh.
     */
    private List<AccountInfoEntity.AccountInfoData> dataList;
    /**
     * session supplies the phone number and password that every account request sends.
     */
    UserPreferences session;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list_layout;
    }

    @Override
    protected void initViews() {
        // session has to be assigned before loadAccountInfo runs, because the request reads its
        // credentials from it.
        session = UserPreferences.getInstance(this);
        dataList = new ArrayList<>();
        loadAccountInfo();
    }

    @Override
    protected void initData() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager .setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(2);
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        final Drawable divider = ContextCompat.getDrawable(this, R.drawable.divider_sample);
        mRecyclerView.addItemDecoration(mRecyclerView.new DividerItemDecoration(divider));
        adapter = new ListTestAdapter(this);
        mRecyclerView.addItemDecoration(mRecyclerView.new DividerItemDecoration(divider));
        mRecyclerView.setAdapter(adapter);
        // Puts the list into its refreshing state. The loading listener is only set in
        // handleResponse, so refresh and load-more callbacks do nothing until a first successful
        // response has arrived.
        mRecyclerView.setRefreshing(true);
    }

    /**
     * 设置刷新和加载更多的监听
     */
    private void initLoadListener(final List<AccountInfoEntity.AccountInfoData> list) {
        // Each call passes a new listener, and that listener keeps the given list. Refresh and
        // load-more therefore work from the batch of the latest successful response, not from what
        // the adapter holds.
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            // 下拉刷新
            @Override
            public void onRefresh() {
                // A refresh always goes back to the first page index.
                refreshCount++;
                pageIndex = 0;
                // The Handler is created on the UI thread, so the delayed update runs there, one
                // second later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // For example, a held batch of 10 entries leaves dataList with exactly 10
                        // entries after a refresh, however many it held before.
                        dataList.clear();//开始刷新的时候清除原有数据
                        dataList.addAll(list);
                        adapter.notifyDataSetChanged();
                        // 结束刷新
                        mRecyclerView.refreshComplete();
                    }
                }, 1000);
            }

            // 上拉加载更多
            @Override
            public void onLoadMore() {
                // pageNumber is incremented before the checks below, so starting from 1 it is at
                // least 2 when it is tested.
                pageNumber++;
                // A non-empty last batch means another request is made after one second. Its
                // response reaches the adapter through handleResponse and installs a listener
                // holding the new batch.
                if (list.size() != 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The request is asynchronous, so this returns before any data
                            // arrives, and loadMoreComplete runs straight after it.
                            loadAccountInfo();
                            // 结束加载更多
                            mRecyclerView.loadMoreComplete();
                            adapter.notifyDataSetChanged();
                        }
                    }, 1000);
                } else if (list.size() == 0 && pageNumber != 1) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRecyclerView.setNoMore(true);
                            adapter.notifyDataSetChanged();
                        }
                    }, 1000);
                }
                // pageIndex advances on every load-more, whichever branch ran.
                pageIndex++;
            }
        });
    }

    /**
     * 获取网络数据
     */
    private void loadAccountInfo() {
        // The credentials are put in a map, turned into JSON by JsonRequestBuilder, and posted as
        // the single form field "data".
        Map<String, String> data = new HashMap<String, String>();
        data.put("userTel", session.getUserTel());
        data.put("userPass", session.getUserPass());
        OkHttpUtils.post()
                .url("https://app.server.example/mo/account/dynamic/list")
                .tag(this)
                .addParams("data", JsonRequestBuilder.mapToJson(data))
                .build()
                .execute(new DeviceUtils.ResultCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((AccountInfoEntity) response);
                    }

                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {
                        // The value returned here becomes the argument that onResponse receives,
                        // which is why onResponse can cast it to AccountInfoEntity.
                        return parseAccountInfo(response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        if (call.isCanceled()) {
                            call.cancel();
                        }
                    }

                    /**
                     * 解析账户信息
                     */
                    public AccountInfoEntity parseAccountInfo(Response response) throws IOException {
                        // The body can be read only once. It is trimmed and mapped by Gson onto
                        // AccountInfoEntity, and Gson throws if the JSON is malformed.
                        String json = response.body().string().trim();
                        Gson gson = new Gson();
                        return gson.fromJson(json, AccountInfoEntity.class);
                    }

                    public void handleResponse(AccountInfoEntity entity) {
                        // Only a code of exactly "200" counts as success. Any other code shows the
                        // network error toast and leaves both the adapter and the listener as they
                        // were.
                        if (entity.getCode().equals("200")) {
                            ToastUtil.show("请求account成功");
                            List<AccountInfoEntity.AccountInfoData> list = entity.getData();
                            adapter.addData(list);
                            adapter.notifyDataSetChanged();
                            // The listener is reinstalled on every success so that later refresh
                            // and load-more use this batch.
                            initLoadListener(list);
                        } else {
                            ToastUtil.show("网络异常");
                        }
                    }
                });
    }
}
