/*
 * Gathers settings for a SplashView through chained setters, each returning this same builder, and
 * hands itself to the SplashView constructor in build. Fields with no setter (duration, slogan,
 * maxLoadTime, style, tag) are public and keep their defaults unless assigned directly. Each field
 * has a getter that returns it as stored.
 */
package com.vallelia.news.splashlibrary.view;

import android.content.Context;
import android.view.ViewGroup;

import com.vallelia.news.splashlibrary.callback.SplashCallback;

public class SplashViewBuilder {
    
    public Context context;
    public ViewGroup container;
    /**
     * A boxed Long, so it stays null rather than 0 until assigned; unboxing an unset value throws
     * NullPointerException.
     */
    public Long duration;
    public String imageUrl;
    public String slogan;
    public SplashCallback callback;
    public String title;
    public String actionText;
    public boolean fullScreen;
    public boolean autoClose;
    public int maxLoadTime;
    /**
     * The only field that starts non-zero; style is 1 unless assigned.
     */
    public int style = 1;
    public String tag;
    public boolean shown = false;

    public SplashViewBuilder(Context context) {
        this.context = context;
    }

    public SplashViewBuilder setContainer(ViewGroup container) {
        this.container = container;
        return this;
    }

    public SplashViewBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public SplashViewBuilder setActionText(String action) {
        this.actionText = action;
        return this;
    }

    public SplashViewBuilder setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    /**
     * Drops the container and callback so the builder no longer holds the view hierarchy or the
     * host; context and the other values stay set.
     */
    public void clear() {
        this.container = null;
        this.callback = null;
    }

    public ViewGroup getContainer() {
        return this.container;
    }

    public Context getContext() {
        return this.context;
    }

    public Long getDuration() {
        return this.duration;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    /**
     * Returns the slogan field, which has no setter.
     */
    public String getDescription() {
        return this.slogan;
    }

    public SplashCallback getCallback() {
        return this.callback;
    }

    public String getTitle() {
        return this.title;
    }

    public String getActionText() {
        return this.actionText;
    }

    public boolean isFullScreen() {
        return this.fullScreen;
    }

    public boolean isAutoClose() {
        return this.autoClose;
    }

    public int getMaxLoadTime() {
        return this.maxLoadTime;
    }

    public int getStyle() {
        return this.style;
    }

    public String getTag() {
        return this.tag;
    }

    public boolean isShown() {
        return this.shown;
    }

    public SplashViewBuilder setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    public SplashViewBuilder setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
        return this;
    }

    public SplashViewBuilder setShown(boolean shown) {
        this.shown = shown;
        return this;
    }
    
    public SplashViewBuilder setCallback(SplashCallback callback) {
        this.callback = callback;
        return this;
    }
    
    /**
     * Each call hands this same builder to a new SplashView.
     */
    public SplashView build() {
        return new SplashView(this);
    }
}
