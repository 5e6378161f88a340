/*
 * Shows one download entry in a list, with icon, file name, progress bar and a control button.
 * setDownloadInfo fills these views from a DownloadInfo and picks the button label and image from
 * the download state. Clicks on the button and long presses on the whole row are passed to an
 * EventListener. Handlers are attached only in setEventListener, so until that call the row does
 * not react to clicks or long presses.
 */
package com.vallelia.dlmgr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.vallelia.dlmgr.R;
import com.vallelia.dlmgr.bean.DownloadInfo;
import com.lidroid.xutils.http.HttpHandler;

/**
 * The row is its own click and long-click listener, and it forwards both events to mEventListener.
 */
public class DlListItemLayout extends RelativeLayout implements  View.OnClickListener, View.OnLongClickListener {
    public ImageView mIcon;
    public TextView mName;
    public Button mControl;
    public ProgressBar mProgress;
    public EventListener mEventListener;
    public DownloadInfo mDownloadInfo;


    /**
     * onItemLongClick's return value is passed back as the long-click result, so true marks the
     * press as handled.
     */
    public interface EventListener {
        void onControlClick();
        boolean onItemLongClick();
    }

    public DlListItemLayout(Context context) {
        this(context, null);
    }
    public DlListItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public DlListItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, the inflated children are added straight into this
        // RelativeLayout, and the findViewById calls below search them.
        inflater.inflate(R.layout.dlg_list_item_childs, this, true);
        mIcon = this.findViewById(R.id.ido_toolbox_dlmgr_item_icon);
        mName = this.findViewById(R.id.ido_toolbox_dlmgr_item_name);
        mControl = this.findViewById(R.id.ido_toolbox_dlmgr_item_control);
        mProgress = this.findViewById(R.id.ido_toolbox_dlmgr_item_progress);
    }

    @Override
    public void onClick(View v) {
        mEventListener.onControlClick();
    }

    @Override
    public boolean onLongClick(View v) {
        return mEventListener.onItemLongClick();

    }

    /**
     * The RequestOptions are applied to the icon load as given.
     */
    public void setDownloadInfo(DownloadInfo downloadInfo, Context context, RequestOptions options) {
        mDownloadInfo = downloadInfo;
        Glide.with(context).load(downloadInfo.getIcon()).apply(options).into(mIcon);
        mName.setText(downloadInfo.getFileName());
        HttpHandler.State state = downloadInfo.getState();

        // A zero file length, for example before the size is known, would divide by zero, so
        // progress is set to 0 instead.
        if(downloadInfo.getFileLength() != 0){
            // The float cast avoids integer division, which would give 0 until the download
            // completes. For example, progress 1 of length 300 gives 0.333..., and ceil makes it
            // 1, so any started download shows at least 1.
            mProgress.setProgress((int)Math.ceil((float) downloadInfo.getProgress() / downloadInfo.getFileLength() * 100.0F));
        } else {
            mProgress.setProgress(0);
        }

        // Cancelled and failed downloads both show "continue" (继续), so either can be resumed from
        // the same button.
        if(state == HttpHandler.State.CANCELLED || state == HttpHandler.State.FAILURE) {
            mControl.setText("继续");
            mControl.setBackgroundResource(R.drawable.dlg_ic_continue);
        } else if(state == HttpHandler.State.SUCCESS) {
            mControl.setText("安装");
            mControl.setBackgroundResource(R.drawable.dlg_ic_install);
            // A finished download forces the bar to 100, overriding the computed value.
            mProgress.setProgress(100);
        } else if(state == HttpHandler.State.WAITING){
            mControl.setText("等待");
            mControl.setBackgroundResource(R.drawable.dlg_ic_pause);
        } else {
            mControl.setText("暂停");
            mControl.setBackgroundResource(R.drawable.dlg_ic_pause);
        }
    }

    /**
     * The listener must be set before clicks arrive, since onClick and onLongClick call it without
     * a null check.
     */
    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
        mControl.setOnClickListener(this);
        this.setOnLongClickListener(this);
    }

}
