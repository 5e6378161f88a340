// Stand-in for Tencent GDT's splash ad listener (ad service, not rebuilt).
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onNoAD(AdError error);

    void onADDismissed();

    void onADClicked();

    void onADPresent();

    void onADTick(long millisLeft);

    void onADExposure();
}
