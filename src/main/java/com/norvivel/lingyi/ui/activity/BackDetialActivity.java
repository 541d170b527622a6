/*
 * Shows one comment with its replies, loaded page by page, and lets a logged-in user reply to it
 * or to any listed reply. Pull-to-refresh and load-more on the XRecyclerView run refreshComments
 * and loadMoreComments. These post the parent cid and a page number, then fill commentList and
 * parentComment, both shared with BackDetialAdapter. Tapping a row toggles a bottom input bar and
 * picks replyCid. The send button posts through sendReply, which reloads the list on success or
 * calls removeComment when the target is reported gone. pageNum and keyboardHidden are the state
 * these paths read and update.
 */
package com.norvivel.lingyi.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import okhttp3.Response;
import okhttp3.Call;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvivel.lingyi.R;
import com.norvivel.lingyi.base.BaseActivity;
import com.norvivel.lingyi.base.JsonRequestBuilder;
import com.norvivel.lingyi.model.BackJudgeEntity;
import com.norvivel.lingyi.model.NormalEntity;
import com.norvivel.lingyi.tools.DeviceUtils;
import com.norvivel.lingyi.tools.InputLayout;
import com.norvivel.lingyi.tools.IntentUtil;
import com.norvivel.lingyi.tools.Logger;
import com.norvivel.lingyi.tools.ToastUtil;
import com.norvivel.lingyi.tools.UserPreferences;
import com.norvivel.lingyi.ui.adapter.BackDetialAdapter;
import com.norvivel.lingyi.widget.ProgressLayout;
import com.norvivel.lingyi.widget.LoadingDialog;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackDetialActivity extends BaseActivity {
    /**
     * Id of the parent comment shown here, from the "cid" intent extra. It is sent as cid in both
     * list requests and compared with replyCid to tell a reply to the parent from a reply to a
     * child.
     */
    private String cid;
    /**
     * Taken from the "aid" extra and sent only as adId when posting a reply.
     */
    private String adId;
    @BindView(R.id.titlebar_img_click) RelativeLayout rlClick;
    @BindView(R.id.titlebar_judge_click) RelativeLayout rlJudgeClick;
    @BindView(R.id.iv_titlebar_judge) ImageView ivJudge;
    private int loadCount=0;
    private int loadMoreCount=0;
    /**
     * Page last requested. onLoadMore raises it before the request, and the failure and empty-page
     * paths lower it again, so it ends on the last page that returned rows.
     */
    private int pageNum = 1;
    private Context context;
    UserPreferences userSession;
    /**
     * The same list instance is handed to the adapter, so adds, clears and removals here show
     * after notifyDataSetChanged without passing the list again.
     */
    private List<BackJudgeEntity.BackJudgeData.BackJudgeChildData> commentList;
    private BackDetialAdapter adapter ;
    /**
     * Starts as an empty object so the adapter has a parent from the first bind. A successful
     * refresh swaps in the server's parent through setParentData.
     */
    private BackJudgeEntity.BackJudgeData.BackJudgeParentData parentComment;
    @BindView(R.id.progress_layout) ProgressLayout mProgressLayout;
    @BindView(R.id.recyclerView )XRecyclerView mRecyclerView;

    @BindView(R.id.et_back_input) EditText etInput;
    @BindView(R.id.btn_back_send)Button btnSend;
    @BindView(R.id.ll_back_bottom)LinearLayout llBottom;

    /**
     * Cid that the next sent reply targets, set when a row tap opens the input bar. It stays null
     * until the first tap.
     */
    private String replyCid;

    /**
     * True while the input bar is hidden. showInputAt passes it as the show flag, so successive
     * taps alternate between opening and closing the bar.
     */
    private Boolean keyboardHidden;
    /**
     * Created lazily in sendReply and set back to null by dismissLoading, so each send builds a
     * new dialog.
     */
    private LoadingDialog loadingDialog;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_back_detial;
    }

    @Override
    protected void initViews() {
        setTitle("回复");
        context=this;
        cid=getIntent().getStringExtra("cid");
        Logger.info("BackDetialActivity中 " +
                "   cid的值"+cid);
        adId =getIntent().getStringExtra("aid");
        userSession=UserPreferences.getInstance(this);
        commentList=new ArrayList<>();
        parentComment=new BackJudgeEntity.BackJudgeData.BackJudgeParentData();
        keyboardHidden=true;
    }

    @Override
    protected void onResume() {
        Logger.info("我在onResume中");
        // Registers this activity with InputLayout on every resume, before the base class resumes.
        InputLayout.setWebActivity(this);
        super.onResume();
    }

    @Override
    protected void initData() {
        initTitleBarStyle();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // progress indicator styles of the refresh header and the load-more footer
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(2);

        // The adapter gets the live commentList and the current parentComment. Later refreshes
        // update both through the adapter rather than creating a new adapter.
        adapter=new BackDetialAdapter(this,commentList,cid,parentComment);
        mRecyclerView.setAdapter(adapter);
        adapter.setListener(new BackDetialAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Guests go to the login screen instead of the input bar, because a reply posts
                // the stored userTel and userPass.
                if (userSession.isLoggedIn()){
                    // Position is lowered by one here and again in toggleKeyboard. Example:
                    // adapter position 1 gives 0, which replies to the parent cid; position 3
                    // gives 2, which replies to commentList.get(1).
                    showInputAt(position-1);
                    // Called after the bar is requested so the tapped row can be lined up above
                    // the bar once the keyboard has moved it.
                    scrollToItem(view);
                }else {
                    IntentUtil.startActivity(BackDetialActivity.this, NewUserLoginActivity.class);
                    BackDetialActivity.this.overridePendingTransition(R.anim.pull_in_right,R.anim.push_out_left);
                }
            }
            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            // pull to refresh
            @Override
            public void onRefresh() {
                loadCount++;
                // A refresh restarts paging from page 1; refreshComments also sets this, so both
                // callers agree.
                loadMoreCount=0;
                pageNum=1;
                // The request starts 500 ms after the pull, posted to the main thread through a
                // new Handler.
                new Handler().postDelayed(new Runnable() {public void run() {refreshComments();}},500);
            }

            // load more
            @Override
            public void onLoadMore() {
                    // Raised before the delayed request runs, so loadMoreComments sends the next
                    // page number.
                    pageNum++;
                    loadCount++;
                    new Handler().postDelayed(new Runnable() {public void run() {
                        // Pull-to-refresh is blocked while a page loads. Every response and error
                        // path of loadMoreComments turns it back on.
                        mRecyclerView.setPullRefreshEnabled(false);
                        loadMoreComments();
                    }},500);
                    loadMoreCount++;
             }
        });

        // Showing the refresh header triggers onRefresh, which loads the first page. sendReply and
        // the error views reuse the same call to reload.
        mRecyclerView.setRefreshing(true);


    }

    /**
     * Scrolls the list so the bottom edge of the tapped row meets the top of the input bar. It
     * waits 500 ms for the keyboard and bar to settle, then acts only when the bar sits at least
     * 200 px above its resting place, that is, with the keyboard up.
     */
    private void scrollToItem(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // 点击的布局的最下面的坐标值
        int y = location[1]+view.getHeight();
        Logger.info("location的值"+location[1]);

        llBottom.postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] bottomLocation = new int[2];
                llBottom.getLocationOnScreen(bottomLocation);
                Logger.info("窗口的大小"+getWindowManager().getDefaultDisplay().getHeight());
                Logger.info("计算后的大小"+(getWindowManager().getDefaultDisplay().getHeight() - llBottom.getHeight()-200));
                // Example: a 1920 px display and a 120 px bar give a limit of 1600. A bar top at
                // 1100 passes, and a row ending at y = 750 gives scrollBy(0, -350), moving the row
                // down until its bottom reaches the bar.
                if ( getWindowManager().getDefaultDisplay().getHeight() - llBottom.getHeight()-200>= bottomLocation[1]) {
                    Logger.info("llBottom的y坐标 = " + bottomLocation[1]);
                    if (bottomLocation[1] > y) {
                        Logger.info("滚动的值"+(y-bottomLocation[1]));
                        mRecyclerView.scrollBy(0, (y-bottomLocation[1]) );
                    }else {
                        Logger.info("滚动的值"+(y-bottomLocation[1]));
                        mRecyclerView.scrollBy(0, (y-bottomLocation[1]) );
                    }
                }
            }
        }, 500);
    }

    /**
     * Focus is requested before the keyboard toggle, so the soft keyboard opens on etInput.
     */
    private void showInputAt(int position) {
        etInput.setFocusable(true);
        etInput.requestFocus();
        toggleKeyboard(keyboardHidden, position);
    }

    /**
     * Runs 100 ms later, after the focus request above. With show true it toggles the soft input,
     * picks replyCid and shows the bar; otherwise it hides the keyboard and the bar.
     * keyboardHidden is written here, after the delay, not at tap time.
     */
    private void toggleKeyboard(final boolean show, final int position) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager service = (InputMethodManager) etInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (show) {
                    Logger.info("我进入到键盘显示方法中了"+show );
                    service.toggleSoftInput(0,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // Position 0 means the parent comment. Any other value n maps to commentList
                    // entry n - 1, which must exist or get throws.
                    if (position==0){
                        replyCid = cid;
                        Logger.info("键盘显示position的值" +position+"......键盘显示cid的值"+  replyCid);
                    }else {
                        replyCid = commentList.get(position-1).getCid();
                        Logger.info("键盘显示position的值" +position+"......键盘显示cid的值"+  replyCid);

                    }
                    llBottom.setVisibility(View.VISIBLE);
                    keyboardHidden=false;

                } else {
                    Logger.info("我进入到键盘隐藏方法中了"+show );
                    service.hideSoftInputFromWindow(etInput.getWindowToken(),0);
                    llBottom.setVisibility(View.GONE);
                    keyboardHidden=true;
                }
            }
        }, 100);
    }
    /**
     * Back, while etInput is the active input target, closes the keyboard and the bar and is
     * consumed, so the activity stays open. Any other event goes to the default handling. context
     * is set in initViews.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (context !=null){
            InputMethodManager manager = (InputMethodManager)context.getSystemService(INPUT_METHOD_SERVICE);
            if (manager.isActive(etInput) && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                manager.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
                hideInputBar();
                Logger.info("我现在在dispatchKeyEvent中的返回监听2");
                return true;
            }
        }


        return super.dispatchKeyEvent(event);
    }
    @OnClick({R.id.btn_back_send })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back_send:
                String content = etInput.getText().toString();
                // Empty text shows a prompt and sends nothing, leaving the bar open.
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showToast(this,"请输入评论内容");
                    return;
                }else {
                    Logger.info("我发送消息了");
                    // The button stays disabled until sendReply's callback finishes or onPause
                    // runs, which blocks a second send of the same text.
                    btnSend.setClickable(false);
                    // replyCid is read now, before hideInputBar clears the text. The bar can close
                    // while the request is still running.
                    sendReply(content, replyCid);
                    InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
                    hideInputBar();
                }
                break;
        }
    }


    /**
     * Fetches the next page of replies for the parent cid and appends it. The stored credentials,
     * the current pageNum and cid go out as one JSON string in the "data" parameter.
     */
    private void loadMoreComments(){
        Logger.info("page的值"+pageNum);
        Map<String,String> map=new HashMap<>();
        map.put("userTel", userSession.getUserTel());
        map.put("userPass", userSession.getUserPass());
        Logger.info("userTel游客"+ userSession.getUserTel());
        map.put("pageNum", pageNum +"");
        map.put("cid",cid);
        // Tagged with this activity so onDestroy can cancel it.
        OkHttpUtils.post().url("https://api.example/mo/ex/comments/clild/list").tag(this).addParams("data", JsonRequestBuilder.mapToJson(map)).build().execute(new DeviceUtils.ResultCallback() {
            @Override
            public void onResponse(Object response) {
                handleResult((BackJudgeEntity) response);
            }

            @Override
            public Object parseNetworkResponse(Response response) throws IOException {
                return parseBody(response);
            }

            @Override
            public void onError(Call request, Exception e) {
                // The footer is reset and refresh re-enabled first, so a failed page leaves the
                // list usable.
                mRecyclerView.loadMoreComplete();
                mRecyclerView.setPullRefreshEnabled(true);
                super.onError(request, e);
                if (request.isCanceled()) request.cancel();
                else {
                    // pageNum is lowered only when above 1, so a retry asks for the same page
                    // again. Example: after pages 1 and 2, a failed page 3 sets pageNum back to 2.
                    if (pageNum !=1){
                        ToastUtil.showToast(BackDetialActivity.this,getString(R.string.toast_pwd_neterror));
                        pageNum--;
                    }

                }
            }
            // A body under 50 characters that holds both 400 and the not-found message is built by
            // hand into an entity with code 400 and empty data, skipping Gson. Any other body is
            // parsed as BackJudgeEntity.
            public BackJudgeEntity parseBody (Response response) throws IOException{
                String json=response.body().string().trim();
                Logger.info("json的值"+json);
                Logger.info("json的长度"+json.length());
                BackJudgeEntity entity;
                if (json.contains("400") && json.contains("该评论不存在")&&json.length()<50){
                    Logger.info("我在评论不存在json");
                    entity=new BackJudgeEntity();
                    entity.setCode("400");
                    entity.setMsg("该评论不存在");
                    entity.setData( new BackJudgeEntity.BackJudgeData());
                }else {
                    entity=new Gson().fromJson(json, BackJudgeEntity.class);
                }
                return entity;
            }
            // Code 200 with rows appends them. Code 200 with no rows marks the end of the list and
            // undoes the page increment. A 400 not-found answer shows the empty view and closes
            // the screen. Anything else, including a null entity, shows a network toast and undoes
            // the increment.
            public void handleResult(BackJudgeEntity response) {
                if (response!=null&& "200".equals(response.getCode())) {
                    BackJudgeEntity.BackJudgeData content = response.getData();
                    Logger.info("content的值"+ content);
                    Logger.info("getFcomm的值"+ content.getFcomm());
                    // A null parent username counts as no parent; the rows are then ignored and
                    // only refresh is re-enabled.
                    if (content.getFcomm().getFusername()!=null
                            && content.getList().size()!=0){
                        commentList.addAll(content.getList());
                        adapter.notifyDataSetChanged();
                        mProgressLayout.showContent();
                        mRecyclerView.loadMoreComplete();
                        mRecyclerView.setPullRefreshEnabled(true);
                    }else if (content.getFcomm().getFusername()!=null
                            && content.getList().size()==0){
                        // Example: pageNum 3 returning no rows sets it back to 2 and shows the
                        // no-more footer.
                        mRecyclerView.setNoMore(true);
                        pageNum--;
                        mRecyclerView.setPullRefreshEnabled(true);
                    }else {
                        mRecyclerView.setPullRefreshEnabled(true);
                    }
                } else if (response!=null && response.getCode().equals("400")&&response.getMsg().equals("该评论不存在")){
                    Logger.info("我在shoDelete中");
                    mProgressLayout.showEmpty(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    // Clicking the empty view closes at once; otherwise the screen closes after 2
                    // seconds, and isFinishing keeps the two paths from finishing twice.
                    Handler handler=new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()){
                                finish();
                            }
                        }
                    },2000);

                }else {
                    ToastUtil.showToast(BackDetialActivity.this,"网络异常");
                    pageNum--;
                    mRecyclerView.loadMoreComplete();
                }
                mRecyclerView.setPullRefreshEnabled(true);
            }
        });
    }

    /**
     * Reloads page 1 and replaces both the parent comment and the reply list with the server's
     * copy. It uses the same endpoint and request body as loadMoreComments, always with pageNum 1.
     */
    private void refreshComments() {
        pageNum = 1;
        mProgressLayout.showContent();
        Map<String,String> map=new HashMap<>();
        map.put("userTel", userSession.getUserTel());
        map.put("userPass", userSession.getUserPass());

        map.put("pageNum", pageNum +"");
        map.put("cid",cid);
        OkHttpUtils.post().url("https://api.example/mo/ex/comments/clild/list").tag(this).addParams("data", JsonRequestBuilder.mapToJson(map)).build().execute(new DeviceUtils.ResultCallback() {
            @Override
            public void onResponse(Object response) {
                handleResult((BackJudgeEntity) response);
            }

            @Override
            public Object parseNetworkResponse(Response response) throws IOException {
                return parseBody(response);
            }

            @Override
            public void onError(Call request, Exception e) {
                mRecyclerView.refreshComplete();
                mRecyclerView.setPullRefreshEnabled(true);
                super.onError(request, e);
                if (request.isCanceled()) request.cancel();
                else {
                    // The error view's retry first clears the list and the parent so no stale rows
                    // remain, then restarts through setRefreshing.
                    mProgressLayout.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (commentList != null && !commentList.isEmpty()){
                                commentList.clear();
                                adapter.notifyDataSetChanged();
                            }

                            if (parentComment != null && parentComment.getFusername()!=null){
                                Logger.info("我进入删除parent了");
                                parentComment = null;
                                adapter.clearParentData();
                                adapter.notifyDataSetChanged();
                            }
                            mRecyclerView.setRefreshing(true);
                        }
                    });
                }
            }
            // Same short-body check as in loadMoreComments, so both list requests handle the
            // not-found answer alike.
            public BackJudgeEntity parseBody (Response response) throws IOException{
                String json=response.body().string().trim();
                Logger.info("json的值"+json);
                Logger.info("json的长度"+json.length());
                BackJudgeEntity entity;
                if (json.contains("400") && json.contains("该评论不存在")&&json.length()<50){
                    Logger.info("我在评论不存在json");
                    entity=new BackJudgeEntity();
                    entity.setCode("400");
                    entity.setMsg("该评论不存在");
                    entity.setData( new BackJudgeEntity.BackJudgeData());
                }else {
                    entity=new Gson().fromJson(json, BackJudgeEntity.class);
                }
                return entity;
            }
            // A 200 with a parent username refills commentList, replaces the parent in the adapter
            // and shows the content. A 200 without one shows the empty view, whose click closes
            // the screen. A 400 not-found answer closes the screen as in loadMoreComments. Any
            // other result shows the error view with the same retry as onError.
            public void handleResult(BackJudgeEntity response) {
                if (response!=null&& "200".equals(response.getCode())) {
                    BackJudgeEntity.BackJudgeData content = response.getData();
                    Logger.info("content的值"+ content);
                    Logger.info("getFcomm的值"+ content.getFcomm());
                    if (content.getFcomm().getFusername()!=null){
                        // Clearing before addAll makes a refresh a full replacement: rows added by
                        // earlier load-more pages are dropped and paging starts again from page 1.
                        commentList.clear();
                        parentComment = null;
                        adapter.clearParentData();
                        parentComment = content.getFcomm();
                        adapter.setParentData(parentComment);
                        commentList.addAll(content.getList());
                        Logger.info("parent的值"+ parentComment);
                        Logger.info("parent的值get"+ parentComment.getFlike());
                        Logger.info("stringList的值"+ commentList);
                        adapter.notifyDataSetChanged();
                        mProgressLayout.showContent();
                        mRecyclerView.setPullRefreshEnabled(true);
                        mRecyclerView.refreshComplete();
                    }else  if (content.getFcomm().getFusername()==null){
                        mProgressLayout.showEmpty(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                  finish();
                            }
                        });
                        mRecyclerView.setPullRefreshEnabled(true);
                        mRecyclerView.refreshComplete();
                    }
                    // Returns early because both 200 branches have already ended the refresh; the
                    // shared calls below serve only the other two cases.
                    return;
                } else if (response!=null && response.getCode().equals("400")&&response.getMsg().equals("该评论不存在")){
                    Logger.info("我在shoDelete中");
                    mProgressLayout.showEmpty(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    Handler handler=new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()){
                                finish();
                            }
                        }
                    },2000);

                }else {
                    if (response!=null) Logger.info("Code的值"+response.getCode()+".......Msg的值"+ response.getMsg()+"....response的 值"+ response);
                    mProgressLayout.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (commentList != null && !commentList.isEmpty()){
                                commentList.clear();
                                adapter.notifyDataSetChanged();
                            }
                            if (parentComment != null && parentComment.getFusername()!=null){
                                parentComment = null;
                                adapter.clearParentData();
                                adapter.notifyDataSetChanged();
                            }
                            mRecyclerView.setRefreshing(true);
                        }
                    });
                }
                mRecyclerView.setPullRefreshEnabled(true);
                mRecyclerView.refreshComplete();
            }
        });
    }

    /**
     * Hides the bar, drops any typed text and marks the bar hidden, so the next row tap opens the
     * bar rather than closing it. It does not close the keyboard; callers do that themselves.
     */
    public void hideInputBar() {
        llBottom.setVisibility(View.GONE);
        etInput.setText("");
        keyboardHidden=true;
    }

    /**
     * Dismisses any open loading dialog and cancels every request tagged with this activity, so
     * list and reply requests stop when the screen is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoading();
        OkHttpUtils.getInstance().cancelTag(this);
    }

    /**
     * Posts content as a reply to replyCid on the ad adId, with the stored credentials and a fixed
     * type value. A non-cancelable loading dialog covers the screen meanwhile, and it is shown
     * only when the activity is not finishing.
     */
    private void sendReply(String content,final String replyCid) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCancelable(false);
            if (!isFinishing()){
               loadingDialog.show();
            }
        } else if(!isFinishing()){
            loadingDialog.show();
        }
        Logger.info("网络操作中cid的值......."+replyCid);
        Map<String,String> map=new HashMap<>();
        map.put("userTel", userSession.getUserTel());
        map.put("userPass", userSession.getUserPass());
        map.put("adId", adId);
        map.put("type","2");
        map.put("content", content);
        map.put("cid",replyCid);
        OkHttpUtils.post().url("https://api.example/mo/comments/add").tag(this).addParams("data", JsonRequestBuilder.mapToJson(map)).build().execute(new DeviceUtils.ResultCallback() {
        @Override
        public void onResponse(Object response) {
            handleResult((NormalEntity) response);
        }
        @Override
        public Object parseNetworkResponse(Response response) throws IOException {
            return parseBody(response);
        }
        @Override
        public void onError(Call request, Exception e) {
            // Every error path re-enables the send button and closes the dialog, undoing what
            // onClick and the start of this method set up.
            super.onError(request, e);
            if (request.isCanceled()) request.cancel();
            ToastUtil.showToast(BackDetialActivity.this,"网络故障TT");
            Logger.info("故障"+e);
            btnSend.setClickable(true);
            dismissLoading();
        }
        public NormalEntity parseBody(Response response)throws IOException {
            String json=response.body().string().trim();
            Logger.info("json的值"+json);
            return new Gson().fromJson(json, NormalEntity.class);
        }

        public void handleResult(NormalEntity normalEntity) {
            if (normalEntity!=null&& "200".equals(normalEntity.getCode())) {
                ToastUtil.showToast(BackDetialActivity.this,"回复成功");
                Logger.info("cid的值"+replyCid );
                Logger.info("mCid的值"+cid );

                // Only a reply to the parent comment sets result 200 with "change" true for the
                // caller; replies to a child leave the result untouched.
                if (cid.equals(replyCid)){
                    Intent intent=new Intent();
                    intent.putExtra("change",true);
                    setResult(200,intent);
                }
                // Reloads page 1 so the new reply appears; any pages loaded beyond the first are
                // dropped.
                mRecyclerView.setRefreshing(true);
                btnSend.setClickable(true);
                dismissLoading();
            }else {
                // A null entity shows the network message; otherwise the toast shows the server's
                // code and message.
                ToastUtil.showToast(BackDetialActivity.this,normalEntity == null ? "网络故障TT" : normalEntity.getCode()+":(" + normalEntity.getMsg());
                // A 400 not-found answer means the target comment is gone, so it is removed
                // locally through removeComment.
                if (normalEntity != null && normalEntity.getCode().equals("400")&&normalEntity.getMsg().equals("该评论不存在")) {
                    Logger.info("我进入到评论不存在中");
                    removeComment(replyCid);
                }
                btnSend.setClickable(true);
                dismissLoading();
            }
        }
    });
}
/**
 * Removing the parent cid shows the empty view and closes the screen after 2 seconds. Any other
 * cid is looked up among the loaded replies, and matching entries are removed from commentList.
 */
public void removeComment(String removeCid){
    if (cid.equals(removeCid)){
        mProgressLayout.showEmpty(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()){
                    finish();
                }
            }
        },2000);
    }else {
        for (int i=0;i<commentList.size();i++){
            if (commentList.get(i).getCid().equals(removeCid)){
                Logger.info("i的值"+i);
                commentList.remove(i);
                // Each removal is followed by notifyDataSetChanged, so the adapter, which shares
                // this list, redraws.
                adapter.notifyDataSetChanged();
            }
        }
    }
}
    @Override
    protected void onPause() {
        // Re-enables send when leaving the screen, so the button works on return even if a send
        // was still running.
        btnSend.setClickable(true);
        super.onPause();
    }
    /**
     * Nulling the field after dismiss makes sendReply build a fresh dialog next time, and makes a
     * repeated call, such as from onDestroy after a callback, do nothing.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
