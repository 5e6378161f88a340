/*
 * Bridges GDT native ad callbacks into the app. A successful load replaces the static
 * BTCApplication.nativeAdList with the delivered list. A failure only logs its code and message,
 * so any list from an earlier load stays in place.
 */
package com.ralrotro.beautify.center;

import android.util.Log;

import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * Keeps the loaded GDT native ads in BTCApplication.nativeAdList.
 */
public class NativeAdListener implements NativeAD.NativeAdListener {
    final BTCApplication application;

    public NativeAdListener(BTCApplication application) {
        this.application = application;
    }

    @Override
    public void onADLoaded(List<NativeADDataRef> list) {
        BTCApplication.nativeAdList = list;
    }

    @Override
    public void onNoAD(AdError error) {
        Log.i("NativeAdListener", "no native ad: " + error.getErrorCode() + " " + error.getErrorMsg());
    }
}
