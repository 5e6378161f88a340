/*
 * Exposes Java methods to a WebView's JavaScript so the page can check, download and apply
 * lock-screen themes, wallpapers, widget themes and advertised apps, fetch and click native ads,
 * and drive the host BTCMainActivity's bars, navigation and exit. Methods marked
 * @JavascriptInterface are called on a WebView background thread, so everything that touches
 * activities or views is posted to the main thread through ThreadUtils.postToMain. Lock-screen
 * theme names arrive with underscores and are turned into dotted form, while wallpapers, widgets
 * and apps are keyed as type + "_" + name. The shared state is the static isSecondView flag and
 * the native-ad cursor currentNativeAdvertise: getNativeElement advances it, and
 * clickNativeElement reads the index back out of the element id.
 */
package com.ralrotro.beautify.center.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.common.stats.UsageStats;
import com.common.thread.ThreadUtils;
import com.common.util.AppUtils;
import com.common.util.ScreenUtils;
import com.common.util.ToastUtils;
import com.ralrotro.beautify.center.ResStrings;
import com.ralrotro.beautify.center.BTCApplication;
import com.ralrotro.beautify.center.activity.BTCAdvertisementDialogActivity;
import com.ralrotro.beautify.center.activity.BTCDialogDownloadActivity;
import com.ralrotro.beautify.center.activity.BTCMainActivity;
import com.ralrotro.beautify.center.activity.BTCSetWallPaperActivity;
import com.ralrotro.beautify.center.bean.BTCNativeAdverserBean;
import com.ralrotro.beautify.center.common.AdvertConstants;
import com.ralrotro.beautify.center.common.DownloadUtils;
import com.ralrotro.beautify.center.utils.JsonUtils;
import com.ralrotro.beautify.center.common.LanguageUtils;
import com.ralrotro.beautify.center.manager.lockscreen.BTCThemeHelper;
import com.ralrotro.beautify.center.manager.lockscreen.BTCThemeUtils;
import com.ralrotro.beautify.center.manager.wallpaper.BTCRalrotroWallpaperManager;
import com.ralrotro.beautify.center.manager.wallpaper.BTCWallPaperUtils;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.io.File;

/**
 * 功能:WebView的与JavaScript代码所对应的Java对象
 */
public class BTCJSInterface {

    /**
     * Application context, used for services, broadcasts, resources and install checks; anything
     * that needs an activity goes through mActivity instead.
     */
    private Context mContext;
    /**
     * Null when the one-argument constructor is used; exitBeautificationCenter then does nothing.
     */
    public WebView mCenterWebView;
    private String appName;
    BTCMainActivity mActivity;

    /**
     * 当前是否处于第二层（详情）界面
     */
    public static boolean isSecondView = false;

    /**
     * Index of the next entry in BTCApplication.nativeAdList to give the page; only
     * btcNativeAdverseBeanToJson advances it and nothing in this class resets it, so once it
     * reaches the list size getNativeElement returns null.
     */
    public int currentNativeAdvertise = 0;

    /**
     * Full constructor for the bridge attached to the center WebView; appName feeds getAppName.
     */
    public BTCJSInterface(BTCMainActivity activity, WebView centerWebView, String appName) {
        mContext = activity.getApplicationContext();
        mActivity = activity;
        mCenterWebView = centerWebView;
        this.appName = appName;
    }

    /**
     * Leaves mCenterWebView and appName null, so getAppName falls back to its default and download
     * callbacks get a null WebView.
     */
    public BTCJSInterface(BTCMainActivity activity) {
        mContext = activity.getApplicationContext();
        mActivity = activity;
    }


    /**
     * 功能:标签栏
     * @param json 标签栏数据转为json字符串返回
     */
    @JavascriptInterface
    public void setTabJson(String json) {
        // Empty or null JSON is ignored, so the activity's tabs are only replaced with real data.
        if (!TextUtils.isEmpty(json)) {
            mActivity.setTabFromJS(json);
        }
    }

    /**
     * 功能:判断是否存在
     * @param type 类型
     * @param name 本地资源的名称,用于查询是否存在
     */
    @JavascriptInterface
    public boolean isExists(String type, String name) {
        boolean isExists = false;

        // Theme names use underscores on the page but dots locally, so "a_b_c" is looked up as
        // "a.b.c"; a null or empty name stays false.
        if ("ralrotro_lockscreenTheme".equals(type)) {
            if (!TextUtils.isEmpty(name)) {
                if (name.contains("_")) {
                    name = name.replaceAll("_", ".");
                }
                isExists = BTCThemeHelper.isExistsThemeZipFile(name);
            }
        } else if ("ralrotro_wallpaper".equals(type)) {
            // Wallpapers keep their underscores and are keyed with the type prefix, e.g. name "12"
            // checks "ralrotro_wallpaper_12".
            isExists = BTCThemeHelper.isExistsWallPaper(type + "_" + name);
        } else if ("ralrotro_weatherWidgetTheme".equals(type)) {

        } else if ("advert_app".equals(type)) {
            // For advertised apps the name is used as the package name to test for installation.
            isExists = AppUtils.isInstalled(mContext, name);
        }
        // Weather widget themes and any unknown type fall through and report false.
        return isExists;
    }

    /**
     * 功能:判断是否被使用
     * @param type 类型
     * @param name 本地资源的名称,用于查询是否被使用中
     */
    @JavascriptInterface
    public boolean isUsed(String type, String name) {
        boolean isUsed = false;

        if ("ralrotro_lockscreenTheme".equals(type)) {
            if (!TextUtils.isEmpty(name)) {
                if (name.contains("_")) {
                    name = name.replaceAll("_", ".");
                }
                // Compared with the same dotted name that isExists uses; an empty stored value
                // means no theme is in use, so the result is false.
                String used = BTCThemeUtils.getUsedTheme();

                if (!TextUtils.isEmpty(used) && used.equals(name)) {
                    isUsed = true;
                }
            }
        } else if ("ralrotro_wallpaper".equals(type)) {
            // The stored wallpaper is compared with the full type-prefixed key, matching what
            // download and use build; other types always return false.
            String used = BTCWallPaperUtils.getUsedWallPaper();
            if (!TextUtils.isEmpty(used) && used.equals(type + "_" + name)) {
                isUsed = true;
            }
        }

        return isUsed;
    }

    /**
     * 下载
     */
    @JavascriptInterface
    public void download(final String type, final String name, String url, String id) {
        try {
            // Rejects names that could leave the target folder, e.g. "a/b", ".." or "__" (which
            // becomes ".." once underscores turn into dots).
            if (!isSingleFileName(name)) {
                return;
            }
            if ("ralrotro_lockscreenTheme".equals(type)) {
                // Chooses between the in-app BTCDownloadManager, which saves straight to the theme
                // path, and DownloadUtils followed by the download dialog activity.
                if (LanguageUtils.needsSystemDownload()) {
                    if (!TextUtils.isEmpty(name)) {
                        BTCDownloadManager.getInstance()
                                .download(url, BTCThemeUtils.getThemeDLPath(name.replace("_", ".")), true, false,
                                        new BTCDownloadCallBack(url, BTCThemeUtils.getThemeDLPath(name.replace("_", ".")), name, type, id, mCenterWebView));
                    }
                } else {
                    DownloadUtils.download(
                            url, false);
                    // Set before the dialog is posted to the main thread.
                    mActivity.fromHomeBack = true;
                    ThreadUtils.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            BTCDialogDownloadActivity.startDownloadActivity(mContext, type, name);
                        }
                    });
                }
            } else if ("ralrotro_wallpaper".equals(type)) {
                BTCDownloadCallBack callBack = new BTCDownloadCallBack(url, null, name, type, id, mCenterWebView);
                // Suffix runs from the last dot of the url, e.g. ".../a.jpg" gives ".jpg"; a url
                // with no dot makes substring(-1) throw, and the outer catch ends the call.
                String suffix = url.substring(url.lastIndexOf("."));
                if (!isSingleFileName(suffix)) {
                    return;
                }
                BTCDownloadManager.getInstance()
                        .download(url, BTCThemeUtils.getWallPaperDLPath(type + "_" + name, suffix), true, false,
                                callBack);
            } else if ("ralrotro_weatherWidgetTheme".equals(type)) {
                // The widget download only starts when BTCThemeHelper.getWidgetZipFile returns
                // true.
                if (BTCThemeHelper.getWidgetZipFile()) {
                    BTCDownloadManager.getInstance()
                            .download(url, BTCThemeUtils.getWidgetDLPath(type + "_" + name), true, false, new BTCDownloadCallBack(url, BTCThemeUtils.getWidgetDLPath(type + "_" + name), name, type, id, mCenterWebView));
                }
            } else if ("advert_app".equals(type)) {//广告应用安装
                // Skips the download when the package is already installed.
                if (!AppUtils.isInstalled(mContext, name)) {
                    BTCDownloadManager.getInstance()
                            .download(url, BTCThemeUtils.getAdvertAppDLPath(type + "_" + name), true, false, new BTCDownloadCallBack(url, null, name, type, id, mCenterWebView));
                }
            }
        } catch (Exception e) {
            // Failures are only printed; the page gets no result and no callback is created.
            e.printStackTrace();
        }
    }

    /**
     * 暂停下载
     */
    @JavascriptInterface
    public void pauseDownload(String type, String name, String url, String id) {
        // Cancels by url alone, the same key that download passed to BTCDownloadManager.
        BTCDownloadManager.getInstance().cancel(url);
    }

    /**
     * 功能:使用(设置主题 壁纸)
     * @param type 类型
     * @param name 本地资源的名称
     */
    @JavascriptInterface
    public void use(final String type, final String name) {
        // Recorded before any check, so a use is counted even when nothing ends up applied.
        UsageStats.recordUse(type);
        if ("ralrotro_lockscreenTheme".equals(type)) {
            // With the lock-screen package installed the theme is applied through its service;
            // otherwise the apk is installed or downloaded and the download dialog is shown.
            if (AppUtils.isInstalled(mContext, "com.dotools.flashlockscreen")) {
                if (!TextUtils.isEmpty(name)) {
                    String themePkg = name.contains("_") ? name.replace("_", ".") : name;
                    Intent broadcast = new Intent();
                    broadcast.setClassName("com.dotools.flashlockscreen", "com.dotools.fls.BootInvoker");
                    broadcast.putExtra("invoke_type", "theme");
                    broadcast.putExtra("theme_pkg", themePkg);
                    // Started with an explicit component name, so only that package's service
                    // receives the invoke_type and theme_pkg extras.
                    mContext.startService(broadcast);
                }
            } else {
                // Runs on the calling thread; only the dialog activity is posted to the main
                // thread.
                downloadLockScreenApk();//如果本地没有安装锁屏，就先下载锁屏apk
                ThreadUtils.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        BTCDialogDownloadActivity.startDownloadActivity(mContext, type, name);
                    }
                });
            }
        } else if ("ralrotro_wallpaper".equals(type)) {
            // Looks for the downloaded file whose name, minus its last extension, equals the key,
            // e.g. "ralrotro_wallpaper_12.jpg" matches "ralrotro_wallpaper_12"; with several
            // matches the last one listed wins, and with none path stays null.
            String path = null;
            File file = new File(BTCThemeHelper.WALLPAPER_PATH);
            if (file.exists() && file.isDirectory()) {
                for (File item : file.listFiles()) {
                    if (item.getName().replaceFirst("\\.[^.]*$", "").equals(type + "_" + name)) {
                        path = item.getPath();
                    }
                }
            }
            // The returned flag decides whether the ad dialog, the set-wallpaper screen and the
            // change broadcast follow.
            boolean wallpaperSet = BTCRalrotroWallpaperManager.getInstance().setWallpaperAsPath(mContext, path);
            if (wallpaperSet) {
                Intent intent = new Intent(mActivity, BTCAdvertisementDialogActivity.class);
                mActivity.startActivity(intent);
                ThreadUtils.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        BTCSetWallPaperActivity.startSetWallpaper(mContext, type, name, true);
                    }
                });
                Intent intentThemeChanged = new Intent();
                intentThemeChanged.setAction("com.dotools.theme.changed");
                // Broadcasts the theme-changed action only after a successful set.
                mContext.sendBroadcast(intentThemeChanged);
            }
        } else if ("advert_app".equals(type)) {
            // Builds the apk path from the same type-prefixed key that download saved under, after
            // rejecting names with separators.
            if (isSingleFileName(name)) {
                AppUtils.installDownloadedApp(mContext, AdvertConstants.ADVERT_APP_DIR + type + "_" + name, name);
            }
        }
    }

    /**
     * Null counts as acceptable, "a.b" passes, and "..", "__", "_." and anything holding '/' or
     * '\' fail.
     */
    private static boolean isSingleFileName(String s) {
        return s == null || (s.indexOf('/') < 0 && s.indexOf('\\') < 0 && !"..".equals(s) && !"..".equals(s.replace("_", ".")));
    }


    /**
     * 安装已下载的锁屏apk，否则打开下载弹窗
     */
    protected void downloadLockScreenApk() {
        // Fixed apk location in the public Downloads folder.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "iDoLockscreen" + File.separator + "flashlockscreen.apk");
        // A downloadId of -1 with the apk present installs it; any other downloadId shows the
        // "downloading" toast; otherwise the download dialog opens.
        if (BTCDialogDownloadActivity.downloadId == -1 && file != null && file.exists()) {
            AppUtils.installApk(mContext, file.getAbsolutePath());
            BTCApplication.getInstance().getAnalytics().capture("theme_lockscreen_install");
        } else if (BTCDialogDownloadActivity.downloadId != -1) {
            ToastUtils.show(mContext.getResources().getString(ResStrings.string_downloading), Toast.LENGTH_SHORT);
        } else {
            Intent intent = new Intent(mActivity, BTCDialogDownloadActivity.class);
            mActivity.startActivity(intent);
        }

    }


    /**
     * 功能:获取原生广告元素
     */
    @JavascriptInterface
    public String getNativeElement() {
        String json = null;
        try {
            // Returns null when the list is null, empty, or the cursor has passed its end.
            if (BTCApplication.nativeAdList != null && !BTCApplication.nativeAdList.isEmpty() && currentNativeAdvertise < BTCApplication.nativeAdList.size()) {

                // Reloads when at most one ad remains, e.g. size 5 and cursor 4 leaves 1, so
                // loadAd starts before that last entry is handed out.
                if (BTCApplication.nativeAdList.size() - currentNativeAdvertise <= 1) {//剩余广告不多于一个时重新加载广告
                    BTCApplication.getInstance().loadAd();
                }

                // A null entry yields null and leaves the cursor where it is, so the next call
                // returns null again.
                NativeADDataRef ref = BTCApplication.nativeAdList.get(currentNativeAdvertise);
                if (ref != null) {
                    json = btcNativeAdverseBeanToJson(ref);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    private String btcNativeAdverseBeanToJson(NativeADDataRef ref) {
        String json;
        // The id "elem_" + cursor, e.g. "elem_3", is what clickNativeElement later parses to find
        // this entry.
        BTCNativeAdverserBean bean = new BTCNativeAdverserBean("native_gdt", "elem_" + currentNativeAdvertise, ref.isAPP(), ref.getAPPScore(), ref.getAPPStatus(), ref.getTitle(), ref.getDesc(), ref.getIconUrl(), ref.getImgUrl(), ref.getDownloadCount(), ref.getAPPPrice() + "");
        json = JsonUtils.toJson(bean);
        // The cursor moves and a view is logged only on non-empty JSON; an empty result is
        // returned as null.
        if (!TextUtils.isEmpty(json)) {
            currentNativeAdvertise = currentNativeAdvertise + 1;//递加

            BTCApplication.getInstance().getAnalytics().capture("NativeAds_view");
        } else {
            json = null;
        }
        return json;
    }

    /**
     * 功能:点击某个原生广告元素
     */
    @JavascriptInterface
    public void clickNativeElement(String type, String id) {
        try {
            if (BTCApplication.nativeAdList != null && !BTCApplication.nativeAdList.isEmpty() && !TextUtils.isEmpty(id)) {
                // Takes the digits after the last underscore, "elem_3" giving 3; an id without an
                // underscore is parsed whole, and a non-number throws NumberFormatException, which
                // is caught below.
                int index = Integer.parseInt(id.substring(id.lastIndexOf("_") + 1, id.length()));
                if (index < BTCApplication.nativeAdList.size()) {
                    NativeADDataRef ref = BTCApplication.nativeAdList.get(index);
                    if (ref != null) {
                        // The WebView is handed to the ad as the clicked view.
                        ref.onClicked(mCenterWebView);//广告联盟
                        BTCApplication.getInstance().getAnalytics().capture("NativeAds_click");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @JavascriptInterface
    public String getAppName() {
        // Falls back to "wallpaper" when no app name was given, including after the one-argument
        // constructor.
        return TextUtils.isEmpty(appName) ? "wallpaper" : appName;
    }

    /**
     * 功能:退出美化中心
     */
    @JavascriptInterface
    public void exitBeautificationCenter() {
        // Nothing happens when the bridge was built without a WebView.
        if (mCenterWebView != null) {
            ThreadUtils.postToMain(new Runnable() {
                @Override
                public void run() {
                    mActivity.finish();
                }
            });
        }
    }

    /**
     * 功能:切换到详情界面
     */
    @JavascriptInterface
    public void switch2DetailBar(final String type, final String id, final String title) {
        // The flag changes at once on the JavaScript thread, before the posted activity switch
        // runs.
        isSecondView = true;

        ThreadUtils.postToMain(new Runnable() {
            @Override
            public void run() {
                mActivity.switch2DetailBar(type, id, title);
            }
        });
    }

    @JavascriptInterface
    public void switch2NavigationBar() {
        // Cleared at once, as switch2DetailBar sets it, ahead of the posted UI change.
        isSecondView = false;

        ThreadUtils.postToMain(new Runnable() {
            @Override
            public void run() {
                mActivity.switch2NavigationBar();
            }
        });
    }


    @JavascriptInterface
    public String getDeviceBrand() {
        String brand = "";
        try {
            // Only a manufacturer string containing the one lowercase substring tested is
            // returned; any other value, or an exception, gives "".
            brand = android.os.Build.MANUFACTURER;
            if (!TextUtils.isEmpty(brand) && brand.contains("samsung")) {// 这是系列名称
            } else {
                brand = "";
            }
        } catch (Exception e) {
            brand = "";
        }

        return brand;
    }

    @JavascriptInterface
    public int getSystemVersion() {
        // Returns the Android API level, not a release name.
        return android.os.Build.VERSION.SDK_INT;
    }

    @JavascriptInterface
    public void setAppDownloadUrlJson(String urls) {
        if (!TextUtils.isEmpty(urls)) {
            // Stored under "keyDownloadUrl"; empty input leaves the previous value in place.
            com.common.prefs.PrefUtils.putString("keyDownloadUrl", urls);
        }
    }

    @JavascriptInterface
    public void openUrl(final String url) {
        // loadUrl has to run on the WebView's thread, so the call is posted to the main thread.
        ThreadUtils.postToMain(new Runnable() {
            @Override
            public void run() {
                mCenterWebView.loadUrl(url);
            }
        });
    }

    @JavascriptInterface
    public void setStatusBarVisibility(final boolean visibility) {
        ThreadUtils.postToMain(new Runnable() {
            @Override
            public void run() {
                mActivity.setStatusBarVisibility(visibility);
            }
        });
    }

    @JavascriptInterface
    public void setTopBarVisibility(final boolean visibility) {
        ThreadUtils.postToMain(new Runnable() {
            @Override
            public void run() {
                mActivity.setTopBarVisibility(visibility);
            }
        });
    }

    @JavascriptInterface
    public void setTopBarColor(String color, String textColor) {

    }

    @JavascriptInterface
    public String getLanguageCode() {
        return LanguageUtils.getLanguageCode();
    }

    @JavascriptInterface
    public int getScreenWidthDP() {
        // Screen width in pixels converted to dp for the page's layout.
        return ScreenUtils.pxToDp(ScreenUtils.getScreenWidth());
    }

    @JavascriptInterface
    public String getScreenSizeLevel() {
        String sizeLevel = "";
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        int density = metrics.densityDpi;
        // DENSITY_LOW is 120 and DENSITY_MEDIUM 160, so 120 gives "ldpi", 160 gives "mdpi", and
        // anything higher, such as 480, is reported as "hdpi".
        if (density <= DisplayMetrics.DENSITY_LOW) {
            sizeLevel = "ldpi";
        } else if (density > DisplayMetrics.DENSITY_LOW && density <= DisplayMetrics.DENSITY_MEDIUM) {
            sizeLevel = "mdpi";
        } else {
            sizeLevel = "hdpi";
        }
        return sizeLevel;
    }

    /**
     * 切换全屏模式
     *
     * @param enable true:退出全屏, false:全屏
     */
    final void full(boolean enable) {
        if (mActivity != null) {
            if (enable) {
                WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
                // FLAG_FULLSCREEN is changed on a copy of the attributes and only takes effect
                // through setAttributes; FLAG_LAYOUT_NO_LIMITS is changed directly on the window.
                lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mActivity.getWindow().setAttributes(lp);
                mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            } else {
                WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
                lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                mActivity.getWindow().setAttributes(lp);
                mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        }
    }

}
