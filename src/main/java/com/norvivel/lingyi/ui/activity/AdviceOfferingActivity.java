/*
 * Feedback screen whose title-bar button is relabelled "提交" and used as the submit action. A click
 * is routed by its generated binding to onClick. onClick only checks that the feedback text is
 * non-empty, then shows a thank-you toast and closes with a slide animation.
 */
package com.norvivel.lingyi.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvivel.lingyi.R;
import com.norvivel.lingyi.base.BaseActivity;
import com.norvivel.lingyi.tools.ToastUtil;

/**
 * 意见反馈
 */

public class AdviceOfferingActivity extends BaseActivity {

    @BindView(R.id.titlebar_ensure)
    TextView  tvEnsure;
    //反馈意见
    @BindView(R.id.et_advice_text)
    TextView  etText;
    //联系方式
    @BindView(R.id.et_advice_contact)
    TextView  etContact;

    @Override protected int getLayoutId() {
        return R.layout.activity_advice_layout;
    }

    @Override protected void initViews() {
        setTitle("意见反馈");
        // The shared title-bar ensure view starts hidden in the layout's default state, so it is
        // made visible and given the submit text here.
        tvEnsure.setVisibility(View.VISIBLE);
        tvEnsure.setText("提交");

    }

    @Override protected void initData() {
        initTitleBarStyle();

    }

    /**
     * Whitespace-only text passes the emptiness check, since it is not trimmed.
     */
    @OnClick({ R.id.titlebar_ensure }) public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_ensure:
                if (TextUtils.isEmpty(etText.getText().toString())) {
                    ToastUtil.showToast(this, "请输入您的建议");
                } else {
                    ToastUtil.showToast(this, "感谢您的建议,我们会努力做得更好");
                    finish();
                    // Called right after finish so the closing uses these slide animations instead
                    // of the default ones.
                    overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                }
                break;
        }
    }
}
