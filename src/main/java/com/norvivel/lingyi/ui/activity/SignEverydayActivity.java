/*
 * Shows a daily check-in screen. It gets a reference time, loads the user's sign records and
 * monthly summary from the server, marks this week's days and the amounts earned, and lets the
 * user sign in or open a history dialog. On startup, initViews starts a background thread that
 * reads an HTTP Date header. That thread posts to handler, whose setupDate falls back to device
 * time and then calls loadSignList. A successful list load stores signList and chains into
 * loadSignInfo, which fills the counters and runs bindWeekDates and then highlightSignedGifts. A
 * successful sign-in reruns the same chain, and every end of it closes the shared loadingDialog
 * through dismissLoading.
 */
package com.norvivel.lingyi.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.Response;
import okhttp3.Call;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.norvivel.lingyi.R;
import com.norvivel.lingyi.base.BaseActivity;
import com.norvivel.lingyi.base.JsonRequestBuilder;
import com.norvivel.lingyi.model.SignCountEntity;
import com.norvivel.lingyi.model.SignListEntity;
import com.norvivel.lingyi.model.SignMoneyEntity;
import com.norvivel.lingyi.tools.DeviceUtils;
import com.norvivel.lingyi.tools.HybridEncryptor;
import com.norvivel.lingyi.tools.Logger;
import com.norvivel.lingyi.tools.ToastUtil;
import com.norvivel.lingyi.tools.UserPreferences;
import com.norvivel.lingyi.widget.LoadingDialog;
import com.norvivel.lingyi.widget.dialog.SignHistoryDialog;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SignEverydayActivity extends BaseActivity {

    /**
     * Container for the banner ad. In this code only onAdShow makes it visible, and both the close
     * label and onDestroy empty it.
     */
    @BindView(R.id.rl_sign_layout) RelativeLayout rlAdv;

    /**
     * Shows the monthly total that handleSignCount builds from the summary's count.
     */
    @BindView(R.id.tv_sign_days) TextView tvSignDays;
    @BindView(R.id.tv_sign_money) TextView tvMoney;
    /**
     * Sign-in button. handleSignCount hides it and shows tvSignAfter instead when the server
     * reports that the user cannot sign today.
     */
    @BindView(R.id.tv_sign_now) TextView tvSign;
    @BindView(R.id.tv_sign_after) TextView tvSignAfter;
    @BindView(R.id.iv_sign_history) ImageView ivHistory;

    @BindView(R.id.ll_sign_back) LinearLayout llSignBack;

    /**
     * Seven date label and icon pairs for the week's days, index 1 to 7. bindWeekDates fills pair
     * n from week[n-1], and for today's entry it clears the label and shows the icon.
     */
    @BindView(R.id.tv_sign_date1)
    TextView tvSignDate1;
    @BindView(R.id.iv_sign_date1)
    ImageView ivSignDate1;
    @BindView(R.id.tv_sign_date2)
    TextView tvSignDate2;

    @BindView(R.id.iv_sign_date2)
    ImageView ivSignDate2;
    @BindView(R.id.tv_sign_date3)
    TextView tvSignDate3;

    @BindView(R.id.iv_sign_date3)
    ImageView ivSignDate3;
    @BindView(R.id.tv_sign_date4)
    TextView tvSignDate4;

    @BindView(R.id.iv_sign_date4)
    ImageView ivSignDate4;
    @BindView(R.id.tv_sign_date5)
    TextView tvSignDate5;

    @BindView(R.id.iv_sign_date5)
    ImageView ivSignDate5;
    @BindView(R.id.tv_sign_date6)
    TextView tvSignDate6;

    @BindView(R.id.iv_sign_date6)
    ImageView ivSignDate6;
    @BindView(R.id.tv_sign_date7)
    TextView tvSignDate7;

    @BindView(R.id.iv_sign_date7)
    ImageView ivSignDate7;


    /**
     * Seven amount cells, paired by position with the same week days. highlightSignedGifts removes
     * a cell's background and writes the money once a sign record matches that day.
     */
    @BindView(R.id.tv_sign_gift1)
    TextView tvSignGift1;

    @BindView(R.id.tv_sign_gift2)
    TextView tvSignGift2;

    @BindView(R.id.tv_sign_gift3)
    TextView tvSignGift3;

    @BindView(R.id.tv_sign_gift4)
    TextView tvSignGift4;

    @BindView(R.id.tv_sign_gift5)
    TextView tvSignGift5;

    @BindView(R.id.tv_sign_gift6)
    TextView tvSignGift6;

    @BindView(R.id.tv_sign_gift7)
    TextView tvSignGift7;

    /**
     * Banner ad view. The close label and onDestroy both set it to null after destroying it, so
     * the null checks stop a second destroy.
     */
    AdView adView;

    /**
     * Shared progress dialog. dismissLoading sets it back to null, so inProgress and initViews
     * create a new one the next time they need it.
     */
    private LoadingDialog loadingDialog;

    UserPreferences userSession;

    SignHistoryDialog historyDialog;

    /**
     * Reference time used for the year fallback, today's marker and the history dialog. The
     * background thread writes it, and the main thread reads it after the handler message.
     */
    Date signDate;

    /**
     * Sign records from the last successful list request. It stays null until handleSignList runs,
     * and bindWeekDates, highlightSignedGifts and the history dialog read it.
     */
    List<SignListEntity.SignListData> signList;

    /**
     * Full year-month-day keys for the seven shown days, built by bindWeekDates.
     * highlightSignedGifts compares each record's getSignTime() against them exactly.
     */
    private String mondayDate;
    private String tuesdayDate;
    private String wednesdayDate;
    private String thursdayDate;
    private String fridayDate;
    private String saturdayDate;
    private String sundayDate;

    private int step = 1;



    @Override protected int getLayoutId() {
        return R.layout.activity_sign_layout;
    }

    /**
     * Called by the base class. It starts the time fetch before showing the dialog, but that order
     * is harmless because the fetch result only reaches the UI later through handler.
     */
    @Override protected void initViews() {

        setTitle("每日签到");
        initTitleBarStyle();
        userSession = UserPreferences.getInstance(this);
        fetchServerDate();  //获取网络签到时间

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCancelable(false);
            // Skips showing the dialog while the activity is finishing, since a window cannot be
            // attached to a finishing activity.
            if (!isFinishing()){
                loadingDialog.show();
            }

        } else {
            if (!isFinishing()){
                loadingDialog.show();
            }
        }


    }

    /**
     * Called by the base class. Its only job here is building the banner ad.
     */
    @Override protected void initData() {
        initBannerAd();

    }

    /**
     * Builds the ad view and its listener, then overlays a small gray "关闭" label at the right edge
     * that tears the ad down when tapped. The label is added to adView before adView goes into
     * rlAdv.
     */
    private void initBannerAd() {
        // Sets ad targeting keywords before the AdView is created.
        AdSettings.setKey(new String[] { "baidu", "中国" });
        adView = new AdView(this, "YOUR_BAIDU_AD_PLACE_ID");
        adView.setListener(new AdViewListener() {
            @Override
            public void onAdClick(JSONObject info) {
            }

            @Override
            public void onAdClose(JSONObject info) {
                Logger.info("onAdClose");
            }

            @Override
            public void onAdFailed(String reason) {
                Logger.info("onAdFailed " + reason);
            }

            @Override
            public void onAdReady(AdView view) {
                Logger.info("onAdReady " + view);
            }

            @Override
            public void onAdShow(JSONObject info) {
                Logger.info("onAdShow " + info.toString());
                // Reveals the container only once an ad has actually been shown, so a failed load
                // leaves nothing visible.
                rlAdv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdSwitch() {
                Logger.info("onAdSwitch");
            }

        });
        // 将广告视图添加到容器中
        TextView close = new TextView(this);
        close.setText("关闭");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        close.setBackgroundColor(getResources().getColor(R.color.text_gray_color));
        close.setTextColor(getResources().getColor(R.color.white));
        close.setPadding(2, 2, 2, 2);
        close.setTextSize(11);
        close.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {

                // Destroys the ad and clears the field so that onDestroy will not destroy it
                // again. Emptying the container removes the close label along with the ad.
                if (adView != null) {
                    adView.destroy();
                    adView = null;
                }
                rlAdv.removeAllViews();

            }
        });
        adView.addView(close, params);
        rlAdv.addView(adView);
    }

    /**
     * Runs network I/O off the main thread. It reads the response's Date header as epoch
     * milliseconds and always posts message 0, even on failure, so setupDate always runs.
     */
    private void fetchServerDate(){

        new Thread(){
            @Override
            public void run() {
                try {
                    URL url = new URL("http://www.ntsc.ac.cn");//取得资源对象
                    URLConnection connection = url.openConnection();
                    connection.connect(); //发出连接
                    // URLConnection.getDate returns 0 when the header is missing, which would
                    // produce a time at the epoch rather than null.
                    long serverTime = connection.getDate();
                    Logger.info("id的值" + serverTime);
                    signDate = new Date(serverTime);
                    Logger.info("date的值" + signDate);
                } catch (MalformedURLException e) {
                    // If an exception is thrown here, signDate stays null, and setupDate then uses
                    // device time instead.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Logger.info("我有handler");
                handler.sendEmptyMessage(0);
            }
        }.start();


    }

    // 网络时间获取结束后回到主线程继续加载
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            setupDate();
        }
    };


    /**
     * Makes sure signDate is set before any UI uses it, then starts the request chain with
     * loadSignList.
     */
    private void setupDate() {
        if (signDate == null || signDate.equals("")) {
            Logger.info("date没有值,进入到创建新date中");
            // Falls back to the device clock when the server time could not be read.
            signDate = new Date();
        }else {
            Logger.info("date有值,什么操作都不做");
        }

        SimpleDateFormat format = new SimpleDateFormat("M.d");
        Calendar cal = Calendar.getInstance();
        loadSignList();
    }

    /**
     * Handles the sign button and the history icon through ButterKnife.
     */
    @OnClick({R.id.tv_sign_now, R.id.iv_sign_history})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_sign_now:
                // With no key for the request, the sign-in is refused with a toast and nothing is
                // sent.
                if (userSession.getKey() == null) {
                    ToastUtil.showToast(this, "网络故障,请检查网络,稍后再试");
                    return;
                }
                signIn();
                break;
            case R.id.iv_sign_history:
                // The history dialog needs signDate, which is only set after the background time
                // fetch has reported back. Until then, a tap does nothing. signList may still be
                // null at that point if the list request has not returned.
                if (signDate != null) {
                    historyDialog = new SignHistoryDialog(this, signList, signDate);
                    historyDialog.show();
                }
                break;
        }
    }


    /**
     * Sends the sign-in request. The phone number, password and a millisecond timestamp go into a
     * JSON map, which is encrypted with the session key and posted as the single "data" field.
     */
    private void signIn() {
        Map<String, String> paramMap = new HashMap<String, String>();

        paramMap.put("userTel", userSession.getUserTel());
        paramMap.put("userPass", userSession.getUserPass());
        paramMap.put("time",String.valueOf(System.currentTimeMillis()));

        Logger.info("map的值" + paramMap.keySet());
        // The encrypted payload depends on userSession.getKey(), which onClick has already checked
        // for null.
        String prepareData = HybridEncryptor.encryptPayload(userSession.getKey(), JsonRequestBuilder.mapToJson(paramMap), SignEverydayActivity.this);

        OkHttpUtils.post()
                .url("https://api.example/mo/user/sign")
                .tag(this)
                .addParams("data", prepareData)
                .build()
                .execute(new DeviceUtils.ResultCallback<SignMoneyEntity>() {

                    // The callback runs parseNetworkResponse on the response first, then passes
                    // the parsed entity to onResponse.
                    @Override public void onResponse(SignMoneyEntity response) {
                        handleSignMoney(response);
                    }

                    @Override
                    public SignMoneyEntity parseNetworkResponse(Response response) throws IOException {
                        return parseSignMoney(response);
                    }


                    // Any transport or parse failure shows a generic toast and closes the dialog,
                    // so the screen is not stuck behind a non-cancelable dialog.
                    @Override public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        if (call.isCanceled()) {
                            call.cancel();
                        }
                        ToastUtil.showToast(SignEverydayActivity.this, "网络故障TT");
                        Logger.info("故障" + e);
                        dismissLoading();
                    }

                    // Shows the loading dialog while the request is in progress, creating a new
                    // one if dismissLoading has already cleared it.
                    @Override public void inProgress(float progress) {
                        super.inProgress(progress);
                        Logger.info("我进入到progress中,准备加载dialog");
                        if (loadingDialog == null) {
                            loadingDialog = new LoadingDialog(SignEverydayActivity.this);
                            loadingDialog.setCancelable(false);
                            if (!isFinishing()){
                                loadingDialog.show();
                            }
                        } else {
                            if (!isFinishing()){
                                loadingDialog.show();
                            }
                        }
                    }



                    public SignMoneyEntity parseSignMoney(Response response) throws IOException {

                        // Reads the body once and trims whitespace before Gson maps it. A body
                        // that is not JSON throws and ends up in onError.
                        String json = response.body().string().trim();
                        Logger.info("json的值"+json);
                        Gson gson = new Gson();
                        return gson.fromJson(json, SignMoneyEntity.class);
                    }


                    // Only code "200" counts as success. On success the dialog stays open, because
                    // loadSignList and loadSignInfo take over and dismiss it at the end of the
                    // chain.
                    public void handleSignMoney(SignMoneyEntity signMoneyEntity) {
                        if (signMoneyEntity != null && "200".equals(signMoneyEntity.getCode())) {
                            //签到成功,获取网络数据库里的最新数据
                            loadSignList();
                        } else {
                            //签到失败,提示信息
                            ToastUtil.showToast(SignEverydayActivity.this, signMoneyEntity == null ? "网络故障TT" : signMoneyEntity.getCode() + ":(" + signMoneyEntity.getMsg());
                            dismissLoading();
                        }
                    }
                });
    }

    /**
     * Fetches the monthly summary: sign count, whether today can still be signed, the total amount
     * and the comma-separated week dates. It is called only from handleSignList, after signList
     * has been set.
     */
    private void loadSignInfo() {
        Logger.info("我进入到获取网络信息中了");

        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("userTel", userSession.getUserTel());
        paramMap.put("userPass", userSession.getUserPass());
        OkHttpUtils.post()
                .url("https://api.example/mo/user/sign/info")
                .tag(this)
                .addParams("data", JsonRequestBuilder.mapToJson(paramMap))
                .build()
                .execute(new DeviceUtils.ResultCallback<SignCountEntity>() {

                    @Override public void onResponse(SignCountEntity response) {
                        handleSignCount(response);
                    }

                    @Override
                    public SignCountEntity parseNetworkResponse(Response response) throws IOException {
                        return parseSignCount(response);
                    }


                    @Override public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        if (call.isCanceled()) {
                            call.cancel();
                        }
                        ToastUtil.showToast(SignEverydayActivity.this, "网络故障TT");
                        Logger.info("故障" + e);
                        dismissLoading();
                    }



                    public SignCountEntity parseSignCount(Response response) throws IOException {

                        String json = response.body().string().trim();
                        Logger.info("json的值"+json);
                        Gson gson = new Gson();
                        return gson.fromJson(json, SignCountEntity.class);
                    }

                    // On success it fills the counters, switches the sign button when needed, lays
                    // out the week and closes the dialog. On failure it shows the server code and
                    // message.
                    public void handleSignCount(SignCountEntity signCountEntity) {
                        if (signCountEntity != null && "200".equals(signCountEntity.getCode())) {
                            //获取成功,显示本月累计签到天数
                            tvSignDays.setText("本月已累计签到" + signCountEntity.getData().getCount() + "天");
                            //是否能签到按钮,true:显示,false隐藏
                            if (signCountEntity.getData().getCanSign().equals("false")) {
                                tvSign.setVisibility(View.GONE);
                                tvSignAfter.setVisibility(View.VISIBLE);
                                tvSignAfter.setText("今日签到获得" + signList.get(signList.size() - 1).getMoney() + "元,明天再来哦");
                                llSignBack.setBackgroundResource(R.color.white);
                            }

                            //总金额
                            if (signCountEntity.getData().getTatalMoney().equals("0")){
                                tvMoney.setText(signCountEntity.getData().getTatalMoney());
                            }else {
                                tvMoney.setText(signCountEntity.getData().getTatalMoney() + "0");
                            }


                            //刷新时间
                            String dates = signCountEntity.getData().getDays();
                            // The days string must hold at least seven comma-separated entries.
                            // bindWeekDates indexes week[0] to week[6].
                            bindWeekDates(dates);
                            dismissLoading();
                        } else {
                            //获取失败,提示信息
                            ToastUtil.showToast(SignEverydayActivity.this, signCountEntity == null ? "网络故障TT" : signCountEntity.getCode() + ":(" + signCountEntity.getMsg());
                            dismissLoading();
                        }
                    }

                });
    }

    /**
     * Loads all sign records. On success it stores them and chains into loadSignInfo. It starts
     * the chain from setupDate and is rerun after a successful sign-in.
     */
    private void loadSignList() {
        Logger.info("我进入到获取网络信息中了");

        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("userTel", userSession.getUserTel());
        paramMap.put("userPass", userSession.getUserPass());
        OkHttpUtils.post()
                .url("https://api.example/mo/user/sign/list")
                .tag(this)
                .addParams("data", JsonRequestBuilder.mapToJson(paramMap))
                .build()
                .execute(new DeviceUtils.ResultCallback<SignListEntity>() {

                    @Override public void onResponse(SignListEntity response) {
                        handleSignList(response);
                    }

                    @Override
                    public SignListEntity parseNetworkResponse(Response response) throws IOException {
                        return parseSignList(response);
                    }


                    @Override public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        if (call.isCanceled()) {
                            call.cancel();
                        }
                        ToastUtil.showToast(SignEverydayActivity.this, "网络故障TT");
                        Logger.info("故障" + e);
                        Logger.info("dialogDIsmiss了");
                        dismissLoading();
                    }

                    // Reads and trims the body, then maps it with Gson. A parse exception reaches
                    // onError, which closes the dialog.
                    public SignListEntity parseSignList(Response response) throws IOException {

                        String json = response.body().string().trim();
                        Logger.info("json的值"+json);
                        Gson gson = new Gson();

                        return gson.fromJson(json, SignListEntity.class);
                    }

                    @Override public void inProgress(float progress) {
                        super.inProgress(progress);
                        Logger.info("我进入到progress中,准备加载dialog");
                        if (loadingDialog == null) {
                            loadingDialog = new LoadingDialog(SignEverydayActivity.this);
                            loadingDialog.setCancelable(false);
                            if (!isFinishing()){
                                loadingDialog.show();
                            }
                        } else {
                            if (!isFinishing()){
                                loadingDialog.show();
                            }
                        }
                    }


                    // The dialog is deliberately left open on success, because handleSignCount
                    // dismisses it once the week is drawn.
                    public void handleSignList(SignListEntity signListEntity) {
                        if (signListEntity != null && "200".equals(signListEntity.getCode())) {
                            signList = signListEntity.getData();
                            loadSignInfo();
                            Logger.info("dialogDisMiss了");

                        } else {
                            //获取失败,提示信息
                            ToastUtil.showToast(SignEverydayActivity.this, signListEntity == null ? "网络故障TT" : signListEntity.getCode() + ":(" + signListEntity.getMsg());
                            dismissLoading();
                            Logger.info("dialogDisMiss了");
                        }
                    }
                });
    }

    /**
     * Shows the week days and builds the year-prefixed keys. The year comes from the first
     * record's signTime before its first "-", or from signDate when there are no records.
     */
    private void bindWeekDates(String dates) {

        String year = new SimpleDateFormat("yyyy").format(signDate);
        if (signList.size() > 0) {
            year = signList.get(0).getSignTime().split("-")[0];
        }
        // Each entry is expected in the same "MM.dd" form that is used for today below, so
        // matching on both strings depends on the server's zero-padding.
        String[] week = dates.split(",");

        tvSignDate1.setText(week[0]);
        tvSignDate2.setText(week[1]);
        tvSignDate3.setText(week[2]);
        tvSignDate4.setText(week[3]);
        tvSignDate5.setText(week[4]);
        tvSignDate6.setText(week[5]);
        tvSignDate7.setText(week[6]);

        // Turns "MM.dd" into "MM-dd", so that year + "-" + it gives a yyyy-MM-dd key like the ones
        // highlightSignedGifts compares against getSignTime().
        String monday = week[0].replace(".", "-");
        String tuesday = week[1].replace(".", "-");
        String wednesday = week[2].replace(".", "-");
        String thursday = week[3].replace(".", "-");
        String friday = week[4].replace(".", "-");
        String saturday = week[5].replace(".", "-");
        String sunday = week[6].replace(".", "-");


        mondayDate = year + "-" + monday;
        tuesdayDate = year + "-" + tuesday;
        wednesdayDate = year + "-" + wednesday;
        thursdayDate = year + "-" + thursday;
        fridayDate = year + "-" + friday;
        saturdayDate = year + "-" + saturday;
        sundayDate = year + "-" + sunday;


        // Today comes from signDate, so it follows the server time when that was read, and the
        // device clock otherwise.
        String today = new SimpleDateFormat("MM.dd").format(signDate);

        // Checks every position against today. The matching day's label text is replaced by its
        // icon. If no entry equals today, no icon is shown.
        for (int i=0; i<7; i++) {

            switch (i) {
                case 0:
                    if (week[0].equals(today)) {
                        Logger.info("i的值"+i);
                        tvSignDate1.setText(null);
                        ivSignDate1.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    if (week[1].equals(today)) {
                        Logger.info("i的值"+i);
                        tvSignDate2.setText(null);
                        ivSignDate2.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    if (week[2].equals(today)) {
                        Logger.info("i的值"+i);
                        tvSignDate3.setText(null);
                        ivSignDate3.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    if (week[3].equals(today)) {
                        Logger.info("i的值"+i);
                        tvSignDate4.setText(null);
                        ivSignDate4.setVisibility(View.VISIBLE);
                    }
                    break;
                case 4:
                    if (week[4].equals(today)) {
                        Logger.info("i的值"+i);
                        tvSignDate5.setText(null);
                        ivSignDate5.setVisibility(View.VISIBLE);
                    }
                    break;
                case 5:
                    if (week[5].equals(today)) {
                        Logger.info("i的值"+i);
                        tvSignDate6.setText(null);
                        ivSignDate6.setVisibility(View.VISIBLE);

                    }
                    break;
                case 6:
                    if (week[6].equals(today)) {
                        Logger.info("i的值"+i);
                        tvSignDate7.setText(null);
                        ivSignDate7.setVisibility(View.VISIBLE);
                    }
                    break;
            }

        }


        // Runs after the keys are built, because it depends on them being set.
        highlightSignedGifts();
    }

    /**
     * For each sign record, it looks for the first week key equal to its signTime and reveals that
     * day's amount. Records from outside the shown week match nothing and are ignored.
     */
    private void highlightSignedGifts() {



        Logger.info("monday的值" + mondayDate);
        Logger.info("monday的值" + tuesdayDate);
        Logger.info("monday的值" + wednesdayDate);
        Logger.info("monday的值" + thursdayDate);
        Logger.info("monday的值" + fridayDate);
        Logger.info("monday的值" + saturdayDate);
        Logger.info("monday的值" + sundayDate);

        // An empty list leaves all seven cells with their default background.
        if (signList.size() > 0) {
            for (int i =0; i<signList.size(); i++) {
                if (signList.get(i).getSignTime().equals(mondayDate)) {
                    tvSignGift1.setBackground(null);
                    tvSignGift1.setText(signList.get(i).getMoney());
                } else if (signList.get(i).getSignTime().equals(tuesdayDate)) {
                    tvSignGift2.setBackground(null);
                    tvSignGift2.setText(signList.get(i).getMoney());
                } else if (signList.get(i).getSignTime().equals(wednesdayDate)) {
                    tvSignGift3.setBackground(null);
                    tvSignGift3.setText(signList.get(i).getMoney());
                } else if (signList.get(i).getSignTime().equals(thursdayDate)) {
                    tvSignGift4.setBackground(null);
                    tvSignGift4.setText(signList.get(i).getMoney());
                } else if (signList.get(i).getSignTime().equals(fridayDate)) {
                    tvSignGift5.setBackground(null);
                    tvSignGift5.setText(signList.get(i).getMoney());
                } else if (signList.get(i).getSignTime().equals(saturdayDate)) {
                    tvSignGift6.setBackground(null);
                    tvSignGift6.setText(signList.get(i).getMoney());
                } else if (signList.get(i).getSignTime().equals(sundayDate)) {
                    tvSignGift7.setBackground(null);
                    tvSignGift7.setText(signList.get(i).getMoney());
                }
            }
        }

    }


    /**
     * Closes and clears the dialog. It is safe to call repeatedly because of the null check, and
     * it lets inProgress create a fresh dialog later.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity, so that no callback updates views after
        // the activity is gone.
        OkHttpUtils.getInstance().cancelTag(this);
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        // Empties the ad container and closes any open dialog, so the window is not kept after the
        // activity is destroyed.
        rlAdv.removeAllViews();
        dismissLoading();

    }




}
