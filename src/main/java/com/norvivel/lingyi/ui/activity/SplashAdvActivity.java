/*
 * Shows a splash ad over a placeholder image, then opens MainActivity when the ad is dismissed or
 * fails to load. The SplashAD is built in onCreate with this activity as its listener, so its
 * callbacks drive the screen: onADPresent hides the placeholder, onADTick updates the skip
 * countdown, and onADDismissed goes through jumpToMain. The readyToJump flag is shared by
 * jumpToMain, onPause and onResume, and it holds back the jump while the activity is paused.
 */
package com.norvivel.lingyi.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvivel.lingyi.R;
import com.norvivel.lingyi.ui.MainActivity;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;

/**
 * 开屏广告
 */

public class SplashAdvActivity extends Activity implements SplashADListener {

    private SplashAD splashAD;
    private ViewGroup container;
    private TextView skipView;
    private ImageView splashHolder;
    //是否准备跳转到主页
    public boolean readyToJump = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashadv_layout);

        container = (ViewGroup) findViewById(R.id.splash_container);
        skipView = (TextView) findViewById(R.id.skip_view);
        splashHolder = (ImageView) findViewById(R.id.splash_holder);
        loadAd(this,container,skipView,"YOUR_APP_ID","YOUR_SPLASH_POS_ID",this,0);
    }

    private void loadAd(Activity activity, ViewGroup adContainer, View skipView, String appId, String posId, SplashADListener listener, int fetchDelay) {
        splashAD = new SplashAD(activity, adContainer, skipView, appId, posId, listener, fetchDelay);
    }


    @Override
    public void onADPresent() {
        Log.i("AD_DEMO", "SplashADPresent");
        splashHolder.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onADClicked() {
        Log.i("AD_DEMO", "SplashADClicked");
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        Log.i("AD_DEMO", "SplashADTick " + millisUntilFinished + "ms");
        // Rounds to whole seconds, e.g. 2600 ms becomes 2.6f and the view shows 3.
        skipView.setText(String.format("点击跳过 %d", Math.round(millisUntilFinished / 1000f)));
    }

    @Override
    public void onADDismissed() {
        Log.i("AD_DEMO", "SplashADDismissed");
        jumpToMain();
    }

    @Override
    public void onNoAD(int errorCode) {
        Log.i("AD_DEMO", "LoadSplashADFail, eCode=" + errorCode);
        /** 如果加载广告失败则直接跳转 */
        startActivity(new Intent(this, MainActivity.class));
        finish();

    }

    private void jumpToMain() {
        // If the ad is dismissed in the foreground, onResume has already set the flag to true, so
        // MainActivity starts. If it is dismissed while paused, for example after a click took the
        // user away, the flag is false, so only the flag is set and onResume finishes the jump.
        if (readyToJump) {
            startActivity(new Intent(this, MainActivity.class));
            this.finish();
        } else {
            readyToJump = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause so that a dismissal arriving while the activity is hidden is deferred
        // instead of navigating.
        readyToJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(readyToJump){
            jumpToMain();
        }
        // Set after the check so that a later onADDismissed jumps straight away.
        readyToJump = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes these keys, so back cannot leave the splash before the ad ends.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
