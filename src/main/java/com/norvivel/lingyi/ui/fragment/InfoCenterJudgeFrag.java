/*
 * Shows the signed-in user's comments as a paged list with pull-to-refresh and load-more, and lets
 * a long press delete one. initViews creates the session and the shared list, and initData hands
 * that list to the adapter and wires the XRecyclerView. A pull runs refreshComments after 500 ms
 * to fetch page 1 and replace the list; a scroll to the end runs loadComments after 500 ms to
 * append the next page. Every request posts the stored phone and password plus a page number or
 * cid as one JSON "data" field, parses the reply with Gson and accepts only code "200". pageNum is
 * the shared page cursor, and the host activity's needRefresh flag decides when a reload is
 * started.
 */
package com.norvivel.lingyi.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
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
import com.norvivel.lingyi.model.InfoCenterJudgeEntity;
import com.norvivel.lingyi.model.InfoCenterJudgeEntity.InfoCenterJudgeData;
import com.norvivel.lingyi.model.NormalEntity;
import com.norvivel.lingyi.tools.DeviceUtils;
import com.norvivel.lingyi.tools.Logger;
import com.norvivel.lingyi.tools.ToastUtil;
import com.norvivel.lingyi.tools.UserPreferences;
import com.norvivel.lingyi.ui.activity.MineInfoCenterAllActivity;
import com.norvivel.lingyi.ui.adapter.InfoCenterJudgeAdapter;
import com.norvivel.lingyi.ui.dialog.JudgeDialog;
import com.norvivel.lingyi.widget.ProgressLayout;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfoCenterJudgeFrag extends BaseLazyFragment {
    @BindView(R.id.progress_layout)
    ProgressLayout mProgressLayout;
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    /**
     * Both counters only change in the loading listener; loadMoreCount goes back to 0 on every
     * pull.
     */
    private int refreshCount = 0;
    private int loadMoreCount = 0;

    /**
     * 1-based page sent as pageNum. A pull resets it to 1, a load-more raises it before the
     * request, and a failed or empty page steps it back, so the next load-more asks for the same
     * page again.
     */
    private int pageNum = 1;
    /**
     * Created once in initViews and shared by reference with the adapter. The list changes on
     * screen only by mutating this instance and calling notifyDataSetChanged, so it must never be
     * reassigned.
     */
    private List<InfoCenterJudgeData> judgeDataList;
    private String userId;
    UserPreferences userSession;
    private InfoCenterJudgeAdapter adapter;
    /**
     * Only load-more requests carry this tag; refresh and delete requests are tagged with the
     * fragment itself, and each tag is cancelled separately.
     */
    private String requestTag="tag";
    /**
     * Host activity, cast in initViews; any other host would throw ClassCastException there.
     */
    MineInfoCenterAllActivity infoCenterActivity;


    /**
     * Stores the userId on the field, and initData later passes it to the adapter.
     */
    public static InfoCenterJudgeFrag newInstance(String userId) {
        InfoCenterJudgeFrag infoCenterCommentFrag = new InfoCenterJudgeFrag();
        infoCenterCommentFrag.userId = userId;
        return infoCenterCommentFrag;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_infocenter_judge;
    }

    /**
     * Nothing loads here; the first load starts from initData or from setUserVisibleHint.
     */
    @Override
    protected void lazyLoad() {
    }

    /**
     * initData depends on the session and list created here, because the adapter receives
     * judgeDataList by reference.
     */
    @Override
    protected void initViews() {
        userSession = UserPreferences.getInstance(getActivity());
        judgeDataList = new ArrayList<>();
        infoCenterActivity = (MineInfoCenterAllActivity) getActivity();
        Logger.info("list的长度" + judgeDataList.size());
    }

    @Override
    protected void initData() {
        LinearLayoutManager linearLayoutManager =new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(2);
        adapter = new InfoCenterJudgeAdapter(getActivity(),userId,judgeDataList);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new InfoCenterJudgeAdapter.JudgeItemListener() {
            @Override
            public void onItemClick(View itemView, int position) {
            }
            @Override
            public void onItemLongClick(View view, int position) {
                Logger.info("我在longClickListenr中");
                // 列表带有刷新头，位置需要减一
                selectedCid = judgeDataList.get(position-1).getCid();
                // While a dialog is open a second long press does nothing; the field is cleared
                // again on cancel or by dismissDialog.
                if(dialog==null){
                    showDeleteDialog();
                }
            }
        });
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Resetting pageNum here means the next load-more asks for page 2.
                refreshCount++;
                loadMoreCount = 0;
                pageNum = 1;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        refreshComments();
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
                // Raised before the request is sent. For example, after page 1 has loaded this
                // sends 2, and if that fails pageNum returns to 1.
                pageNum++;
                refreshCount++;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Pull-to-refresh is switched off while a page is appended, so a refresh
                        // cannot replace the list mid-load; every outcome of loadComments switches
                        // it back on.
                        mRecyclerView.setPullRefreshEnabled(false);
                        loadComments();
                    }
                }, 500);
                loadMoreCount++;
            }
        });
        // When needRefresh is false the first load starts now by putting the list into refreshing;
        // otherwise setUserVisibleHint starts it once the page becomes visible.
        if (!MineInfoCenterAllActivity.needRefresh) {
            mRecyclerView.setRefreshing(true);
        }
    }

    /**
     * The confirm area starts deleteComment and leaves the dialog open until the request ends;
     * cancelling only clears the field so a later long press can open a new dialog.
     */
    private void showDeleteDialog() {
        dialog = new JudgeDialog(getActivity());
        dialog.show();
        dialog.getConfirmLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info("我点击dialog了");
                deleteComment();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialog = null;
                Logger.info("我在onCancel方法中");
            }
        });
    }

    /**
     * Non-null exactly while a delete dialog is open.
     */
    JudgeDialog dialog;
    // 加载下一页评论
    private void loadComments() {
        Logger.info("我进入到获取网络信息中了");
        Map<String, String> map = new HashMap<>();
        map.put("userTel", userSession.getUserTel());
        map.put("userPass", userSession.getUserPass());
        // Uses the pageNum that onLoadMore has already raised.
        map.put("pageNum", pageNum + "");
        OkHttpUtils.post()
                .url("https://api.example/mo/user/comments")
                .tag(requestTag)
                .addParams("data", JsonRequestBuilder.mapToJson(map))
                .build()
                .execute(new DeviceUtils.ResultCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleEntity((InfoCenterJudgeEntity) response);
                    }

                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {
                        return parseEntity(response);
                    }
                    @Override
                    public void onError(Call call, Exception e) {
                        mRecyclerView.loadMoreComplete();
                        mRecyclerView.setPullRefreshEnabled(true);
                        super.onError(call, e);
                        // A cancelled call, for example one cancelled by tag when the view is
                        // destroyed, shows no toast and keeps pageNum.
                        if (call.isCanceled()) {
                            call.cancel();
                        } else if (pageNum != 1) {
                            ToastUtil.showToast(getActivity(), getString(R.string.toast_pwd_neterror));
                            pageNum--;                        }
                    }
                    InfoCenterJudgeEntity parseEntity(Response response) throws IOException {
                        String json = response.body().string().trim();
                        Logger.info("json的值"+json);
                        return new Gson().fromJson(json, InfoCenterJudgeEntity.class);
                    }

                    public void handleEntity(InfoCenterJudgeEntity entity) {
                        if (entity!=null&&"200".equals(entity.getCode())){
                            List<InfoCenterJudgeData> list = entity.getData();
                            // A non-empty page is appended. An empty page means the end was
                            // reached, so it marks no-more and steps pageNum back; for example,
                            // after pages 1 to 3, an empty page 4 leaves pageNum at 3.
                            if (list.size() != 0) {
                                judgeDataList.addAll(list);
                                adapter.notifyDataSetChanged();
                                mProgressLayout.showContent();
                                mRecyclerView.loadMoreComplete();
                            } else if (list.size() == 0) {
                                mRecyclerView.setNoMore(true);
                                pageNum--;
                            }
                        } else {
                            ToastUtil.showToast(getActivity(), "网络异常");
                            pageNum--;
                            mRecyclerView.loadMoreComplete();
                        }
                        // Runs in every branch, undoing the disable done in onLoadMore.
                        mRecyclerView.setPullRefreshEnabled(true);
                    }
                });
    }
    // 重新加载第一页评论
    private void refreshComments() {
        // Forces page 1 even when this is called without going through onRefresh.
        pageNum=1;
        // Hides an earlier error or empty view while the reload is in flight.
        mProgressLayout.showContent();
        Map<String, String> map = new HashMap<>();
        map.put("userTel", userSession.getUserTel());
        map.put("userPass", userSession.getUserPass());
        map.put("pageNum", pageNum + "");
        OkHttpUtils.post()
                .url("https://api.example/mo/user/comments")
                .tag(this)
                .addParams("data", JsonRequestBuilder.mapToJson(map))
                .build()
                .execute(new DeviceUtils.ResultCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleEntity((InfoCenterJudgeEntity) response);
                    }
                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {
                        return parseEntity(response);
                    }
                    @Override
                    public void onError(Call call, Exception e) {
                        mRecyclerView.refreshComplete();
                        mRecyclerView.setPullRefreshEnabled(true);
                        super.onError(call, e);
                        if (call.isCanceled()) {
                            call.cancel();
                        } else {
                            // Retry clears any old entries, then re-enters the normal pull path by
                            // setting the list to refreshing.
                            mProgressLayout.showError(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(judgeDataList!=null&&!judgeDataList.isEmpty()){
                                        judgeDataList.clear();
                                        adapter.notifyDataSetChanged();
                                    }
                                    mRecyclerView.setRefreshing(true);
                                }
                            });
                        }
                    }
                    InfoCenterJudgeEntity parseEntity(Response response) throws IOException {
                        String json = response.body().string().trim();
                        Logger.info("json的值"+json);
                        return new Gson().fromJson(json, InfoCenterJudgeEntity.class);
                    }
                    public void handleEntity(InfoCenterJudgeEntity entity) {
                        if (entity!=null&&"200".equals(entity.getCode())){
                            List<InfoCenterJudgeData> list = entity.getData();
                            if(list.size()!=0){
                                // A refresh replaces the whole list instead of appending to it.
                                judgeDataList.clear();
                                judgeDataList.addAll(list);
                                adapter.notifyDataSetChanged();
                                mProgressLayout.showContent();
                                mRecyclerView.setPullRefreshEnabled(true);
                                mRecyclerView.refreshComplete();
                                // Returns early because the completion calls below have already
                                // run in this branch.
                                return;
                            }else if(list.size() == 0){
                                // An empty first page shows the empty view with the same retry
                                // behaviour as the error view.
                                mProgressLayout.showEmpty(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if(judgeDataList!=null&&!judgeDataList.isEmpty()){
                                            judgeDataList.clear();
                                            adapter.notifyDataSetChanged();
                                        }
                                        mRecyclerView.setRefreshing(true);

                                    }
                                });
                            }
                            mRecyclerView.setPullRefreshEnabled(true);
                            mRecyclerView.refreshComplete();
                        }else{
                            // A null reply or a non-"200" code shows the error view with a retry.
                            mProgressLayout.showError(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(judgeDataList!=null&&!judgeDataList.isEmpty()){
                                        judgeDataList.clear();
                                        adapter.notifyDataSetChanged();
                                    }
                                    mRecyclerView.setRefreshing(true);

                                }
                            });
                            mRecyclerView.setPullRefreshEnabled(true);
                            mRecyclerView.refreshComplete();
                            }}});
    }

    /**
     * Set on long press and read both when sending the delete and when removing the entry locally.
     */
    private String selectedCid;
    // 删除长按选中的评论
    private void deleteComment() {
        Map<String, String> map = new HashMap<>();
        map.put("userTel", userSession.getUserTel());
        map.put("userPass", userSession.getUserPass());
        map.put("cid", selectedCid);
        OkHttpUtils.post().url("https://api.example/mo/comments/del").tag(this).addParams("data", JsonRequestBuilder.mapToJson(map)).build().execute(new DeviceUtils.ResultCallback() {
            @Override
            public void onResponse(Object response) {
                handleEntity((NormalEntity) response);
            }
            @Override
            public Object parseNetworkResponse(Response response) throws IOException {
                return parseEntity(response);
            }
            @Override
            public void onError(Call call, Exception e) {
                // Every failure, cancelled or not, shows a toast and closes the dialog.
                super.onError(call, e);
                if (call.isCanceled()) {
                    call.cancel();
                }
                ToastUtil.showToast(getActivity(), "网络故障TT");
                Logger.info("故障" + e);
                dismissDialog();
            }
            NormalEntity parseEntity(Response response) throws IOException {
                String json = response.body().string().trim();
                Logger.info("json的值"+json);
                return new Gson().fromJson(json, NormalEntity.class);
            }
            public void handleEntity(NormalEntity entity) {
                if (entity!=null&&"200".equals(entity.getCode())){
                    ToastUtil.showToast(getActivity(), "删除成功");
                    dismissDialog();
                    // On success the entry whose cid matches is removed locally instead of
                    // reloading the page.
                    for(int i=0;i<judgeDataList.size();i++){
                        if(judgeDataList.get(i).getCid().equals(selectedCid)){
                            Logger.info("i的值"+i);
                            judgeDataList.remove(i);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    // Tells the host activity that a comment was removed.
                    infoCenterActivity.needReload=true;
                }else{
                    // Shows the server's code and message, or generic text when nothing could be
                    // parsed.
                    ToastUtil.showToast(getActivity(), entity != null ? entity.getCode()+":("+entity.getMsg() : "网络异常");
                    dismissDialog();
                }
            }
        });
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Cancels pending load-more requests before the view is rebuilt, so their callbacks do not
        // touch the old views.
        OkHttpUtils.getInstance().cancelTag(requestTag);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    @Override
    public void onDestroyView() {
        OkHttpUtils.getInstance().cancelTag(requestTag);
        super.onDestroyView();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels both tags, covering refresh and delete (the fragment) as well as load-more
        // (requestTag), then closes any open dialog.
        OkHttpUtils.getInstance().cancelTag(this);
        OkHttpUtils.getInstance().cancelTag(requestTag);
        dismissDialog();
    }


    @Override
    public void onPause() {
        Logger.info("我onPause了........");
        // Leaving the page clears the host's refresh request.
        infoCenterActivity.needRefresh = false;
        super.onPause();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Logger.info("我在setUserVisibleHint中......");
        if (isVisibleToUser) {
            // When the page becomes visible and the host has asked for a refresh, it starts one
            // and clears the flag so it runs only once.
            if (infoCenterActivity.needRefresh){
                Logger.info("flag为true 我要更新评论数据");
                mRecyclerView.setRefreshing(true);
                infoCenterActivity.needRefresh=false;}
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Safe to call repeatedly; it does nothing when no dialog is open.
     */
    private void dismissDialog() {
        if (dialog!=null){
            dialog.dismiss();
            dialog=null;
        }
    }

}
