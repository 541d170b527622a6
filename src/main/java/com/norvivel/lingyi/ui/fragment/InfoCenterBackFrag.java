/*
 * Shows a paged list of replies fetched from the server and lets the user answer one of them
 * through a bottom input bar. Pull-to-refresh reloads page 1 and replaces dataList. Load-more
 * raises pageNum, appends the next page, and lowers pageNum again when that page fails or comes
 * back empty. Tapping an item records that item's cid and adId, opens the soft keyboard and
 * scrolls the list so the item sits above the bar; the send button then posts the typed text with
 * those ids. keyboardHidden, commentId and adId are shared by the tap, keyboard and send paths,
 * while the host activity's needReload and needRefresh flags decide when the list reloads and
 * report a sent reply.
 */
package com.norvivel.lingyi.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import okhttp3.Call;
import okhttp3.Response;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvivel.lingyi.R;
import com.norvivel.lingyi.base.BaseLazyFragment;
import com.norvivel.lingyi.base.JsonRequestBuilder;
import com.norvivel.lingyi.model.InfoCenterBackEntity;
import com.norvivel.lingyi.model.NormalEntity;
import com.norvivel.lingyi.tools.DeviceUtils;
import com.norvivel.lingyi.tools.InputLayout;
import com.norvivel.lingyi.tools.Logger;
import com.norvivel.lingyi.tools.ToastUtil;
import com.norvivel.lingyi.tools.UserPreferences;
import com.norvivel.lingyi.ui.activity.MineInfoCenterAllActivity;
import com.norvivel.lingyi.ui.adapter.InfoCenterBackAdapter;
import com.norvivel.lingyi.widget.LoadingDialog;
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
 * Tied to MineInfoCenterAllActivity: initViews and onAttach cast getActivity() to it, so any other
 * host activity throws ClassCastException.
 */
public class InfoCenterBackFrag extends BaseLazyFragment {
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    @BindView(R.id.progress_layout)
    ProgressLayout mProgressLayout;
    @BindView(R.id.ll_back_bottom)
    LinearLayout llBottom;
    @BindView(R.id.et_back_input)
    EditText etInput;
    @BindView(R.id.btn_back_send)
    Button btnSend;

    /**
     * Supplies the userTel and userPass that go into every request map built below.
     */
    UserPreferences userManager;

    InfoCenterBackFrag self;
    private int refreshCount = 0;
    private int loadMoreCount = 0;
    /**
     * Decides what the next item tap does: true opens the bar and keyboard, false closes them. It
     * is a boxed Boolean and stays null until initViews sets it.
     */
    private Boolean keyboardHidden;
    /**
     * Always holds the number of the last page requested, so a failed or empty load-more lowers it
     * and the next load-more asks for the same page again.
     */
    private int pageNum = 1;//后台分页，默认是1，从初始开始
    /**
     * Passed by reference to the adapter and only ever changed in place, each change followed by
     * notifyDataSetChanged; it is assigned once, in initViews.
     */
    private List<InfoCenterBackEntity.InfoCenterBackData> dataList;
    private InfoCenterBackAdapter adapter;
    /**
     * Tags only load-more requests; refresh and send requests are tagged with the fragment itself,
     * so cancelTag(requestTag) does not stop them.
     */
    private String requestTag = "tag";
    /**
     * cid of the reply chosen by the last tap that opened the bar; onClick sends it as the reply
     * target.
     */
    private String commentId;
    /**
     * Captured together with commentId from the same dataList row.
     */
    private String adId;//后台发布消息的id
    private LoadingDialog loadingDialog;
    /**
     * Host activity, assigned in initViews; onPause and setUserVisibleHint dereference it, and
     * sendReply sets its needRefresh flag.
     */
    MineInfoCenterAllActivity activity;
    /**
     * Opaque token from newInstance, handed unchanged to the adapter.
     */
    private String sourceTag;


    /**
     * Sets sourceTag and self straight on the new instance rather than through an arguments
     * Bundle.
     */
    public static InfoCenterBackFrag newInstance(String token) {
        InfoCenterBackFrag f = new InfoCenterBackFrag();
        f.sourceTag = token;
        f.self = f;
        return f;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.frag_infocenter_back;
    }

    /**
     * Kept empty; the first load starts from setRefreshing in initData or setUserVisibleHint
     * instead.
     */
    @Override
    protected void lazyLoad() {

    }

    /**
     * Creates the empty dataList that initData hands to the adapter, and marks the keyboard hidden
     * so the first tap opens the bar.
     */
    @Override
    protected void initViews() {
        userManager = UserPreferences.getInstance(getActivity());
        dataList = new ArrayList<>();
        keyboardHidden = true;
        activity = (MineInfoCenterAllActivity) getActivity();
        InputLayout.setWebActivity(getActivity());

    }

    /**
     * Wires the list, the tap handler and the refresh/load-more listener, then starts the first
     * refresh unless needReload is set, in which case setUserVisibleHint starts it.
     */
    @Override
    protected void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(2);
        // The adapter gets this same dataList instance, so every in-place change here shows after
        // notifyDataSetChanged.
        adapter = new InfoCenterBackAdapter(getActivity(), sourceTag, dataList, this);
        mRecyclerView.setAdapter(adapter);
        // Adapter positions run one ahead of dataList indexes: a tap at position 3 opens the bar
        // for dataList.get(2).
        adapter.setClickListener(new InfoCenterBackAdapter.BackItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                //先显示键盘
                showKeyboard(position - 1);
                // The tapped view is measured now, before the keyboard changes the layout; the
                // scroll itself happens later.
                scrollToInput(v);
                Logger.info("position的值" + (position - 1) + "......cid的值" + dataList.get(position - 1).getCid());
            }
        });

        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts paging at page 1; loadReplies sets it again when it
                // runs.
                refreshCount++;
                loadMoreCount = 0;
                //刷新的时候恢复页码为1
                pageNum = 1;
                // The Handler binds to the current thread's looper, so loadReplies runs on that
                // thread 500 ms later.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadReplies();

                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
                // pageNum is raised before the request: at 3 it becomes 4, and loadMoreReplies
                // returns it to 3 if page 4 fails or is empty.
                pageNum++;
                refreshCount++;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Pull-to-refresh is blocked while the next page loads; every outcome of
                        // loadMoreReplies turns it back on.
                        mRecyclerView.setPullRefreshEnabled(false);
                        loadMoreReplies();
                    }
                }, 500);
                loadMoreCount++;
            }
        });


        // needReload is a static field of the activity. When it is set, setUserVisibleHint starts
        // the refresh once the page is visible; otherwise it starts here. setRefreshing(true)
        // reaches onRefresh through the listener above.
        if (!MineInfoCenterAllActivity.needReload) {
            Logger.info("我又进来refresh了");
            mRecyclerView.setRefreshing(true);
        }

        Logger.info("我在initData中");

    }

    /**
     * 滑动到屏幕的键盘上方的方法
     */
    private void scrollToInput(final View v) {
        //首先获取v的绝对坐标（原点在屏幕的左上角)
        int[] location = new int[2];
        // Both the item and llBottom are measured in screen coordinates, so their y values compare
        // directly.
        v.getLocationOnScreen(location);
        //获取v底部的y坐标
        final int itemBottom = location[1] + v.getHeight();// 要在这里设置一个final 而不是在postDelay中设置final
        Logger.info("location的值" + location[1]);
        //延迟，使滚动能成功
        llBottom.postDelayed(new Runnable() {
            @Override
            public void run() {
                //延迟后获取到能够是实时的属性
                int[] location1 = new int[2];
                // Read after the 500 ms delay, so the position reflects where the keyboard has
                // pushed the bar.
                llBottom.getLocationOnScreen(location1);
                //保证能够获取到Activity
                if (getActivity() != null) {
                    Logger.info("窗口的大小" + getActivity().getWindowManager().getDefaultDisplay().getHeight());
                    Logger.info("计算后的大小" + (getActivity().getWindowManager().getDefaultDisplay().getHeight() - llBottom.getHeight() - 200));
                    //屏幕高度减去llBottom高度再减去200像素，不小于llBottom实时的y坐标时才滚动
                    if (getActivity().getWindowManager().getDefaultDisplay().getHeight() - llBottom.getHeight() - 200 >= location1[1]) {
                        Logger.info("llBottom的y坐标 = " + location1[1]);
                        // The offset is the item's bottom minus the bar's top: item bottom 1500
                        // and bar top 900 gives scrollBy(0, 600), lifting the item's bottom edge
                        // to the bar.
                        if (location1[1] > itemBottom) {
                            Logger.info("滚动的值" + (itemBottom - location1[1]));
                            mRecyclerView.scrollBy(0, itemBottom - location1[1]);
                        } else {
                            Logger.info("滚动的值" + (itemBottom - location1[1]));
                            // When the item already ends above the bar, the offset is negative and
                            // the list moves down until the item's bottom meets the bar top.
                            mRecyclerView.scrollBy(0, itemBottom - location1[1]);
                        }
                    }
                }
            }
        }, 500);
    }

    /*
 *弹出键盘的方法
 * */
    private void showKeyboard(int position) {
        //重新获得焦点
        etInput.setFocusable(true);
        // Focus moves to etInput first so typed text lands there. keyboardHidden then picks the
        // direction: a tap while the bar is hidden opens it, a tap while it is shown closes it.
        etInput.requestFocus();
        //根据键盘隐藏显示
        toggleKeyboard(keyboardHidden, position);
    }


    /*
     * 弹出和隐藏键盘的方法
     * yes 弹出键盘
     * no 隐藏键盘 如果正在显示，就隐藏
     * */
    private void toggleKeyboard(final boolean show, final int position) {
        //延迟100ms后显示或隐藏键盘
        Handler handle = new Handler();
        // All work runs 100 ms later, so a second tap inside that window still sees the old
        // keyboardHidden value.
        handle.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) etInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (show) {
                    Logger.info("我进入到键盘显示方法中了" + show);
                    imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                    //显示键盘并且设置
                    commentId = dataList.get(position).getCid();
                    adId = dataList.get(position).getAdId();
                    Logger.info("键盘显示position的值" + position + "......键盘显示cid的值" + commentId);
                    llBottom.setVisibility(View.VISIBLE);
                    keyboardHidden = false;
                } else {
                    Logger.info("我进入到键盘隐藏方法中了" + show);
                    //隐藏键盘状态
                    imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
                    //隐藏输入框
                    llBottom.setVisibility(View.GONE);
                    keyboardHidden = true;
                }

            }
        }, 100);
    }

    /**
     * 隐藏评论输入框并清空内容
     */
    public void dispatchVisibility() {
        // Only hides the bar and clears its text; callers that need the soft keyboard closed hide
        // it themselves. Resetting keyboardHidden makes the next tap open the bar again.
        llBottom.setVisibility(View.GONE);
        etInput.setText("");
        keyboardHidden = true;
    }


    /**
     * Key callback registered with the host activity in onAttach. It returns true only for BACK
     * while etInput is the active input target, closing the keyboard and bar and reporting the key
     * as consumed.
     */
    private MineInfoCenterAllActivity.KeyDispatcher keyListener = new MineInfoCenterAllActivity.KeyDispatcher() {
        @Override
        public boolean dispatchKey(KeyEvent event) {
            Logger.info("我现在在dispatchKeyEvent中的返回监听1");
            /**
             *当处于输入状态下，点击返回时，输入框也要退出
             *
             */
            if (getContext() != null) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                //若输入框为输入状态且按键为返回监听，则隐藏输入框和输入法
                if (imm.isActive(etInput) && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
                    //隐藏填写框
                    dispatchVisibility();
                    Logger.info("我现在在dispatchKeyEvent中的返回监听2");

                    return true;
                }
            }
            //能程序执行到这里，不用设置消息消费，直接返回false--没有消费掉
            Logger.info("llBottomVisibilty的值" + llBottom.getVisibility());
            return false;
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // keyListener is a field initializer, so it is already set by the time onAttach runs.
        if (keyListener != null && getActivity() != null) {
            ((MineInfoCenterAllActivity) getActivity()).addKeyDispatcher(keyListener);
        }
    }

    @OnClick({R.id.btn_back_send})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_send:
                String comment = etInput.getText().toString();
                // Empty text only shows a toast; the bar, the keyboard and the chosen commentId
                // stay as they are.
                if (TextUtils.isEmpty(comment)) {
                    ToastUtil.showToast(getActivity(), "请输入评论内容");
                    return;
                }
                // The button stays unclickable until the sendReply callback or setUserVisibleHint
                // turns it back on, which blocks a second send of the same text.
                btnSend.setClickable(false);
                // commentId comes from the last tap that opened the bar; sendReply reads adId from
                // the field itself.
                sendReply(comment, commentId);
                //发布后，收起键盘和评论框
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                //隐藏键盘状态
                imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
                //隐藏填写框
                dispatchVisibility();
                break;
            default:
                break;
        }
    }


    /**
     * 加载下一页回复
     */

    private void loadMoreReplies() {
        Logger.info("我进入到获取网络信息中了");
        // The request body is this map turned into JSON and sent as the single form field "data",
        // the same shape used by loadReplies and sendReply.
        Map<String, String> map = new HashMap<>();
        map.put("userTel", userManager.getUserTel());
        map.put("userPass", userManager.getUserPass());
        map.put("pageNum", "" + pageNum);

        OkHttpUtils.post().url("https://api.example/mo/user/replys")
                .tag(requestTag)
                .addParams("data", JsonRequestBuilder.mapToJson(map))
                .build()
                .execute(new DeviceUtils.ResultCallback<InfoCenterBackEntity>() {

                    @Override
                    public InfoCenterBackEntity parseNetworkResponse(Response response) throws IOException {
                        String json = response.body().string().trim();
                        Logger.info("json的值" + json);
                        Gson gson = new Gson();
                        return gson.fromJson(json, InfoCenterBackEntity.class);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // The footer and pull-to-refresh are reset before the cancel check, so
                        // even a cancelled call leaves neither stuck.
                        mRecyclerView.loadMoreComplete();
                        mRecyclerView.setPullRefreshEnabled(true);
                        super.onError(call, e);
                        if (call.isCanceled()) {
                            call.cancel();
                            return;
                        }

                        //判断是不是第一条数据进入到页面刷新就失败
                        if (pageNum != 1) {
                            ToastUtil.showToast(getActivity(), getString(R.string.toast_pwd_neterror));
                            pageNum--;

                        }
                    }

                    @Override
                    public void onResponse(InfoCenterBackEntity entity) {
                        handleResult(entity);
                    }

                    private void handleResult(InfoCenterBackEntity response) {
                        // Only code "200" counts as success; a null entity or any other code shows
                        // a toast and rolls pageNum back.
                        if (response != null && "200".equals(response.getCode())) {

                            List<InfoCenterBackEntity.InfoCenterBackData> data = response.getData();
                            //如果大于0说明后台还有数据，所以添加数据
                            if (data.size() != 0) {
                                dataList.addAll(data);
                                adapter.notifyDataSetChanged();
                                mProgressLayout.showContent();
                                mRecyclerView.loadMoreComplete();

                            } else {
                                //等于0，说明后台没有数据
                                if (data.size() == 0) {
                                    mRecyclerView.setNoMore(true);
                                    pageNum--;
                                }
                            }

                        } else {
                            ToastUtil.showToast(getActivity(), "网络异常");
                            pageNum--;
                            mRecyclerView.loadMoreComplete();

                        }


                        // Runs on every parsed outcome, matching the disable done in onLoadMore.
                        mRecyclerView.setPullRefreshEnabled(true);
                    }

                });

    }


    /**
     * 刷新回复列表，从第一页开始
     */
    private void loadReplies() {
        //下拉刷新的时候，初始化按照pagenum = 1开始
        pageNum = 1;
        // Switching to the content view first clears any earlier error or empty screen while the
        // refresh runs.
        mProgressLayout.showContent();
        Map<String, String> map = new HashMap<>();
        map.put("userTel", userManager.getUserTel());
        map.put("userPass", userManager.getUserPass());
        map.put("pageNum", "" + pageNum);

        // Tagged with the fragment, so only onDestroy cancels this request; onCreateView and
        // onDestroyView do not.
        OkHttpUtils.post().url("https://api.example/mo/user/replys")
                .tag(this)
                .addParams("data", JsonRequestBuilder.mapToJson(map))
                .build()
                .execute(new DeviceUtils.ResultCallback<InfoCenterBackEntity>() {

                    @Override
                    public InfoCenterBackEntity parseNetworkResponse(Response response) throws IOException {
                        String json = response.body().string().trim();
                        Logger.info("json的值" + json);
                        Gson gson = new Gson();
                        return gson.fromJson(json, InfoCenterBackEntity.class);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // The refresh header and pull-to-refresh are reset before the cancel
                        // check, so a cancelled call leaves neither stuck.
                        mRecyclerView.refreshComplete();
                        mRecyclerView.setPullRefreshEnabled(true);
                        super.onError(call, e);
                        if (call.isCanceled()) {
                            call.cancel();
                            return;
                        }
                        //加载失败显示提示界面，点击可加载
                        mProgressLayout.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dataList != null && !dataList.isEmpty()) {
                                    dataList.clear();
                                    adapter.notifyDataSetChanged();
                                }

                                mRecyclerView.setRefreshing(true);
                            }
                        });
                    }

                    @Override
                    public void onResponse(InfoCenterBackEntity entity) {
                        handleResult(entity);
                    }

                    private void handleResult(InfoCenterBackEntity response) {
                        if (response != null && "200".equals(response.getCode())) {

                            List<InfoCenterBackEntity.InfoCenterBackData> data = response.getData();
                            // Old rows are cleared only when the new first page has data, so the
                            // list is replaced in one step.
                            if (data.size() != 0) {
                                //大于0说明后台有数据，清空数据集合
                                dataList.clear();
                                dataList.addAll(data);
                                adapter.notifyDataSetChanged();
                                mProgressLayout.showContent();

                                mRecyclerView.setPullRefreshEnabled(true);
                                mRecyclerView.refreshComplete();

                            } else {

                                if (data.size() == 0) {
                                    // On an empty first page, the rows from an earlier load stay
                                    // in dataList until the user taps this view to retry.
                                    mProgressLayout.showEmpty(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (dataList != null && !dataList.isEmpty()) {
                                                dataList.clear();
                                                adapter.notifyDataSetChanged();
                                            }
                                            mRecyclerView.setRefreshing(true);
                                        }
                                    });
                                }
                                mRecyclerView.setPullRefreshEnabled(true);
                                mRecyclerView.refreshComplete();

                            }

                        } else {

                            // A null entity or a non-"200" code shows the same retry screen as a
                            // network failure.
                            mProgressLayout.showError(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (dataList != null && !dataList.isEmpty()) {
                                        dataList.clear();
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


    /**
     * 发送评论方法
     */
    private void sendReply(String content, final String cid) {
        // One dialog is reused across sends until dismissLoadingDialog nulls it; it is never shown
        // while the activity is finishing.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setCancelable(false);
            if (!getActivity().isFinishing()) {
                loadingDialog.show();
            }
        } else {
            if (!getActivity().isFinishing()) {
                loadingDialog.show();
            }
        }

        Logger.info("网络操作中cid的值......." + cid);
        Map<String, String> map = new HashMap<>();
        map.put("userTel", userManager.getUserTel());
        map.put("userPass", userManager.getUserPass());
        // adId and cid both come from the last tap that opened the bar; type is always sent as
        // "2".
        map.put("adId", adId);
        map.put("type", "2");
        map.put("content", content);
        map.put("cid", cid);


        // Tagged with the fragment, so only onDestroy cancels a pending send.
        OkHttpUtils.post().url("https://api.example/mo/comments/add")
                .tag(this)
                .addParams("data", JsonRequestBuilder.mapToJson(map))
                .build()
                .execute(new DeviceUtils.ResultCallback<NormalEntity>() {

                    @Override
                    public NormalEntity parseNetworkResponse(Response response) throws IOException {
                        String json = response.body().string().trim();
                        Logger.info("json的值" + json);
                        Gson gson = new Gson();
                        return gson.fromJson(json, NormalEntity.class);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        // Unlike the list calls, a cancelled send does not return early: it still
                        // shows the toast, makes the button clickable again and closes the dialog.
                        if (call.isCanceled()) {
                            call.cancel();
                        }
                        ToastUtil.showToast(getActivity(), "网络故障TT");
                        Logger.info("故障" + e);
                        btnSend.setClickable(true);
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onResponse(NormalEntity entity) {
                        handleResult(entity);
                    }

                    private void handleResult(NormalEntity response) {
                        if (response != null && "200".equals(response.getCode())) {
                            ToastUtil.showToast(getActivity(), "回复成功");
                            // needRefresh is left on the host activity for its own use; this
                            // fragment never reads it.
                            activity.needRefresh = true;
                        } else if (response != null) {
                            ToastUtil.showToast(getActivity(), response.getCode() + ":(" + response.getMsg());
                            // Only this exact code and message pair removes rows, dropping those
                            // whose cid matches the reply that was just targeted.
                            if (response.getCode().equals("400") && response.getMsg().equals("该评论不存在")) {
                                Logger.info("我进入到评论不存在中");
                                for (int i = 0; i < dataList.size(); i++) {
                                    if (dataList.get(i).getCid().equals(cid)) {
                                        Logger.info("i的值" + i);
                                        //将数组中的i位置删除
                                        dataList.remove(i);
                                        adapter.notifyDataSetChanged();
                                    }
                                }

                            }

                        }
                        // Runs for every parsed response, including a null one, so the button and
                        // dialog are always restored.
                        btnSend.setClickable(true);
                        dismissLoadingDialog();
                    }

                });


    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Cancels any load-more still pending from an earlier view before the new view is built.
        OkHttpUtils.getInstance().cancelTag(requestTag);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        OkHttpUtils.getInstance().cancelTag(requestTag);
        // The dialog is closed with the view so it does not outlive the layout it covers.
        dismissLoadingDialog();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info("我Destory了");
        // Cancels the refresh and send requests tagged with the fragment as well as load-more
        // requests.
        OkHttpUtils.getInstance().cancelTag(this);
        OkHttpUtils.getInstance().cancelTag(requestTag);
        dismissLoadingDialog();
    }

    @Override
    public void onPause() {
        Logger.info("我onPause了........");
        // Clears the static reload flag whenever this page pauses, so a pending reload is dropped
        // if the page is left before it becomes visible.
        activity.needReload = false;
        super.onPause();
    }


    /**
     * 结束进度条
     */
    private void dismissLoadingDialog() {
        // Nulling the field makes the next sendReply build a new dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();

            loadingDialog = null;
        }
    }

    /**
     * 页面可见时恢复发送按钮并隐藏输入框，需要时刷新数据
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Logger.info("我在setUserVisibleHint中......");
        // btnSend is null until views are bound, so a visibility hint that arrives earlier does
        // nothing here.
        if (isVisibleToUser && btnSend != null) {
            btnSend.setClickable(true);
            dispatchVisibility();
            // A pending reload starts one refresh through setRefreshing, and the flag is then
            // cleared.
            if (activity.needReload) {
                Logger.info("flag为true 我要更新评论数据");
                mRecyclerView.setRefreshing(true);
                //如果已经刷新过了，就将这个标签设置为false重新不刷新
                activity.needReload = false;
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
