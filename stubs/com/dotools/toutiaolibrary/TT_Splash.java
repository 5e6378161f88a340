// Stand-in for the vendor's toutiao splash ad wrapper (ad service, not rebuilt): it has no ad and
// reports that to the listener.
package com.dotools.toutiaolibrary;

import android.app.Activity;
import android.view.ViewGroup;

import api.splash.SplashListener;

public class TT_Splash {
    public void LoadTTSplash(Activity activity, ViewGroup container, String codeId, SplashListener listener) {
        listener.onFailed("20001", "no ad");
    }
}
