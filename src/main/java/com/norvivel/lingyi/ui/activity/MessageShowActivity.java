/*
 * A screen with a share image: tapping it opens ShareSDK's one-key share panel, filled with a
 * fixed title, text, comment and links. initViews sets up ShareSDK with an app key, and showShare
 * initializes it again with this context before it builds the OnekeyShare.
 */
package com.norvivel.lingyi.ui.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.norvivel.lingyi.R;
import com.norvivel.lingyi.base.BaseActivity;

public class MessageShowActivity extends BaseActivity {
    @BindView(R.id.iv_share_img)
    ImageView ivShare;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_layout;
    }
    @Override
    protected void initViews() {
        ShareSDK.initSDK(getApplicationContext(), "YOUR_SHARESDK_APP_KEY");
    }

    @Override
    protected void initData() {
        initTitleBarStyle();
    }


    /**
     * Only iv_share_img is handled. Any other id falls through to default and does nothing.
     */
    @OnClick({ R.id.iv_share_img})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share_img:
                showShare();
                break;
            default:
                break;
        }
    }

    /**
     * 显示一键分享界面
     */
    private void showShare() {

        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();

        oks.disableSSOWhenAuthorize();
        oks.setTitle("标题");
        oks.setTitleUrl("http://sharesdk.cn");
        oks.setText("我是分享文本");
        oks.setUrl("http://sharesdk.cn");
        oks.setComment("我是测试评论文本");
        // The site name comes from the app_name string resource, so it follows the app's
        // localisation.
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl("http://sharesdk.cn");
        // 启动分享GUI
        oks.show(this);
    }

}
