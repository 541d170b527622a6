/*
 * Shows the about page in a WebView. A thin progress bar follows the load progress, and a
 * ProgressLayout switches between loading, content and error states. initViews sets the title and
 * URL and configures the WebView, and initData loads the URL. PageViewClient keeps loadFailed for
 * each load: onPageStarted clears it, onReceivedError sets it and shows an error view with a retry
 * handler, and onPageFinished shows the content only if no error occurred. Retry calls initData
 * again, which reloads the page.
 */
package com.norvivel.lingyi.ui.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.norvivel.lingyi.R;
import com.norvivel.lingyi.base.BaseActivity;
import com.norvivel.lingyi.widget.ProgressLayout;

public class MineAboutEarnActivity extends BaseActivity {
    @BindView(R.id.webView)
    WebView mWebView;
    @BindView(R.id.progressbar)
    ProgressBar mProgressbar;
    @BindView(R.id.progress_layout)
    ProgressLayout mProgressLayout;

    private String url;
    // 本次加载是否出错,出错时保留错误页
    private boolean loadFailed;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_aboutearn_layout;
    }

    @Override
    protected void initViews() {
        setTitle(getString(R.string.about_app));
        url = "http://app.server.example/page/about.jsp";
        initWebView();
    }

    @Override
    protected void initData() {
        // TextUtils.isEmpty is true for both null and "", so the page is only loaded when url
        // holds text.
        if (!TextUtils.isEmpty(url))
            mWebView.loadUrl(url);
        initTitleBarStyle();
    }

    /**
     * 配置WebView
     */
    private void initWebView() {
        //设置缩放
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The clients have to be installed before loadUrl is called, or the callbacks for that
        // load never reach them and the loading and error states are not updated.
        mWebView.setWebViewClient(new PageViewClient());
        //设置显示进度条
        mWebView.setWebChromeClient(new ProgressChromeClient());
        mWebView.getSettings().setSupportZoom(true);  //支持缩放
        // DOM storage and JavaScript are both switched on so that page scripts using localStorage
        // can run.
        mWebView.getSettings().setDomStorageEnabled(true);//开启DOM存储
    }

    /**
     * 设置显示进度条
     */
    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // newProgress runs from 0 to 100, which is the default range of the progress bar.
            mProgressbar.setProgress(newProgress);
            // At 100 the bar stays full for one second and is then hidden. Any lower value shows
            // it again, so for example a reload reporting 10 makes it visible.
            if (newProgress == 100) {
                mProgressbar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mProgressbar.setVisibility(View.GONE);
                    }
                },1000);
            } else {
                mProgressbar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置加载文件的状态
     */
    private class PageViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The default behaviour returns false, so links open inside this WebView and not in an
            // external browser.
            return super.shouldOverrideUrlLoading(view, url);
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Clearing the flag at the start of each load keeps an earlier failure from hiding the
            // content of a later, successful load.
            loadFailed = false;
            mProgressLayout.showLoading();
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // WebView still calls onPageFinished after an error. The flag keeps the error view on
            // screen in that case instead of replacing it with the content.
            if (!loadFailed)
                mProgressLayout.showContent();
        }
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The flag is set before the error view is shown, so the onPageFinished that follows
            // for the same load leaves the error view in place.
            loadFailed = true;
            mProgressLayout.showError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry runs initData again, which reloads url and re-applies the title bar
                    // style.
                    initData();
                }
            });
        }
    }

}
