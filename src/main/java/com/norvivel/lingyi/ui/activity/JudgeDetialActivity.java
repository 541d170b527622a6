/*
 * Shows the paged comment list for the item given by the "aid" intent extra and lets a logged-in
 * user reply to a comment through a bottom input bar. Pull-to-refresh and load-more both post a
 * JSON "data" parameter to the list endpoint with the shared pageNum. Refresh replaces the judges
 * list that the adapter renders, and load-more appends to it. Tapping an item stores its cid in
 * replyCid and opens the bar; sending posts the text with that cid and refreshes on success. All
 * requests are tagged with this activity and cancelled in onDestroy.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import okhttp3.Response;
import okhttp3.Call;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvivel.lingyi.R;
import com.norvivel.lingyi.base.BaseActivity;
import com.norvivel.lingyi.base.JsonRequestBuilder;
import com.norvivel.lingyi.model.DirectJudgeEntity;
import com.norvivel.lingyi.model.NormalEntity;
import com.norvivel.lingyi.tools.DeviceUtils;
import com.norvivel.lingyi.tools.InputLayout;
import com.norvivel.lingyi.tools.IntentUtil;
import com.norvivel.lingyi.tools.LogUtil;
import com.norvivel.lingyi.tools.ToastUtil;
import com.norvivel.lingyi.tools.UserPreferences;
import com.norvivel.lingyi.ui.adapter.JudgeDetialAdapter;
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

public class JudgeDetialActivity extends BaseActivity{
	@BindView(R.id.recyclerView)
	XRecyclerView mRecyclerView;
	@BindView(R.id.progress_layout)
	ProgressLayout mProgressLayout;
	@BindView(R.id.ll_judge_bottom)
	LinearLayout llBottom;
	@BindView(R.id.et_judge_input)
	EditText etInput;
	@BindView(R.id.btn_judge_send)
	Button btnSend;
	@BindView(R.id.titlebar_img_click)
	RelativeLayout rlClick;
	@BindView(R.id.titlebar_judge_click)
	RelativeLayout rlJudgeClick;
	/**
	 * True while the reply bar is hidden; toggleKeyboard takes it as its show flag, so each item
	 * tap flips the bar between shown and hidden.
	 */
	private Boolean softInputHidden;
	private JudgeDetialAdapter adapter;
	private LoadingDialog loadingDialog;
	UserPreferences userSession;
	private Context context;
	private int requestCount = 0;
	private int loadMoreCount=0;
	/**
	 * Page requested from the list endpoint. Refresh resets it to 1 and load-more increments it
	 * before requesting; an empty or failed load-more decrements it again so the next load-more
	 * asks for the same page.
	 */
	private int pageNum = 1;
	private String adId;
	/**
	 * Same list instance the adapter holds; refresh clears and refills it, load-more appends,
	 * removeComment deletes by cid, and each change is followed by notifyDataSetChanged.
	 */
	private List<DirectJudgeEntity.DirectJudgeDate> judges;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_judge_detial;
	}

	@Override
	protected void initViews() {
		setTitle("评论");
		context = JudgeDetialActivity.this;
		 // Sent as adId in every list and reply request.
		 adId = getIntent().getStringExtra("aid");
		 userSession = UserPreferences.getInstance(JudgeDetialActivity.this);
		 judges = new ArrayList<>();
		 softInputHidden = true;
	}
	//调用恢复页面
	@Override
	protected void onResume() {
		LogUtil.info("我在onResume中");
		InputLayout.setWebActivity(this);
		super.onResume();
	}

	@Override
	protected void initData() {
		initTitleBarStyle();
		
		 LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		 layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		 mRecyclerView.setLayoutManager(layoutManager);
		 mRecyclerView.setRefreshProgressStyle(22);
		 mRecyclerView.setLoadingMoreProgressStyle(2);
		 
		 // The adapter gets the judges list itself, not a copy, so later edits to judges show
		 // after notifyDataSetChanged.
		 adapter = new JudgeDetialAdapter(JudgeDetialActivity.this, judges,adId);
		 mRecyclerView.setAdapter(adapter);
		 adapter.setItemListener(new JudgeDetialAdapter.ItemClickListener() {
			 //item的点击监听
			 @Override
			 public void onItemClick(View view, int position) {
			// Adapter positions here are one ahead of judges indices, e.g. position 1 addresses
			// judges.get(0), hence the position-1 below.
			if(userSession.isLoggedIn()) {
				showKeyboardAt(position-1);
				scrollToView(view);
				LogUtil.info("position的值"+(position-1)+"......cid的值"+judges.get(position-1).getCid());
			}else{
				// A user who is not logged in is sent to the login screen instead of opening the
				// reply bar.
				IntentUtil.startActivity(JudgeDetialActivity.this, NewUserLoginActivity.class);
				overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
			}
		}
			 
			 @Override
			 public void onItemLongClick(View view, int position) {
		
			 }
		});

		 mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
			 @Override
			 public void onRefresh() {//下拉刷新监听
				 requestCount ++;
				// Counters reset at once, but the request itself runs 500 ms later on the main
				// thread.
				pageNum = 1;
				loadMoreCount = 0;
				new Handler().postDelayed(new Runnable() {
					 @Override
					public void run() {
						refreshComments();
					}
				}, 500);
			}

			@Override
			public void onLoadMore() {//上拉加载监听
				// The page number advances before the delayed request, and loadMoreComments reads
				// it when it builds its parameters.
				pageNum ++;
				requestCount ++;
				new Handler().postDelayed(new Runnable() {
					 @Override
					public void run() {
							// Pull refresh stays disabled while a load-more is in flight; every
							// callback path in loadMoreComments enables it again, so a refresh
							// cannot overlap a page load.
							mRecyclerView.setPullRefreshEnabled(false);
							loadMoreComments();
							
					}
				}, 500);
				loadMoreCount ++;
		}
		 });
		
		 // Starting the refresh indicator in code fires onRefresh above, so the first page loads
		 // as soon as the screen opens.
		 mRecyclerView.setRefreshing(true);
	}

	 /**
	  * Lines the bottom of the tapped item up with the top of the reply bar. The item's bottom
	  * edge is read now, and the bar's top is read 500 ms later, after toggleKeyboard's 100 ms
	  * delay has shown the bar. Scrolling by itemBottom minus barTop moves the item to the bar:
	  * item bottom 1500 and bar top 1100 scroll the content up by 400.
	  */
	 private void scrollToView(final View currentView) {
	      int[] location = new int[2];
	      currentView.getLocationOnScreen(location);
	     int itemBottom = location[1] + currentView.getHeight();
	      LogUtil.info("location的值"+location[1]);
	     llBottom.postDelayed(new Runnable() {
			 @Override
			public void run() {
				int[] bottomLocation = new int[2];
			      llBottom.getLocationOnScreen(bottomLocation);
			      LogUtil.info("窗口的大小"+JudgeDetialActivity.this.getWindowManager().getDefaultDisplay().getHeight());
			      LogUtil.info("计算后的大小"+(JudgeDetialActivity.this.getWindowManager().getDefaultDisplay().getHeight()-llBottom.getHeight()-200));
			      // Scrolls only when the bar's top is at least its own height plus 200 px above
			      // the display bottom. With a 1920 px display and a 120 px bar the limit is 1600,
			      // so a bar still resting at 1800 leaves the list where it is.
			      if((JudgeDetialActivity.this.getWindowManager().getDefaultDisplay().getHeight()-llBottom.getHeight()-200)>=bottomLocation[1]){
			      LogUtil.info("llBottom的y坐标 = " + bottomLocation[1]);

			      if (bottomLocation[1] > itemBottom) {
				      LogUtil.info("滚动的值"+(itemBottom - bottomLocation[1]));
				      mRecyclerView.scrollBy(0, itemBottom - bottomLocation[1]);
			            } else {
				      LogUtil.info("滚动的值"+(itemBottom - bottomLocation[1]));
				      mRecyclerView.scrollBy(0, itemBottom - bottomLocation[1]);
			            }
			      }
			}
		}, 500);
	    }
	 
	 /**
	  * Takes a judges index, already shifted by the caller. Focus is requested first so the input
	  * method has a target when toggleKeyboard runs.
	  */
	 private void showKeyboardAt(int position){
		 	etInput.setFocusable(true);
			etInput.requestFocus();
			toggleKeyboard(softInputHidden,position);
	 }
	 
	 /**
	  * Runs 100 ms later on the main thread. When showing, position must be a valid judges index
	  * because the cid is read from it.
	  */
	 private void toggleKeyboard(final boolean show,final int position) {
	        new Handler().postDelayed(new Runnable() {
	            @Override
	            public void run() {
	                InputMethodManager imm = (InputMethodManager) etInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	                if (show) {
	                	LogUtil.info("我进入到键盘显示方法中了"+show);
	                    // toggleSoftInput flips the current keyboard state; it does not force the
	                    // keyboard open.
	                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	                    //记录用户对哪条评论进行回复
	                     replyCid = judges.get(position).getCid();
	                     LogUtil.info("键盘显示position的值"+position+"......键盘显示cid的值"+replyCid);
	                    llBottom.setVisibility(View.VISIBLE);
	                    softInputHidden = false;
	                }else{
	                	LogUtil.info("我进入到键盘隐藏方法中了"+show);
	                	imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
	                	llBottom.setVisibility(View.GONE);
	                	softInputHidden = true;
	                }
	            }
	        }, 100);

	    }

	/**
	 * Intercepts Back while the input method is active for etInput. It closes the keyboard and the
	 * reply bar and consumes the event, so the activity stays open; other keys, or Back with no
	 * active input, get the default handling.
	 */
	@Override
	    public boolean dispatchKeyEvent(KeyEvent event) {
	    	LogUtil.info("我现在在dispatchKeyEvent中的返回监听1");
	    	if (context != null) {
	    	    InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	    	    if(im.isActive(etInput) && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
	    	    	im.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
	    	    	hideInputBar();
	    	    	LogUtil.info("我现在在dispatchKeyEvent中的返回监听2");
	    	    	return true; // 不执行父类点击事件以免直接销毁，让他执行最上面的隐藏软键盘！
	    	    }
	    	}
	    	LogUtil.info("llBottomVisibilty的值"+llBottom.getVisibility());
	        return super.dispatchKeyEvent(event);
	    }
	/**
	 * Hides the bar, drops the draft text and marks the bar hidden so the next item tap opens it
	 * again; callers close the keyboard themselves.
	 */
	public void hideInputBar(){
		 llBottom.setVisibility(View.GONE); 
		 etInput.setText("");
		 softInputHidden = true;
	}
	//点击监听
	@OnClick({R.id.btn_judge_send })
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_judge_send:

				String content = etInput.getText().toString();
				if (TextUtils.isEmpty(content)) {
					ToastUtil.showToast(JudgeDetialActivity.this, "请输入评论内容");
				} else {
					// Send stays disabled until postComment's callback, or onPause, enables it
					// again, which blocks duplicate submissions.
					btnSend.setClickable(false);
					postComment(content, replyCid);
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
					// The text has already been read into content, so clearing the field here does
					// not affect the request.
					hideInputBar();
				}
				break;
		}
	  }
	
	//请求加载maore网络数据
		private void loadMoreComments() {
			// Requests page pageNum and appends it to the list. The load-more indicator is closed
			// in every path except an empty page, where setNoMore(true) ends further loading.
			LogUtil.info("我进入到获取网络信息中了");
			Map<String, String> params = new HashMap<String, String>();
			params.put("userTel", userSession.getUserTel());
			params.put("userPass", userSession.getUserPass());
			LogUtil.info("userTel游客"+userSession.getUserTel());
			params.put("adId", adId);
			params.put("pageNum", pageNum +"");
			OkHttpUtils
					.post()
					.url("https://app.service.example/mo/ex/comments/list")
					.tag(this)
					.addParams("data", JsonRequestBuilder.mapToJson(params))
					.build()
					.execute(new DeviceUtils.ResultCallback<DirectJudgeEntity>() {

						@Override
						public void onResponse(DirectJudgeEntity entity) {// 网络数据请求成功进入到这个方法中
							handleComments(entity);
						}

						@Override
						public DirectJudgeEntity parseNetworkResponse(Response response) throws IOException {// 网络请求成功进入到这个方法中，在这个方法中得到json转object
							return parseResponse(response);
						}
						
						@Override
				        public void onError(Call call, Exception e) {// 请求网络失败时调用
							 // On failure the indicator stops and refresh is enabled again. Unless
							 // the call was cancelled, a page after the first is rolled back, so a
							 // failed page 3 leaves pageNum at 2.
							 mRecyclerView.loadMoreComplete();
							 mRecyclerView.setPullRefreshEnabled(true);
							 	super.onError(call, e);
					            if (call.isCanceled()){
					                call.cancel();
					            }else{
					            	if(pageNum!=1){//当不是第一页时
					            		ToastUtil.showToast(JudgeDetialActivity.this, getString(R.string.toast_pwd_neterror));
					            		pageNum--;
					            	}
					            }
				        }
						
						public DirectJudgeEntity parseResponse(Response response) throws IOException {// 网络请求成功进入到这个方法中，在这个方法中得到json转object
							// The body is read once as a trimmed string and mapped to
							// DirectJudgeEntity with Gson.
							String json = response.body().string().trim();
							LogUtil.info("json的值" + json);
							 return new Gson().fromJson(json, DirectJudgeEntity.class);
						}
						
						public void handleComments(DirectJudgeEntity entity) {// 处理解析得到的json
							// Success needs a non-null entity whose code is the string "200"; any
							// other result shows a toast and rolls the page back.
							if (entity != null && "200".equals(entity.getCode())) {
								 List<DirectJudgeEntity.DirectJudgeDate> data =  entity.getData();
								 // A non-empty page goes after the existing items. An empty page
								 // marks the end and undoes the increment: asking for page 4 with
								 // nothing there leaves pageNum at 3.
								 if(data.size() != 0){
								judges.addAll(data);
								adapter.notifyDataSetChanged();
								//如果数据不是空关闭加载loading
							    mProgressLayout.showContent();
							    mRecyclerView.loadMoreComplete();
								 }else if(data.size() == 0 ){//没有更多数据时
										 mRecyclerView.setNoMore(true);
										 pageNum--;
									 }
							} else {
								ToastUtil.showToast(JudgeDetialActivity.this, "网络异常");//当网络请求失败时
								pageNum--;
								mRecyclerView.loadMoreComplete();
							}
							// Runs for every outcome of handleComments, ending the refresh lock
							// set in onLoadMore.
							mRecyclerView.setPullRefreshEnabled(true);
						}
					});
		}	
		
		//刷新评论网络请求
		private void refreshComments() {
			// Forces page 1 and shows the content view before the request, so an earlier empty or
			// error screen gives way while the refresh spinner runs.
			pageNum = 1;//每次刷新都是第一页
			mProgressLayout.showContent();
			Map<String, String> params = new HashMap<String, String>();
			params.put("userTel", userSession.getUserTel());
			params.put("userPass", userSession.getUserPass());
			LogUtil.info("userTel游客"+userSession.getUserTel());
			params.put("adId", adId);
			params.put("pageNum", pageNum +"");
			OkHttpUtils
					.post()
					.url("https://app.service.example/mo/ex/comments/list")
					.tag(this)
					.addParams("data", JsonRequestBuilder.mapToJson(params))
					.build()
					.execute(new DeviceUtils.ResultCallback<DirectJudgeEntity>() {

						@Override
						public void onResponse(DirectJudgeEntity entity) {// 网络数据请求成功进入到这个方法中
							handleComments(entity);
						}

						@Override
						public DirectJudgeEntity parseNetworkResponse(Response response) throws IOException {// 网络请求成功进入到这个方法中，在这个方法中得到json转object
							return parseResponse(response);
						}
						
						@Override
				        public void onError(Call call, Exception e) {// 请求网络失败时调用
							 mRecyclerView.refreshComplete();
							 mRecyclerView.setPullRefreshEnabled(true);
							 	super.onError(call, e);
					            if (call.isCanceled()){
					                call.cancel();
					            }else{
					            	// Unless the call was cancelled, a failed refresh shows an
					            	// error view; its click clears the list and restarts loading
					            	// through setRefreshing(true).
					            	mProgressLayout.showError(new View.OnClickListener() {// 网络请求失败时添加添加网络错误loding

										@Override
										public void onClick(View v) {
											if(judges != null && !judges.isEmpty()){
												judges.clear();
												adapter.notifyDataSetChanged();
											}
											mRecyclerView.setRefreshing(true);
										}
									});
					            }
				        }
						
						public DirectJudgeEntity parseResponse(Response response) throws IOException {// 网络请求成功进入到这个方法中，在这个方法中得到json转object
							String json = response.body().string().trim();
							LogUtil.info("json的值" + json);
							 return new Gson().fromJson(json, DirectJudgeEntity.class);
						}
						
						public void handleComments(DirectJudgeEntity entity) {// 处理解析得到的json
							if (entity != null && "200".equals(entity.getCode())) {
								 List<DirectJudgeEntity.DirectJudgeDate> data =  entity.getData();
								 if(data.size() != 0){
								 // Page 1 replaces the whole list, so any pages appended by
								 // load-more are dropped.
								 judges.clear();
								 judges.addAll(data);
								 adapter.notifyDataSetChanged();
								 //如果数据不是空关闭加载loading
								 mProgressLayout.showContent();
								 mRecyclerView.setPullRefreshEnabled(true);
								 mRecyclerView.refreshComplete();
								 }else {
									 if(data.size() == 0){
										 // An empty first page shows the empty view with the same
										 // clear-and-refresh retry as the error view.
										 mProgressLayout.showEmpty(new View.OnClickListener() {// 网络请求成功时，数据为空时添加暂无数据

												@Override
												public void onClick(View v) {
													if(judges != null && !judges.isEmpty()){
														judges.clear();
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
								mProgressLayout.showError(new View.OnClickListener() {// 网络请求失败时添加添加网络错误loading

									@Override
									public void onClick(View v) {
										if(judges != null && !judges.isEmpty()){
											judges.clear();
											adapter.notifyDataSetChanged();
										}
										mRecyclerView.setRefreshing(true);
									}
								});
								// Every refresh outcome ends with pull refresh enabled and the
								// spinner stopped.
								mRecyclerView.setPullRefreshEnabled(true);
								mRecyclerView.refreshComplete();
							}
						}
					});
		}
		
		/**
		 * cid of the comment most recently picked for reply, or null before any item has been
		 * opened.
		 */
		private String  replyCid;
		/**
		 * Posts the reply text with type "2" and the chosen cid behind a loading dialog that
		 * cannot be cancelled. The dialog is created once and reused, and it is not shown while
		 * the activity is finishing. Success refreshes from page 1 so the new reply appears; every
		 * outcome enables send again and dismisses the dialog.
		 */
		private void postComment(String comment , final String replyCid) {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(this);
				loadingDialog.setCancelable(false);
				if(!isFinishing()){
				loadingDialog.show();
				}
			} else {
				if(!isFinishing()){
					loadingDialog.show();
				}
			}
			LogUtil.info("网络操作中cid的值......."+replyCid);
			Map<String, String> params = new HashMap<String, String>();
			params.put("userTel", userSession.getUserTel());
			params.put("userPass", userSession.getUserPass());
			params.put("adId", adId);	
			params.put("type", "2");
			params.put("content", comment);
			//回复时的id
			params.put("cid", replyCid);
			OkHttpUtils
			.post()
			.url("https://app.service.example/mo/comments/add")
			.tag(this)
			.addParams("data", JsonRequestBuilder.mapToJson(params))
			.build()
			.execute(new DeviceUtils.ResultCallback<NormalEntity>() {

				@Override
				public void onResponse(NormalEntity entity) {// 网络数据请求成功进入到这个方法中
					handleResult(entity);
				}

				@Override
				public NormalEntity parseNetworkResponse(Response response)
						throws IOException {// 网络请求成功进入到这个方法中，在这个方法中得到json转object
					return parseResponse(response);
				}
				
				@Override
		        public void onError(Call call, Exception e) {// 请求网络失败时调用
					 super.onError(call, e);
				            if (call.isCanceled()){
				                call.cancel();
					 }
				    // A failed reply, cancelled or not, shows a toast and frees the send button
				    // and the dialog.
				    ToastUtil.showToast(JudgeDetialActivity.this, "网络故障TT");
					LogUtil.info("故障"+e);
					btnSend.setClickable(true);
					dismissLoadingDialog();
					
		    }
				
				public NormalEntity parseResponse(Response response) throws IOException {// 网络请求成功进入到这个方法中，在这个方法中得到json转object
					String json = response.body().string().trim();
					LogUtil.info("json的值" + json);
					 return new Gson().fromJson(json, NormalEntity.class);
				}
				
				public void handleResult(NormalEntity entity){//解析处理得到的json数据
					if (entity != null && "200".equals(entity.getCode())) {
						
						ToastUtil.showToast(JudgeDetialActivity.this, "回复成功");
						mRecyclerView.setRefreshing(true);
					    btnSend.setClickable(true);
				        dismissLoadingDialog();
				        
					} else {
					   if (entity != null) {
					   // A non-200 reply shows the code and message together, e.g. "400:("
					   // followed by the message text.
					   ToastUtil.showToast(JudgeDetialActivity.this, entity.getCode()+":("+entity.getMsg());
					   // A 400 code with this exact message means the comment being replied to no
					   // longer exists, so it is removed from the local list.
					   if(entity.getCode().equals("400") && entity.getMsg().equals("该评论不存在")){
						   LogUtil.info("我进入到评论不存在中");
						   removeComment();
					   }
					   }
					    btnSend.setClickable(true);
					    dismissLoadingDialog();
						}
					}
			});
		}
		
		/**
		 * Walks judges by index, removing entries whose cid equals replyCid and notifying the
		 * adapter after each removal.
		 */
		public void removeComment(){
			int i;
			 for(i = 0; i < judges.size(); i++){
				 if(judges.get(i).getCid().equals(replyCid)) {
					 LogUtil.info("i的值"+i);
					 judges.remove(i);
					 adapter.notifyDataSetChanged();
				 }
			 }
			
		}
		
	 @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 LogUtil.info("我在onActivityResult中");
			// Only result code 200 with the "change" extra set to true starts a refresh; data is
			// read only inside this branch.
			if (resultCode == 200) {// 当resultcode 是200时，才再次刷新数据
				boolean change = data.getBooleanExtra("change", false);
				LogUtil.info("change的值"+change);
				if(change){
					LogUtil.info("我进入到onActivityResult的刷新了");
					mRecyclerView.setRefreshing(true);
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
		
		@Override
		protected void onPause() {
			// Send is enabled again whenever the activity pauses, even while a reply request is
			// pending.
			btnSend.setClickable(true);
			super.onPause();
		}

		private void dismissLoadingDialog() {// 取消dialog
				if (loadingDialog != null) {
					// Nulling the field makes the next postComment build a fresh dialog.
					loadingDialog.dismiss();
					loadingDialog = null;
				}
		}
		
		@Override
		public void onDestroy() {
			super.onDestroy();
			// Cancels every request tagged with this activity; in the list callbacks a cancelled
			// call skips the error view and the page rollback.
			OkHttpUtils.getInstance().cancelTag(this);
			dismissLoadingDialog();
		}
}
