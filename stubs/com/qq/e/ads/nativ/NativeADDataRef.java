// Stand-in for Tencent GDT's native ad data (an ad service, not rebuilt): the members the app reads.
package com.qq.e.ads.nativ;

import android.view.View;

public interface NativeADDataRef {
    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImgUrl();

    boolean isAPP();

    int getAPPStatus();

    int getAPPScore();

    long getDownloadCount();

    double getAPPPrice();

    int getProgress();

    void onExposured(View view);

    void onClicked(View view);
}
