/*
 * Shows the user's share-list records in a pull-to-refresh list that loads more rows in pages.
 * Clicking a row opens AdvDetialWebActivity with that record's aid. initViews creates the shared
 * recordList. initData wires the adapter and loading listener, then calls setRefreshing(true) to
 * start the first load. A refresh runs refreshPage, which replaces recordList with page 1. A
 * load-more raises page and runs loadMoreData, which appends that page. Both post phone, password
 * and page as JSON and parse the reply with Gson into ShareListEntity. Load-more requests carry
 * requestTag, which is cancelled when the view is created and destroyed.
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

import okhttp3.Response;
import okhttp3.Call;

import butterknife.BindView;

import com.norvivel.lingyi.R;
import com.norvivel.lingyi.base.BaseLazyFragment;
import com.norvivel.lingyi.base.JsonRequestBuilder;
import com.norvivel.lingyi.model.ShareListEntity;
import com.norvivel.lingyi.tools.DeviceUtils;
import com.norvivel.lingyi.tools.Logger;
import com.norvivel.lingyi.tools.ToastUtil;
import com.norvivel.lingyi.tools.UserPreferences;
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

public class RecordAllFrag extends BaseLazyFragment{

    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    @BindView(R.id.progress_layout)
    ProgressLayout mProgressLayout;

    private RecordAllAdapter adapter;

    /**
     * Shared by the adapter, both loaders and the click handler: a refresh replaces its contents
     * and a load-more appends to it.
     */
    List<ShareListEntity.ShareListData> recordList;

    private int refreshCount = 0;
    private int loadMoreCount = 0;
    /**
     * Page number read by the next request. It is raised in onLoadMore and lowered whenever a
     * load-more adds nothing. For example, if page 3 comes back empty, page returns to 2.
     */
    private int page = 1;
    UserPreferences userInfo;
    /**
     * Tag put on load-more requests so that onCreateView and onDestroyView can cancel them as a
     * group.
     */
    private String requestTag = "tag";

    @Override
    protected int getLayoutId() {
        return R.layout.frag_recordall_layout;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initViews() {
        // Created before initData so the adapter and both loaders share this one list.
        recordList = new ArrayList<>();
        userInfo = UserPreferences.getInstance(getActivity());

    }

    @Override
    protected void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(2);

        adapter = new RecordAllAdapter(getActivity(),recordList);
        mRecyclerView.setAdapter(adapter);
        // The position is one above the list index, so position 1 reads recordList.get(0); its aid
        // is passed to the web detail screen.
        adapter.setListener(new RecordAllAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), AdvDetialWebActivity.class);
                intent.putExtra("aid", recordList.get(position-1).getAid());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

            }
        });
        // Both callbacks defer their request by 500 ms through a Handler created on the calling
        // thread.
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshCount++;
                loadMoreCount = 0;
                // Refresh starts paging over, so the next load-more asks for page 2.
                page = 1;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshPage();
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
                // Raised before the delayed request, because loadMoreData reads page when it
                // builds the request.
                page++;
                //加载网络数据
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        // Refresh stays off while a page is appended, so it cannot reset page or
                        // clear the list mid-load. Every callback path turns it back on.
                        mRecyclerView.setPullRefreshEnabled(false);
                        loadMoreData();
                    }
                }, 500);
            }
        });
        // Must follow setLoadingListener, since setRefreshing(true) calls onRefresh, which makes
        // the first request.
        mRecyclerView.setRefreshing(true);
    }

    /**
     * Requests the current page and appends it. A non-empty page is added and the footer is
     * finished. An empty page sets the no-more footer. A null reply or a code other than "200"
     * shows a toast and ends the footer. Both of those cases step page back.
     */
    private void loadMoreData(){
        Logger.info("我在加载网络数据"+page);
        Map<String, String> map=new HashMap<String, String>();
        map.put("userTel", userInfo.getUserTel());
        map.put("userPass", userInfo.getUserPass());
        map.put("type", "");
        map.put("page", page+"");
        // The map is sent as JSON in the single form parameter "data", tagged with requestTag.
        OkHttpUtils.post().url("https://app.example/mo/account/share/list").tag(requestTag).addParams("data", JsonRequestBuilder.mapToJson(map)).build()
                .execute(new DeviceUtils.ResultCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((ShareListEntity) response);
                    }

                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {
                        return parseResponse(response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // The footer and pull-to-refresh are restored before the cause of the
                        // failure is checked.
                        mRecyclerView.loadMoreComplete();
                        mRecyclerView.setPullRefreshEnabled(true);
                        super.onError(call, e);
                        // A cancelled call shows nothing. Otherwise a toast appears and page is
                        // stepped back, so the same page is retried next time, unless page is
                        // already 1.
                        if (call.isCanceled()){
                            call.cancel();
                        }else {
                            if(page!=1) {
                                ToastUtil.showToast(getActivity(), getString(R.string.toast_pwd_neterror));
                                page--;
                            }
                        }
                    }

                    // Reads the whole body as text and maps it to ShareListEntity;
                    // parseNetworkResponse hands the result on to onResponse.
                    public ShareListEntity parseResponse(Response response) throws IOException {
                        String json = response.body().string().trim();
                        Logger.info("json的值"+json);
                        return new Gson().fromJson(json,ShareListEntity.class);
                    }

                    public void handleResponse(ShareListEntity response) {
                        // A null parse result or any code other than "200" falls to the else
                        // branch.
                        if (response != null && response.getCode().equals("200")){
                            List<ShareListEntity.ShareListData> shareListData = response.getData();
                            if (shareListData.size()!=0){
                                recordList.addAll(shareListData);
                                adapter.notifyDataSetChanged();
                                mProgressLayout.showContent();
                                mRecyclerView.loadMoreComplete();
                            }else if (shareListData.size()==0){
                                // An empty page ends paging and returns page to the last page that
                                // had rows.
                                mRecyclerView.setNoMore(true);
                                page--;
                            }
                        }else {
                            ToastUtil.showToast(getActivity(), "网络异常");
                            page--;
                            mRecyclerView.loadMoreComplete();
                        }
                        // Runs on every path, undoing the switch-off done in onLoadMore.
                        mRecyclerView.setPullRefreshEnabled(true);
                    }
                });
    }

    /**
     * Loads page 1 and replaces recordList with it. A non-empty page shows the content, an empty
     * one shows the empty view, and a failed reply shows the error view. Both views get a retry
     * click that clears the list and calls setRefreshing(true), which goes back through onRefresh.
     */
    private void refreshPage(){
        page=1;//每次刷新后都从第一页开始加载，后面同样
        // Hides any earlier empty or error view while page 1 loads.
        mProgressLayout.showContent();
        Map<String, String> map=new HashMap<String, String>();
        map.put("userTel", userInfo.getUserTel());
        map.put("userPass", userInfo.getUserPass());
        map.put("type", "");
        map.put("page", page+"");
        OkHttpUtils.post().url("https://app.example/mo/account/share/list").addParams("data", JsonRequestBuilder.mapToJson(map)).build()
                .execute(new DeviceUtils.ResultCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((ShareListEntity) response);
                    }

                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {
                        return parseResponse(response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Ends the header animation and turns refresh back on, whatever caused the
                        // failure.
                        mRecyclerView.refreshComplete();
                        mRecyclerView.setPullRefreshEnabled(true);
                        super.onError(call, e);
                        if (call.isCanceled()){
                            call.cancel();
                        }else {
                            // The error view appears only for calls that were not cancelled. Its
                            // retry empties the list before refreshing again.
                            mProgressLayout.showError(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (recordList != null && !recordList.isEmpty()) {
                                        recordList.clear();
                                        adapter.notifyDataSetChanged();
                                    }
                                    mRecyclerView.setRefreshing(true);
                                }
                            });
                        }
                    }

                    public ShareListEntity parseResponse(Response response) throws IOException {
                        String json = response.body().string().trim();
                        Logger.info("json的值"+json);

                        return new Gson().fromJson(json,ShareListEntity.class);
                    }

                    public void handleResponse(ShareListEntity response) {
                        if (response != null && response.getCode().equals("200")){
                            List<ShareListEntity.ShareListData> shareListData = response.getData();
                            if (shareListData.size()!=0){
                                // Clearing before adding leaves exactly page 1 in the list.
                                recordList.clear();
                                recordList.addAll(shareListData);
                                adapter.notifyDataSetChanged();
                                mProgressLayout.showContent();
                                mRecyclerView.setPullRefreshEnabled(true);
                                mRecyclerView.refreshComplete();
                                // Returns early because this branch already ended the refresh; the
                                // shared tail below is reached only by an empty page.
                                return;
                            }else if (shareListData.size()==0){
                                mProgressLayout.showEmpty(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (recordList != null && !recordList.isEmpty()) {
                                            recordList.clear();
                                            adapter.notifyDataSetChanged();
                                        }
                                        mRecyclerView.setRefreshing(true);
                                    }
                                });
                            }
                            mRecyclerView.setPullRefreshEnabled(true);
                            mRecyclerView.refreshComplete();
                        }else {
                            mProgressLayout.showError(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (recordList != null && !recordList.isEmpty()) {
                                        recordList.clear();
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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Cancels any load-more still tagged with requestTag before the view is built again.
        OkHttpUtils.getInstance().cancelTag(requestTag);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Stops tagged load-more requests before the bound views are released.
        OkHttpUtils.getInstance().cancelTag(requestTag);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
