/*
 * Lists the user's shared items of type "wancheng", a page at a time, with pull-to-refresh and
 * load-more. The initial setRefreshing call and every pull go through onRefresh, which after half
 * a second calls reloadFirstPage to put page 1 in place of the current rows. Reaching the bottom
 * raises page and calls loadMoreData, which adds the next page at the end and lowers page again
 * when nothing new arrives. Both paths send the stored credentials, type and page as one JSON
 * field, parse the reply into a ShareListEntity, and then change the shared list, the adapter and
 * the ProgressLayout.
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
import com.norvivel.lingyi.model.ShareListEntity;
import com.norvivel.lingyi.tools.Logger;
import com.norvivel.lingyi.tools.ToastUtil;
import com.norvivel.lingyi.tools.UserPreferences;
import com.norvivel.lingyi.tools.DeviceUtils;
import com.norvivel.lingyi.ui.activity.AdvDetialWebActivity;
import com.norvivel.lingyi.ui.adapter.RecordAllAdapter;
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
 * *已完成*分类
 */
public class RecordFinishedFrag extends BaseLazyFragment {

    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    @BindView(R.id.progress_layout)
    ProgressLayout mProgressLayout;
    /**
     * Held by reference by RecordAllAdapter; every load edits this same list and then calls
     * notifyDataSetChanged, so the field must keep pointing at one list.
     */
    private List<ShareListEntity.ShareListData> shareList;
    private RecordAllAdapter adapter;
    UserPreferences userInfo;
    private int refreshCount = 0;
    private int loadMoreCount = 0;
    /**
     * Page of the current request; refresh sets it to 1, onLoadMore adds one, and failed or empty
     * load-mores take one away, leaving it at the last page that produced rows.
     */
    private int page = 1;
    /**
     * Attached only to load-more requests; the cancelTag calls in onCreateView and onDestroyView
     * act on them alone.
     */
    private String requestTag = "tag";

    @Override
    protected int getLayoutId() {
        return R.layout.frag_recordfinished_layout;
    }

    @Override
    protected void initViews() {
        shareList = new ArrayList<ShareListEntity.ShareListData>();
        // Credentials come from here each time a request is built.
        userInfo = UserPreferences.getInstance(getActivity());
    }

    @Override
    protected void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(2);
        adapter = new RecordAllAdapter(getActivity(), shareList);
        mRecyclerView.setAdapter(adapter);
        adapter.setListener(new RecordAllAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), AdvDetialWebActivity.class);
                // The listener's position is taken as one-based: position 1 reads
                // shareList.get(0), whose aid goes to the detail page.
                intent.putExtra("aid", shareList.get(position - 1).getAid());
                startActivity(intent);
                // Follows startActivity directly so the slide animations apply to the activity
                // just started.
                getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            // 下拉刷新
            @Override
            public void onRefresh() {
                refreshCount++;
                // Pulling to refresh resets paging so the next load starts again from page 1.
                loadMoreCount = 0;
                page = 1;
                // The Handler is created on the thread running onRefresh, so the reload is posted
                // back to that thread after 500 ms.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        reloadFirstPage();
                    }

                }, 500);
            }

            // 上拉加载更多
            @Override
            public void onLoadMore() {
                // Raised before sending so loadMoreData requests the following page; with page at
                // 2 this asks for page 3.
                page++;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Turned off until the load-more settles; handleResult and onError
                        // re-enable it.
                        mRecyclerView.setPullRefreshEnabled(false);
                        loadMoreData();
                    }
                }, 500);
                loadMoreCount++;
            }
        });
        // Setting the refresh state calls onRefresh, which starts the first load of page 1.
        mRecyclerView.setRefreshing(true);
    }

    /**
     * 加载更多执行操作
     */
    private void loadMoreData() {
        Logger.info("我进入到网络操作了" + page);
        // All parameters are serialised together into the single "data" form field.
        Map paramMap = new HashMap<>();
        paramMap.put("userTel", userInfo.getUserTel());
        paramMap.put("userPass", userInfo.getUserPass());
        paramMap.put("type", "wancheng");
        paramMap.put("page", "" + page);
        OkHttpUtils
                .post()
                .url("https://app.example/mo/account/share/list")
                .tag(requestTag)
                .addParams("data", JsonRequestBuilder.mapToJson(paramMap))
                .build()
                .execute(new DeviceUtils.ResultCallback() {
                    @Override
                    public void onResponse(Object response) {
                        // Safe to cast because parseNetworkResponse returns what parseResponse
                        // builds, a ShareListEntity.
                        handleResult((ShareListEntity) response);
                    }

                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {
                        return parseResponse(response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // The footer is reset and pull-to-refresh restored first, so both happen
                        // on every error branch.
                        mRecyclerView.loadMoreComplete();
                        mRecyclerView.setPullRefreshEnabled(true);
                        super.onError(call, e);
                        // Cancelled calls skip the toast and the page rollback.
                        if (call.isCanceled()){
                            call.cancel();
                        }else {
                            // A load-more that fails for another reason lowers page, so scrolling
                            // again retries it; a failed page 2 puts page back to 1.
                            if (page!=1){
                                ToastUtil.showToast(getActivity(),getString(R.string.toast_pwd_neterror));
                                page--;
                            }
                        }
                    }

                    public ShareListEntity parseResponse(Response response) throws IOException {
                        // The body is read once as text, trimmed, and mapped by Gson; an empty
                        // body comes back as null and is then handled as a failure.
                        String responseStr = response.body().string().trim();
                        Gson gson = new Gson();
                        return gson.fromJson(responseStr, ShareListEntity.class);
                    }

                    public void handleResult(ShareListEntity entity) {
                        // Only a non-null entity with the string code "200" counts as success.
                        if (entity != null && entity.getCode().equals("200")) {
                            List<ShareListEntity.ShareListData> list = entity.getData();
                            if (list.size() != 0) {
                                // New rows go after the ones already loaded.
                                shareList.addAll(list);
                                adapter.notifyDataSetChanged();
                                mProgressLayout.showContent();
                                mRecyclerView.loadMoreComplete();
                            } else if (list.size()==0){
                                // No rows means no more pages: the footer says so and page drops
                                // back, for example from 5 to 4.
                                mRecyclerView.setNoMore(true);
                                page--;
                            }
                        } else {
                            // A non-success reply also takes the page advance back.
                            page--;
                            mRecyclerView.loadMoreComplete();

                        }
                        // Undoes the setPullRefreshEnabled(false) made in onLoadMore.
                        mRecyclerView.setPullRefreshEnabled(true);
                    }
                });
    }

    /**
     * 加载第一页的时候操作
     */
    private void reloadFirstPage() {
        // Always loads page 1, whatever value page held before.
        page=1;
        // Clears any earlier empty or error view before the request.
        mProgressLayout.showContent();
        Map paramMap = new HashMap<>();
        paramMap.put("userTel", userInfo.getUserTel());
        paramMap.put("userPass", userInfo.getUserPass());
        paramMap.put("type", "wancheng");
        paramMap.put("page", "" + page);
        // Sent without requestTag, so the tag-based cancels do not stop it.
        OkHttpUtils
                .post()
                .url("https://app.example/mo/account/share/list")
                .addParams("data", JsonRequestBuilder.mapToJson(paramMap))
                .build()
                .execute(new DeviceUtils.ResultCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleResult((ShareListEntity) response);
                    }

                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {
                        return parseResponse(response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // The header spinner stops and pull-to-refresh returns before the error
                        // view appears.
                        mRecyclerView.refreshComplete();
                        mRecyclerView.setPullRefreshEnabled(true);
                        super.onError(call, e);
                        if (call.isCanceled()){
                            call.cancel();
                        }else {
                            // Retrying clears any rows still shown and sets refreshing again,
                            // which calls reloadFirstPage through onRefresh.
                            mProgressLayout.showError(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (shareList != null && !shareList.isEmpty()) {
                                        shareList.clear();
                                        adapter.notifyDataSetChanged();
                                    }
                                    mRecyclerView.setRefreshing(true);
                                }
                            });
                        }
                    }

                    public ShareListEntity parseResponse(Response response) throws IOException {
                        String responseStr = response.body().string().trim();
                        Gson gson = new Gson();
                        return gson.fromJson(responseStr, ShareListEntity.class);
                    }

                    public void handleResult(ShareListEntity entity) {
                        if (entity != null && entity.getCode().equals("200")) {
                            List<ShareListEntity.ShareListData> list = entity.getData();
                            if (list.size() != 0) {
                                // Page 1 replaces all current rows instead of being appended.
                                shareList.clear();
                                shareList.addAll(list);
                                adapter.notifyDataSetChanged();
                                mProgressLayout.showContent();
                            } else if (list.size() == 0) {
                                // An empty first page shows the empty view; its button retries the
                                // same way as the error view.
                                mProgressLayout.showEmpty(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (shareList != null && !shareList.isEmpty()) {
                                            shareList.clear();
                                            adapter.notifyDataSetChanged();
                                        }
                                        mRecyclerView.setRefreshing(true);
                                    }
                                });
                            }
                        } else {
                            // A null entity or a non-"200" code leads to the same error view as a
                            // failed request.
                            mProgressLayout.showError(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (shareList != null && !shareList.isEmpty()) {
                                        shareList.clear();
                                        adapter.notifyDataSetChanged();
                                    }
                                    mRecyclerView.setRefreshing(true);
                                }
                            });
                        }
                        mRecyclerView.setPullRefreshEnabled(true);
                        // Reached after every branch of handleResult, so the refresh header is
                        // always closed.
                        mRecyclerView.refreshComplete();
                    }
                });
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Drops tagged load-more requests still pending from an earlier view before this one is
        // built.
        OkHttpUtils.getInstance().cancelTag(requestTag);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Drops pending tagged load-more requests before the view goes away.
        OkHttpUtils.getInstance().cancelTag(requestTag);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests whose tag is this fragment object.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
