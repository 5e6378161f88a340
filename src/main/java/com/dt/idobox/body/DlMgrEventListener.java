/*
 * Handles clicks and long presses on one row of the download list, acting on the DownloadInfo that
 * the adapter's download manager holds at the stored position. A control click chooses its action
 * from two facts: whether a local file of exactly the expected length exists, and the record's
 * state. It then installs, pauses, resumes or marks the record failed, saving changes through the
 * manager and refreshing the adapter. A long press on an unfinished record opens a dialog stored
 * in the adapter's mDialog, so the activity can later dismiss it through the adapter.
 */
package com.dt.idobox.body;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dt.idobox.utils.LayoutResIDUtils;
import com.dt.idobox.utils.NetworkUtils;
import com.dt.idobox.utils.PackageUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.vallelia.dlmgr.bean.DownloadInfo;
import com.vallelia.dlmgr.view.DlListItemLayout.EventListener;

import java.io.File;

/**
 * One instance is made per getView call, so each holds the adapter and the row position it was
 * bound with.
 */
class DlMgrEventListener implements EventListener {
    final DownloadManagerListAdapter adapter;
    /**
     * The record is looked up again on each click rather than cached, so the record acted on is
     * whatever the manager holds at this index at click time.
     */
    int position;
    public DlMgrEventListener(DownloadManagerListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onControlClick() {
        DownloadInfo downloadInfo = adapter.mDownloadManager.getDownloadInfo(position);
        File file = new File(downloadInfo.getFileSavePath());
        // Complete means the size on disk equals the recorded file length; e.g. a 5,242,880-byte
        // file with a recorded length of 5,242,880 takes this branch, while 5,000,000 bytes falls
        // through to the state checks below.
        if (file.exists() && file.length() == downloadInfo.getFileLength()) {// 存在完整的本地文件
            if (PackageUtils.checkApkValidity(adapter.mContext, file.getAbsolutePath())) {
                // A complete, valid package is marked SUCCESS and saved before installing, so the
                // row shows as finished whatever state the download record held before.
                downloadInfo.setState(HttpHandler.State.SUCCESS);
                adapter.mDownloadManager.saveDownloadInfoChangedByManual(downloadInfo);
                adapter.notifyDataSetChanged();
                PackageUtils.installAppAndRunAfterInstall(adapter.mContext, file.getAbsolutePath());

            } else {
                // The invalid package is deleted so the next attempt downloads it afresh;
                // setDownloadInfoFailure resets progress to 0 and clears the paused flag, which
                // lets a later click take the FAILURE branch and resume.
                file.delete();
                Toast.makeText(adapter.mContext, "文件损坏", Toast.LENGTH_SHORT).show();
                adapter.setDownloadInfoFailure(downloadInfo);
                adapter.notifyDataSetChanged();
            }

        } else {// 不存在完整的本地文件
            HttpHandler.State state = downloadInfo.getState();
            // The branches are checked in order, so a null handler only leads to a resume when the
            // state is none of WAITING, STARTED, LOADING or SUCCESS.
            if (state == HttpHandler.State.WAITING) {
                // 等待中，不处理
            } else if (state == HttpHandler.State.STARTED || state == HttpHandler.State.LOADING) {
                // The pause is flagged as user-made before stopping; the FAILURE branch clears the
                // flag again when it resumes.
                downloadInfo.setIsPausedByUser(true);
                adapter.mDownloadManager.stopDownloadSilent(downloadInfo);

            } else if (state == HttpHandler.State.SUCCESS) {// 已下载完成
                // Reached when the file is absent or its length differs from the expected length;
                // only a valid APK goes to the installer, else the record is reset.
                if (new File(downloadInfo.getFileSavePath()).exists()
                        && PackageUtils.checkApkValidity(adapter.mContext, downloadInfo.getFileSavePath())) {
                    PackageUtils.installAppAndRunAfterInstall(adapter.mContext, downloadInfo.getFileSavePath());
                } else {
                    adapter.setDownloadInfoFailure(downloadInfo);
                    Toast.makeText(adapter.mContext, "文件丢失,请重新下载", Toast.LENGTH_SHORT).show();
                    adapter.notifyDataSetChanged();
                }
            } else if (state == HttpHandler.State.FAILURE || state == HttpHandler.State.CANCELLED
                    || downloadInfo.getHandler() == null) {
                downloadInfo.setIsPausedByUser(false);
                // Both branches resume in the same way; the only difference is the toast shown
                // when Wi-Fi is not available.
                if (!NetworkUtils.isWifiNetworkAvaialble(adapter.mContext)) {
                    Toast.makeText(adapter.mContext, "正在通过数据流量下载.", Toast.LENGTH_SHORT).show();
                    adapter.mDownloadManager.resumeDownloadSilent(downloadInfo, null);
                } else {
                    adapter.mDownloadManager.resumeDownloadSilent(downloadInfo, null);

                }


            }
        }


    }

    @Override
    public boolean onItemLongClick() {
        DownloadInfo downloadInfo = adapter.mDownloadManager.getDownloadInfo(position);
        // Records in SUCCESS or CANCELLED get no dialog, but the method returns true in every
        // case, so the long press is always consumed.
        if (downloadInfo.getState() != HttpHandler.State.SUCCESS && downloadInfo.getState() != HttpHandler.State.CANCELLED) {
            // The dialog is kept in the adapter so DownloadManagerActivity.onStart can close it
            // through dismissCurrentDialog.
            adapter.mDialog = new Dialog(adapter.mContext);
            adapter.mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            adapter.mDialog.setCanceledOnTouchOutside(true);
            adapter.mDialog.setContentView(LayoutResIDUtils.getLayoutResIDByName(adapter.mContext,
                    "ido_toolbox_dlmgr_dialog"));
            TextView warning = adapter.mDialog.findViewById(LayoutResIDUtils.getIdResIDByName(adapter.mContext,
                    "ido_toolbox_dlmgr_delete_warning"));
            Button cancel = adapter.mDialog.findViewById(LayoutResIDUtils.getIdResIDByName(adapter.mContext,
                    "ido_toolbox_dlmgr_delete_cancel"));
            Button contin = adapter.mDialog.findViewById(LayoutResIDUtils.getIdResIDByName(adapter.mContext,
                    "ido_toolbox_dlmgr_delete_continue"));
            // The alert is formatted with the bytes still to download; e.g. a length of 10,485,760
            // and progress of 4,194,304 leave 6,291,456 bytes, which getMStrbyByte shows as 6.0M.
            warning.setText(adapter.mContext.getString(
                    LayoutResIDUtils.getStringResIDByName(adapter.mContext, "ido_remove_download_task_alert"),
                    adapter.getMStrbyByte(downloadInfo.getFileLength() - downloadInfo.getProgress())));
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.mDownloadManager.removeDownloadSilent(downloadInfo);
                    adapter.mDialog.dismiss();
                }
            });
            // The continue button's listener is given this instance, with its adapter and
            // position.
            contin.setOnClickListener(new DeleteContinueListener(this));
            adapter.mDialog.show();
        }
        return true;
    }

}
