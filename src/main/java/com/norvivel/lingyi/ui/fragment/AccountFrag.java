/*
 * Shows the signed-in user's balance, frozen amount and a list of account entries, with an ad
 * banner above them. When the fragment becomes visible and the session is logged in,
 * onHiddenChanged starts the list's pull-to-refresh. After a short delay that refresh posts the
 * user's credentials to the dynamic-list endpoint. If a session key exists, it also sends an
 * encrypted balance query whose decrypted reply fills the balance texts. Every request is tagged
 * with the fragment, so hiding or destroying it cancels them; the last balance received is passed
 * to the withdraw screen.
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
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.Call;
import okhttp3.Response;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.norvivel.lingyi.R;
import com.norvivel.lingyi.base.BaseFragment;
import com.norvivel.lingyi.base.JsonRequestBuilder;
import com.norvivel.lingyi.model.AccountCheckEntity;
import com.norvivel.lingyi.model.AccountInfoEntity;
import com.norvivel.lingyi.model.NormalEntity;
import com.norvivel.lingyi.tools.DeviceUtils;
import com.norvivel.lingyi.tools.HybridEncryptor;
import com.norvivel.lingyi.tools.IntentUtil;
import com.norvivel.lingyi.tools.Logger;
import com.norvivel.lingyi.tools.TripleDesCipher;
import com.norvivel.lingyi.tools.UserPreferences;
import com.norvivel.lingyi.ui.activity.AccountMyPillActivity;
import com.norvivel.lingyi.ui.activity.AccountRecordActivity;
import com.norvivel.lingyi.ui.activity.AccountWithdrawActivity;
import com.norvivel.lingyi.ui.activity.AccountWithdrawDetialActivity;
import com.norvivel.lingyi.ui.activity.AdvDetialWebActivity;
import com.norvivel.lingyi.ui.activity.NewUserLoginActivity;
import com.norvivel.lingyi.ui.adapter.AccountFragAdapter;
import com.norvivel.lingyi.widget.ProgressLayout;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONObject;

public class AccountFrag extends BaseFragment {
	@BindView(R.id.tv_get_money)
	TextView tvGetMoney;
	@BindView(R.id.btn_record)
	RadioButton btnRecord;
	@BindView(R.id.btn_zhangdan)
	RadioButton btnZhangdan;
	@BindView(R.id.recyclerView)
	XRecyclerView mRecyclerView;
	@BindView(R.id.tv_money)
	TextView tvMoney;
	@BindView(R.id.tv_account_frozen)
	TextView tvFrozen;
	@BindView(R.id.progress_layout)
	ProgressLayout mProgressLayout;
	@BindView(R.id.rl_account_layout)
	RelativeLayout adContainer;
	AdView adView;
	/**
	 * Backing list shared with AccountFragAdapter. Each successful refresh replaces it wholesale,
	 * and the retry handlers clear it before refreshing again.
	 */
	private ArrayList<AccountInfoEntity.AccountInfoData> mList;
	private AccountFragAdapter adapter;
	/**
	 * Set only by a successful balance reply; until then the withdraw screen receives null.
	 */
	private String balance;
	private int pageIndex=0;
    private int loadMoreCount=0;
    private int startPage=1;
    private String frozenMoney;
    /**
     * Starts true, so the first onResume passes true to onHiddenChanged and takes its hidden
     * branch, cancelling requests instead of loading. It becomes false after the logged-out branch
     * runs or a balance reply succeeds; after that, a resume reloads the data.
     */
    private boolean isHidden = true;
    UserPreferences session;
	
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.frag_account_layout, container, false);

        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected void initViews() {
    	// Every handler below reads session, so it must be set before any of them runs.
    	session = UserPreferences.getInstance(getActivity());
        mList = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setFocusableInTouchMode(true);
        mRecyclerView.setRefreshProgressStyle(22);// 设置下拉刷新样式
        mRecyclerView.setLoadingMoreProgressStyle(2);// 设置加载更多样式
        adapter = new AccountFragAdapter(getActivity(),mList);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLoadingMoreEnabled(false);
        adapter.setListener(new AccountFragAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View v, int position) {
				// The clicked position is treated as one past the mList index, hence the minus
				// one. Entries with a zid open the withdrawal detail screen; all others open the
				// web page for their aid.
				if (mList.size() != 0) {
					if(mList.get(position - 1).getZid()!=null){
						Intent tzIntent = new Intent(getActivity(), AccountWithdrawDetialActivity.class);
						tzIntent.putExtra("zid", mList.get(position - 1).getZid());
						startActivity(tzIntent);
					}else{
						Intent tzIntent = new Intent(getActivity(),AdvDetialWebActivity.class);
						tzIntent.putExtra("aid", mList.get(position - 1).getAid());
						startActivity(tzIntent);
					}
	
					getActivity().overridePendingTransition(R.anim.pull_in_right,R.anim.push_out_left);
				}
				
			}
		});
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

			@Override
			public void onRefresh() {
				// pageIndex only counts refreshes. The request sends no page number, so every
				// refresh reloads the whole list.
				pageIndex++;
				loadMoreCount = 0;
				 // loadDynamicList runs 500 ms later on the thread that called onRefresh.
				 new Handler().postDelayed(
					        new Runnable() {
					            @Override
					            public void run() {
					            	loadDynamicList();
					            }
					        },
					        500
					);
				
			}

			@Override
			public void onLoadMore() {
						 // Loading more is disabled in initViews. If it still fires, this only
						 // marks the list as having no more items and ends the loading state after
						 // 500 ms.
						 new Handler().postDelayed(
							        new Runnable() {
							            @Override
							            public void run() {
							            	mRecyclerView.setNoMore(true);
											adapter.notifyDataSetChanged();
											mRecyclerView.loadMoreComplete();
							            }
							        },
							        500
							);
					 loadMoreCount++;
			}
			
		});
        initAd();
    }
    
    private void initAd(){
    	String[] accountAd = new String[]{"baidu","中国"};
		AdSettings.setKey(accountAd);
		adView = new AdView(getActivity(), "YOUR_AD_PLACE_ID");
		adView.setListener(new AdViewListener() {

			@Override
			public void onAdSwitch() {
				Logger.info("onAdSwitch");

			}

			@Override
			public void onAdShow(JSONObject info) {
				Logger.info("onAdShow " + info.toString());
				// The container becomes visible only once an ad is actually shown.
				adContainer.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdReady(AdView adView) {
				Logger.info("onAdReady " + adView);
				

			}

			@Override
			public void onAdFailed(String reason) {
				Logger.info("onAdFailed " + reason);

			}

			@Override
			public void onAdClick(JSONObject info) {
			}

			@Override
			public void onAdClose(JSONObject info) {

				Logger.info("onAdClose");
			}
		});
		// Adds a small close label at the ad view's right edge. Clicking it destroys the ad, nulls
		// the field so onDestroy skips it, and empties the container.
		TextView textView = new TextView(getActivity());
		textView.setText("关闭");
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		textView.setBackgroundColor(getResources().getColor(R.color.text_gray_color));
		textView.setTextColor(getResources().getColor(R.color.white));
		textView.setPadding(2, 2, 2, 2);
		textView.setTextSize(11);
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (adView != null) {
					adView.destroy();
					adView = null;
				}
				adContainer.removeAllViews();

			}
		});
		adView.addView(textView, params);
		adContainer.addView(adView);
    }
    
    
    private void loadDynamicList(){
    	mProgressLayout.showContent();
    	Logger.info("我在accountFrag网络操作");
    	Map<String, String> map = new HashMap<String, String>();
        // The credentials map is sent as plain JSON in the data parameter. The tag lets
        // cancelTag(this) abort the request.
        map.put("userTel", session.getUserTel());
        map.put("userPass", session.getUserPass());
        OkHttpUtils.post()
                .url("https://app.example/mo/account/dynamic/list")
                .tag(this)
                .addParams("data", JsonRequestBuilder.mapToJson(map))
                .build()
                .execute(new DeviceUtils.ResultCallback<AccountInfoEntity>() {
                    @Override
                    public void onResponse(AccountInfoEntity data) {
                        handleResult(data);
                    }

                    @Override
                    public AccountInfoEntity parseNetworkResponse(Response response) throws IOException {
                        return parseResponse(response);
                    }

					@Override
					public void onError(Call call, Exception e) {
						super.onError(call, e);
						// A cancelled call, such as one aborted when the fragment is hidden, gets
						// no error screen. Any other failure ends the refresh and shows an error
						// view; its retry clears the list and starts a new refresh.
						if (call.isCanceled()) {
		                    call.cancel();
						} else {
							mRecyclerView.refreshComplete();
							mProgressLayout.showError(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (mList != null && !mList.isEmpty()) {
										mList.clear();
										adapter.notifyDataSetChanged();
									}
									mRecyclerView.setRefreshing(true);
						        }
							});	
						}
					}
					
					 public AccountInfoEntity parseResponse(Response response) throws IOException  {
				            String json = response.body().string().trim();
				            Logger.info("json的值"+json);
				       
				            return new Gson().fromJson(json, AccountInfoEntity.class);
				            
						}
					 
					 public void handleResult(AccountInfoEntity data) {
						 // Only code "200" counts as success. A non-empty list replaces mList, an
						 // empty one shows the empty view, and any other code shows the error
						 // view; each has the same clear-and-refresh retry.
						 if (data != null&&data.getCode().equals("200")) {
								List<AccountInfoEntity.AccountInfoData> accountList = data.getData();
								if(accountList.size()!=0){
									mList.clear();
									mList.addAll(accountList);
									adapter.notifyDataSetChanged();
									mProgressLayout.showContent();
									mRecyclerView.refreshComplete();	
									
								}else if(accountList.size()==0){
									mProgressLayout.showEmpty(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											if (mList != null && !mList.isEmpty()) {
												mList.clear();
												adapter.notifyDataSetChanged();
											}
											mRecyclerView.setRefreshing(true);
								        }
									});	
									mRecyclerView.refreshComplete();	
								}

							} else {
								mProgressLayout.showError(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (mList != null && !mList.isEmpty()) {
											mList.clear();
											adapter.notifyDataSetChanged();
										}
										mRecyclerView.setRefreshing(true);
							        }
								});	
								mRecyclerView.refreshComplete();	
							}
						 
						
					 }      
 
                });
    }
    
    @Override
	public void onResume() {
		super.onResume();
		this.onHiddenChanged(isHidden);
		Logger.info("resume了");
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			Logger.info("我现在在onHiddenChanged");
			if(session.isLoggedIn()){
				// setRefreshing(true) triggers the loading listener's onRefresh, so this reload
				// follows the same delayed path as a manual pull.
				mRecyclerView.setRefreshing(true);
				// The balance query needs the session key for encryption, so without a key only
				// the list loads.
				if(session.getKey()!=null){
					loadAccountBalance();
				}
			}else{
				// When logged out, the list shows its empty view and the balance reads 0.0.
				// isHidden becomes false so the next resume repeats this check.
				isHidden = false;
				mProgressLayout.showEmpty();
				tvMoney.setText("0.0");
			}	
		}else{
			Logger.info("我现在在else了");
			// Hiding aborts every request tagged with this fragment and stops the refresh spinner.
			OkHttpUtils.getInstance().cancelTag(this);
			mRecyclerView.refreshComplete();
			isHidden = true;
			
		}
		
		
	}

    @OnClick({R.id.tv_get_money, R.id.btn_record,R.id.btn_zhangdan})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_money:
            	// Each button opens its screen only when logged in and otherwise opens the login
            	// screen. The same slide transition runs either way.
            	if(session.isLoggedIn()){
            		Intent intent = new Intent(getActivity(),AccountWithdrawActivity.class);
            		Logger.info("balance的值"+balance);
            		intent.putExtra("balance", balance);
            		startActivity(intent);
            	}else{
            		IntentUtil.startActivity(getActivity(), NewUserLoginActivity.class);
            	}
           		getActivity().overridePendingTransition(R.anim.pull_in_right,R.anim.push_out_left);
                break;

            case R.id.btn_record:
            	if(session.isLoggedIn()){
                IntentUtil.startActivity(getActivity(),
                		AccountRecordActivity.class);
            	}else{
            		IntentUtil.startActivity(getActivity(), NewUserLoginActivity.class);
            	}
            	getActivity().overridePendingTransition(R.anim.pull_in_right,R.anim.push_out_left);
            	
                break;
            case R.id.btn_zhangdan:
               if(session.isLoggedIn()){
            	   IntentUtil.startActivity(getActivity(), AccountMyPillActivity.class);
               }else{
            	   IntentUtil.startActivity(getActivity(), NewUserLoginActivity.class);
               }
           		getActivity().overridePendingTransition(R.anim.pull_in_right,R.anim.push_out_left);
            default:
                break;
        }

    }
    
    private void loadAccountBalance(){
        Map<String, String> map = new HashMap<String, String>();
        map.put("userTel", session.getUserTel());
        map.put("userPass", session.getUserPass());
        // The query type and the current time in milliseconds go into the payload with the
        // credentials. HybridEncryptor then encrypts the resulting JSON using the session key.
        map.put("type", "query");
        map.put("time",String.valueOf(System.currentTimeMillis()));
        // only the keys are logged so the password stays out of the log
        Logger.info("map的值"+ map.keySet());
        String encryptData = HybridEncryptor.encryptPayload(
					session.getKey(),
					JsonRequestBuilder.mapToJson(map), getActivity());

        OkHttpUtils.post()
                .url("https://app.example/mo/account/cashOut")
                .tag(this)
                .addParams("data", encryptData)
                .build()
                .execute(new DeviceUtils.ResultCallback<AccountCheckEntity>() {
                    @Override
                    public void onResponse(AccountCheckEntity data) {
                        handleResult(data);
                    }

                    @Override
                    public AccountCheckEntity parseNetworkResponse(Response response) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
                        return parseResponse(response);
                    }

					@Override
					public void onError(Call call, Exception e) {
						super.onError(call, e);
						if (call.isCanceled()) {
		                    call.cancel();
						} 
					}
					
					 public AccountCheckEntity parseResponse(Response response) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
				            String info = response.body().string().trim();
				            Logger.info("info的值"+info);
				            // The reply carries code, msg and an encrypted data field. data is
				            // decrypted with TripleDesCipher and spliced back into a JSON string.
				            // For example, code 200, msg ok and decrypted text X become
				            // {"code":"200","msg":"ok","data":X}, which Gson then parses into
				            // AccountCheckEntity.
				            NormalEntity normalEntity = new Gson().fromJson(info, NormalEntity.class);
				     
				            Logger.info("data的值"+normalEntity.getData());
				            String mData = "\"data\":"+TripleDesCipher.decrypt(normalEntity.getData().toString())+"}";
				            String json = "{\"code\":\""+normalEntity.getCode()+"\",\"msg\":\""+normalEntity.getMsg()+"\","+mData;
				            Logger.info("json的值"+json);
				            return new Gson().fromJson(json,AccountCheckEntity.class);
						}
					 
					 public void handleResult(AccountCheckEntity data) {
						 // On code 200 the balance is shown and kept for the withdraw button. The
						 // frozen line is written only when frozenMoney is non-null and not
						 // exactly "0.0", so a value of "0" or "0.00" is still shown.
						 if (data.getCode().equals("200")) {
						        balance = data.getData().getBalance();
						        frozenMoney = data.getData().getFrozenMoney();
						        Float f = Float.valueOf(Float.parseFloat(balance));
								tvMoney.setText(balance);
								if(frozenMoney!=null&&!frozenMoney.equals("0.0")){
									tvFrozen.setText( "( 冻结金额:  "+"\u00A5"+frozenMoney+" )" );
								}
								// Setting isHidden to false makes later resumes reload both the
								// list and the balance.
								isHidden=false;
							} 
							
					 }      
 
                });
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
		Logger.info("AccountFrag我销毁了");
		// Releases the ad unless the close label already did, then aborts any requests still
		// tagged with this fragment.
		if (adView != null) {
			adView.destroy();
			adView = null;
		}
		OkHttpUtils.getInstance().cancelTag(this);
	}
    
}
