/*
 * Application subclass that publishes itself through the static instance and starts up in stages.
 * onCreate calls initAfterPrivacyAgreed only when the first-running flag is already false.
 * initStorage and initServices are not called from here.
 */
package com.valvovo.calculators;

import com.dotools.toutiaolibrary.TTManagerHolder;
import com.dotools.umlibrary.UMPostUtils;
import com.ralrotro.beautify.center.BTCApplication;
import com.valvovo.calculators.utils.PreferenceUtils;

import java.io.File;

/**
 * The application: analytics start only once the privacy policy is agreed to, storage and the ad
 * SDK once the permission check has passed.
 */
public class ToolBoxApp extends BTCApplication {
    public static ToolBoxApp instance;
    /**
     * When true the splash enters the calculator at once instead of waiting for the ad SDK.
     */
    public static boolean skipSplashAd = false;
    public File storageDir;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // isFirstRunning defaults to true, so on a fresh install analytics stay off until
        // initAfterPrivacyAgreed is called.
        if (!PreferenceUtils.isFirstRunning(this)) {
            initAfterPrivacyAgreed();
        }
    }

    public void initAfterPrivacyAgreed() {
        UMPostUtils.INSTANCE.init(this);
    }

    public void initStorage() {
        // getExternalFilesDir returns null when shared storage is unavailable. Falling back to
        // getFilesDir means storageDir is set after this call.
        storageDir = getExternalFilesDir(null);
        if (storageDir == null) {
            storageDir = getFilesDir();
        }
        storageDir.mkdirs();
    }

    public void initServices() {
        TTManagerHolder.doInit(this);
    }
}
