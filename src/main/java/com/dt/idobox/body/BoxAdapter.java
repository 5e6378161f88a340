/*
 * Fills a list in which each row shows up to three recommended apps side by side, each with an
 * icon, name, star rating, badges and an install or open button, and turns a tap into one action:
 * launch, store hand-off, install of an APK already on disk, or a download. getView reads the
 * row's ToolBoxListVO.data and asks the shared DownloadManager for each app's DownloadInfo by URL.
 * From that it picks whether the rating, a progress bar or a finished label is shown. Clicks go
 * through downloadOrRun, which logs an analytics event and then branches to launching, Google Play
 * or downAPKByUrl. Calls share the mTabMode value set by changeTabAppsTitle, the static
 * sIsFromBnrClick flag that is used up once per click, and styling fields that only reach rows
 * inflated after they are set.
 */
package com.dt.idobox.body;

import android.content.Context;
import android.content.Intent;
import android.graphics.Shader;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dt.idobox.analysis.AnalysisMgr;
import com.dt.idobox.bean.NotificationAppConfigVO;
import com.dt.idobox.bean.ToolBoxListVO;
import com.dt.idobox.bean.ToolBoxVO;
import com.dt.idobox.global.Constants;
import com.dt.idobox.global.IUtils;
import com.dt.idobox.mgr.ChannelMgr;
import com.dt.idobox.utils.LayoutResIDUtils;
import com.dt.idobox.utils.NetworkUtils;
import com.dt.idobox.utils.PackageUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.vallelia.dlmgr.bean.DownloadInfo;
import com.vallelia.dlmgr.manager.DownloadManager;
import com.vallelia.dlmgr.manager.DownloadService;

import java.io.File;
import java.util.ArrayList;

import api.download.API_DownloadMgr;

public class BoxAdapter extends BaseAdapter {
    
    /**
     * Log tag used by downAPKByUrl when an existing download is restarted or left alone.
     */
    private static final String TAG = "BoxAdapter";
    /**
     * Static, so one value is shared by every adapter instance. downloadOrRun reads it and clears
     * it at the start of each click. While it is true, that one click skips the tab page-view
     * event and the download event, and the flag is also passed into
     * DownloadManager.logicDlFromState.
     */
    public static boolean sIsFromBnrClick = false;
    /**
     * Row models, one per list row. Each element's data list holds the apps for that row, with
     * index 0 to 2 drawn in cells 1 to 3. setmList replaces this reference, and getCount reports
     * zero rows when it is null.
     */
    ArrayList<ToolBoxListVO> mList = new ArrayList<ToolBoxListVO>();
    Context mContext;
    private LayoutInflater mInflater;
    /**
     * Built once in the constructor: a placeholder icon while loading, memory and disk caching,
     * EXIF handling and corners rounded with radius 20, applied to every icon in getView.
     */
    DisplayImageOptions options;
    /**
     * -1 means unset. It is only applied when a row view is first inflated, so setting it after
     * rows exist only styles views inflated later.
     */
    private int itemBg = -1;
    /**
     * Same -1 sentinel and same first-inflation-only rule as itemBg, applied to the three name
     * labels.
     */
    private int itemFontColor = -1;
    /**
     * 0 means unset; getDefaultImgResId fills it by resource name on first use.
     */
    private int defaultImgResId = 0;
    private int errorImgResId = 0;
    /**
     * Selects the notification or apps variant of every analytics event name. It is also passed
     * into downAPKByUrl and logicDlFromState.
     */
    private boolean isFromNotifcation = false;
    /**
     * 1 selects the apps events, 2 selects the tools events, and only changeTabAppsTitle changes
     * it. downloadOrRun logs no page-view event for any other value. downAPKByUrl passes mTabMode
     * == 2 into logicDlFromState.
     */
    private int mTabMode = 1;
    private View.OnClickListener fbClickListener;
    private View.OnTouchListener fbTouchListener;
    private int feedbackTextColor, tabTitleTextNormalColor, tabTitleTextPressedColor;
    private ChangeTabCallBack mCallback;
    private Shader mTabTextShader;
    /**
     * ImageLoader singleton used for every icon. It is configured in the constructor before
     * getView first calls displayImage.
     */
    private ImageLoader mUilImageLoader;
    /** 多任务下载管理对象 */
    private DownloadManager downloadManager;

    /**
     * Resources are looked up by name through LayoutResIDUtils instead of R constants, both here
     * and throughout getView. That lets the adapter bind to whatever layout and drawable resources
     * the host package supplies under these names.
     */
    public BoxAdapter(Context context, LayoutInflater inflater) {
        
        this.mContext = context;
        this.mInflater = inflater;
        // Display Options
        options = new DisplayImageOptions.Builder().showImageOnLoading(LayoutResIDUtils.getDrawableResIDByName(mContext, "default_small_app_icon"))
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(20)).build();

        // Image-loader configuration has to happen before any displayImage call in getView. That
        // is why it runs here, ahead of the first bind.
        IUtils.initImageLoaderConfig(mContext);
        mUilImageLoader = ImageLoader.getInstance();
        /** 实例化多线程下载管理器 */
        this.downloadManager = DownloadService.getDownloadManager(context);
    }
    
    public void setDefaultImgResId(int defaultImgResId){
        this.defaultImgResId = defaultImgResId;
    }
    
    /**
     * Resolves lazily and caches the result. A value given to setDefaultImgResId wins, and 0
     * always counts as "not set", so passing 0 brings back the default lookup.
     */
    public int getDefaultImgResId(){
        if(defaultImgResId == 0){
            defaultImgResId = LayoutResIDUtils.getDrawableResIDByName(mContext, "default_small_app_icon");
        }
        return defaultImgResId;
    }
    
    public void setErrorImgResId(int errorImgResId){
        this.errorImgResId = errorImgResId;
    }

    public void setFromNotifcation(boolean isFromNotifcation) {
        this.isFromNotifcation = isFromNotifcation;
    }

    public void setTabTextShader(Shader mTabTextShader) {
        this.mTabTextShader = mTabTextShader;
    }
    
    public void setItemBg(int itemBg){
        this.itemBg = itemBg;
    }
    
    
    /**
     * <br>功能简述:设置必须应用的title名称
     * @param mustAppTitleName
     */
    public void setMustAppTitleName(String mustAppTitleName){
        this.mustAppTitleName = mustAppTitleName;
    }
    
    
    /**
     * <br>功能简述:必须应用的title名称
     */
    private String mustAppTitleName;

    public void setTabTitleTextNormalColor(int tabTitleTextNormalColor) {
        this.tabTitleTextNormalColor = tabTitleTextNormalColor;
    }

    public void setTabTitleTextPressedColor(int tabTitleTextPressedColor) {
        this.tabTitleTextPressedColor = tabTitleTextPressedColor;
    }

    public void setFeedbackTextColor(int feedbackTextColor) {
        this.feedbackTextColor = feedbackTextColor;
    }


    public void setmCallback(ChangeTabCallBack mCallback) {
        this.mCallback = mCallback;
    }

    /**
     * Only swaps the reference and does not call notifyDataSetChanged, so the caller has to
     * trigger the redraw. Passing null makes getCount return 0.
     */
    public void setmList(ArrayList<ToolBoxListVO> mList) {
        this.mList = mList;
    }
    
    
    public void setItemFontColor(int itemFontColor){
        this.itemFontColor = itemFontColor;
    }

    public void setFbClickListener(View.OnClickListener fbClickListener) {
        this.fbClickListener = fbClickListener;
    }
    

    public void setFbTouchListener(View.OnTouchListener fbTouchListener) {
        this.fbTouchListener = fbTouchListener;
    }
    
    
    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never called while mList is null.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        
        return null;
    }

    @Override
    public long getItemId(int position) {
        
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        // Only a fresh view gets its children found by name and cached in a Holder tag. Recycled
        // views reuse that Holder and skip both the lookups and the style setters.
        if(convertView == null){
            holder = new Holder();
            convertView = mInflater.inflate(LayoutResIDUtils.getLayoutResIDByName(mContext, "ido_app_list_item"), null);
            //第 一 个 app 项
            holder.layout_1 = convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "layout_1"));
            holder.nameTxt_1 = convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "name_1"));
            holder.imageView_1 = convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "imageview_1"));
            holder.rate_1 = convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "rating_1"));
            holder.install_1_btn = convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "install_1_btn"));
            holder.newLogo_1 = convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "new_logo_txt_1"));
            holder.progress_1 = convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "progress_1"));
            holder.download_success_1 = convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "download_success_txt_1"));
            holder.hot_1 = convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "hot_1"));
            //第二个 app 项
            holder.layout_2 = convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "layout_2"));
            holder.nameTxt_2 = convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "name_2"));
            holder.imageView_2 = convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "imageview_2"));
            holder.rate_2 = convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "rating_2"));
            holder.install_2_btn = convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "install_2_btn"));
            holder.newLogo_2 = convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "new_logo_txt_2"));
            holder.progress_2 = convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "progress_2"));
            holder.download_success_2 = convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "download_success_txt_2"));
            holder.hot_2 = convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "hot_2"));
            //第三个 app 项
            holder.layout_3 = convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "layout_3"));
            holder.nameTxt_3 = convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "name_3"));
            holder.imageView_3 = convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "imageview_3"));
            holder.rate_3 = convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "rating_3"));
            holder.install_3_btn = convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "install_3_btn"));
            holder.newLogo_3 = convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "new_logo_txt_3"));
            holder.progress_3 = convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "progress_3"));
            holder.download_success_3 = convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "download_success_txt_3"));
            holder.hot_3 = convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "hot_3"));
            // Background and font color use -1 as "not set", so a real color or resource that
            // happens to equal -1 would be ignored.
            if(itemBg != -1){
                holder.layout_1.setBackgroundResource(itemBg);
                holder.layout_2.setBackgroundResource(itemBg);
                holder.layout_3.setBackgroundResource(itemBg);
            }
            if(itemFontColor != -1){
                holder.nameTxt_1.setTextColor(itemFontColor);
                holder.nameTxt_2.setTextColor(itemFontColor);
                holder.nameTxt_3.setTextColor(itemFontColor);
            }
            // Storing the Holder as the tag is what lets the else branch recover it from a
            // recycled convertView.
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }

        // Each cell gets a third of the screen width after 32 pixels are subtracted. For a
        // SCREEN_WIDTH of 1080 that is (1080 - 32) / 3 = 349 in integer division. This is redone
        // on every bind, including for recycled views.
        holder.layout_1.getLayoutParams().width = (Constants.SCREEN_WIDTH - 32) / 3;
        holder.layout_2.getLayoutParams().width = (Constants.SCREEN_WIDTH - 32) / 3;
        holder.layout_3.getLayoutParams().width = (Constants.SCREEN_WIDTH - 32) / 3;

        // Rows whose data is null skip all binding and get the view back unchanged.
        if(mList.get(position).data != null){
            // 第一个 app 项
            try{
                // Each cell's status runs only when data has more than 0, 1 or 2 entries, and each
                // sits in its own try so an exception in one cell still lets the others bind. A
                // null DownloadInfo means no task exists, so the rating shows. An existing task
                // hides the rating and shows either the progress bar or the finished label.
                if(mList != null && mList.get(position) != null &&
                        mList.get(position).data != null && mList.get(position).data.size() > 0){
                    // 根据 download url 获取下载的 info 对象
                    holder.downloadinfo_1 = downloadManager.findDownloadInfoByUrl(mList.get(position).data.get(0).downloadUrl);
                    // Kept in the holder so the install-button pass further down can test this
                    // cell's task for WAITING.
                    if (holder.downloadinfo_1 != null) {
                        // app 为正在下载或者等待下载状态，则显示进度条
                        holder.rate_1.setVisibility(View.GONE);
                        // WAITING and LOADING show a progress bar. Any other state, such as
                        // SUCCESS, FAILURE or CANCELLED, falls to the else branch and shows the
                        // finished label.
                        if (holder.downloadinfo_1.getState() == HttpHandler.State.WAITING
                                || holder.downloadinfo_1.getState() == HttpHandler.State.LOADING) {
                            holder.progress_1.setVisibility(View.VISIBLE);
                            // Both long values are narrowed to int and the bar compares them as a
                            // ratio. A 10 MB file with 5 MB received shows max 10485760 and
                            // progress 5242880, which draws half full.
                            holder.progress_1.setMax((int) holder.downloadinfo_1.getFileLength());
                            holder.progress_1.setProgress((int) holder.downloadinfo_1.getProgress());
                            // 重新设置 download_success 的 隐藏状态
                            holder.download_success_1.setVisibility(View.GONE);
                        } else {
                            holder.download_success_1.setVisibility(View.VISIBLE);
                            holder.progress_1.setVisibility(View.GONE);
                        }
                    } else {
                        // With no task for this app, every status view returns to its default so a
                        // recycled view does not keep another app's progress.
                        holder.rate_1.setVisibility(View.VISIBLE);
                        holder.progress_1.setVisibility(View.GONE);
                        holder.download_success_1.setVisibility(View.GONE);
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            
            // 第二个 app 项
            try{
                if(mList != null && mList.get(position) != null &&
                        mList.get(position).data != null && mList.get(position).data.size() > 1){
                    // 根据 download url 获取下载的 info 对象
                    holder.downloadinfo_2 = downloadManager.findDownloadInfoByUrl(mList.get(position).data.get(1).downloadUrl);

                    if (holder.downloadinfo_2 != null) {
                        // app 为正在下载或者等待下载状态，则显示进度条
                        holder.rate_2.setVisibility(View.GONE);
                        if (holder.downloadinfo_2.getState() == HttpHandler.State.WAITING
                                || holder.downloadinfo_2.getState() == HttpHandler.State.LOADING) {
                            holder.progress_2.setVisibility(View.VISIBLE);
                            holder.progress_2.setMax((int) holder.downloadinfo_2.getFileLength());
                            holder.progress_2.setProgress((int) holder.downloadinfo_2.getProgress());
                            holder.download_success_2.setVisibility(View.GONE);
                        } else {
                            // 其他状态，显示下载完成
                            holder.download_success_2.setVisibility(View.VISIBLE);
                            holder.progress_2.setVisibility(View.GONE);
                        }
                    } else {
                        holder.rate_2.setVisibility(View.VISIBLE);
                        holder.progress_2.setVisibility(View.GONE);
                        holder.download_success_2.setVisibility(View.GONE);
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            
            // 第三个 app 项
            try{
                if(mList != null && mList.get(position) != null &&
                        mList.get(position).data != null && mList.get(position).data.size() > 2){
                    // 根据 download url 获取下载的 info 对象
                    holder.downloadinfo_3 = downloadManager.findDownloadInfoByUrl(mList.get(position).data.get(2).downloadUrl);

                    if (holder.downloadinfo_3 != null) {
                        // app 为正在下载或者等待下载状态，则显示进度条
                        holder.rate_3.setVisibility(View.GONE);
                        if (holder.downloadinfo_3.getState() == HttpHandler.State.WAITING
                                || holder.downloadinfo_3.getState() == HttpHandler.State.LOADING) {
                            holder.progress_3.setVisibility(View.VISIBLE);
                            holder.progress_3.setMax((int) holder.downloadinfo_3.getFileLength());
                            holder.progress_3.setProgress((int) holder.downloadinfo_3.getProgress());
                            holder.download_success_3.setVisibility(View.GONE);
                        } else {
                            holder.download_success_3.setVisibility(View.VISIBLE);
                            holder.progress_3.setVisibility(View.GONE);
                        }
                    } else {
                        holder.rate_3.setVisibility(View.VISIBLE);
                        holder.progress_3.setVisibility(View.GONE);
                        holder.download_success_3.setVisibility(View.GONE);
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
                        
            
            // The tap runs downloadOrRun first and only then decides on the placeholder progress
            // bar. That needs all four of the following: the app is not installed, this is not a
            // Google Play build, the finished label is not currently shown, and checkJump2Market
            // is false. In other words, only when a direct download is the likely outcome.
            holder.layout_1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    downloadOrRun(mList.get(position).data.get(0).isInstall,
                            mList.get(position).data.get(0).packageName,mList.get(position).data.get(0).name,
                            mList.get(position).data.get(0).downloadUrl,
                            mList.get(position).data.get(0).versionCode, mList.get(position).data.get(0).updateDate,
                            mList.get(position).data.get(0).icon, mList.get(position).data.get(0).extInfo3 != null ?
                            mList.get(position).data.get(0).extInfo3.marketPackage : null);
                    if (!mList.get(position).data.get(0).isInstall && !Constants.isGPVersion
                            && !holder.download_success_1.isShown()&& !checkJump2Market(mList.get(position).data.get(0).extInfo3)) {
                        showProcess(holder.progress_1, holder.rate_1);
                    }
                }
            });
            
            // Same flow as the first cell, using data index 1. The cell is INVISIBLE when the row
            // has fewer than two apps, and invisible views receive no touches.
            holder.layout_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    downloadOrRun(mList.get(position).data.get(1).isInstall,
                            mList.get(position).data.get(1).packageName,mList.get(position).data.get(1).name,
                            mList.get(position).data.get(1).downloadUrl,
                            mList.get(position).data.get(1).versionCode, mList.get(position).data.get(1).updateDate,
                            mList.get(position).data.get(1).icon, mList.get(position).data.get(1).extInfo3 != null ?
                            mList.get(position).data.get(1).extInfo3.marketPackage : null);
                    if (!mList.get(position).data.get(1).isInstall && !Constants.isGPVersion
                            && !holder.download_success_2.isShown()&& !checkJump2Market(mList.get(position).data.get(1).extInfo3)) {
                        showProcess(holder.progress_2, holder.rate_2);
                    }
                }
            });
            
            // Same flow as the first cell, using data index 2. It is reachable only when the row
            // has three apps, because otherwise the cell is INVISIBLE.
            holder.layout_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    downloadOrRun(mList.get(position).data.get(2).isInstall,
                            mList.get(position).data.get(2).packageName,mList.get(position).data.get(2).name,
                            mList.get(position).data.get(2).downloadUrl,
                            mList.get(position).data.get(2).versionCode, mList.get(position).data.get(2).updateDate,
                            mList.get(position).data.get(2).icon , mList.get(position).data.get(2).extInfo3 != null ? 
                                    mList.get(position).data.get(2).extInfo3.marketPackage : null);
                    if (!mList.get(position).data.get(2).isInstall && !Constants.isGPVersion
                            && !holder.download_success_3.isShown() && !checkJump2Market(mList.get(position).data.get(2).extInfo3)) {
                        showProcess(holder.progress_3, holder.rate_3);
                    }
                }
            });
            
            // Cells beyond the row's app count become INVISIBLE, not GONE, so they keep their
            // width and the remaining cells stay in their columns. The final else is the one-app
            // case.
            if(mList.get(position).data.size() == 3){
                holder.layout_1.setVisibility(View.VISIBLE);
                holder.layout_2.setVisibility(View.VISIBLE);
                holder.layout_3.setVisibility(View.VISIBLE);

                // Loaded asynchronously with the shared options, so the placeholder shows until
                // the icon arrives. The hot badge is shown only when extInfo3 exists and its
                // downloadRecommend is exactly 1.
                mUilImageLoader.displayImage(mList.get(position).data.get(0).icon, holder.imageView_1, options);
                if (mList.get(position).data.get(0).extInfo3 != null && mList.get(position).data.get(0).extInfo3.downloadRecommend == 1) {
                    holder.hot_1.setVisibility(View.VISIBLE);
                } else {
                    holder.hot_1.setVisibility(View.GONE);
                }

                holder.nameTxt_1.setText(mList.get(position).data.get(0).name);
                // The model's rate is halved for the RatingBar, so a rate of 9 draws as 4.5 stars
                // and 10 as 5.
                holder.rate_1.setRating(mList.get(position).data.get(0).rate / 2.0F);
                // The "new" badge follows isUpdate. The same flag also switches the button text to
                // "update" for installed apps.
                holder.newLogo_1.setVisibility(mList.get(position).data.get(0).isUpdate ? View.VISIBLE : View.GONE);

                mUilImageLoader.displayImage(mList.get(position).data.get(1).icon, holder.imageView_2, options);
                if (mList.get(position).data.get(1).extInfo3 != null && mList.get(position).data.get(1).extInfo3.downloadRecommend == 1) {
                    holder.hot_2.setVisibility(View.VISIBLE);
                } else {
                    holder.hot_2.setVisibility(View.GONE);
                }

                holder.nameTxt_2.setText(mList.get(position).data.get(1).name);
                holder.rate_2.setRating(mList.get(position).data.get(1).rate / 2.0F);
                holder.newLogo_2.setVisibility(mList.get(position).data.get(1).isUpdate ? View.VISIBLE : View.GONE);

                mUilImageLoader.displayImage(mList.get(position).data.get(2).icon, holder.imageView_3, options);
                if (mList.get(position).data.get(2).extInfo3 != null && mList.get(position).data.get(2).extInfo3.downloadRecommend == 1) {
                    holder.hot_3.setVisibility(View.VISIBLE);
                } else {
                    holder.hot_3.setVisibility(View.GONE);
                }

                holder.nameTxt_3.setText(mList.get(position).data.get(2).name);
                holder.rate_3.setRating(mList.get(position).data.get(2).rate / 2.0F);
                holder.newLogo_3.setVisibility(mList.get(position).data.get(2).isUpdate ? View.VISIBLE : View.GONE);
                
            }else if(mList.get(position).data.size() == 2){
                holder.layout_1.setVisibility(View.VISIBLE);
                holder.layout_2.setVisibility(View.VISIBLE);
                // Only the third cell is hidden here. It keeps the layout position of a full row.
                holder.layout_3.setVisibility(View.INVISIBLE);

                mUilImageLoader.displayImage(mList.get(position).data.get(0).icon, holder.imageView_1, options);
                if (mList.get(position).data.get(0).extInfo3 != null && mList.get(position).data.get(0).extInfo3.downloadRecommend == 1) {
                    holder.hot_1.setVisibility(View.VISIBLE);
                } else {
                    holder.hot_1.setVisibility(View.GONE);
                }

                holder.nameTxt_1.setText(mList.get(position).data.get(0).name);
                holder.rate_1.setRating(mList.get(position).data.get(0).rate / 2.0F);
                holder.newLogo_1.setVisibility(mList.get(position).data.get(0).isUpdate ? View.VISIBLE : View.GONE);

                mUilImageLoader.displayImage(mList.get(position).data.get(1).icon, holder.imageView_2, options);
                if (mList.get(position).data.get(1).extInfo3 != null && mList.get(position).data.get(1).extInfo3.downloadRecommend == 1) {
                    holder.hot_2.setVisibility(View.VISIBLE);
                } else {
                    holder.hot_2.setVisibility(View.GONE);
                }

                holder.nameTxt_2.setText(mList.get(position).data.get(1).name);
                holder.rate_2.setRating(mList.get(position).data.get(1).rate / 2.0F);
                holder.newLogo_2.setVisibility(mList.get(position).data.get(1).isUpdate ? View.VISIBLE : View.GONE);

            } else {
                // Only the first cell is filled. Cells two and three are hidden but keep their
                // space.
                holder.layout_1.setVisibility(View.VISIBLE);
                holder.layout_2.setVisibility(View.INVISIBLE);
                holder.layout_3.setVisibility(View.INVISIBLE);

                mUilImageLoader.displayImage(mList.get(position).data.get(0).icon, holder.imageView_1, options);
                if (mList.get(position).data.get(0).extInfo3 != null && mList.get(position).data.get(0).extInfo3.downloadRecommend == 1) {
                    holder.hot_1.setVisibility(View.VISIBLE);
                } else {
                    holder.hot_1.setVisibility(View.GONE);
                }
                holder.nameTxt_1.setText(mList.get(position).data.get(0).name);
                holder.rate_1.setRating(mList.get(position).data.get(0).rate / 2.0F);
                holder.newLogo_1.setVisibility(mList.get(position).data.get(0).isUpdate ? View.VISIBLE : View.GONE);

            }

            //更新按钮的状态
            try{
                // One try covers all three buttons. For a row with fewer than three apps,
                // data.get(1) or data.get(2) throws, the catch swallows it, and the buttons after
                // the missing index are not updated on this bind. Installed apps get the installed
                // background with "update" or "open" text. Other apps get the install background
                // with "install" text.
                if (mList.get(position).data.get(0) != null && mList.get(position).data.get(0).isInstall) {
                    holder.install_1_btn.setBackgroundResource(LayoutResIDUtils
                            .getDrawableResIDByName(mContext, "ido_btn_installed"));
                    holder.install_1_btn.setText(mList.get(position).data.get(0).isUpdate ? mContext.getString(LayoutResIDUtils
                            .getStringResIDByName(mContext, "ido_update")) : 
                                mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext, "ido_open")));
                } else {
                    holder.install_1_btn.setBackgroundResource(LayoutResIDUtils
                            .getDrawableResIDByName(mContext, "ido_btn_install"));
                    // 根据 app的 名称来判断当前正在下载的线程与展示的项是否是同一项
                    if (holder.downloadinfo_1 != null && mList.get(position).data.get(0).name.equals(holder.downloadinfo_1.getFileName()) 
                            && holder.downloadinfo_1.getState() == HttpHandler.State.WAITING) {
                        holder.install_1_btn.setText(mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext, "ido_re_download")));
                    } else {
                        // Uses the setText(int) overload with the resource ID, which gives the
                        // same text as the getString calls used elsewhere.
                        holder.install_1_btn.setText(LayoutResIDUtils.getStringResIDByName(mContext, "ido_install"));
                    }
                }
    
                if (mList.get(position).data.get(1) != null && mList.get(position).data.get(1).isInstall) {
                    holder.install_2_btn.setBackgroundResource(LayoutResIDUtils
                            .getDrawableResIDByName(mContext, "ido_btn_installed"));
                    holder.install_2_btn.setText(mList.get(position).data.get(1).isUpdate ? mContext.getString(LayoutResIDUtils
                            .getStringResIDByName(mContext, "ido_update")) : 
                                mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext, "ido_open")));
                } else {
                    holder.install_2_btn.setBackgroundResource(LayoutResIDUtils
                            .getDrawableResIDByName(mContext, "ido_btn_install"));
                    if (holder.downloadinfo_2 != null && mList.get(position).data.get(1).name.equals(holder.downloadinfo_2.getFileName()) 
                            && holder.downloadinfo_2.getState() == HttpHandler.State.WAITING) {
                        holder.install_2_btn.setText(mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext, "ido_re_download")));
                    } else {
                        holder.install_2_btn.setText(LayoutResIDUtils.getStringResIDByName(mContext, "ido_install"));
                    }
                }
    
                if (mList.get(position).data.get(2) != null && mList.get(position).data.get(2).isInstall) {
                    holder.install_3_btn.setBackgroundResource(LayoutResIDUtils
                            .getDrawableResIDByName(mContext, "ido_btn_installed"));
                    holder.install_3_btn.setText(mList.get(position).data.get(2).isUpdate ? mContext.getString(LayoutResIDUtils
                            .getStringResIDByName(mContext, "ido_update")) : 
                                mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext, "ido_open")));
                } else {
                    holder.install_3_btn.setBackgroundResource(LayoutResIDUtils
                            .getDrawableResIDByName(mContext, "ido_btn_install"));
                    if (holder.downloadinfo_3 != null && mList.get(position).data.get(2).name.equals(holder.downloadinfo_3.getFileName()) 
                            && holder.downloadinfo_3.getState() == HttpHandler.State.WAITING) {
                        holder.install_3_btn.setText(mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext, "ido_re_download")));
                    } else {
                        // 其他状态，显示安装
                        holder.install_3_btn.setText(LayoutResIDUtils.getStringResIDByName(mContext, "ido_install"));
                    }
                }
            }catch(Exception e){
            }          

        }
        return convertView;
    }



    /**
     * 检查应用商城是否可以跳转
     * @param extInfo3
     * @return
     */
    final boolean checkJump2Market(ToolBoxVO.extInfo3 extInfo3) {
        // True only when extInfo3 names a market package with a non-empty marketName and that
        // market app is installed on the device. Clicks use it to skip the placeholder progress
        // bar, because downAPKByUrl may hand off to that store instead of downloading.
        return  extInfo3 != null && extInfo3.marketPackage != null 
                && !TextUtils.isEmpty(extInfo3.marketPackage.marketName) 
                && PackageUtils.isAppInstalled(mContext, extInfo3.marketPackage.packageName);
    }

    /**
     * <br>功能简述:下载或者运行app
     * @param isInstall
     * @param packageName
     * @param name
     * @param downloadUrl
     * @param versionCode
     * @param updateDate
     * @param icon
     * @param mp
     */
    final void downloadOrRun(boolean isInstall, String packageName, String name,
                                    String downloadUrl, String versionCode, 
                                    String updateDate, String icon, NotificationAppConfigVO.marketPackage mp) {
        
        // The static flag is copied to a local and cleared at once, so it affects exactly this one
        // call. The local value is still passed on to downAPKByUrl.
        boolean isFromBnrClick = sIsFromBnrClick;
        sIsFromBnrClick = false;
        if (!isFromBnrClick) {
            AnalysisMgr analysisMgr = null;
            // Event names are built as package + "_" + host package + "_" + suffix. For example,
            // package a.b in host h.k on tab 1 from the apps list logs
            // "a.b_h.k_ibox_apps_item_pv".
            switch(mTabMode){
                case 1:
                    analysisMgr = new AnalysisMgr(packageName + "_" + mContext.getPackageName() + "_"
                            + (isFromNotifcation ? "notifcation_apps_item_pv" : "ibox_apps_item_pv")
                            , mContext);
                    break;
                case 2:
                    analysisMgr = new AnalysisMgr(packageName + "_" + mContext.getPackageName() + "_"
                            + (isFromNotifcation ? "notifcation_dotools_item_pv" : "ibox_dotools_item_pv")
                            , mContext);
                    break;
                default:
                    break;
            }
            
            if(null != analysisMgr){
                analysisMgr.start();
            }
        }
        
        // Launch only when the app is installed and IUtils.isNewUpdate reports no newer version
        // for versionCode. An installed app with an update available goes down the download branch
        // instead.
        if(isInstall && !IUtils.isNewUpdate(mContext, packageName, versionCode)){
            //启动 app时，跳过自身启动统计
            if(!packageName.equals(mContext.getPackageName())){
                PackageUtils.startupApp(mContext, packageName);

                if(isFromNotifcation){
                    new AnalysisMgr(packageName + "_" + mContext.getPackageName() 
                            + "_toolbox_from_notifcation_listitem_open", mContext).start();
                }else{
                    new AnalysisMgr(packageName + "_" + mContext.getPackageName() 
                            + "_toolbox_from_apps_listitem_open", mContext).start();
                }
            }
        }else{
            // Google Play builds never download directly. They open the store page and report the
            // URL through AddDownCountTask. Other builds pass every detail, plus the banner flag
            // read at entry, to downAPKByUrl.
            if(Constants.isGPVersion){
                ChannelMgr.jump2GooglePlay(mContext, packageName);
                new AddDownCountTask(downloadUrl).execute();
            }else{
                downAPKByUrl(downloadUrl, name, updateDate, icon, packageName, versionCode, mp, isFromNotifcation, isFromBnrClick);
            }
        }
    }
    
    /**
     * <br>功能简述:开始下载时，重置显示进度条
     * @param progress
     * @param rate
     */
    final void showProcess(ProgressBar progress, View rate){
        
        // Only checks connectivity; the download itself is started by downloadOrRun. The 0/100 bar
        // is a placeholder until the next getView sets the real file length and progress. When
        // offline, a toast appears and the rating stays visible.
        if(NetworkUtils.isNetworkAvaialble(mContext)){
            progress.setVisibility(View.VISIBLE);
            progress.setMax(100);
            progress.setProgress(0);
            rate.setVisibility(View.GONE);
        }else{
            
            Toast.makeText(mContext, mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext, "ido_network_unusual")), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * <br>功能简述:切换不同的应用 title
     * @param mode
     */
    public void changeTabAppsTitle(int mode){
        
        // Only 1 and 2 change the mode; any other value keeps the previous one. The adapter is not
        // redrawn, and the new mode only affects event names and the download type chosen on later
        // clicks.
        switch(mode){
            case 1: {
                mTabMode = 1;
            }
            break;
            
            case 2:{
                
                mTabMode = 2;
                
            }
            break;
            
            default: 
            break;
                  
        }
    }

    /**
     * <br>功能简述:根据下载路径下载对应的app
     * @param downloadUrl
     * @param name
     * @param updateDate
     * @param icon
     * @param packageName
     * @param versionCode
     */
    private void downAPKByUrl(String downloadUrl, String name, String updateDate, 
            String icon, String packageName, String versionCode, NotificationAppConfigVO.marketPackage mp, boolean isFromNotifcation, boolean isFromBnrClick) {
        // 文件名称
        String fileName = IUtils.getMD5APKName(packageName, versionCode);
        //提前如果已经下载过，则直接安装
        File file = new File(Constants.DOWNDIR + fileName);
        // The file name comes from package name and version code, so a given package and version
        // always map to the same path under Constants.DOWNDIR. If that file already exists, it is
        // installed directly and no download or market check happens.
        if(file.exists()){
            installAPK(Constants.DOWNDIR + fileName, mContext);
            if(isFromNotifcation){
                new AnalysisMgr(packageName + "_" + mContext.getPackageName() 
                        + "_toolbox_from_notifcation_listitem_install", mContext).start();
            }else{
                new AnalysisMgr(packageName + "_" + mContext.getPackageName() 
                        + "_toolbox_from_apps_listitem_install", mContext).start();
            }
        }else{
            // A store hand-off is attempted only when mp names an installed package. If
            // ChannelMgr.jumpMarket returns false, execution falls through to the download path
            // below instead of returning.
            if (mp != null && !TextUtils.isEmpty(mp.packageName) && PackageUtils.isAppInstalled(mContext, mp.packageName)) {
                if (ChannelMgr.jumpMarket(mp.packageName, mp.searchViewName, packageName, mContext)) {
                    if (isFromNotifcation) {
                        new AnalysisMgr(packageName + "_" + mContext.getPackageName()
                                + "_toolbox_from_notifcation_listitem_market", mContext).start();
                    } else {
                        new AnalysisMgr(packageName + "_" + mContext.getPackageName()
                                + "_toolbox_from_apps_listitem_market", mContext).start();
                    }
                    return;
                }
            }
            try {
	            // Banner clicks skip the download event, matching the skipped page-view event in
	            // downloadOrRun.
	            if(!isFromBnrClick){
	                if(isFromNotifcation){
	                    new AnalysisMgr(packageName + "_" + mContext.getPackageName() 
	                            + "_toolbox_from_notifcation_listitem_download", mContext).start();
	                }else{
	                    new AnalysisMgr(packageName + "_" + mContext.getPackageName() 
	                            + "_toolbox_from_apps_listitem_download", mContext).start();
	                }
	            }
                // 获取一 app item 的下载信息
                DownloadInfo downloadInfo = downloadManager.findDownloadInfoByUrl(downloadUrl);
                // A task is first looked up by URL and then by package name. That way an app whose
                // download URL has changed still matches its existing task.
                if (downloadInfo == null) {
                    // 如果下载路径地址有变化，则根据包名来唯一区分app 对象
                    downloadInfo = downloadManager.findDownloadInfoByPackageName(packageName);
                }
                // 要下载地 app 已经存在下载列表中
                if (downloadInfo != null) {
                    // 下载状态
                    HttpHandler.State state = downloadInfo.getState();
                    // Only finished, failed or cancelled tasks are stopped and resumed. A task in
                    // any other state is left alone, so repeated taps on a WAITING or LOADING app
                    // add no second task.
                    if(state == HttpHandler.State.SUCCESS || 
                            state == HttpHandler.State.FAILURE || 
                            state == HttpHandler.State.CANCELLED) {
                        downloadManager.stopDownload(downloadInfo);
                        // 文件下载失败、取消或者下载成功时，重新下载
                        downloadManager.resumeDownload(downloadInfo, null);
                        Log.d(TAG, "重新下载");
                    } else {
                        // 其他状态,不做任何事情
                        Log.d(TAG, "已经存在,不做任何事情");
                    } 
                } else {
                    // The download type is derived from the flags banner click, tools tab and
                    // notification. The target path is the same DOWNDIR + fileName that the exists
                    // check above tests, so once this task finishes, the next tap installs the
                    // file.
                    API_DownloadMgr.DL_TYPE condition = DownloadManager.logicDlFromState(false, isFromBnrClick, mTabMode == 2, isFromNotifcation, false);
                    // 不存在,则直接添加一新的下载任务
                    downloadManager.addNewDownload(downloadUrl, name, Constants.DOWNDIR + fileName,
                            packageName, icon,  true, null, condition);
                }
            } catch (Exception e) {
                // Any exception from the analytics or download manager calls is only printed, and
                // the tap then has no further effect.
                e.printStackTrace();
            }
        }
    }

    /**
     * <br>功能简述:安装apk
     * @param apkPath
     */
    private void installAPK(String apkPath, Context context){
        // Through the app's FileProvider with the read grant: a file:// URI throws on Android 7+.
        com.dotools.utils.d.d(context, apkPath);
    }

    /**
     * 下载回调，任一状态变化时刷新列表
     */
    private class DownloadRequestCallBack extends RequestCallBack<File> {

        private DownloadRequestCallBack() {
            super();
        }

        /**
         * Every download event triggers a full rebind. getView reads state from the manager's
         * DownloadInfo rather than from these callback arguments.
         */
        private void refreshListItem() {
            notifyDataSetChanged();
        }

        @Override
        public void onStart() {
            refreshListItem();
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            // Progress changes also rebind, which is how the bar's max and progress in getView are
            // refreshed during a download.
            refreshListItem();
        }

        @Override
        public void onSuccess(ResponseInfo<File> fileResponseInfo) {
            refreshListItem();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            refreshListItem();
        }

        @Override
        public void onCancelled() {
            refreshListItem();
        }
    }

    /** The tab switches that the list's host makes. */
    public interface ChangeTabCallBack {
        void changeMustInstallList();

        void changeAppsList();
    }

    /** The views of one row's three apps and their downloads. */
    static class Holder {
        /**
         * Each field has a suffix 1 to 3 that matches data index 0 to 2 of the bound row.
         */
        LinearLayout layout_1, layout_2, layout_3;
        TextView nameTxt_1, nameTxt_2, nameTxt_3;
        ImageView imageView_1, imageView_2, imageView_3;
        RatingBar rate_1, rate_2, rate_3;
        Button install_1_btn, install_2_btn, install_3_btn;
        TextView newLogo_1, newLogo_2, newLogo_3;
        ProgressBar progress_1, progress_2, progress_3;
        TextView download_success_1, download_success_2, download_success_3;
        ImageView hot_1, hot_2, hot_3;
        /**
         * DownloadInfo found for each cell on the last bind. Only the install-button pass in
         * getView reads these.
         */
        DownloadInfo downloadinfo_1, downloadinfo_2, downloadinfo_3;
    }

    /** Tells the promo server that an app was sent to the store (Google Play builds). */
    static class AddDownCountTask extends com.dt.idobox.AfinalHttp.AsyncTask<Void, Void, Void> {
        /**
         * Store URL recorded for the download count. It is sent exactly as passed in, after
         * encoding.
         */
        private final String downloadUrl;

        AddDownCountTask(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        @Override
        protected Void doInBackground(Void... params) {
            IUtils.requestForNet(Constants.BOX_URL + "downcount?url=" + Uri.encode(downloadUrl));
            return null;
        }
    }
}
