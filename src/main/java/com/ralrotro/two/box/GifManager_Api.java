/*
 * Adapts GiftManager to the API_GIF contract. giftExecute must be called first: it stores the
 * context, creates the GiftManager once and starts it. Later calls reuse that same instance. Every
 * other method forwards to GiftManager. If giftExecute has not run yet, these methods only log an
 * error, and the index getters return -1.
 */
package com.ralrotro.two.box;

import android.content.Context;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;

import api.gif.API_GIF;

public class GifManager_Api extends API_GIF {

    public GiftManager giftManager = null;
    public Context mContext = null;

    @Override
    public void giftExecute(Context context) {
        // The field is replaced on every call, but GiftManager keeps the context it was built with
        // on the first call.
        this.mContext = context;
        if (giftManager == null) {
            giftManager = new GiftManager(this.mContext);
        }
        giftManager.giftExecute();
    }

    @Override
    public void setOnGiftListener(final API_GIF.OnGiftListener listener) {
        if (giftManager != null) {
            giftManager.setOnGiftListener(new GiftManager.OnGiftListener() {

                @Override
                public void showGiftFailed() {
                    if (listener != null) {
                        listener.showGiftFailed();
                    }
                }

                @Override
                public void showGiftSuccess() {
                    if (listener != null) {
                        listener.showGiftSuccess();
                    }
                }

                @Override
                public void loadDataSuccess() {
                    if (listener != null) {
                        listener.loadDataSuccess();
                    }
                }

                @Override
                public void loadDataFailed() {
                    if (listener != null) {
                        listener.loadDataFailed();
                    }
                }
            });
        } else {
            Log.e("GIFMGR", "请先调用giftExecute()方法");
        }
    }

    @Override
    public Integer gteNowBtnShowIndex() {
        if (giftManager != null) {
            return giftManager.gteNowBtnShowIndex();
        } else {
            Log.e("GIFMGR", "请先调用giftExecute()方法");
        }
        // Reached only when no GiftManager exists, so -1 means "not started" rather than a real
        // index.
        return -1;
    }

    @Override
    public Integer gteNowGifShowIndex() {
        if (giftManager != null) {
            return giftManager.gteNowGifShowIndex();
        } else {
            Log.e("GIFMGR", "请先调用giftExecute()方法");
        }
        return -1;
    }

    @Override
    public void showGif(String url, ImageView imageView) {
        if (giftManager != null) {
            giftManager.showGif(url, imageView);
        } else {
            Log.e("GIFMGR", "请先调用giftExecute()方法");
        }
    }

    @Override
    public void showBtn(String url, Button button) {
        if (giftManager != null) {
            giftManager.showBtn(url, button);
        } else {
            Log.e("GIFMGR", "请先调用giftExecute()方法");
        }
    }

}
