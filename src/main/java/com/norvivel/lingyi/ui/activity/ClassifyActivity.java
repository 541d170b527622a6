/*
 * Shows a tag picker for categories fetched from the server. Stored tag choices are preselected,
 * and the chosen categories' cids are saved back on confirm. onCreate runs initView, which builds
 * the adapter over advTypes, and then initData, which sends the request. The request callback
 * shows a loading dialog, parses the JSON with Gson and passes the list to bindCategories.
 * bindCategories reorders the list, works out which positions to select and refreshes the adapter.
 * advTypes is shared by the adapter and the click handler: every selected position in the flow
 * layout is an index into it. Both the back key and the confirm click start MainActivity and
 * finish with the same slide animation.
 */
package com.norvivel.lingyi.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.Call;
import okhttp3.Response;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvivel.lingyi.MyApplication;
import com.norvivel.lingyi.R;
import com.norvivel.lingyi.model.AdvTypeEntity;
import com.norvivel.lingyi.model.AdvTypeEntity.AdvTypeData;
import com.norvivel.lingyi.tools.DeviceUtils;
import com.norvivel.lingyi.tools.IntentUtil;
import com.norvivel.lingyi.tools.Logger;
import com.norvivel.lingyi.tools.ToastUtil;
import com.norvivel.lingyi.tools.UserPreferences;
import com.norvivel.lingyi.tools.flowlayout.FlowLayout;
import com.norvivel.lingyi.tools.flowlayout.TagFlowLayout;
import com.norvivel.lingyi.ui.MainActivity;
import com.norvivel.lingyi.ui.adapter.FlowAdapter;
import com.norvivel.lingyi.widget.LoadingDialog;
import com.norvivel.lingyi.widget.ProgressLayout;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 分类标签
 */
public class ClassifyActivity extends Activity {

    @BindView(R.id.titlebar_back)
    ImageView titlebarBack;
    @BindView(R.id.titlebar_text)
    TextView titlebarText;
    @BindView(R.id.flowLayout)
    TagFlowLayout flowLayout;
    @BindView(R.id.progress_layout)
    ProgressLayout mProgressLayout;

    /**
     * The same list instance backs the adapter, so filling it and then calling notifyDataChanged
     * is what makes tags appear.
     */
    ArrayList<AdvTypeData> advTypes;
    ArrayList<AdvTypeData> cachedTypes;

    FlowAdapter adapter;
    private LoadingDialog loadingDialog;
    Set<String> selectedCids;
    List<String> savedCids; //保存过的标签cid列表
    UserPreferences classPrefs;
    /**
     * Refers to the flow layout's own selected set, filled in place by bindCategories and then
     * handed to the adapter.
     */
    Set<Integer> selectedPositions; //选择的位置

    List<Integer> positions;
    String selectedContent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify_layout);
        ButterKnife.bind(this);
        // Order matters: initView must create advTypes, adapter and savedCids before initData
        // starts the request whose callback uses them.
        initBundle(savedInstanceState);
        initView();
        initData();
    }

    protected void initView() {
        setTitleText("分类");
        advTypes = new ArrayList<>();
        adapter = new FlowAdapter(this, advTypes);
        savedCids = new ArrayList<>();
        flowLayout.setAdapter(adapter);
        // The listener only returns true. Selection is read later, on confirm, from
        // flowLayout.getSelectedList().
        flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return true;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // The back key is consumed. Instead of the default behaviour, MainActivity is started
        // explicitly and this activity finished. Every other key goes to the default handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            result = true;
            IntentUtil.startActivity(ClassifyActivity.this, MainActivity.class);
            finish();
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        }else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    protected void initData() {
        selectedCids = new HashSet<>();

        cachedTypes = new ArrayList<>();

        // classPrefs is read by bindCategories when the response arrives, so it is assigned here,
        // before the request is sent.
        classPrefs = UserPreferences.getInstance(this);
        requestCategories();
        positions = new ArrayList<>();
        setupTitleBar();
    }

    protected void setTitleText(String title) {
        if (titlebarText != null)
            titlebarText.setText(title);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setupTitleBar() {
        // On API 21 and above, the title bar gets an elevation shadow with a bounds outline, and
        // title_bar_view is hidden. Older versions leave both as laid out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LinearLayout titleBar = (LinearLayout) findViewById(R.id.titlebar_layout);
            View titleBarView = findViewById(R.id.title_bar_view);
            titleBar.setElevation(getResources().getDimension(R.dimen.dis3));
            titleBar.setOutlineProvider(ViewOutlineProvider.BOUNDS);
            titleBarView.setVisibility(View.GONE);
        }
    }


    protected void initBundle(Bundle savedInstanceState) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.removeActivity(this);
        // Dismissing here keeps the loading dialog from outliving the activity's window.
        dismissLoading();
    }

    @OnClick(R.id.ll_titlebar_ll)
    public void onClick() {
        // If no categories were loaded, nothing is saved and the stored tags stay as they were.
        // The screen still returns to MainActivity.
        if (advTypes.size() > 0) {
            // Each element of the selected list is a position, parsed from its string form, into
            // advTypes. For example, selected {0, 2} adds the cids of advTypes[0] and advTypes[2].
            Iterator iterator = flowLayout.getSelectedList().iterator();
            while (iterator.hasNext()) {
                selectedContent = iterator.next().toString();
                Logger.info("我是选择列表的iterator输出的content顺序........." + selectedContent);
                Logger.info("我是通过列表content获取mList的Cid的顺序......" + advTypes.get(Integer.parseInt(selectedContent)).getCid());
                // selectedCids is a HashSet created once in initData, so duplicate cids collapse
                // and entries are only ever added.
                selectedCids.add(advTypes.get(Integer.parseInt(selectedContent)).getCid());
            }
            Iterator it = selectedCids.iterator();
            while (it.hasNext()) {
                Logger.info("获取保存好的Cid顺序." + it.next());
            }
            // The set is persisted with setTag. bindCategories reads it back through getTag to
            // preselect tags next time.
            classPrefs.setTag(selectedCids);
        }
        IntentUtil.startActivity(ClassifyActivity.this, MainActivity.class);
        finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    private void bindCategories(List<AdvTypeData> list) {
        advTypes.addAll(list);
        // Moves any category named "推荐" to the front. Inserting element i at index 0 shifts the
        // original to i+1, which is then removed. Example: [A, B, 推荐] with i=2 becomes [推荐, A, B,
        // 推荐], and then [推荐, A, B]. If the entry is already at index 0, the list is unchanged.
        for (int i = 0; i < advTypes.size(); i++) {
            if (advTypes.get(i).getName().equals("推荐")) {
                advTypes.add(0, advTypes.get(i));
                advTypes.remove(i+1);
            }
        }
        for (int j = 0; j < advTypes.size(); j++) {
            Logger.info("Name" + advTypes.get(j).getName());
            Logger.info("CID" + advTypes.get(j).getCid());
        }
        if (advTypes.size() > 0) {
            // Positions added below go straight into the flow layout's selected set, because this
            // is the same object.
            selectedPositions = flowLayout.getSelectedList();
            // With stored tags, every category whose cid matches a stored cid is selected. If none
            // match, all are selected, and position 0 is always added. Example: stored {"5"} and
            // cids [1, 5, 7] give {1}, then {0, 1}. With no stored tags, every position is
            // selected.
            if (classPrefs.getTag() != null) {
                Iterator it = classPrefs.getTag().iterator();
                while (it.hasNext()) {
                    savedCids.add(it.next().toString());
                }
                for (int position = 0; position < advTypes.size(); position++) {
                    for (int i = 0; i < savedCids.size(); i++) {
                        if (advTypes.get(position).getCid().equals(savedCids.get(i))) {
                            Logger.info("我是初始化的Cid值......." + savedCids.get(i));
                            Logger.info("我是初始化的位置......." + position);
                            selectedPositions.add(position);
                        }
                    }
                }
                if (selectedPositions.isEmpty()) {
                    Logger.info("s是空的" + selectedPositions.size());
                    for (int i = 0; i < advTypes.size(); i++) selectedPositions.add(i);
                }
                // Position 0 is the "推荐" category whenever it exists, because of the reordering
                // above.
                selectedPositions.add(0);//默认是推荐位置.
                Logger.info("s的size" + selectedPositions.size());
            } else {
                for (int i = 0; i < advTypes.size(); i++) selectedPositions.add(i);
            }
        }
        adapter.setSelectedList(selectedPositions);
        // The adapter receives the selected positions, and notifyDataChanged redraws the tags with
        // them.
        adapter.notifyDataChanged();
    }

    private void requestCategories() {
        // The POST carries no parameters. parseNetworkResponse turns the raw body into an
        // AdvTypeEntity, which is then passed to onResponse.
        OkHttpUtils.post()
                .url("https://app.service.example/mo/ex/ad/class")
                .build()
                .execute(new DeviceUtils.ResultCallback<AdvTypeEntity>() {

                    @Override
                    public void inProgress(float progress) {
                        super.inProgress(progress);
                        // The first progress callback creates one non-cancelable dialog, and later
                        // calls reuse it. Neither shows it once the activity is finishing.
                        if (loadingDialog == null) {
                            loadingDialog = new LoadingDialog(ClassifyActivity.this);
                            loadingDialog.setCancelable(false);
                            if (!isFinishing()) {
                                loadingDialog.show();
                            }
                        } else {
                            if (!isFinishing()) {
                                loadingDialog.show();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        if (call.isCanceled())call.cancel();
                        // The error view's retry simply sends the same request again.
                        mProgressLayout.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestCategories();
                            }
                        });
                        dismissLoading();
                    }

                    @Override
                    public void onResponse(AdvTypeEntity advTypeEntity) {
                        handleResponse(advTypeEntity);
                    }

                    @Override
                    public AdvTypeEntity parseNetworkResponse(Response response) throws IOException {
                        return parseEntity(response);
                    }

                    public AdvTypeEntity parseEntity(Response response) throws IOException {
                        // The whole body is read as a string and trimmed, and Gson maps it onto
                        // AdvTypeEntity.
                        String json = response.body().string().trim();
                        Gson gson = new Gson();
                        return gson.fromJson(json, AdvTypeEntity.class);
                    }

                    public void handleResponse(AdvTypeEntity advTypeEntity) {
                        // Once the activity is finishing, the response is ignored, and the dialog
                        // is left to onDestroy to dismiss.
                        if(!isFinishing()){
                            // There are three outcomes. Code "200" binds the data and shows the
                            // content, even if the list is empty. A non-200 entity with an empty
                            // data list shows the empty view with retry. Anything else, including
                            // a null entity, shows a toast and the error view with retry.
                            if (advTypeEntity != null && "200".equals(advTypeEntity.getCode())) {
                                List<AdvTypeData> typeDatas = advTypeEntity.getData();
                                bindCategories(typeDatas);
                                mProgressLayout.showContent();
                            } else if (advTypeEntity != null && advTypeEntity.getData() != null && advTypeEntity.getData().size() == 0) {
                                mProgressLayout.showEmpty(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        requestCategories();
                                    }
                                });
                            } else {
                                ToastUtil.showToast(ClassifyActivity.this, "网络异常");
                                mProgressLayout.showError(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        requestCategories();
                                    }
                                });
                            }
                            dismissLoading();
                        }
                    }

                });
    }

    /**
     * Nulling the field makes repeat calls no-ops, and lets the next progress callback build a
     * fresh dialog.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }


}
