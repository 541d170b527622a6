/*
 * Shows a paged, pull-to-refresh list of InfoCenterGoodEntity items fetched by POST. All paging
 * shares one goodList, which the adapter reads directly. initViews creates that list and the
 * preferences handle, and initData then builds the adapter around it and starts the first refresh.
 * Pull-to-refresh goes through reloadData, which resets to page 1 and replaces the list. Reaching
 * the end goes through loadMoreData, which appends the next page. Both share pageNum: it is
 * advanced before a page request and stepped back when that page returns nothing or fails, so the
 * next attempt asks for the same page again.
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
import com.norvivel.lingyi.model.InfoCenterGoodEntity;
import com.norvivel.lingyi.tools.HttpCallbacks;
import com.norvivel.lingyi.tools.Logger;
import com.norvivel.lingyi.tools.ToastUtil;
import com.norvivel.lingyi.tools.UserPreferences;
import com.norvivel.lingyi.ui.adapter.InfoCenterGoodAdapter;
import com.norvivel.lingyi.widget.ProgressLayout;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfoCenterGoodFrag extends BaseLazyFragment {

    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    @BindView(R.id.progress_layout)
    ProgressLayout mProgressLayout;
    private InfoCenterGoodAdapter adapter;
    private List<InfoCenterGoodEntity.InfoCenterGoodData> goodList;
    private int requestCount = 0, loadMoreCount = 0;
    UserPreferences userInfo;
    private String category ;
    private int pageNum=1  ;
    /**
     * Tag for load-more requests, passed to cancelTag in the lifecycle methods; refresh requests
     * are tagged with the fragment instance instead.
     */
    private String requestTag="tag";

    /**
     * category is set straight on the new instance, not through arguments, and is passed to the
     * adapter in initData.
     */
    public static InfoCenterGoodFrag newInstance(String type){
        InfoCenterGoodFrag fragment = new InfoCenterGoodFrag();
        fragment.category = type ;
        return fragment ;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_infocenter_good;
    }

    @Override
    protected void lazyLoad() {
    }

    /**
     * Must run before initData, because the adapter is built over goodList there and both loaders
     * read userInfo for the request body.
     */
    @Override
    protected void initViews() {
        userInfo = UserPreferences.getInstance(getActivity());
        goodList = new ArrayList<>();
    }

    @Override
    protected void initData() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);


        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(2);
        adapter = new InfoCenterGoodAdapter(getActivity(),category,goodList);
        mRecyclerView.setAdapter(adapter);
        // Each listener callback posts its work 500 ms later through a new Handler on the calling
        // thread, and only then sends the request.
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                requestCount++ ;
                loadMoreCount = 0 ;
                // The refresh always fetches page 1; for example, after pages 1 to 3 have loaded,
                // pageNum goes from 3 back to 1 here and again in reloadData.
                pageNum = 1 ;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reloadData();
                    }
                },500);

            }

            @Override
            public void onLoadMore() {
                // pageNum is advanced before the delayed request, so loadMoreData sends the next
                // page. For example, after the first load pageNum is 1, so this asks for page 2;
                // failure paths in loadMoreData step it back.
                pageNum++ ;
                requestCount++;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // no pull-to-refresh while the next page is loading
                        mRecyclerView.setPullRefreshEnabled(false);
                        loadMoreData();
                    }
                },500);
                loadMoreCount++;
            }
        });
        // The only place in this class that starts the first load, since lazyLoad is empty; the
        // empty and error views below use the same call to retry.
        mRecyclerView.setRefreshing(true);
    }

    /**
     * Fetches page pageNum and appends it to goodList; tagged with requestTag so onCreateView and
     * onDestroyView can cancel it.
     */
    private void loadMoreData() {

        Logger.info("我进入到获取网络信息中了");
        Map<String, String> jsonPairs = new HashMap<>();

        jsonPairs.put("userTel", userInfo.getUserTel());
        jsonPairs.put("userPass", userInfo.getUserPass());
        // pageNum goes as a string inside the JSON from JsonRequestBuilder.mapToJson, posted as
        // the single "data" form field.
        jsonPairs.put("pageNum", pageNum + "");

        OkHttpUtils
                .post()
                .url("https://service.example/mo/user/comments/likes")
                .tag(requestTag)
                .addParams("data", JsonRequestBuilder.mapToJson(jsonPairs))
                .build()
                .execute(new HttpCallbacks.BaseCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleEntity((InfoCenterGoodEntity) response);
                    }

                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {
                        return parseEntity(response);
                    }

                    public InfoCenterGoodEntity parseEntity(Response response) throws IOException {
                        // string() consumes the response body, so it is read exactly once, here.
                        String json = response.body().string().trim();
                        Logger.info("json的值" + json);
                        Gson gson = new Gson();
                        return gson.fromJson(json, InfoCenterGoodEntity.class);
                    }

                    public void handleEntity(InfoCenterGoodEntity entity) {
                        // Only code "200" counts as success; a null entity, which Gson returns for
                        // an empty body, takes the else branch.
                        if (entity != null && ("200").equals(entity.getCode())) {

                            List<InfoCenterGoodEntity.InfoCenterGoodData> data = entity.getData();

                            if (data.size() != 0) {
                                goodList.addAll( data) ;
                                adapter.notifyDataSetChanged();
                                mProgressLayout.showContent();
                                mRecyclerView.loadMoreComplete();
                            } else if (data.size() == 0){
                                mRecyclerView.setNoMore(true);
                                pageNum -- ;
                            }
                        } else {
                            ToastUtil.showToast(getActivity(), "网络异常");
                            // Rolls back so that retrying requests the same page.
                            pageNum -- ;
                            mRecyclerView.loadMoreComplete();
                        }
                        // Re-enables the pull-to-refresh that was turned off when this load began;
                        // this runs for every handled response.
                        mRecyclerView.setPullRefreshEnabled(true);
                    }
                    @Override
                    public void onError(Call call, Exception e) {
                        // Ends the loading footer and re-enables refresh before anything else, so
                        // the list leaves the loading state whatever the error is.
                        mRecyclerView.loadMoreComplete();
                        mRecyclerView.setPullRefreshEnabled(true);
                        super.onError(call, e);
                        if (call.isCanceled()) {
                            call.cancel();
                        } else {
                            // Rolls back only while pageNum is above 1, so it never drops to 0; a
                            // canceled call shows no toast.
                            if (pageNum != 1) {
                                ToastUtil.showToast(getActivity(), getString(R.string.toast_pwd_neterror));
                                pageNum -- ;
                            }
                        }

                    }
                });



    }

    /**
     * Fetches page 1 and replaces goodList. Tagged with the fragment itself, so only onDestroy
     * cancels it.
     */
    private void reloadData() {
        pageNum = 1 ;
        // Hides any earlier empty or error view before refetching.
        mProgressLayout.showContent();

        Map<String, String> jsonPairs = new HashMap<>();

        jsonPairs.put("userTel", userInfo.getUserTel());
        jsonPairs.put("userPass", userInfo.getUserPass());
        jsonPairs.put("pageNum", pageNum + "");

        OkHttpUtils
                .post()
                .url("https://service.example/mo/user/comments/likes")
                .tag(this)
                .addParams("data", JsonRequestBuilder.mapToJson(jsonPairs))
                .build()
                .execute(new HttpCallbacks.BaseCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleEntity((InfoCenterGoodEntity) response);
                    }

                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {
                        return parseEntity(response);
                    }

                    public InfoCenterGoodEntity parseEntity(Response response) throws IOException {
                        String json = response.body().string().trim();
                        Logger.info("json的值" + json);
                        Gson gson = new Gson();
                        return gson.fromJson(json, InfoCenterGoodEntity.class);
                    }

                    public void handleEntity(InfoCenterGoodEntity entity) {
                        if (entity != null && ("200").equals(entity.getCode())) {
                            List<InfoCenterGoodEntity.InfoCenterGoodData> data = entity.getData();

                            if (data.size() != 0) {
                                // The list is cleared only when new data arrived, so old items
                                // stay visible until then.
                                goodList.clear() ;
                                goodList.addAll(data);
                                // The adapter holds this same list, so it shows the changes only
                                // after this notify.
                                adapter.notifyDataSetChanged();
                                mProgressLayout.showContent();
                                mRecyclerView.setPullRefreshEnabled(true);
                                mRecyclerView.refreshComplete();
                                // Returns early because the shared refreshComplete lines below
                                // have already run on this path.
                                return;
                            } else if (data.size() == 0){
                                // An empty first page shows the empty view. goodList is not
                                // cleared on this path; the click handler clears any leftover
                                // items and then restarts the refresh.
                                mProgressLayout.showEmpty(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (goodList != null && !goodList.isEmpty()) {
                                            goodList.clear();
                                            adapter.notifyDataSetChanged();
                                        }
                                        mRecyclerView.setRefreshing(true);

                                    }
                                });
                            }
                            mRecyclerView.setPullRefreshEnabled(true);
                            mRecyclerView.refreshComplete();
                        } else {
                            // A null or non-200 response shows the error view with the same
                            // clear-and-retry handler.
                            mProgressLayout.showError(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (goodList != null && !goodList.isEmpty()) {
                                        goodList.clear();
                                        adapter.notifyDataSetChanged();
                                    }
                                mRecyclerView.setRefreshing(true);
                                }
                            });
                            mRecyclerView.setPullRefreshEnabled(true);
                            mRecyclerView.refreshComplete();
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        mRecyclerView.refreshComplete();
                        mRecyclerView.setPullRefreshEnabled(true);
                        super.onError(call, e);
                        // A canceled call, for example through cancelTag in onDestroy, skips the
                        // error view.
                        if (call.isCanceled()) {
                            call.cancel();
                        } else {
                            mProgressLayout.showError(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (goodList != null && !goodList.isEmpty()) {
                                        goodList.clear();
                                        adapter.notifyDataSetChanged();
                                    }
                                    mRecyclerView.setRefreshing(true);
                                }
                            });
                        }
                    }
                });


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Drops any load-more still pending from a previous view before a new view is created.
        OkHttpUtils.getInstance().cancelTag(requestTag);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Only requestTag is canceled here; a refresh tagged with this keeps running until
        // onDestroy.
        OkHttpUtils.getInstance().cancelTag(requestTag);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both tags are canceled, covering the refresh and load-more requests.
        OkHttpUtils.getInstance().cancelTag(this);
        OkHttpUtils.getInstance().cancelTag(requestTag);
    }
}
