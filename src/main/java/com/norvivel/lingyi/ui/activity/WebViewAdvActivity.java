/*
 * Shows the page from the "mLink" extra in a WebView with JavaScript and DOM storage enabled. A
 * progress bar follows loading and hides shortly after it completes. Any download the page starts
 * is passed out as a view intent for its URL.
 */
package com.norvivel.lingyi.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.norvivel.lingyi.R;
import com.norvivel.lingyi.base.BaseActivity;

public class WebViewAdvActivity extends BaseActivity {

    @BindView(R.id.webView)
    WebView mWebView;
    @BindView(R.id.progressbar)
    ProgressBar mProgressbar;
    private String link;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_advweb_layout;
    }

    @Override
    protected void initViews() {
        setTitle("第三方推荐");
        // Null when the extra is absent. initData then loads nothing.
        link = getIntent().getStringExtra("mLink");
        initWebView();
    }

    private void initWebView() {
        // Wide viewport and zoom are allowed, but built-in zoom controls are off.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new LinkWebViewClient());
        mWebView.setWebChromeClient(new ProgressChromeClient());
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setDownloadListener(new DownloadHandler());
    }

    @Override
    protected void initData() {
        if (!TextUtils.isEmpty(link)) {
            mWebView.loadUrl(link);
        }
        initTitleBarStyle();
    }

    private class LinkWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning the superclass result lets the WebView load the URL itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            mProgressbar.setProgress(newProgress);//设置进度值
            // At 100 the bar hides one second later. Any lower value shows it again, so it
            // reappears when a new page starts loading.
            if (newProgress == 100) {
                mProgressbar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mProgressbar.setVisibility(View.GONE);
                    }
                }, 1000);
            } else {
                mProgressbar.setVisibility(View.VISIBLE);
            }
        }
    }

    private class DownloadHandler implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Downloads are not saved here; the URL goes to whatever activity handles the view
            // intent.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            startActivity(intent);
        }
    }

}
