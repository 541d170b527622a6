/*
 * Shows a paged list of PillListEntity rows loaded from a remote list endpoint, with
 * pull-to-refresh and load-more. initViews must run before initData, because it creates the list
 * and the user preferences that the adapter and the requests use. A pull-down, including the
 * automatic one at the end of initData, resets to page 1 and calls refreshData, which replaces the
 * list. A pull-up advances page and calls loadMoreData, which appends to the list. Both paths
 * share page and pillList, and both tag their requests with the fragment so that onDestroy can
 * cancel any request still in flight.
 */
package com.norvivel.lingyi.ui.fragment;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import okhttp3.Call;
import okhttp3.Response;

import butterknife.BindView;

import com.norvivel.lingyi.R;
import com.norvivel.lingyi.base.BaseLazyFragment;
import com.norvivel.lingyi.base.JsonRequestBuilder;
import com.norvivel.lingyi.model.PillListEntity;
import com.norvivel.lingyi.tools.DeviceUtils;
import com.norvivel.lingyi.tools.Logger;
import com.norvivel.lingyi.tools.ToastUtil;
import com.norvivel.lingyi.tools.UserPreferences;
import com.norvivel.lingyi.ui.adapter.MyPillEarnAdapter;
import com.norvivel.lingyi.widget.ProgressLayout;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收益明细列表
 */

public class MyPillEarnFrag extends BaseLazyFragment {

    /**
     * Set only through newInstance and handed to the adapter; the request parameters do not use
     * it.
     */
    private String type;

    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;

    @BindView(R.id.progress_layout)
    ProgressLayout mProgressLayout;

    UserPreferences userManager;

    //下拉刷新加载的总次数
    private int refreshCount = 0;
    //上拉加载的总次数
    private int loadMoreCount = 0;
    //页码
    private int page = 1;
    //首次加载
    private boolean firstLoad = true;

    /**
     * Owned by this fragment and shared by reference with the adapter. It must be changed in place
     * (clear/addAll) and followed by notifyDataSetChanged; assigning a new list would leave the
     * adapter showing the old one.
     */
    private List<PillListEntity.PillListData> pillList;

    private MyPillEarnAdapter adapter;

    public static MyPillEarnFrag newInstance(String type) {
        MyPillEarnFrag fragment = new MyPillEarnFrag();
        fragment.type = type;
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_mypillearn_layout;
    }

    /**
     * Intentionally empty: loading starts from the refresh that initData triggers.
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initViews() {
        // Created here, before initData builds the adapter around this same instance.
        pillList = new ArrayList<>();
        userManager = UserPreferences.getInstance(getActivity());

    }

    @Override
    protected void initData() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        //配置下拉刷新和加载更多的进度样式
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(2);
        adapter = new MyPillEarnAdapter(getActivity(), type, pillList);
        mRecyclerView.setAdapter(adapter);

        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A pull-down restarts paging: page goes back to 1, so the next load-more asks for
                // page 2.
                refreshCount++;
                loadMoreCount = 0;
                page = 1;
                // The request starts 500 ms later, from a Handler on the thread that delivered the
                // refresh callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        refreshData();
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
                // page is advanced before the request, so loadMoreData sends the new value. Its
                // failure paths step page back so a retry asks for the same page. Example: after
                // page 1 loads, a pull-up sets page to 2; if that request errors or returns no
                // rows, page returns to 1 and the next pull-up requests 2 again.
                page++;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.setPullRefreshEnabled(false);  //加载更多时不能进行下拉刷新
                        loadMoreData();
                    }
                }, 500);
                loadMoreCount++;
            }
        });
        //当用户进入界面的时候，进行自动刷新 ，默认一进入界面就网络请求刷新
        mRecyclerView.setRefreshing(true);
    }

    /**
     * Runs from the delayed callback in onLoadMore, with pull-to-refresh already disabled; every
     * outcome below enables it again.
     */
    private void loadMoreData() {
        Map<String, String> params = new HashMap<>();
        params.put("userTel", userManager.getUserTel());
        params.put("userPass", userManager.getUserPass());
        params.put("type", "shouyi");
        params.put("page", page + "");
        // The parameter map is sent as one JSON string in the "data" form field. tag(this) links
        // the call to this fragment so onDestroy can cancel it.
        OkHttpUtils.post().url("https://app.demo.example/mo/account/cash/list")
                .tag(this)
                .addParams("data", JsonRequestBuilder.mapToJson(params))
                .build()
                .execute(new DeviceUtils.ResultCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleResult((PillListEntity) response);
                    }

                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {
                        return parseResponse(response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // The load-more footer is released first, so the list can be pulled again
                        // even when the error is only a cancellation.
                        mRecyclerView.loadMoreComplete();
                        //加载结束后，可以重新下拉刷新
                        mRecyclerView.setPullRefreshEnabled(true);
                        super.onError(call, e);
                        if (call.isCanceled()) {
                            call.cancel();
                        } else {
                            // Page 1 is never stepped back here; for later pages the failed page
                            // number is undone.
                            if (page != 1) {
                                ToastUtil.showToast(getActivity(), getString(R.string.toast_pwd_neterror));
                                page--;
                            }

                        }
                    }

                    public PillListEntity parseResponse(Response response) throws IOException {
                        // Reads the whole body as one string, which can be done only once per
                        // response.
                        String json = response.body().string().trim();
                        Logger.info("json的值" + json);
                        Gson gson = new Gson();
                        return gson.fromJson(json, PillListEntity.class);
                    }

                    public void handleResult(PillListEntity entity) {
                        // Only the code "200" counts as success. A null entity, which Gson returns
                        // for an empty body, takes the error branch.
                        if (entity != null && entity.getCode().equals("200")) {

                            List<PillListEntity.PillListData> datas = entity.getData();
                            // Rows are appended after whatever earlier pages left in pillList.
                            if (datas.size() != 0) {
                                pillList.addAll(datas);
                                adapter.notifyDataSetChanged();
                                mProgressLayout.showContent();
                                mRecyclerView.loadMoreComplete();
                            } else if (datas.size() == 0) {
                                // An empty page marks the end: the footer switches to its no-more
                                // state, and page is stepped back so it still counts only the
                                // pages actually loaded.
                                mRecyclerView.setNoMore(true);
                                page--;
                            }
                        } else {
                            ToastUtil.showToast(getActivity(), "网络异常");
                            page--;
                            mRecyclerView.loadMoreComplete();
                        }
                        // Reached on every path, undoing the setPullRefreshEnabled(false) made in
                        // onLoadMore.
                        mRecyclerView.setPullRefreshEnabled(true);
                    }
                });
    }

    /**
     * Reloads page 1 and replaces the list. It is reached through onRefresh, which covers both the
     * automatic refresh and the retry buttons below.
     */
    private void refreshData() {
        page = 1;
        // Hides any empty or error view left by an earlier attempt, so the list's own refresh
        // header is visible.
        mProgressLayout.showContent();
        Map<String, String> params = new HashMap<>();
        params.put("userTel", userManager.getUserTel());
        params.put("userPass", userManager.getUserPass());
        params.put("type", "shouyi");
        params.put("page", page + "");
        OkHttpUtils.post().url("https://app.demo.example/mo/account/cash/list")
                .tag(this)
                .addParams("data", JsonRequestBuilder.mapToJson(params))
                .build()
                .execute(new DeviceUtils.ResultCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleResult((PillListEntity) response);
                    }

                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {
                        return parseResponse(response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Ends the refresh header and enables pull-to-refresh again before
                        // deciding what else to show.
                        mRecyclerView.refreshComplete();
                        mRecyclerView.setPullRefreshEnabled(true);
                        super.onError(call, e);
                        if (call.isCanceled()) {
                            call.cancel();
                        } else {
                            // The retry empties the list and calls setRefreshing(true). That goes
                            // back through onRefresh, which resets page before refreshData runs
                            // again.
                            mProgressLayout.showError(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (pillList != null && !pillList.isEmpty()) {
                                        pillList.clear();
                                        adapter.notifyDataSetChanged();
                                    }
                                    mRecyclerView.setRefreshing(true);
                                }
                            });
                        }
                    }

                    public PillListEntity parseResponse(Response response) throws IOException {
                        String json = response.body().string().trim();
                        Logger.info("json的值" + json);
                        Gson gson = new Gson();
                        return gson.fromJson(json, PillListEntity.class);
                    }

                    public void handleResult(PillListEntity entity) {
                        if (entity != null && entity.getCode().equals("200")) {

                            List<PillListEntity.PillListData> datas = entity.getData();
                            if (datas.size() != 0) {
                                // Clear-then-add keeps the same list object the adapter holds, so
                                // page 1 replaces everything that was loaded before.
                                pillList.clear();
                                pillList.addAll(datas);
                                adapter.notifyDataSetChanged();
                                mProgressLayout.showContent();
                                mRecyclerView.setPullRefreshEnabled(true);
                                mRecyclerView.refreshComplete();
                                // Returns early because the header and pull-to-refresh were
                                // already reset just above.
                                return;
                            } else if (datas.size() == 0) {
                                // With no rows the empty view is shown, but pillList keeps any
                                // earlier rows until the retry button clears them.
                                mProgressLayout.showEmpty(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (pillList != null && !pillList.isEmpty()) {
                                            pillList.clear();
                                            adapter.notifyDataSetChanged();
                                        }
                                        mRecyclerView.setRefreshing(true);
                                    }
                                });
                            }
                        } else {
                            mProgressLayout.showError(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (pillList != null && !pillList.isEmpty()) {
                                        pillList.clear();
                                        adapter.notifyDataSetChanged();
                                    }
                                    mRecyclerView.setRefreshing(true);
                                }
                            });
                        }
                        // Shared ending for the empty and error cases.
                        mRecyclerView.setPullRefreshEnabled(true);
                        mRecyclerView.refreshComplete();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this fragment. A cancelled call that still reaches
        // onError passes the isCanceled() check and so shows no toast or error view.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
