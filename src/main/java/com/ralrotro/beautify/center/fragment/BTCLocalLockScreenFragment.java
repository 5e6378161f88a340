/*
 * Shows the lock-screen themes stored on the device in a three-column grid, applies one through an
 * external lock-screen app, and deletes selected themes while in delete mode. getInitData loads
 * the item list at construction and reloads it whenever the theme-changed broadcast registered in
 * onCreate arrives. onCreateView builds the adapter over that same list. A long click shows or
 * hides a bottom delete bar depending on the adapter's static deleteMode flag, the bar's button
 * runs deleteThemeFolder, and doBack leaves delete mode. The receiver is registered on the
 * ContextUtils context and removed in onDestroy.
 */
package com.ralrotro.beautify.center.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.common.config.Constants;
import com.common.prefs.PrefsHelper;
import com.common.utils.ContextUtils;
import com.common.utils.DisplayUtils;
import com.common.utils.PackageUtils;
import com.common.utils.ToastUtils;
import com.ralrotro.beautify.center.BTCApplication;
import com.ralrotro.beautify.center.IdResources;
import com.ralrotro.beautify.center.LayoutIdRes;
import com.ralrotro.beautify.center.ResStrings;
import com.ralrotro.beautify.center.adapter.ItemEventListener;
import com.ralrotro.beautify.center.adapter.LockScreenThemeAdapter;
import com.ralrotro.beautify.center.activity.BTCDialogDownloadActivity;
import com.ralrotro.beautify.center.bean.BTCLocalBean;
import com.ralrotro.beautify.center.manager.lockscreen.BTCThemeHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * 锁屏本地资源
 */

public class BTCLocalLockScreenFragment extends BTCBaseFragment {

    RecyclerView mRecyclerView;
    LockScreenThemeAdapter mLocalAdapter;
    /**
     * The adapter holds this list too. getInitData clears and refills this same object, while
     * deleteThemeFolder replaces it with a new list and passes that to the adapter.
     */
    ArrayList<BTCLocalBean> localBeans = new ArrayList<>();
    LinearLayout mDeleteLayout;
    private ImageView mDeleteTheme;
    /**
     * Cached once in initData and changed in place to set the grid's bottom margin when the delete
     * bar shows or hides.
     */
    RelativeLayout.LayoutParams mLayoutParams;
    private GridLayoutManager mGridLayoutManager;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads the item list whenever the theme-changed action arrives while the receiver
            // is registered.
            getInitData();
        }
    };
    Context mContext = ContextUtils.getContext();

    public BTCLocalLockScreenFragment() {
        // Runs before any view exists, so mLocalAdapter is still null and only the list is filled.
        getInitData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dotools.theme.changed");
        mContext.registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIdRes.fragment_recycle, container, false);
        initView(view);
        initData();
        // The adapter must exist before initEvent attaches its click listener to it.
        mLocalAdapter = new LockScreenThemeAdapter(getActivity(), localBeans);
        initEvent();
        mRecyclerView.setAdapter(mLocalAdapter);
        mGridLayoutManager = new GridLayoutManager(mContext, 3);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        //设置默认动画;
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        return view;
    }

    private void initData() {
        // The cast requires the RecyclerView's parent in this layout to be a RelativeLayout.
        mLayoutParams = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mDeleteTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteThemeFolder();
            }
        });
    }

    /**
     * Splits localBeans into kept and deleted items in one pass. Each selected item sets the
     * local-change preference. A selected style-10 item also has its zip removed from the theme
     * zip folder when a file name matches exactly: theme package a.b.c matches a.b.c.zip, and a
     * broadcast then goes out with element id a_b_c, or null when the name has no dot. Unselected
     * items form the new list, which replaces localBeans and is handed to the adapter.
     */
    public void deleteThemeFolder() {
        ArrayList<String> themePackageNames = new ArrayList<>();
        ArrayList<BTCLocalBean> lockscreenItems = new ArrayList<>();
        for (BTCLocalBean allItem : localBeans) {
            if (allItem.deleteSelected) {
                PrefsHelper.putBoolean("theme_local_changed", true);
                if (allItem.style == 10) {
                    File file = new File(Constants.THEME_ZIP_PATH);
                    if (file.exists() && file.isDirectory()) {
                        for (File lockscreenZipFile : file.listFiles()) {
                            if (lockscreenZipFile.getName().equals(allItem.themePackageName + ".zip")) {
                                themePackageNames.add(lockscreenZipFile.getName().substring(0, lockscreenZipFile.getName().lastIndexOf(".")));
                                BTCThemeHelper.deleteFile(lockscreenZipFile);
                                sendWebViewUpdateStatusBroadcast("ralrotro_lockscreenTheme",
                                        allItem.themePackageName.contains(".") ? allItem.themePackageName.replace(".", "_") : null);
                                // Stops at the first matching file, so one theme removes at most
                                // one zip.
                                break;
                            }
                        }
                    }
                }
            } else {
                lockscreenItems.add(allItem);
            }
        }
        localBeans.clear();
        localBeans = lockscreenItems;
        mLocalAdapter.setData(localBeans);
        mLocalAdapter.notifyDataSetChanged();
    }

    /**
     * Sends through the application instance, so it does not depend on the fragment being
     * attached. Any failure is only logged.
     */
    final void sendWebViewUpdateStatusBroadcast(String type, String elementId) {
        try {
            Intent intent = new Intent();
            intent.setAction("update_webview_status");
            intent.putExtra("type", type);
            intent.putExtra("elementId", elementId);
            BTCApplication.getInstance().sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initEvent() {
        mLocalAdapter.setOnItemClickListener(new ItemEventListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    // Taps apply a theme only outside delete mode. The flag is static on the
                    // adapter, so every instance shares it.
                    if (!LockScreenThemeAdapter.deleteMode) {
                        // Style 11 asks the external app's component to restore its default theme,
                        // while style 10 passes the item's package name as theme_pkg to the same
                        // component. In both cases, if the app isn't installed, the install flow
                        // runs instead.
                        if (localBeans.get(position).style == 11) {
                            if (PackageUtils.isAppInstalled(mContext, "com.dotools.flashlockscreen")) {
                                Intent sendfls = new Intent();
                                sendfls.setClassName("com.dotools.flashlockscreen", "com.dotools.fls.BootInvoker");
                                sendfls.putExtra("invoke_type", "theme");
                                sendfls.putExtra("theme_default", true);
                                mContext.startService(sendfls);
                            } else {//提示安装锁屏
                                downloadLockScreenApk();
                            }
                        } else if (localBeans.get(position).style == 10) {
                            //点击使用本地锁屏主题;
                            if (PackageUtils.isAppInstalled(mContext, "com.dotools.flashlockscreen")) {
                                String themePackageName = localBeans.get(position).themePackageName;
                                Intent sendfls = new Intent();
                                sendfls.setClassName("com.dotools.flashlockscreen", "com.dotools.fls.BootInvoker");
                                sendfls.putExtra("invoke_type", "theme");
                                sendfls.putExtra("theme_pkg", themePackageName);
                                mContext.startService(sendfls);
                                String elementId = themePackageName.contains("ralrotro_lockscreenTheme") ? themePackageName.replace("ralrotro_lockscreenTheme_", "") : themePackageName.replace(".", "_");
                            } else {//提示安装锁屏
                                downloadLockScreenApk();
                            }
                        }
                        // Set after every tap outside delete mode, even when the app was missing
                        // or the style matched neither branch.
                        PrefsHelper.putBoolean("theme_local_changed", true);
                    }
                } catch (Exception e) {
                    // Catches failures such as a position outside localBeans or a refused service
                    // start; they are only logged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // Redraws the items first so they reflect the current deleteMode. If the flag is
                // false, the grid gets a 60 dp bottom margin so the white delete bar doesn't cover
                // it; otherwise the margin is removed and the bar hidden.
                mLocalAdapter.notifyDataSetChanged();
                if (!LockScreenThemeAdapter.deleteMode) {
                    mLayoutParams.bottomMargin = DisplayUtils.dpToPx(60);
                    mRecyclerView.setLayoutParams(mLayoutParams);
                    mDeleteLayout.setBackgroundColor(Color.WHITE);
                    mDeleteLayout.setVisibility(View.VISIBLE);
                } else {
                    mLayoutParams.bottomMargin = 0;
                    mRecyclerView.setLayoutParams(mLayoutParams);
                    mDeleteLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initView(View view) {
        mRecyclerView = view.findViewById(IdResources.id_recyclerview);
        mDeleteLayout = view.findViewById(IdResources.setting_theme_local_delete_layout);
        mDeleteTheme = view.findViewById(IdResources.setting_theme_local_delete_theme);
    }

    public void getInitData() {
        // Clears and refills the same list object rather than replacing it, so an adapter already
        // holding it sees the new items. The adapter is notified only once it exists.
        if (!localBeans.isEmpty()) {
            localBeans.clear();
        }
        localBeans.addAll(BTCThemeHelper.getThemeData());
        if (mLocalAdapter != null) {
            mLocalAdapter.setData(localBeans);
            mLocalAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 下载锁屏apk
     */
    protected void downloadLockScreenApk() {
        try {
            //检测是否已经存在下载锁屏主程序;
            final File apkFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "iDoLockscreen" + File.separator + "flashlockscreen.apk");
            // Chooses by BTCDialogDownloadActivity.downloadId. If it is -1 and the APK is already
            // in the public Downloads folder, the APK is installed and an install event is
            // captured. If it is anything but -1, a downloading toast is shown. Otherwise the
            // download dialog activity opens.
            if (BTCDialogDownloadActivity.downloadId == -1 && (apkFile != null && apkFile.exists())) {
                PackageUtils.installApk(mContext, apkFile.getAbsolutePath());
                BTCApplication.getInstance().getAnalytics().capture("theme_lockscreen_install");
            } else if (BTCDialogDownloadActivity.downloadId != -1) {
                ToastUtils.show(getResources().getString(ResStrings.string_downloading), Toast.LENGTH_SHORT);
            } else {
                Intent dialog = new Intent(mContext, BTCDialogDownloadActivity.class);
                getActivity().startActivity(dialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves delete mode: clears the static flag, redraws the items, removes the bottom margin and
     * hides the delete bar, undoing the long-click layout change.
     */
    public void doBack() {
        LockScreenThemeAdapter.deleteMode = false;
        mLocalAdapter.notifyDataSetChanged();
        mLayoutParams.bottomMargin = 0;
        mRecyclerView.setLayoutParams(mLayoutParams);
        mDeleteLayout.setVisibility(View.GONE);
    }


    @Override
    public void onDestroy() {
        try {
            // Unregistering throws IllegalArgumentException when the receiver isn't registered, so
            // the call is wrapped and the exception ignored.
            mContext.unregisterReceiver(mReceiver);
        } catch (Exception e) {

        }
        super.onDestroy();
    }
}
