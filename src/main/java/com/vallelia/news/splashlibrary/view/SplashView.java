/*
 * Drives one splash. loadSplashAd wires a SplashPresenter to this view and to a SplashCacheModel,
 * then fetches the config with OkGo and passes the reply to the presenter through the callback
 * chain. The presenter answers with onAdSize for a network SDK; for the self ad it calls
 * onAdReport or onAdEvent to set where a tap goes and onAdInfo to show the image. SDK failures
 * call nextSdk so the presenter can move on. Every path ends in finish, which cancels pending
 * posts, detaches the presenter and calls the host's onSplashFinished.
 */
package com.vallelia.news.splashlibrary.view;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dotools.toutiaolibrary.TT_Splash;
import com.lzy.okgo.OkGo;
import com.vallelia.news.splashlibrary.callback.SplashCallback;
import com.vallelia.news.splashlibrary.contract.SplashLoadListener;
import com.vallelia.news.splashlibrary.model.SplashCacheModel;
import com.vallelia.news.splashlibrary.model.SplashJsonCallback;
import com.vallelia.news.splashlibrary.presenter.SplashPresenter;
import com.vallelia.news.splashlibrary.presenter.SplashResultCallback;

import api.splash.SplashListener;
import api.splash.TX_Splash;
import okhttp3.Request;
import okhttp3.Response;
import server.StubServer;

/**
 * The splash ad's view: asks the splash server which ad to show (the presenter chooses from the
 * reply, or from the cached last good reply), shows it in the builder's container and calls the
 * host back when the splash is over. The builder's title is GDT's position id, its action text
 * the app id and its image url toutiao's code id.
 */
public class SplashView implements SplashLoadListener, SplashListener {
    public static final String SPLASH_URL = "http://splash.example/splash/config.json";
    /**
     * The self ad's auto-close delay in milliseconds, used when the builder gives no duration.
     */
    public static final long SELF_AD_MILLIS = 3000;

    public SplashViewBuilder builder;
    public SplashPresenter presenter;
    /**
     * Main-thread handler. Image bitmaps and the auto-close are posted here, and finish clears
     * both.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Where a tap on the self ad goes: the link to open, or with adName set the app to download.
     */
    public String adUrl;
    public String adName;
    public String adPackage;

    public SplashView(SplashViewBuilder builder) {
        this.builder = builder;
    }

    public void loadSplashAd() {
        // A new presenter for each load; finish detaches it.
        presenter = new SplashPresenter();
        presenter.setView(this);
        SplashCacheModel model = new SplashCacheModel();
        presenter.setModel(model);
        // The reply passes through SplashJsonCallback and then SplashResultCallback before it
        // reaches the presenter; the tag comes from the model.
        OkGo.<String>get(SPLASH_URL).tag(model.getTag()).execute(new SplashJsonCallback(new SplashResultCallback(presenter)));
    }

    /**
     * Ends the splash once: releases the presenter and hands on to the host.
     */
    public void finish() {
        // Cancels a pending auto-close or image post before the host is told.
        handler.removeCallbacksAndMessages(null);
        if (presenter != null) {
            presenter.detach();
        }
        SplashCallback callback = builder.getCallback();
        // The callback is read before builder.clear() so that the host can still be reached
        // afterwards.
        builder.clear();
        if (callback != null) {
            callback.onSplashFinished();
        }
    }

    public TextView addSkipView() {
        TextView skip = new TextView(getContext());
        skip.setText("跳过");
        skip.setTextColor(Color.WHITE);
        skip.setBackgroundColor(0x99000000);
        skip.setPadding(24, 12, 24, 12);
        // Pinned to the container's top end over the ad; the background 0x99000000 is black at
        // about 60% alpha.
        builder.getContainer().addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return skip;
    }

    /**
     * The presenter chose a network's splash: GDT or toutiao here; a network with no SDK in the app
     * passes to the next choice.
     */
    @Override
    public void onAdSize(String sdkName, int showMode, int downloadMode) {
        // Both names use TX_Splash with a fresh skip view. The TOUTIAO branch casts getContext()
        // to Activity, so the builder's context must be an Activity there.
        if (sdkName.equals("GDT") || sdkName.equals("FIRST_GDT")) {
            new TX_Splash().SplashTx(getContext(), builder.getContainer(), addSkipView(), builder.getActionText(), builder.getTitle(), this);
        } else if (sdkName.equals("TOUTIAO")) {
            new TT_Splash().LoadTTSplash((Activity) getContext(), builder.getContainer(), builder.getImageUrl(), this);
        } else {
            // Any other name, such as one with no SDK in this app, is passed over rather than
            // shown.
            presenter.nextSdk();
        }
    }

    @Override
    public void onAdReport(String url, String name, String packageName, String icon, int index, String vid) {
        // Stored for openAd; a name and package make a tap launch or download an app.
        adUrl = url;
        adName = name;
        adPackage = packageName;
    }

    @Override
    public void onAdEvent(String url, int index, String vid) {
        adUrl = url;
        // Clearing adName makes openAd treat adUrl as a plain link, even after an earlier
        // onAdReport.
        adName = null;
    }

    /**
     * Shows the self ad's image with a skip view; a tap opens its link or gets its app.
     */
    @Override
    public void onAdInfo(String imageUrl, String vid) {
        final ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setOnClickListener(v -> openAd());
        // Index 0 puts the image under every view already in the container, and the skip view
        // added next sits on top.
        builder.getContainer().addView(image, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addSkipView().setOnClickListener(v -> finish());
        final String url = StubServer.rewrite(imageUrl);
        // The blocking OkHttp execute runs off the main thread; the bitmap is posted back because
        // views may only change on the main thread.
        new Thread(() -> {
            try (Response response = OkGo.getInstance().client.newCall(new Request.Builder().url(url).build()).execute()) {
                // A stream that does not decode gives a null bitmap, which just leaves the image
                // empty.
                final Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                handler.post(() -> image.setImageBitmap(bitmap));
            } catch (Exception e) {
                // A failed image is only logged; the splash still ends by skip, tap or the timer
                // when one is set.
                Log.e("DOSPLASH", "image " + url + ": " + e);
            }
        }).start();
        if (builder.isAutoClose()) {
            // getDuration is a boxed value: null falls back to SELF_AD_MILLIS, e.g. 3000 ms.
            handler.postDelayed(this::finish, builder.getDuration() != null ? builder.getDuration() : SELF_AD_MILLIS);
        }
    }

    public void openAd() {
        Context context = getContext();
        // Looked up only for an app ad: an installed app is launched, and otherwise the system
        // DownloadManager fetches adUrl with adName as the title.
        Intent launch = adName == null ? null : context.getPackageManager().getLaunchIntentForPackage(adPackage);
        if (adName == null) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(StubServer.rewrite(adUrl))));
        } else if (launch != null) {
            context.startActivity(launch);
        } else {
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            manager.enqueue(new DownloadManager.Request(Uri.parse(StubServer.rewrite(adUrl))).setTitle(adName));
        }
        // Every tap ends the splash, whichever branch ran.
        finish();
    }

    @Override
    public void onError(String message) {
        Log.e("DOSPLASH", message);
        // An error from the presenter ends the splash without trying any further SDK.
        finish();
    }

    @Override
    public Context getContext() {
        return builder.getContext();
    }

    @Override
    public void onFailed(String code, String message) {
        Log.e("DOSPLASH", "no ad: " + code + " " + message);
        // An SDK load failure hands control back to the presenter's next choice.
        presenter.nextSdk();
    }

    @Override
    public void onDismissed() {
        // The SDK closing its splash ends it the same way a skip does.
        finish();
    }

    /**
     * Left empty: clicks and presentation change nothing in this view.
     */
    @Override
    public void onClick() {
    }

    @Override
    public void onPresent() {
    }
}
