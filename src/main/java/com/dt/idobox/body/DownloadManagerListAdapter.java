package com.dt.idobox.body;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.c.a.b.c.b;
import com.c.a.b.d_2;
import com.c.a.b.f_2;
import com.c.a.b.g_2;
import com.dt.idobox.download.DownloadInfo;
import com.dt.idobox.download.DownloadManager;
import com.dt.idobox.download.DownloadService;
import com.dt.idobox.global.IUtils;
import com.dt.idobox.utils.LayoutResIDUtils;
import com.dt.idobox.view.DownloadManagerListItemLayout;
import com.ralrotro.http.DownloadState;

/**
 * Rows are read from the shared DownloadManager by position. getCount uses its live count, so call
 * notifyDataSetChanged after any change to that list.
 */
public class DownloadManagerListAdapter extends BaseAdapter {
    Context mContext;
    DownloadManager mDownloadManager;
    private LayoutInflater mLayoutInflater;
    private g_2 mImageLoader;
    private d_2 mDisplayImageOptions;

    public DownloadManagerListAdapter(Context context) {
        mContext = context;
        mDownloadManager = DownloadService.getDownloadManager(context);
        mLayoutInflater = (LayoutInflater) LayoutInflater.from(context);
        mDisplayImageOptions = new f_2().a(LayoutResIDUtils.getDrawableResIDByName(mContext, "default_small_app_icon")).a(true).b(true).c(true)
                .a(new b(20)).a();// 图标的显示选项
        IUtils.initImageLoaderConfig(mContext);
        mImageLoader = g_2.a();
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
        // Recycled rows are reused only as DownloadManagerListItemLayout.
        DownloadManagerListItemLayout view = (DownloadManagerListItemLayout) convertView;
        if (view == null) {
            view = (DownloadManagerListItemLayout) mLayoutInflater.inflate(
                    LayoutResIDUtils.getLayoutResIDByName(mContext, "ido_toolbox_dlmgr_list_item"), parent, false);
        }
        view.setDownloadInfo(mDownloadManager.getDownloadInfo(position), mImageLoader, mDisplayImageOptions);
        // A new listener on every bind, so a recycled row acts on its current position.
        view.setEventListener(new DlMgrEventListener(this, position));
        return view;
    }

    /**
     * Dialog opened by a long press; dismissCurrentDialog clears it.
     */
    Dialog mDialog;

    /**
     * Bytes to megabytes with one decimal: 5242880 gives "5.0M" and 1572864 gives "1.5M". The
     * default locale picks the decimal separator.
     */
    final String getMStrbyByte(long size) {
        return String.format("%.1fM", (float) (size / 1024.0 / 1024.0));
    }

    public void dismissCurrentDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Resets the record to FAILURE with zero progress and no user pause, then persists it, so the
     * next control click takes the resume path.
     */
    final void setDownloadInfoFailure(DownloadInfo downloadInfo) {
        downloadInfo.setState(DownloadState.FAILURE);
        downloadInfo.setProgress(0);
        downloadInfo.setIsPausedByUser(false);// 恢复默认状态，可以进行重试
        mDownloadManager.saveDownloadInfoChangedByManual(downloadInfo);

    }

}
