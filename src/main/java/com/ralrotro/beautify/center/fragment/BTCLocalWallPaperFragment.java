/*
 * Lists the wallpapers stored on the device in a two-column grid, applies one on tap, and deletes
 * selected ones in delete mode. getInitData loads the list at construction and again on each
 * theme-changed broadcast registered in onCreate. onCreateView finds the views, builds the grid
 * and adapter in initData, then attaches listeners in initEvent, which must come after because it
 * uses the adapter. A long click toggles a bottom delete bar according to the adapter's static
 * deleteMode flag, the bar's button runs deleteThemeFolder, and doBack leaves delete mode.
 */
package com.ralrotro.beautify.center.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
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

import com.common.prefs.PrefsHelper;
import com.common.utils.ContextUtils;
import com.common.utils.DisplayUtils;
import com.ralrotro.beautify.center.IdResources;
import com.ralrotro.beautify.center.LayoutIdRes;
import com.ralrotro.beautify.center.adapter.WallpaperAdapter;
import com.ralrotro.beautify.center.adapter.WallpaperItemListener;
import com.ralrotro.beautify.center.activity.BTCAdvertisementDialogActivity;
import com.ralrotro.beautify.center.bean.BTCLocalBean;
import com.ralrotro.beautify.center.manager.lockscreen.BTCThemeHelper;
import com.ralrotro.beautify.center.manager.wallpaper.BTCRalrotroWallpaperManager;
import com.ralrotro.beautify.center.util.CacheManager;

import java.io.File;
import java.util.ArrayList;

/**
 * 壁纸本地资源
 */

public class BTCLocalWallPaperFragment extends BTCBaseFragment implements View.OnClickListener {

    RecyclerView mRecyclerView;
    WallpaperAdapter mLocalAdapter;
    /**
     * The same object the adapter receives in initData. getInitData refills it in place, while
     * deleteThemeFolder swaps in a new list.
     */
    ArrayList<BTCLocalBean> localBeans = new ArrayList<>();
    LinearLayout mDeleteLayout;
    private ImageView mDeleteTheme;
    RelativeLayout.LayoutParams mLayoutParams;
    private GridLayoutManager mGridLayoutManager;
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // mContext is taken from ContextUtils at construction; the check skips the reload when
            // it is null.
            if (mContext != null) {
                getInitData();
            }
        }
    };
    private Context mContext = ContextUtils.getContext();

    public BTCLocalWallPaperFragment() {
        // Fills the list before any view exists, so the adapter is still null and isn't notified.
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
        initEvent();
        return view;
    }

    private void initEvent() {
        mDeleteTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteThemeFolder();
            }
        });

        // Pauses image loading while a fling settles and resumes it when the list is idle or being
        // dragged, so images load only when motion is slow or stopped.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        CacheManager.getInstance().imageLoader.resume();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        CacheManager.getInstance().imageLoader.resume();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        CacheManager.getInstance().imageLoader.pause();
                        break;
                }
            }
        });
        mLocalAdapter.setOnItemClickListener(new WallpaperItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    // Outside delete mode, a tap on an item not marked isSelected, with style 20
                    // or more, sets its imagePath as the wallpaper.
                    if (!WallpaperAdapter.deleteMode) {
                        if (!localBeans.get(position).isSelected) {
                            boolean setWallpaper = false;
                            if (localBeans.get(position).style >= 20) {
                                String path = localBeans.get(position).imagePath;
                                setWallpaper = BTCRalrotroWallpaperManager.getInstance().setWallpaperAsPath(getActivity(), path);
                                if (localBeans.get(position).imagePath.contains("ralrotro_wallpaper")) {
                                    // For a path like /x/ralrotro_wallpaper_123.jpg, the element
                                    // id is the text between the last underscore and the last dot,
                                    // here 123.
                                    String elementId = path.substring(path.lastIndexOf("_") + 1, path.lastIndexOf("."));
                                    sendWebViewUpdateStatusBroadcast("ralrotro_wallpaper", elementId);
                                }
                            }
                            // Set for every tap on an unselected item, even when no wallpaper was
                            // set.
                            PrefsHelper.putBoolean("theme_local_changed", true);
                            // The dialog activity opens only when setWallpaperAsPath reported
                            // success.
                            if (setWallpaper) {
                                Intent intent = new Intent(getActivity(), BTCAdvertisementDialogActivity.class);
                                getActivity().startActivity(intent);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // Redraws the items for the current deleteMode. When the flag is false, a 60 dp
                // margin makes room for the white delete bar; otherwise the margin is cleared and
                // the bar hidden.
                mLocalAdapter.notifyDataSetChanged();
                if (!WallpaperAdapter.deleteMode) {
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

    /**
     * Sends through the host activity, so the fragment must be attached. Exceptions reach the
     * caller, and onItemClick catches and logs them.
     */
    final void sendWebViewUpdateStatusBroadcast(String type, String elementId) {
        Intent intent = new Intent();
        intent.setAction("update_webview_status");
        intent.putExtra("type", type);
        intent.putExtra("elementId", elementId);
        getActivity().sendBroadcast(intent);
    }

    private void initData() {
        // The cast requires the RecyclerView's parent in this layout to be a RelativeLayout.
        mLayoutParams = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRecyclerView.setHasFixedSize(true);
        mGridLayoutManager = new GridLayoutManager(mContext, 2);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Built over localBeans, which the constructor has usually filled already, so the first
        // layout shows the loaded items.
        mLocalAdapter = new WallpaperAdapter(getActivity(), localBeans);
        mRecyclerView.setAdapter(mLocalAdapter);
    }

    private void initView(View view) {
        mRecyclerView = view.findViewById(IdResources.id_recyclerview);
        mDeleteLayout = view.findViewById(IdResources.setting_theme_local_delete_layout);
        mDeleteTheme = view.findViewById(IdResources.setting_theme_local_delete_theme);
    }

    /**
     * Splits localBeans in one pass. Each selected item sets the local-change preference. A
     * selected style-20 item has its image file deleted. For /x/ralrotro_wallpaper_123.jpg the
     * name part ralrotro_wallpaper_123 contains ralrotro_wallpaper, so a broadcast with element id
     * 123 goes out before the delete. Unselected items form the new list handed to the adapter.
     */
    public void deleteThemeFolder() {
        ArrayList<BTCLocalBean> wallpaperItems = new ArrayList<>();
        for (BTCLocalBean allItem : localBeans) {
            if (allItem.deleteSelected) {
                PrefsHelper.putBoolean("theme_local_changed", true);
                if (allItem.style == 20) {
                    String path = allItem.imagePath;
                    String themePackageName = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
                    File file = new File(path);
                    String elementId;
                    if (themePackageName.contains("ralrotro_wallpaper")) {
                        elementId = path.substring(path.lastIndexOf("_") + 1, path.lastIndexOf("."));
                        sendWebViewUpdateStatusBroadcast("ralrotro_wallpaper", elementId);
                    }
                    BTCThemeHelper.deleteFile(file);
                }
            } else {
                wallpaperItems.add(allItem);
            }
        }
        localBeans.clear();
        localBeans = wallpaperItems;
        mLocalAdapter.setData(localBeans);
        mLocalAdapter.notifyDataSetChanged();
    }

    public void getInitData() {
        // Clears and refills the same list object so an adapter already holding it sees the new
        // items. The adapter is notified only when it exists.
        if (!localBeans.isEmpty()) {
            localBeans.clear();
        }

        localBeans.addAll(BTCThemeHelper.getWallpaperData());

        if (mLocalAdapter != null) {
            mLocalAdapter.setData(localBeans);
            mLocalAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Leaves delete mode: clears the static flag, redraws the items, removes the bottom margin and
     * hides the delete bar, undoing the long-click layout change.
     */
    public void doBack() {
        WallpaperAdapter.deleteMode = false;
        mLocalAdapter.notifyDataSetChanged();
        mLayoutParams.bottomMargin = 0;
        mRecyclerView.setLayoutParams(mLayoutParams);
        mDeleteLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        if (mReceiver != null) {
            // Pairs with the registration in onCreate, using the same context.
            mContext.unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

}
