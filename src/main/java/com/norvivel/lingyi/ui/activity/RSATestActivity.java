/*
 * A test screen with two buttons that share one click handler. The encode button joins a fixed
 * prefix, a second fixed fragment, the device id and a string resource. It logs the pieces and
 * whether the joined text equals a longer fixed string, then shows the joined text. The code
 * button encrypts a fixed string with DesCipher under the static key and shows the result. The key
 * is set only in initData, so the code button depends on initData having run first.
 */
package com.norvivel.lingyi.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvivel.lingyi.R;
import com.norvivel.lingyi.base.BaseActivity;
import com.norvivel.lingyi.base.DeviceIdProvider;
import com.norvivel.lingyi.tools.DesCipher;
import com.norvivel.lingyi.tools.Logger;

public class RSATestActivity extends BaseActivity {
    private String testData = "我是测试数据";

    /**
     * Static, so one value is shared by every instance of this activity. It stays null until some
     * instance's initData assigns it.
     */
    private static String key;
    private static String encodedKeyA = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCfRTdcPIH10gT9f31rQuIInLwe\r7fl2dtEJ93gTmjE9c2H+kLVENWgECiJVQ5sonQNfwToMKdO0b3Olf4pgBKeLThra\rz/L3nYJYlbqjHC3jTjUnZc0luumpXGsox62+PuSGBlfb8zJO6hix4GV/vhyQVCpG\r9aYqgE7zyTRZYX9byQIDAQAB\r";
    private static String encodedKeyB = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgOCAbEVPL2IO3q6lbVCGV5/\rgRpU9mtswV1b+AR73Il2oUWzFV4cHy8HuRI8rPEJCwUFlmhnZ4/OObok54Kgk4I/\rcbTQv2sCBchB8hgjwrgRwjNvTgIYFLmzoPZ23ejyfxlWfz8+2QYLC6hwMb2gQEIo\rFL++HEBQAhz4pqwGQwJOYKagf2eROaXJZVZTcGU434mwU8gK2SvE2rmv1pO/3VG/\rWYfbUFOis2bTTLy3q/Yd01tKozFWqdYooFgoR+g1cjARv8TDsHRhp62dF/TNajAt\ryDtBV7gzONrivxMLQl2YP78cKLT9F00tuPHOSLfZRsbeC/75ynjkR4kQwb4fRRZA\rRdapHQopWkcW51BNqPFNBN7W8i1eurENsWj74CBOMuez/1uSlT3SPovgvtSqOtjJ\rc77vKGbfUlgbZzwvFGbWciJPpewd0zbcts4DwAlz/xHUKZMZmlE+FKVF1NIUcyIi\r8fRwIlhwFY+E5p8FUI5jTWk9csyGReYqXNxTQ6Q0FY+3CLR96Lx8GE0FpFUlCb+y\r8F50VhY6bVDE3y+RIkpCT3AR8CoSegBE1N8b5hacoI10v9cr/Qpa8Dr4THWr7WDy\rT99MSi2ZJCRkZBWPTjqUaJjEAbWqNaQGgV5shIy8sY5sEerXKNSmrJ5+lIBX/xzP\rMDP1zn/f+wkrxZ/Ic4Lxk4ffvOKG7d6/S+CLVhuO+Uuv1l1bHQEVfMWWYU3Pqtdn\rICtCONPK3rl55yXrcgfZkB+EU7o7lFbayMASBHYgzDCR/4KdFg+c32SEB60tm8k+\rt4c1HUhRtNUUsEm=\r";
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.tv_code_content)
    TextView tvCode;
    @BindView(R.id.tv_encode_content)
    TextView tvEncode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rsa_test;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        // Each run of initData writes the same literal again, so running it more than once is
        // harmless. Only a masked placeholder goes to the log.
        key = "35210F1C037D576AF89F8C54B764D169318F107D";
        // the key value itself is not written to the log
        Logger.info("Key的值****");
    }


    @OnClick({R.id.btn_code, R.id.btn_encode})
    public void onClick(View view) {
        // The clicked view's id picks the branch. An id that matches neither case falls through
        // and does nothing.
        switch (view.getId()) {
            case R.id.btn_encode:
                // The pieces are logged in the reverse of the order in which they are joined
                // below: GB1, then GB2, then GB3 (device id), then GB4 (the resource string).
                Logger.info("GB3"+ DeviceIdProvider.getDeviceId(this));
                Logger.info("GB4"+getString(R.string.for_god_sick_gbk));
                Logger.info("GB2" +"IniQxMq5VGlK+RUxQqqWOA4R20076vEl\n");
                Logger.info("GB1" + "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCQCQL+");

                // checks whether the key assembled from its parts matches the full key
                Logger.info("结果" + ("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCQCQL+IniQxMq5VGlK+RUxQqqWOA4R20076vEl\n" + DeviceIdProvider.getDeviceId(this)
                        +getString(R.string.for_god_sick_gbk)).equals(
                        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCQCQL+IniQxMq5VGlK+RUxQqqWOA4R20076vEl\nTfFerpG5+AeZ2KQW9bXhbt057lke3cWgHv19DQEeock3CMikXnI5SUXM5nOrfj5yc0TP+oEhLfDr\n7WU5ue/C49Z6aTwAuZD++gAkhOshpq9UWtYxsoUOOaTFnAVgjFHt1gkGhwIDAQAB\n"
                ));


                // Joins the same text again, calling getDeviceId and getString a second time. The
                // equality result above is only logged, so this text is shown whether or not it
                // matched.
                tvEncode.setText("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCQCQL+IniQxMq5VGlK+RUxQqqWOA4R20076vEl\n" + DeviceIdProvider.getDeviceId(this)
                        +getString(R.string.for_god_sick_gbk));
                break;
            case R.id.btn_code:
                try {
                    // The key argument is the static field set in initData. If it is still null,
                    // whatever DesCipher does with it happens inside this try.
                    String code = DesCipher.encrypt(key, "TfFerpG5+AeZ2KQW9bXhbt057lke3cWgHv19DQEeock3CMikXnI5SUXM5nOrfj5yc0TP+oEhLfDr\n");
                    Logger.info(code);
                    tvCode.setText(code);
                } catch (Exception e) {
                    // Any exception from encryption ends up here. It is printed and logged, and
                    // tvCode keeps whatever text it showed before.
                    e.printStackTrace();
                    Logger.info("error" + e);
                }
                break;

        }
    }
}
