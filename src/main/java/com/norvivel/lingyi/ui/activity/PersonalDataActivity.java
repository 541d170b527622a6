/*
 * Runs the signed-in user's profile screen. It shows a masked phone number, a display name and an
 * avatar, and has rows that open the name, password, phone and Alipay sub-screens. Each time the
 * screen resumes it posts an encrypted request for the user's info, decrypts the reply when
 * needed, saves it into UserPreferences and redraws the name, phone and avatar from it. Changing
 * the avatar runs picker result, then compression, then a multipart upload. The uploadingHead flag
 * is raised before the picker opens and cleared on every ending path, so the resume-time refresh
 * does not run during an upload. Both flows share one lazily created LoadingDialog, and all
 * requests are tagged with the activity so onDestroy can cancel them.
 */
package com.norvivel.lingyi.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.Response;
import okhttp3.Call;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.norvivel.lingyi.R;
import com.norvivel.lingyi.base.BaseActivity;
import com.norvivel.lingyi.base.JsonRequestBuilder;
import com.norvivel.lingyi.model.NormalEntity;
import com.norvivel.lingyi.model.UserInfo1;
import com.norvivel.lingyi.model.UserInfo1Data;
import com.norvivel.lingyi.tools.DeviceUtils;
import com.norvivel.lingyi.tools.FileUtils;
import com.norvivel.lingyi.tools.HybridEncryptor;
import com.norvivel.lingyi.tools.IntentUtil;
import com.norvivel.lingyi.tools.Logger;
import com.norvivel.lingyi.tools.ToastUtil;
import com.norvivel.lingyi.tools.TripleDesCipher;
import com.norvivel.lingyi.tools.UserPreferences;
import com.norvivel.lingyi.tools.a.Compressor;
import com.norvivel.lingyi.tools.a.DownloadListener2;
import com.norvivel.lingyi.widget.LoadingDialog;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import io.valuesfeng.picker.Picker;
import io.valuesfeng.picker.utils.PicturePickerUtils;
import io.valuesfeng.picker.engine.GlideEngine;

import java.io.File;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class PersonalDataActivity extends BaseActivity {
    @BindView(R.id.rl_nameInfo)
    RelativeLayout RlNameInfo;
    @BindView(R.id.rl_modifyPassword)
    RelativeLayout RlModifyPass;
    @BindView(R.id.rl_modify_tell)
    RelativeLayout RlModifyTele;
    @BindView(R.id.rl_modifyAlipay)
    RelativeLayout RlModifyAlipay;
    @BindView(R.id.rl_head_change)
    RelativeLayout RlHeadChange;
    @BindView(R.id.tv_person_name)
    TextView tvName;
    @BindView(R.id.tv_tele_show)
    TextView tvTel;
    @BindView(R.id.iv_head_img)
    ImageView ivHead;
    /**
     * Session store that supplies the phone, password and key every request sends, and that
     * saveUserInfo writes to; it is assigned in initViews and read in onResume, so initViews has
     * to have run first.
     */
    UserPreferences userSession;

    /**
     * Shared by the avatar upload and the info refresh; it is null whenever no dialog is showing,
     * because dismissLoading clears it and the show code builds a new one on demand.
     */
    private LoadingDialog loadingDialog;

    private boolean loadEnabled = true;

    /**
     * The picker returns at most one image, which is why onActivityResult only reads the first
     * result.
     */
    final int maxPickCount = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_layout;
    }

    @Override
    protected void initViews() {
        setTitle(getString(R.string.title_personal_data));
        userSession = UserPreferences.getInstance(this);
        if (userSession.isLoggedIn()){
            // Masks the 4th to 7th characters of the phone: for 13812345678 the middle is 1234 and
            // main becomes 138****5678. The stored phone needs at least 7 characters, or substring
            // throws.
            String middle = userSession.getUserTel().substring(3,7);
            String main = userSession.getUserTel().replaceAll(middle,"****");
            // When the display name is just the phone number, the masked form is shown instead, so
            // the full number does not appear as the name.
            if(userSession.getDisplayName()!=null&&userSession.getDisplayName().equals(userSession.getUserTel())){
                tvName.setText(main);
            }else{
                tvName.setText(userSession.getDisplayName());
            }
            tvTel.setText(main);
        }
    }

    @Override
    protected void initData() {
        initTitleBarStyle();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // 1000 is the request code passed to the picker in onClick.
            case 1000:
                Logger.info("我在ActivityResult中");
                if (resultCode == RESULT_OK){
                    Logger.info("我在resultOk中");
                    Logger.info(String.valueOf(data.getExtras()));
                    // With maxPickCount at 1, only the first Uri is used.
                    List<Uri> results = PicturePickerUtils.obtainResult(data);
                    Logger.info(results.get(0).getPath());
                    Logger.info(""+results.get(0));
                    switch (requestCode){
                        case 1000:
                            // Reuses the shared dialog if one exists and does not show it on a
                            // finishing activity.
                            if(loadingDialog == null) {
                                loadingDialog = new LoadingDialog(this);
                                loadingDialog.setCancelable(false);
                                if(!isFinishing()) loadingDialog.show();
                            } else if (!isFinishing()) {
                                loadingDialog.show();
                            }
                            // Turns the picker's Uri into a file path because the compressor loads
                            // a File.
                            String path = FileUtils.getPathFromUri(this,results.get(0));
                            Logger.info(path);
                            uploadHeadImage(path);
                            break;
                    }

                }else{
                    // A cancelled pick clears the flag here; Android delivers this result before
                    // onResume, so onResume then reloads the user info as usual.
                    uploadingHead = false;
                }
                break;
        }
    }

    private void uploadHeadImage(String path){
        // The listener carries the flow on. Success previews the compressed image in ivHead at
        // once and then uploads it. Failure ends the flow by closing the dialog and clearing
        // uploadingHead.
        Compressor.with(this).load(new File(path)).setCompressLevel(3).setListener(new DownloadListener2() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                //压缩完成
                Glide.with(getApplicationContext()).load(file).into(ivHead);
                // Must be set before postHeadImage runs, because that method reads this field
                // rather than taking a parameter.
                headImageFile = file;
                postHeadImage();
            }

            @Override
            public void onFailure(Throwable e) {
                dismissLoading();
                uploadingHead = false;
            }
        }).launch();
    }
    /**
     * Compressed avatar waiting to be sent; written by the compressor callback and read by
     * postHeadImage.
     */
    private File headImageFile;
    @OnClick({R.id.rl_nameInfo,R.id.rl_modifyPassword,R.id.rl_head_change,R.id.rl_modify_tell,R.id.rl_modifyAlipay})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.rl_nameInfo:
                IntentUtil.startActivity(this, PersonalDataNameActivity.class);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                break;
            case R.id.rl_head_change:
                // Raised before leaving for the picker so that onResume, which runs on return,
                // skips the info reload while the new avatar is pending.
                uploadingHead = true;
                Picker.from(this).count(maxPickCount).enableCamera(false).setEngine(new GlideEngine()).forResult(1000);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                break;
            case R.id.rl_modify_tell:
                IntentUtil.startActivity(this, PersonalDataTeleNxActivity.class);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                break;
            case R.id.rl_modifyAlipay:
                IntentUtil.startActivity(this, PersonalDataAlipayActivity.class);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                break;
            case R.id.rl_modifyPassword:
                IntentUtil.startActivity(this, PersonalDataPasswordActivity.class);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                break;
        }
    }

    private void postHeadImage() {
        // Multipart POST: the compressed image goes under the headimg field as user.jpg, and the
        // login JSON built from the stored phone and password goes under data. The tag lets
        // onDestroy cancel it.
        OkHttpUtils.post().url("https://app.service.example/mo/user/update").tag(this).addFile("headimg","user.jpg",headImageFile)
                .addParams("data", JsonRequestBuilder.buildLoginJson(getApplicationContext(),userSession.getUserTel(),userSession.getUserPass()))
                .build().execute(new DeviceUtils.ResultCallback() {
                    @Override
                    public void onResponse(Object result) {
                        handleResult((NormalEntity) result);
                    }

                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {
                        return parseEntity(response);
                    }

                    public NormalEntity parseEntity(Response response) throws IOException {
                        String json = response.body().string().trim();
                        Gson gson = new Gson();
                        return gson.fromJson(json, NormalEntity.class);
                    }

                    public void handleResult(NormalEntity response){
                        // The code is compared as the string "200"; any other code shows the
                        // server's msg. Either way the dialog closes and uploadingHead drops, so
                        // later resumes refresh again.
                        if(response.getCode().equals("200")){
                            ToastUtil.show("头像修改成功");
                        }else{
                            Logger.info("头像修改失败"+response.getCode());
                            ToastUtil.show("修改失败:"+response.getMsg());
                        }
                        dismissLoading();
                        uploadingHead = false;
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        Logger.info("网络故障"+e);
                        ToastUtil.show("网络故障");
                        dismissLoading();
                        uploadingHead = false;
                    }
                });
    }

    /**
     * Builds JSON of phone, password and the current time in milliseconds, encrypts it with the
     * session key through HybridEncryptor, and posts it as data with method=execute; it is called
     * only from onResume.
     */
    private void loadUserInfo(){
        Map<String,String> map = new HashMap<>();
        map.put("userTel",userSession.getUserTel());
        map.put("userPass",userSession.getUserPass());
        // The timestamp makes each payload differ even when phone and password are unchanged.
        map.put("time",String.valueOf(System.currentTimeMillis()));
        String data = HybridEncryptor.encryptPayload(userSession.getKey(), JsonRequestBuilder.mapToJson(map), this);
        OkHttpUtils.post().url("https://app.service.example/mo/user/info").tag(this).addParams("method", "execute")
                .addParams("data",data)
                .build().execute(new DeviceUtils.ResultCallback() {

            @Override
            public void onResponse(Object result) {
                handleUserInfo((UserInfo1) result);
            }

            @Override
            public Object parseNetworkResponse(Response response) throws IOException,
                    InvalidAlgorithmParameterException,InvalidKeyException,
                    NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
                    IllegalBlockSizeException, NoSuchPaddingException {
                return parseUserInfo(response);
            }

            public UserInfo1 parseUserInfo(Response response) throws IOException,
                    InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
                    InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
                // The body is read once as a string and first parsed as NormalEntity, which
                // exposes code, msg and the raw data field for the decision below.
                String info = response.body().string().trim();

                Logger.info("info的值"+info);
                Gson gson = new Gson();
                NormalEntity normalEntity = gson.fromJson(info, NormalEntity.class);
                UserInfo1 result = null;
                // Short or missing data is not encrypted; otherwise decrypt it and rebuild the JSON
                if (normalEntity.getData() == null || normalEntity.getData().toString().length() < 5) {
                    result = gson.fromJson(info, UserInfo1.class);
                    return result;
                }
                String decryptStr = TripleDesCipher.decrypt(normalEntity.getData().toString());
                // Wraps the decrypted text, which is inserted unquoted and so must itself be JSON:
                // code 200, msg ok and decrypted {"userId":"7"} give
                // {"code":"200","msg":"ok","data":{"userId":"7"}}.
                String data = "\"data\":" + decryptStr + "}";
                String json = "{\"code\":\"" + normalEntity.getCode() + "\",\"msg\":\"" + normalEntity.getMsg() + "\"," + data;
                return gson.fromJson(json, UserInfo1.class);
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                dismissLoading();
            }

            // The dialog is shown from the progress callback, so it appears only once the request
            // reports progress.
            @Override
            public void inProgress(float progress) {
                super.inProgress(progress);
                Logger.info("我进入到progress中,准备加载dialog");
                if(loadingDialog == null) {
                    loadingDialog = new LoadingDialog(PersonalDataActivity.this);
                    loadingDialog.setCancelable(false);
                    if(!isFinishing()) loadingDialog.show();
                } else if (!isFinishing()) {
                    loadingDialog.show();
                }
            }

            public void handleUserInfo(UserInfo1 response) {
                // Only a 200 with data is saved and shown; otherwise the screen keeps what
                // initViews drew. The dialog closes in every case.
                if(response.getCode().equals("200")&&response.getData() != null) {
                    saveUserInfo(response);
                }

                dismissLoading();
            }
        });
    }
    private void showUserInfo(UserInfo1 response){
        // The name is replaced only when a non-empty user name is stored; otherwise the text set
        // in initViews stays.
        if (!(userSession.getUserName()==null)){
            if (!TextUtils.isEmpty(userSession.getUserName())){
                tvName.setText(userSession.getUserName());
            }
        }
        // The phone from the reply is set as given, replacing the masked text written in
        // initViews.
        tvTel.setText(response.getData().getUserTel());
        Logger.info(userSession.getHeadImg()+".................");
        // Loads the avatar URL saved by saveUserInfo as a bitmap, showing icon_user while loading
        // and on error; the SimpleTarget puts the bitmap on ivHead itself.
        Glide.with(getApplicationContext()).load(Uri.parse(userSession.getHeadImg())).asBitmap().placeholder(R.drawable.icon_user).error(R.drawable.icon_user).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> c) {
               ivHead.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Writes the reply into the session before calling showUserInfo, which reads the name and
     * avatar back from the session rather than from the reply.
     */
    private void saveUserInfo(UserInfo1 response){
        UserInfo1Data data = response.getData();
        userSession.setUserId(data.getUserId());
        userSession.setUserName(data.getUserName());
        if(TextUtils.isEmpty(data.getHeadImg())){
        } else {
            if(data.getHeadImg().contains("http://")) {
                userSession.setHeadImg(data.getHeadImg());
            } else {
                userSession.setHeadImg("http://app.service.example" + data.getHeadImg());
            }
        }
        userSession.setAliPay(data.getAliPay());
        userSession.setAliPayName(data.getAliPayName());
        userSession.setHx(data.getHx());
        showUserInfo(response);
    }

    /**
     * Gate for the resume-time refresh: true from the tap on the avatar row until the pick is
     * cancelled or the compression or upload ends.
     */
    private boolean uploadingHead = false;
    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes on every resume, including returns from the name, phone, password and Alipay
        // screens, so their changes show up. The refresh is skipped when there is no session key
        // or while an avatar upload is running.
        if(userSession.getKey() != null&&!uploadingHead)   loadUserInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity before closing the dialog.
        OkHttpUtils.getInstance().cancelTag(this);
        dismissLoading();
    }

    /**
     * Clears the field after dismissing, so a later show builds a fresh dialog and a repeated call
     * does nothing.
     */
    private void dismissLoading() {
        if(loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
