// Stand-in for the Tencent ads SDK (SplashADListener).
package com.qq.e.ads.splash;

public interface SplashADListener {
    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);

    void onADDismissed();

    void onNoAD(int errorCode);
}
