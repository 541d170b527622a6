/*
 * Shows a tab strip of ad categories fetched from the server, with one CenterListFrag page per
 * category. initViews builds empty lists and the CenterPagerAdapter, starts the POST in
 * loadCategories, and wires the ViewPager to the tabs. When a response with code "200" comes back,
 * setCategories fills advList and fragmentList and notifies the adapter. The category named "推荐"
 * is moved to the front, and if tag cids are stored in UserPreferences, only the matching
 * categories are kept. The request is tagged with this fragment so onDestroy can cancel it, and
 * tapping rl_img replaces the host activity with ClassifyActivity.
 */
package com.norvivel.lingyi.ui.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import okhttp3.Response;
import okhttp3.Call;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvivel.lingyi.MyApplication;
import com.norvivel.lingyi.R;
import com.norvivel.lingyi.base.BaseFragment;
import com.norvivel.lingyi.model.AdvTypeEntity;
import com.norvivel.lingyi.tools.DeviceUtils;
import com.norvivel.lingyi.tools.Logger;
import com.norvivel.lingyi.tools.UserPreferences;
import com.norvivel.lingyi.ui.activity.ClassifyActivity;
import com.norvivel.lingyi.ui.adapter.CenterPagerAdapter;
import com.norvivel.lingyi.widget.ProgressLayout;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MainFrag extends BaseFragment {
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.rl_img)
    RelativeLayout rlImg;
    @BindView(R.id.progress_layout)
    ProgressLayout mProgressLayout;

    /**
     * One page per entry of advList, added in the same order in setCategories.
     */
    private List<CenterListFrag> fragmentList;
    private CenterPagerAdapter pagerAdapter;
    private Context context;
    //记录当前Fargment中的ViewPage的currentItem
    private int currentItem = 0;
    private UserPreferences prefs;
    /**
     * Categories in tab order; after setCategories it holds either every server category or only
     * those picked by stored tags.
     */
    private List<AdvTypeEntity.AdvTypeData> advList;
    /**
     * Cids read from the preference tag set, matched against advList.
     */
    private List<String> cidList;
    private String currentCid;
    /**
     * Matched categories collected in setCategories before they replace advList's contents.
     */
    private List<AdvTypeEntity.AdvTypeData> filteredList;
    /**
     * Starts true and is only ever set to true in onHiddenChanged; onResume passes it back into
     * onHiddenChanged each time.
     */
    private boolean shouldShow = true;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_main_layout, container, false);
        //绑定视图
        View contentView = bindView(view);
        ButterKnife.bind(this, contentView);
        Logger.info("我在onCreateView中");
        return contentView;
    }

    @Override
    protected void initViews() {
        context = MyApplication.getContext();
        fragmentList = new ArrayList<>();
        cidList = new ArrayList<>();
        prefs = UserPreferences.getInstance(getActivity());
        advList = new ArrayList<>();
        filteredList = new ArrayList<>();
        // The adapter receives fragmentList and advList while they are still empty; setCategories
        // fills them later and calls notifyDataSetChanged.
        pagerAdapter = new CenterPagerAdapter(getActivity(), getActivity().getSupportFragmentManager(), fragmentList, advList);

        // Starts the request before the adapter is attached; setCategories is only reached from
        // the response callback, so the ViewPager shows no pages at first.
        loadCategories();
        viewpager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewpager);
       /*
        *恢复Fragment前一次ViewPage 的currentItem
        */
        viewpager.setCurrentItem(currentItem);
        applyElevation();
    }

    //控制阴影层次
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void applyElevation() {
        // On API 21 and up the container gets an elevation shadow with a bounds outline, and the
        // v_line divider is hidden because the shadow now separates the header; older versions
        // keep the divider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Logger.info("VersionInt"+ Build.VERSION.SDK_INT);
            LinearLayout llAll = (LinearLayout) findView(R.id.ll_all);
            llAll.setElevation(getResources().getDimension(R.dimen.dis3));
            llAll.setOutlineProvider(ViewOutlineProvider.BOUNDS);
            View vLine = findView(R.id.v_line);
            vLine.setVisibility(View.GONE);
        }
    }

    private void setCategories(List<AdvTypeEntity.AdvTypeData> data) {
        //加载到全局变量中
        for (int i = 0; i < data.size(); i++) {
            Logger.info("data中的值"+data.get(i).getName());
            Logger.info("data中的Cid"+data.get(i).getCid());

        }
       advList.addAll(data);
        //对mList重新处理，将推荐分类放在0位置
        for (int i = 0; i <advList.size() ; i++) {
            // Moves "推荐" to index 0. Inserting it at the front shifts the original entry to i+1,
            // which is then removed. Example: with [A, 推荐, B] and i=1, the list becomes [推荐, A,
            // 推荐, B] and then [推荐, A, B].
            if(advList.get(i).getName().equals("推荐")){
                advList.add(0,advList.get(i));
                advList.remove(i+1);
            }
        }

        //打印此时所有信息
        for (int i = 0; i < advList.size(); i++) {

            Logger.info("Name"+advList.get(i).getName());
            Logger.info("CID"+advList.get(i).getCid());
        }


        //通过sp加载标签信息，新建Fragment并添加到fragmentList中
        if (prefs.getTag() != null) {
            // Each stored tag is turned into a string cid and collected in cidList.
            Iterator iterator = prefs.getTag().iterator();
            //将sp中的数据全筛选出来
            while (iterator.hasNext()) {
                currentCid=(iterator.next().toString());
                Logger.info("我是sp里获取到的Cid内容......."+currentCid);
                cidList.add(currentCid);
                }
            //取出mList中和Sp中的数据匹配到的值
            for (int i = 0; i <advList.size() ; i++) {
                for (int j = 0; j <cidList.size() ; j++) {
                    // Matches follow advList order rather than preference order, so a selected
                    // "推荐" entry stays first.
                    if(advList.get(i).getCid().equals(cidList.get(j))){
                        filteredList.add(advList.get(i));
                    }
                }
            }
            //如果list为空，为mList重新加载数据
            if(filteredList.isEmpty()){
                Logger.info("mContent为空");
                filteredList.addAll(advList);
            }else {
                Logger.info("mContent不为空");
                // Puts advList's first entry (the "推荐" category after the move above, when
                // present) at the head of the tabs even if it was not picked. Example: cids {B}
                // over [推荐, A, B] give [B], which becomes [推荐, B].
                if(!filteredList.get(0).getCid().equals(advList.get(0).getCid())){
                    Logger.info("没有推荐");
                    filteredList.add(0,advList.get(0));
                }
            }
            // advList is overwritten with the filtered set so tab titles and pages come from the
            // same list.
            advList.clear();
            advList.addAll(filteredList);
            for (int i = 0; i < advList.size(); i++) {

                Logger.info("我是重新加载的mList的Name......."+advList.get(i).getName());
            }
              for (int i = 0; i <advList.size() ; i++) {
                  fragmentList.add(CenterListFrag.newInstance(advList.get(i).getCid(), advList.get(i).getName()));
                  Logger.info("我是重新加载的fragment的Cid......."+advList.get(i).getCid());
              }
            Logger.info("fragment长度1"+ fragmentList.size());
        } else {
            // No stored tags: one page per category, in server order after the "推荐" move.
            for (int i = 0; i < advList.size(); i++) {
                fragmentList.add(CenterListFrag.newInstance(advList.get(i).getCid(), advList.get(i).getName()));
                Logger.info(advList.get(i).getCid()+"..........centerlist"+advList.get(i).getName());
            }
        }
        Logger.info(("fragment长度")+fragmentList.size());
        // Notifies the adapter only after both lists are complete.
        pagerAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.rl_img)
    public void onClick() {
       // Starts ClassifyActivity and finishes the host activity; overridePendingTransition follows
       // immediately so the slide animations apply to this switch.
       startActivity(new Intent(getActivity(), ClassifyActivity.class));
        //销毁当前Activity
        getActivity().finish();
        //Activity跳转动画
        getActivity().overridePendingTransition(
                R.anim.pull_in_right, R.anim.push_out_left);
    }

    @Override
    public void onResume() {
        super.onResume();
        onHiddenChanged(shouldShow);
        Logger.info("我是mainFrag的onResume");
    }

    @Override
    public void onDetach() {
        context = null;
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            shouldShow = true;
        }
    }

    //销毁Fragment对应的网络请求
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any request tagged with this fragment (loadCategories uses .tag(this)), so a
        // late response does not reach a destroyed view.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    //网络加载
    private void loadCategories() {

        // Shows the loading state until showContent or showError replaces it when the request
        // finishes.
        mProgressLayout.showLoading();
        OkHttpUtils.post()
                .url("https://api.example/mo/ex/ad/class")
                .tag(this)
                .build()
                .execute(new DeviceUtils.ResultCallback(){
                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {
                      // Whatever this returns is handed to onResponse, which casts it back to
                      // AdvTypeEntity.
                      return   parseAdvType(response);
                    }

                    @Override
                    public void onResponse(Object response) {
                        handleAdvTypes((AdvTypeEntity) response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        if (call.isCanceled()) {
                            call.cancel();
                        }
                        // On a transport failure, the error view's retry calls loadCategories
                        // again, which shows loading and posts a new request.
                        mProgressLayout.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                               loadCategories();
                            }
                        });
                    }
                    //Json解析
                    public AdvTypeEntity parseAdvType(Response response) throws IOException{
                        // Reads the whole body as one string and trims it before Gson maps it onto
                        // AdvTypeEntity.
                        String json = response.body().string().trim();
                        Logger.info("json的值" + json);
                        Gson gson = new Gson();
                        return gson.fromJson(json, AdvTypeEntity.class);
                    }
                     //对Gson解析出来的数据进行处理
                    public void handleAdvTypes(AdvTypeEntity advTypeEntity){
                        // A null entity yields a null code, and "200".equals(null) is false, so it
                        // takes the error branch instead of throwing.
                        String code=advTypeEntity == null ? null : advTypeEntity.getCode();
                        if ("200".equals(code)) {
                            List<AdvTypeEntity.AdvTypeData> data = advTypeEntity.getData();
                            setCategories(data);
                            mProgressLayout.showContent();
                        } else {
                            //网络无异常情况下，服务器故障业务处理
                            mProgressLayout.showError(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadCategories();
                                }
                            });
                        }
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.info("我在mainFrag的onPause中");
    }
}
