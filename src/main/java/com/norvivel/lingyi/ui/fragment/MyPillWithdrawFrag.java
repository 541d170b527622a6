/*
 * Shows the signed-in user's account cash-list records in a pull-to-refresh list that loads more
 * rows in pages. initViews creates the shared pillList and the preferences handle. initData then
 * wires the adapter and the loading listener, and calls setRefreshing(true) to start the first
 * load. A refresh runs refreshPage, which replaces pillList with page 1. A load-more raises page
 * and runs loadMoreData, which appends that page. Both post the user's phone, password and page as
 * one JSON "data" parameter, tag the call with the fragment and parse the reply with Gson into
 * PillListEntity.
 */
package com.norvivel.lingyi.ui.fragment;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import okhttp3.Response;
import okhttp3.Call;

import butterknife.BindView;

import com.norvivel.lingyi.R;
import com.norvivel.lingyi.base.BaseLazyFragment;
import com.norvivel.lingyi.base.JsonRequestBuilder;
import com.norvivel.lingyi.model.PillListEntity;
import com.norvivel.lingyi.tools.DeviceUtils;
import com.norvivel.lingyi.tools.Logger;
import com.norvivel.lingyi.tools.ToastUtil;
import com.norvivel.lingyi.tools.UserPreferences;
import com.norvivel.lingyi.ui.activity.AccountWithdrawDetialActivity;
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

public class MyPillWithdrawFrag extends BaseLazyFragment{

    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    @BindView(R.id.progress_layout)
    ProgressLayout mProgressLayout;

    /**
     * The adapter reads pillList directly, so every change to that list below is followed by
     * notifyDataSetChanged.
     */
    private MyPillEarnAdapter adapter;

    /**
     * Shared by both loaders and the click handler: refresh replaces its contents, load-more
     * appends to it, and clicks index into it.
     */
    private List<PillListEntity.PillListData> pillList;

    /**
     * Set only by newInstance and only handed to the adapter; the request's own "type" parameter
     * is fixed in both loaders.
     */
    private String type;
    private int refreshCount = 0;
    private int loadMoreCount = 0;
    /**
     * Page number read by the next request. onLoadMore raises it before loading and the callbacks
     * lower it when nothing is added. For example, if page 2 comes back empty, page returns to 1,
     * so the next scroll asks for page 2 again.
     */
    private int page = 1; //默认从第1页开始加载
    UserPreferences userInfo;

    public static MyPillWithdrawFrag newInstance(String type) {
        MyPillWithdrawFrag fragment = new MyPillWithdrawFrag();
        // Written straight to the field before the fragment is attached, so it must be set here,
        // before initData passes it to the adapter.
        fragment.type = type;
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_mypillwithdraw_layout;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initViews() {
        // Created here so the adapter built in initData and both loaders share this one list
        // instance.
        pillList = new ArrayList<>();
        userInfo = UserPreferences.getInstance(getActivity());
    }

    @Override
    protected void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setRefreshProgressStyle(22); //设置下拉刷新样式
        mRecyclerView.setLoadingMoreProgressStyle(2); //设置上拉加载更多样式

        adapter = new MyPillEarnAdapter(getActivity(),type,pillList);
        mRecyclerView.setAdapter(adapter);
        // The listener's position is one above the list index: position 1 opens pillList.get(0),
        // and that record's zid goes to the detail screen.
        adapter.setListener(new MyPillEarnAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), AccountWithdrawDetialActivity.class);
                intent.putExtra("zid", pillList.get(position-1).getZid());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });
        // Both callbacks defer their request by 500 ms through a Handler created on the thread
        // that calls them.
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshCount++;
                // Refresh resets paging, so later load-mores continue from page 2 of the new data.
                loadMoreCount = 0;
                page = 1;
                //请求网络数据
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
                        // Pull-to-refresh is turned off while a page is appended, so a refresh
                        // cannot reset page or replace the list mid-load. Every callback path in
                        // loadMoreData turns it back on.
                        mRecyclerView.setPullRefreshEnabled(false);
                        loadMoreData();
                    }
                }, 500);
                loadMoreCount++;
            }
        });
        // Must come after setLoadingListener: setRefreshing(true) calls the listener's onRefresh,
        // which makes the first request.
        mRecyclerView.setRefreshing(true);
    }

    /**
     * Requests the current page and appends it to pillList. A non-empty page is added and the
     * footer is finished. An empty page sets the no-more state and steps page back. A null reply
     * or a code other than "200" shows a toast and steps page back.
     */
    private void loadMoreData(){
        Map<String, String> map=new HashMap<String, String>();
        map.put("userTel", userInfo.getUserTel());
        map.put("userPass", userInfo.getUserPass());
        map.put("type", "tixian");
        map.put("page", page+"");
        // Tagged with the fragment so that cancelTag(this) in onDestroy stops it. The map is
        // turned into JSON and sent as the single form parameter "data".
        OkHttpUtils.post().url("https://app.example/mo/account/cash/list").tag(this).addParams("data", JsonRequestBuilder.mapToJson(map)).build()
                .execute(new DeviceUtils.ResultCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((PillListEntity) response);
                    }

                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {
                        return parseResponse(response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // The footer and pull-to-refresh are restored first, whatever caused the
                        // failure.
                        mRecyclerView.loadMoreComplete();
                        mRecyclerView.setPullRefreshEnabled(true);
                        super.onError(call, e);
                        // A cancelled call shows nothing. Otherwise a toast appears and page is
                        // stepped back, so the same page is requested next time. When page is
                        // already 1 it is left unchanged.
                        if (call.isCanceled()){
                            call.cancel();
                        }else {
                            if(page!=1) {
                                ToastUtil.showToast(getActivity(), getString(R.string.toast_pwd_neterror));
                                page--;
                            }
                        }
                    }

                    // Reads the whole body as text and maps it to PillListEntity;
                    // parseNetworkResponse hands the result on to onResponse, which casts it back.
                    public PillListEntity parseResponse(Response response) throws IOException {
                        String json = response.body().string().trim();
                        return new Gson().fromJson(json,PillListEntity.class);
                    }

                    public void handleResponse(PillListEntity response) {
                        // A null parse result or any code other than "200" goes to the else
                        // branch.
                        if (response != null && response.getCode().equals("200")){
                            List<PillListEntity.PillListData> reSultData = response.getData();
                            if (reSultData.size()!=0){
                                pillList.addAll(reSultData);
                                adapter.notifyDataSetChanged();
                                mProgressLayout.showContent();
                                mRecyclerView.loadMoreComplete();//加载更多
                            }else if (reSultData.size()==0){
                                // An empty page ends paging with the no-more footer instead of
                                // loadMoreComplete, and page returns to the last page that had
                                // rows.
                                mRecyclerView.setNoMore(true);
                                page--;
                            }
                        }else {
                            ToastUtil.showToast(getActivity(), "网络异常");
                            page--;
                            mRecyclerView.loadMoreComplete();
                        }
                        // Runs on every path, turning refresh back on after onLoadMore switched it
                        // off.
                        mRecyclerView.setPullRefreshEnabled(true);
                    }
                });
    }

    /**
     * Loads page 1 and replaces pillList with it. A non-empty page shows the content, an empty one
     * shows the empty view, and a null or non-"200" reply shows the error view. The empty and
     * error views get a retry click that clears the list and calls setRefreshing(true), which goes
     * back through onRefresh.
     */
    private void refreshPage(){
        page=1;//每次刷新后都从第一页开始加载，后面同样
        // Shows the content first, so an earlier empty or error view is hidden while page 1 loads.
        mProgressLayout.showContent();
        Map<String, String> map=new HashMap<String, String>();
        map.put("userTel", userInfo.getUserTel());
        map.put("userPass", userInfo.getUserPass());
        map.put("type", "tixian");
        map.put("page", page+"");
        OkHttpUtils.post().url("https://app.example/mo/account/cash/list").tag(this).addParams("data", JsonRequestBuilder.mapToJson(map)).build()
                .execute(new DeviceUtils.ResultCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((PillListEntity) response);
                    }

                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {
                        return parseResponse(response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Ends the header animation and turns refresh back on before deciding what
                        // to show.
                        mRecyclerView.refreshComplete();
                        mRecyclerView.setPullRefreshEnabled(true);
                        super.onError(call, e);
                        if (call.isCanceled()){
                            call.cancel();
                        }else {
                            // The error view appears only when the call was not cancelled. Its
                            // retry empties the list before refreshing again.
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
                        Logger.info("json的值"+json);

                        return new Gson().fromJson(json,PillListEntity.class);
                    }

                    public void handleResponse(PillListEntity response) {
                        if (response != null && response.getCode().equals("200")){
                            List<PillListEntity.PillListData> reSultData = response.getData();
                            if (reSultData.size()!=0){
                                // Clearing before adding leaves the list holding exactly page 1
                                // after a refresh.
                                pillList.clear();
                                pillList.addAll(reSultData);
                                adapter.notifyDataSetChanged();
                                mProgressLayout.showContent();
                                mRecyclerView.setPullRefreshEnabled(true);
                                mRecyclerView.refreshComplete();
                                // Returns early because this branch already ended the refresh; the
                                // shared tail below is reached only by an empty page.
                                return;
                            }else if (reSultData.size()==0){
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
                            mRecyclerView.setPullRefreshEnabled(true);
                            mRecyclerView.refreshComplete();
                        }else {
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
                            mRecyclerView.setPullRefreshEnabled(true);
                            mRecyclerView.refreshComplete();
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any request still tagged with this fragment, which covers both loaders.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
