/*
 * Shows a paged list of entries for one class id, fetched by POSTing a JSON body to a list
 * endpoint. initData sets up the XRecyclerView and adapter and starts a refresh. Pull-to-refresh
 * runs refreshData for page 1, which replaces dataList; load-more runs loadMoreData for the next
 * page, which appends to it. Both paths share dataList, pageNum and the adapter, show content,
 * empty or error states through mProgressLayout, and re-enable pull-to-refresh when they finish.
 * Tapping an item opens AdvDetialWebActivity with that entry's aid and this fragment's title.
 */
package com.norvivel.lingyi.ui.fragment;

import android.content.Intent;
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
import com.norvivel.lingyi.model.TestData;
import com.norvivel.lingyi.model.TestEntity;
import com.norvivel.lingyi.tools.DeviceUtils;
import com.norvivel.lingyi.tools.Logger;
import com.norvivel.lingyi.tools.ToastUtil;
import com.norvivel.lingyi.tools.UserPreferences;
import com.norvivel.lingyi.ui.activity.AdvDetialWebActivity;
import com.norvivel.lingyi.ui.adapter.CenterListAdapter;
import com.norvivel.lingyi.widget.LoadingDialog;
import com.norvivel.lingyi.widget.ProgressLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CenterListFrag extends BaseLazyFragment {
    /**
     * Built in initData over dataList itself, so changing dataList and then calling
     * notifyDataSetChanged is how the list on screen updates.
     */
    private CenterListAdapter adapter;

    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;

    @BindView(R.id.progress_layout)
    ProgressLayout mProgressLayout;

    /**
     * Not assigned in this class; dismissLoadingDialog treats null as nothing to dismiss.
     */
    private LoadingDialog loadingDialog;

    private int refreshCount = 0;
    private int loadMoreCount = 0;
    /**
     * Page number sent with the next request; refresh resets it to 1 and load-more advances it.
     */
    private int pageNum = 1;//默认是1
    /**
     * Tag for load-more requests only; refresh requests are tagged with the fragment itself, so
     * cancelling this tag leaves a refresh running.
     */
    private String requestTag = "tag";
    private String title;

    /**
     * classId and title are set as plain fields, not put in the arguments bundle, so a fragment
     * rebuilt by the framework through its no-argument constructor has both null.
     */
    public static CenterListFrag newInstance(String classId, String title) {
        CenterListFrag fragment = new CenterListFrag();
        fragment.classId = classId;
        fragment.title = title;

        return fragment;
    }

    UserPreferences userSession;
    public String classId;
    List<TestData> dataList;
    private static String appId = "YOUR_APP_ID";

    @Override
    protected int getLayoutId() {
        return R.layout.frag_center_layout;
    }

    /**
     * Left empty; the first load is started from initData through setRefreshing instead.
     */
    @Override
    protected void lazyLoad() {
    }

    @Override
    protected void initViews() {
        userSession = UserPreferences.getInstance(getActivity());
        // initData passes this list to the adapter, so it must already exist when initData runs.
        dataList = new ArrayList<>();
    }

    @Override
    protected void initData() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(2);

        adapter = new CenterListAdapter(getActivity(), dataList);
        mRecyclerView.setAdapter(adapter);

        adapter.setClickListener(new CenterListAdapter.CenterItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions are treated as one past the list index, so position 1 opens
                // dataList.get(0).
                Logger.info("mList的长度" + dataList.size() + "..........position的值" + position);
                if (dataList.size() >= position) {
                    Intent intent = new Intent(getActivity(), AdvDetialWebActivity.class);
                    intent.putExtra("aid", dataList.get(position - 1).getAid());
                    intent.putExtra("title", title);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                }
            }
        });

        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            // pull to refresh: restart from the first page
            @Override
            public void onRefresh() {
                // Pull-to-refresh clears the load-more count and returns to page 1; the delayed
                // refreshData call also sets pageNum to 1 itself.
                refreshCount++;
                loadMoreCount = 0;
                pageNum = 1;
                // The request starts 500 ms later, through a Handler bound to the looper of the
                // thread running this listener.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshData();
                    }
                }, 500);
            }

            // load more: request the next page
            @Override
            public void onLoadMore() {
                refreshCount++;
                // Advanced before the request; the failure and empty-page paths in
                // loadMoreData step it back.
                pageNum++;

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Pull-to-refresh is disabled while a page loads so a refresh cannot start
                        // over it; every completion path in loadMoreData turns it back on.
                        mRecyclerView.setPullRefreshEnabled(false);
                        loadMoreData();
                    }
                }, 500);
                loadMoreCount++;
            }
        });
        // 第一次的默认数据是刷新数据，pageNum是重新来过
        mRecyclerView.setRefreshing(true);
    }

    /**
     * Requests page pageNum for classId and appends the result to dataList. The call is tagged
     * with requestTag so onCreateView, onDestroyView and onDestroy can cancel it.
     */
    private void loadMoreData() {
        Logger.info("我在网络操作 page值" + pageNum + "..." + title);
        Map<String, String> map = new HashMap<>();
        map.put("classId", classId);
        map.put("pageNum", pageNum + "");
        // The parameters are not sent as separate form fields; both go inside one field named
        // "data", as JSON built by JsonRequestBuilder.
        OkHttpUtils.post().url("https://app.adlist.example/mo/ex/ad/list")
                .tag(requestTag)
                .addParams("data", JsonRequestBuilder.mapToJson(map))
                .build()
                .execute(new DeviceUtils.ResultCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleEntity((TestEntity) response);
                    }

                    // Turns the response body into a TestEntity with Gson; the object returned
                    // here is what onResponse receives and casts back.
                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {
                        return parseEntity(response);
                    }

                    public TestEntity parseEntity(Response response) throws IOException {
                        String json = response.body().string().trim();
                        Logger.info("json的值" + json);
                        return new com.google.gson.Gson().fromJson(json, TestEntity.class);
                    }

                    public void handleEntity(TestEntity entity) {
                        // A null entity or any code other than "200" counts as failure: the page
                        // counter steps back, the footer stops loading and pull-to-refresh is
                        // re-enabled, while dataList is left untouched.
                        if (entity == null || !"200".equals(entity.getCode())) {
                            ToastUtil.showToast(getActivity(), "网络异常");
                            pageNum--;
                            mRecyclerView.setPullRefreshEnabled(true);
                            mRecyclerView.loadMoreComplete();
                            dismissLoadingDialog();
                            return;
                        }

                        List<TestData> data = entity.getData();
                        // A non-empty page is appended; an empty page means there is no more, so
                        // the footer switches to its no-more state.
                        if (data.size() != 0) {
                            Logger.info("我在添加数据" + pageNum + ".." + title);
                            dataList.addAll(data);
                            adapter.notifyDataSetChanged();
                            mProgressLayout.showContent();
                            mRecyclerView.setPullRefreshEnabled(true);
                            mRecyclerView.loadMoreComplete();
                            dismissLoadingDialog();
                        } else if (data.size() == 0) {
                            mRecyclerView.setNoMore(true);
                            mRecyclerView.setPullRefreshEnabled(true);
                            // Example: after pages 1 and 2 have loaded, load-more asks for page 3;
                            // an empty answer sets pageNum back to 2.
                            pageNum--;
                            dismissLoadingDialog();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        mRecyclerView.loadMoreComplete();
                        mRecyclerView.setPullRefreshEnabled(true);
                        // A cancelled call comes from one of the cancelTag calls; only a real
                        // failure shows the network-error toast and steps pageNum back.
                        if (call.isCanceled()) {
                            Logger.info("我进入到加载更多cancel了");
                            call.cancel();
                        } else {
                            // The pageNum != 1 check keeps the counter at 1 or above; for example,
                            // a failed request for page 3 sets it to 2, so the next load-more asks
                            // for page 3 again.
                            if (pageNum != 1) {
                                Logger.info("加载更多的Log");
                                ToastUtil.showToast(getActivity(), getString(R.string.toast_pwd_neterror));
                                pageNum--;
                            }
                        }
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Reloads page 1 and replaces dataList with the result. The request is tagged with the
     * fragment itself, so only onDestroy cancels it; onCreateView and onDestroyView cancel
     * requestTag only.
     */
    private void refreshData() {
        pageNum = 1;
        // Clears any earlier error or empty state before the request; the response handlers then
        // set the final state.
        mProgressLayout.showContent();
        Logger.info("我在refreshData page值" + pageNum + "..." + title);
        Map<String, String> map = new HashMap<>();
        map.put("classId", classId);
        map.put("pageNum", pageNum + "");
        OkHttpUtils.post().url("https://app.adlist.example/mo/ex/ad/list")
                .tag(this)
                .addParams("data", JsonRequestBuilder.mapToJson(map))
                .build()
                .execute(new DeviceUtils.ResultCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleEntity((TestEntity) response);
                    }

                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {
                        return parseEntity(response);
                    }

                    public TestEntity parseEntity(Response response) throws IOException {
                        String json = response.body().string().trim();
                        return new com.google.gson.Gson().fromJson(json, TestEntity.class);
                    }

                    public void handleEntity(TestEntity entity) {
                        // On a bad response the error view's retry handler empties the list and
                        // calls setRefreshing(true), restarting through the same refresh path as
                        // the first load.
                        if (entity == null || !"200".equals(entity.getCode())) {
                            mProgressLayout.showError(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (dataList != null && !dataList.isEmpty()) {
                                        dataList.clear();
                                        adapter.notifyDataSetChanged();
                                    }
                                    mRecyclerView.setRefreshing(true);
                                }
                            });
                            dismissLoadingDialog();
                            mRecyclerView.setPullRefreshEnabled(true);
                            mRecyclerView.refreshComplete();
                            return;
                        }

                        List<TestData> data = entity.getData();
                        if (data.size() != 0) {
                            Logger.info("我在添加数据" + pageNum + ".." + title);
                            // Clearing before addAll makes a refresh replace the list rather than
                            // append to it; load-more never clears.
                            dataList.clear();
                            dataList.addAll(data);
                            adapter.notifyDataSetChanged();
                            mProgressLayout.showContent();
                            dismissLoadingDialog();
                            mRecyclerView.setPullRefreshEnabled(true);
                            mRecyclerView.refreshComplete();
                        } else if (data.size() == 0) {
                            // An empty first page shows the empty view, with the same retry
                            // handler as the error view.
                            mProgressLayout.showEmpty(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (dataList != null && !dataList.isEmpty()) {
                                        dataList.clear();
                                        adapter.notifyDataSetChanged();
                                    }
                                    mRecyclerView.setRefreshing(true);
                                }
                            });
                            dismissLoadingDialog();
                            mRecyclerView.setPullRefreshEnabled(true);
                            mRecyclerView.refreshComplete();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        mRecyclerView.refreshComplete();
                        mRecyclerView.setPullRefreshEnabled(true);
                        // A cancelled refresh keeps the current view state; any other failure
                        // shows the error view with the retry handler.
                        if (call.isCanceled()) {
                            Logger.info("我进入cancel了...." + title);
                            call.cancel();
                        } else {
                            Logger.info("我进入网络故障界面...." + title);
                            mProgressLayout.showError(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (dataList != null && !dataList.isEmpty()) {
                                        dataList.clear();
                                        adapter.notifyDataSetChanged();
                                    }
                                    mRecyclerView.setRefreshing(true);
                                }
                            });
                        }
                        dismissLoadingDialog();
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.info("我onCreateView了....flag的值" + title + "...page的值" + pageNum);
        // Cancels any pending load-more before a new view is built; refresh requests, tagged with
        // the fragment, are not affected here.
        OkHttpUtils.getInstance().cancelTag(requestTag);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Dismisses and forgets the dialog, so later calls from other callbacks do nothing after the
     * first.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onDestroyView() {
        Logger.info("我destoryView了" + title);
        OkHttpUtils.getInstance().cancelTag(requestTag);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info("我destory了");
        OkHttpUtils.getInstance().cancelTag(requestTag);
        // Both tags are cancelled here, so refresh requests are stopped as well as load-more ones,
        // and any open dialog is closed.
        OkHttpUtils.getInstance().cancelTag(this);
        dismissLoadingDialog();
    }
}
