/*
 * Custom LinearLayout that inflates the toolbox layout, keeps references to its list, tab,
 * progress, retry and logo views, and reads the host app's label, icon and version name from
 * PackageManager. Both constructors store the context and inflater and then call initView.
 * initView fills the view fields, chooses between the list panel and the info panel according to
 * ChannelMgr.isBoxCloseByMtk, and finally adds the inflated tree as this layout's only child. Most
 * other members just store and return styling values, which this class itself never applies to any
 * view.
 */
package com.dt.idobox.body;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dt.idobox.mgr.ChannelMgr;
import com.dt.idobox.utils.LayoutResIDUtils;
import com.dt.idobox.utils.StringUtil;

public class IBoxView extends LinearLayout {

    private LayoutInflater mInflater;
    private RelativeLayout mBoxLayout;
    private RelativeLayout mIListLayout;
    private ListView mIListView;
    private ProgressBar mBoxPro;
    private Button mRetryBtn;
    private LinearLayout mLogoLayout;
    private TextView mBoxTitleTxt;
    private LinearLayout mTabLayout;
    private Context mContext;
    private LinearLayout mMorelayout;
    private int listItemBg = -1;// 列表item背景图
    private int listItemFontColor = -1;// 列表item字体颜色
    private int tabTitleTextNormalColor;// TabTitle普通字体颜色
    private int tabTitleTextPressedColor;// Tabtilte按下颜色
    private int mLogoImg;// 列表logo 默认为应用图标
    /**
     * Cached in initView and reused by getAppName and getAboutInfo when they reload an empty
     * value.
     */
    private PackageManager manager;
    private ApplicationInfo info;
    private String appName;
    private int mBoxBg;// 工具箱背景图
    private int defaultImgResId = 0;// 默认图片
    private int errorImgResId = 0;// 错误图片
    private boolean isShowTabLayout = true;// 控制是否显示Tab栏

    /**
     * Color.parseColor runs while the fields are initialized, which happens before the constructor
     * body and therefore before initView.
     */
    private int aboutItemBg = Color.parseColor("#626262");// item栏背景色
    private String aboutName;// 关于条目名称
    private String aboutInfo;// “” 为packageManager中的VesionName
    private int feedbackTextColor;
    private OnClickListener feedbackOnClickListener;
    private float infoTextSize = 16.0F;// 关于条目字体大小
    private int boxTitleTextColor = Color.parseColor("#aaaaaa");// 标题颜色
    private int aboutItemTextColor = Color.parseColor("#aaaaaa");// 当关于条目是listView中的item的数据的时候的字体颜色

    private float appNameTextSize = 23.0F;// 应用名称字体大小
    private int appNameTextColor = Color.parseColor("#a5a5a5");// 应用名称字体颜色

    /**
     * Field initializers have run by the time initView is called, so initView sees the default
     * colors and sizes declared above.
     */
    public IBoxView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
        mContext = context;

        initView();
    }

    /**
     * Used when the view is inflated from XML; the attributes go only to the superclass and are
     * read nowhere else in this class.
     */
    public IBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
        mContext = context;

        initView();

    }

    /**
     * Only stored; this class does not show or hide mTabLayout from this flag.
     */
    public void setIsShowTabLayout(boolean isShowTabLayout) {
        this.isShowTabLayout = isShowTabLayout;
    }

    public boolean getIsShowTabLayout() {
        return isShowTabLayout;
    }

    public float getInfoTextSize() {
        return infoTextSize;
    }

    public void setInfoTextSize(float infoTextSize) {
        this.infoTextSize = infoTextSize;
    }

    public float getAppNameTextSize() {
        return appNameTextSize;
    }

    public void setAppNameTextSize(float appNameTextSize) {
        this.appNameTextSize = appNameTextSize;
    }

    public void setBoxTitleTextColor(int boxTitleTextColor) {
        this.boxTitleTextColor = boxTitleTextColor;
    }

    public int getBoxTitleTextColor() {
        return boxTitleTextColor;
    }

    public int getAboutItemTextColor() {
        return aboutItemTextColor;
    }

    public void setAboutItemTextColor(int aboutItemTextColor) {
        this.aboutItemTextColor = aboutItemTextColor;
    }

    public int getAppNameTextColor() {
        return appNameTextColor;
    }

    public void setAppNameTextColor(int appNameTextColor) {
        this.appNameTextColor = appNameTextColor;
    }

    /**
     * The view getters return references cached by initView; each is null if its id is missing
     * from the inflated layout, since findViewById returns null then.
     */
    public LinearLayout getTabLayout() {
        return mTabLayout;
    }

    public ListView getIListView() {
        return mIListView;
    }

    public RelativeLayout getBoxLayout() {
        return mBoxLayout;
    }

    public RelativeLayout getIListLayout() {
        return mIListLayout;
    }

    public int getBoxBg() {
        return mBoxBg;
    }

    public LinearLayout getLogoLayout() {
        return mLogoLayout;
    }

    public Button getmRetryBtn() {
        return mRetryBtn;
    }

    public ProgressBar getBoxPro() {
        return mBoxPro;
    }

    public int getListItemBg() {
        return listItemBg;
    }

    public void setListItemBg(int listItemBg) {
        this.listItemBg = listItemBg;
    }

    public int getListItemFontColor() {
        return listItemFontColor;
    }

    public void setListItemFontColor(int listItemFontColor) {
        this.listItemFontColor = listItemFontColor;
    }

    public int getTabTitleTextNormalColor() {
        return tabTitleTextNormalColor;
    }

    public void setTabTitleTextNormalColor(int tabTitleTextNormalColor) {
        this.tabTitleTextNormalColor = tabTitleTextNormalColor;
    }

    public int getTabTitleTextPressedColor() {
        return tabTitleTextPressedColor;
    }

    public void setTabTitleTextPressedColor(int tabTitleTextPressedColor) {
        this.tabTitleTextPressedColor = tabTitleTextPressedColor;
    }

    public int getLogoImg() {
        return mLogoImg;
    }

    /**
     * appName is already set in initView, so this PackageManager lookup runs only if that label
     * came back empty; the cast to String throws ClassCastException if the label is some other
     * CharSequence.
     */
    public String getAppName() {
        if (StringUtil.isEmpty(appName)) {
            appName = (String) manager.getApplicationLabel(info);
        }
        return appName;
    }

    public int getAboutItemBg() {
        return aboutItemBg;
    }

    public void setAboutItemBg(int aboutItemBg) {
        this.aboutItemBg = aboutItemBg;
    }

    public String getAboutName() {

        return aboutName;
    }

    public void setAboutName(String aboutName) {
        this.aboutName = aboutName;
    }

    public String getAboutInfo() {
        // The version is queried only when empty; if the package lookup fails, the stack trace is
        // printed and the previous value, possibly null, is returned.
        if (StringUtil.isEmpty(aboutInfo)) {
            try {
                aboutInfo = manager.getPackageInfo(mContext.getPackageName(), 0).versionName;
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }

        }
        return aboutInfo;
    }

    public int getFeedbackTextColor() {
        return feedbackTextColor;
    }

    public void setFeedbackTextColor(int feedbackTextColor) {
        this.feedbackTextColor = feedbackTextColor;
    }

    public void setFeedbackOnClickListener(OnClickListener feedbackOnClickListener) {
        this.feedbackOnClickListener = feedbackOnClickListener;
    }

    public OnClickListener getFeedbackOnClickListener() {
        return feedbackOnClickListener;
    }

    public int getDefaultImgResId() {
        return defaultImgResId;
    }

    public void setDefaultImgResId(int defaultImgResId) {
        this.defaultImgResId = defaultImgResId;
    }

    public int getErrorImgResId() {
        return errorImgResId;
    }

    public void setErrorImgResId(int errorImgResId) {
        this.errorImgResId = errorImgResId;
    }

    private void initView() {
        // Inflated with a null parent, so the layout_* attributes on the XML root are not applied;
        // the tree is attached only at the end, by addView.
        View v = mInflater.inflate(LayoutResIDUtils.getLayoutResIDByName(getContext(), "ido_toolbox_list"), null);
        // mContext and getContext() are the same object here, as both come from the constructor's
        // argument.
        mTabLayout = v.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "tab_layout"));
        mIListView = v.findViewById(LayoutResIDUtils.getIdResIDByName(getContext(), "listview"));
        mIListLayout = v.findViewById(LayoutResIDUtils.getIdResIDByName(getContext(), "toolbox_layout_list"));
        mBoxLayout = v.findViewById(LayoutResIDUtils.getIdResIDByName(getContext(), "toolbox_layout"));
        mMorelayout = v.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,"ido_toolbox_info"));
        mBoxTitleTxt = v.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,"toolbox_title"));
        mRetryBtn = v.findViewById(LayoutResIDUtils.getIdResIDByName(getContext(), "retry_btn"));
        // mBoxBg has no setter and is still 0 at this point; a resource id of 0 sets no
        // background.
        mBoxLayout.setBackgroundResource(mBoxBg);
        mLogoLayout = v.findViewById(LayoutResIDUtils.getIdResIDByName(getContext(), "dotools_logo_layout"));
        mBoxPro = v.findViewById(LayoutResIDUtils.getIdResIDByName(getContext(), "toolbox_progress"));

        manager = mContext.getPackageManager();
        info = mContext.getApplicationInfo();
        // The label and version read here are the defaults that the lazy getters return unless
        // these came back empty.
        appName = (String) manager.getApplicationLabel(info);
        // info.icon is the application's icon resource id, kept as the logo.
        mLogoImg = info.icon;
        try {
            aboutInfo = manager.getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        // Panel visibility is settled before addView, so the tree is attached already in its final
        // state.
        initStatusCloseForMarket();
        this.addView(v);
    }
    private void initStatusCloseForMarket() {

        // Afterwards exactly one of the list panel and the info panel is visible, and the title is
        // switched as well, using a string resource id looked up by name.
        if (ChannelMgr.isBoxCloseByMtk(mContext)) {
            mIListLayout.setVisibility(View.GONE);			
            mMorelayout.setVisibility(View.VISIBLE);
            
            mBoxTitleTxt.setText(LayoutResIDUtils.getStringResIDByName(mContext, "ido_about"));

        } else {
            mIListLayout.setVisibility(View.VISIBLE);
            mMorelayout.setVisibility(View.GONE);
            mBoxTitleTxt.setText(LayoutResIDUtils.getStringResIDByName(mContext, "ido_bottom_toolbox"));

        }

    }
}
