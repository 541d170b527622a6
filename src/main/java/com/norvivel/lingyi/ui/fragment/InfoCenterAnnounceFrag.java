/*
 * Shows a paged list of messages in an XRecyclerView, fetched by POST requests whose only
 * parameter, "data", is a JSON map of the stored userTel, userPass and page number.
 * Pull-to-refresh resets page to 1 and replaces the list, while load-more advances page and
 * appends, rolling page back when a page fails or comes back empty. The messages list is shared by
 * reference with the adapter, so every change is followed by notifyDataSetChanged. initData ends
 * with setRefreshing(true), which runs onRefresh for the first load. Refresh requests are tagged
 * with the fragment and load-more requests with requestTag, and the lifecycle methods cancel by
 * those tags.
 */
package com.norvivel.lingyi.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import okhttp3.Call;
import okhttp3.Response;

import butterknife.BindView;

import com.norvivel.lingyi.R;
import com.norvivel.lingyi.base.BaseLazyFragment;
import com.norvivel.lingyi.base.JsonRequestBuilder;
import com.norvivel.lingyi.model.MessageEntity;
import com.norvivel.lingyi.tools.DeviceUtils;
import com.norvivel.lingyi.tools.Logger;
import com.norvivel.lingyi.tools.ToastUtil;
import com.norvivel.lingyi.tools.UserPreferences;
import com.norvivel.lingyi.ui.adapter.MineInfoCenterAdapter;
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
 * 消息中心 - 公告
 */
public class InfoCenterAnnounceFrag extends BaseLazyFragment {

    private MineInfoCenterAdapter adapter;
    /**
     * Created in initViews and handed to the adapter in initData, so initViews must run first or
     * the adapter gets null.
     */
    private List<MessageEntity.MessageData> messages;

    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;

    @BindView(R.id.progress_layout)
    ProgressLayout mProgressLayout;

    /**
     * Assigned only by newInstance.
     */
    private String category;

    private int refreshCount = 0;
    /**
     * Reset to 0 by every refresh, so it counts load-more calls since the last refresh.
     */
    private int loadMoreCount = 0;

    UserPreferences userInfo;

    /**
     * One-based page sent with each request. For example, if a load for page 3 fails it drops back
     * to 2, and the next onLoadMore asks for page 3 again.
     */
    private int page = 1;//加载的页数

    /**
     * Tags only load-more requests, so cancelTag(requestTag) stops those but not refresh requests,
     * which are tagged with the fragment.
     */
    private String requestTag = "tag";

    public static InfoCenterAnnounceFrag newInstance(String category) {
        InfoCenterAnnounceFrag fragment = new InfoCenterAnnounceFrag();
        fragment.category = category;
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_infocenter_announce;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initViews() {
        // Supplies userTel and userPass for every request map.
        userInfo = UserPreferences.getInstance(getActivity());
        mProgressLayout.showContent();
        messages = new ArrayList<>();
    }

    @Override
    protected void initData() {
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getActivity());
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager1);
        // 设置加载 pullView
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(2);
        // The adapter holds the same list object, so in-place clear and addAll show up after
        // notifyDataSetChanged.
        adapter = new MineInfoCenterAdapter(getActivity(), messages);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                //下拉刷新中的数据加载
                refreshCount++;
                loadMoreCount = 0;
                // Resetting page here means the first load-more after a refresh asks for page 2.
                page = 1;
                // A Handler created on the main thread runs the delayed request 500 ms later on
                // that same thread, so the callbacks can touch views.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshData();
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
                // 上拉时的数据加载
                page++;
                // page was already incremented above, so the delayed request sends the new value.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Pull refresh is disabled while a page loads so a refresh cannot reset
                        // page mid-load; handleResponse and onError turn it back on.
                        mRecyclerView.setPullRefreshEnabled(false);// 禁用下拉刷新
                        loadMoreData();// 获取更多数据
                    }
                }, 500);
                loadMoreCount++;
            }
        });
        //如果首次进入，显示Progressbar
        mRecyclerView.setRefreshing(true);
    }

    /**
     * 设置加载更多
     */
    private void loadMoreData() {
        Map<String, String> map = new HashMap<>();
        map.put("userTel", userInfo.getUserTel());
        map.put("userPass", userInfo.getUserPass());
        map.put("page", page + "");
        OkHttpUtils.post().url("https://app.example/mo/user/msg")
                .tag(requestTag)
                .addParams("data", JsonRequestBuilder.mapToJson(map))
                .build().execute(new DeviceUtils.ResultCallback() {

            @Override
            public void onResponse(Object response) {
                // Receives the MessageEntity returned by parseNetworkResponse, hence the cast.
                handleResponse((MessageEntity) response);
            }

            @Override
            public Object parseNetworkResponse(Response response) throws IOException {
                return parseResponse(response);
            }

            @Override
            public void onError(Call call, Exception e) {
                // The footer is stopped and pull refresh re-enabled first, so this happens for
                // cancelled and failed calls alike.
                mRecyclerView.loadMoreComplete();
                mRecyclerView.setPullRefreshEnabled(true);
                super.onError(call, e);
                // A cancelled call shows no toast and keeps page unchanged.
                if (call.isCanceled()) {
                    call.cancel();
                } else {
                    // Page 1 is never rolled back, so page stays at least 1. For example, a failed
                    // page 2 returns page to 1.
                    if (page != 1) {
                        ToastUtil.showToast(getActivity(), getString(R.string.toast_pwd_neterror));
                        page--;
                    }
                }
            }

            public MessageEntity parseResponse(Response response) throws IOException {
                String jsonStr = response.body().string().trim();
                Logger.info("json的值" + jsonStr);
                // Gson maps the trimmed body onto MessageEntity, and a body that is not valid JSON
                // throws here instead of reaching onResponse.
                return new Gson().fromJson(jsonStr, MessageEntity.class);
            }

            public void handleResponse(MessageEntity response) {
                // Only a code equal to the string "200" counts as success. A null entity goes to
                // the error branch.
                if (response != null && "200".equals(response.getCode())) {
                    //2数据解析
                    List<MessageEntity.MessageData> newsmes = response.getData();
                    if (newsmes.size() != 0) {//当前页面不为零的时候显示
                        // New items are appended after those already shown.
                        messages.addAll(newsmes);
                        adapter.notifyDataSetChanged();//更新数据
                        mProgressLayout.showContent();
                        mRecyclerView.loadMoreComplete();//加载完下拉刷新控件消失
                    } else if (newsmes.size() == 0) {//没有更多页显示
                        // An empty page stops further load-more and rolls page back to the last
                        // page that had data.
                        mRecyclerView.setNoMore(true);//没有更多的加载监听
                        page--;
                    }
                } else {
                    ToastUtil.showToast(getActivity(), "网络异常");
                    // A failed page is rolled back so the next load-more retries the same number.
                    page--;
                    mRecyclerView.loadMoreComplete();//加载完下拉刷新控件消失
                }
                // Runs on every response path, undoing the disable done before the request.
                mRecyclerView.setPullRefreshEnabled(true);
            }
        });
    }


    /**
     * 下拉刷新
     */
    private void refreshData() {
        // Forces the request to ask for the first page whatever page held.
        page = 1;
        mProgressLayout.showContent();
        Map<String, String> map = new HashMap<>();
        map.put("userTel", userInfo.getUserTel());
        map.put("userPass", userInfo.getUserPass());
        map.put("page", page + "");
        // Tagged with the fragment itself, so only onDestroy cancels it.
        OkHttpUtils.post().url("https://app.example/mo/user/msg")
                .tag(this)
                .addParams("data", JsonRequestBuilder.mapToJson(map))
                .build().execute(new DeviceUtils.ResultCallback() {

            @Override
            public void onResponse(Object response) {
                handleResponse((MessageEntity) response);
            }

            @Override
            public Object parseNetworkResponse(Response response) throws IOException {
                return parseResponse(response);
            }

            @Override
            public void onError(Call call, Exception e) {
                // Hides the pull header and re-enables pull before branching, for cancelled and
                // failed calls alike.
                mRecyclerView.refreshComplete();
                mRecyclerView.setPullRefreshEnabled(true);
                super.onError(call, e);
                if (call.isCanceled()) {
                    call.cancel();
                } else {
                    //3 显示网络连接错误
                    mProgressLayout.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The retry empties the shown list, then setRefreshing(true) runs
                            // onRefresh again.
                            if (messages != null && !messages.isEmpty()) {
                                messages.clear();
                                adapter.notifyDataSetChanged();
                            }
                            mRecyclerView.setRefreshing(true);
                        }
                    });
                }
            }

            public MessageEntity parseResponse(Response response) throws IOException {
                String jsonStr = response.body().string().trim();
                Logger.info("json的值" + jsonStr);
                return new Gson().fromJson(jsonStr, MessageEntity.class);
            }

            public void handleResponse(MessageEntity response) {
                if (response != null && "200".equals(response.getCode())) {
                    //2数据解析
                    List<MessageEntity.MessageData> newsmes = response.getData();
                    if (newsmes.size() != 0) {//当前页面不为零的时候显示
                        // Clearing first makes a refresh replace the list instead of adding to it.
                        messages.clear();
                        messages.addAll(newsmes);
                        adapter.notifyDataSetChanged();//更新数据
                        mProgressLayout.showContent();

                    } else if (newsmes.size() == 0) {//没有更多页显示
                        // An empty first page shows the empty view, whose click runs the same
                        // retry as the error view.
                        mProgressLayout.showEmpty(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (messages != null && !messages.isEmpty()) {
                                    messages.clear();
                                    adapter.notifyDataSetChanged();
                                }
                                mRecyclerView.setRefreshing(true);
                            }
                        });
                    }
                } else {
                    //3 显示网络连接错误
                    mProgressLayout.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (messages != null && !messages.isEmpty()) {
                                messages.clear();
                                adapter.notifyDataSetChanged();
                            }
                            mRecyclerView.setRefreshing(true);
                        }
                    });
                }
                mRecyclerView.setPullRefreshEnabled(true);
                // Runs after every branch, so the header always disappears once a response
                // arrives.
                mRecyclerView.refreshComplete();//加载完下拉刷新控件消失
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Cancels any load-more still pending before the view is built.
        OkHttpUtils.getInstance().cancelTag(requestTag);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Load-more results arriving after the view is gone would touch released views, so they
        // are cancelled here.
        OkHttpUtils.getInstance().cancelTag(requestTag);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels both the refresh requests tagged with the fragment and the load-more requests.
        OkHttpUtils.getInstance().cancelTag(this);
        OkHttpUtils.getInstance().cancelTag(requestTag);
    }
}
