/*
 * Feeds the download manager's records into the list as one DlListItemLayout row per record, and
 * serves as the shared hub for the row listeners. DlMgrEventListener reads mContext,
 * mDownloadManager and mDialog from it and calls setDownloadInfoFailure and getMStrbyByte. Rows
 * are tied to records by position only: getItem and getItemId carry no data, so the count and each
 * record come straight from the manager.
 */
package com.dt.idobox.body;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dt.idobox.utils.LayoutResIDUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.vallelia.dlmgr.bean.DownloadInfo;
import com.vallelia.dlmgr.manager.DownloadManager;
import com.vallelia.dlmgr.manager.DownloadService;
import com.vallelia.dlmgr.view.DlListItemLayout;

public class DownloadManagerListAdapter extends BaseAdapter {
    Context mContext;
    DownloadManager mDownloadManager;
    private LayoutInflater mLayoutInflater;
    private RequestOptions mDisplayImageOptions;

    public DownloadManagerListAdapter(Context context) {
        mContext = context;
        mDownloadManager = DownloadService.getDownloadManager(context);
        mLayoutInflater = LayoutInflater.from(context);
        // Icons show the named placeholder drawable while loading and are cropped to rounded
        // corners with a radius of 20 pixels.
        mDisplayImageOptions = new RequestOptions().placeholder(LayoutResIDUtils.getDrawableResIDByName(mContext, "default_small_app_icon"))
                .transform(new RoundedCorners(20));// 图标的显示选项
    }

    @Override
    public int getCount() {
        return mDownloadManager.getDownloadInfoListCount();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused only as DlListItemLayout.
        DlListItemLayout view = (DlListItemLayout) convertView;
        if (view == null) {
            view = (DlListItemLayout) mLayoutInflater.inflate(
                    LayoutResIDUtils.getLayoutResIDByName(mContext, "ido_toolbox_dlmgr_list_item"), parent, false);
        }
        view.setDownloadInfo(mDownloadManager.getDownloadInfo(position), mContext, mDisplayImageOptions);
        // A new listener is made on every bind, so a recycled row never keeps the position of the
        // record it showed before.
        view.setEventListener(new DlMgrEventListener(this, position));
        return view;
    }

    /**
     * Holds the dialog opened by a row's long press so dismissCurrentDialog can close it; it is
     * null when no dialog is tracked.
     */
    Dialog mDialog;

    final String getMStrbyByte(long size) {
        // Converts bytes to megabytes with one decimal: 1,572,864 / 1024 / 1024 = 1.5, giving
        // "1.5M".
        return String.format("%.1fM", (float) (size / 1024.0 / 1024.0));
    }

    public void dismissCurrentDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    final void setDownloadInfoFailure(DownloadInfo downloadInfo) {
        // Resets the record to a retryable failure and saves it; the caller must still call
        // notifyDataSetChanged to redraw the row.
        downloadInfo.setState(HttpHandler.State.FAILURE);
        downloadInfo.setProgress(0);
        downloadInfo.setIsPausedByUser(false);// 恢复默认状态，可以进行重试
        mDownloadManager.saveDownloadInfoChangedByManual(downloadInfo);

    }

}
