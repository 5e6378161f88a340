// Stand-in for Tencent GDT's native ads (an ad service, not rebuilt): a load finds no ad and says so
// to the listener on the main thread.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.qq.e.comm.util.AdError;

import java.util.List;

public class NativeAD {
    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> list);

        void onNoAD(AdError error);
    }

    private final NativeAdListener listener;

    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAD(int count) {
        Log.i("NativeAD", "load " + count + " ads: none");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // This always reports no ad and makes no request; GDT fetches ads and hands them
                // to onADLoaded.
                listener.onNoAD(new AdError(5004, "no ad"));
            }
        });
    }
}
