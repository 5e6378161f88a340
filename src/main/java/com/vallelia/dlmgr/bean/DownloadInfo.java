/*
 * A plain record of one download's settings and progress, written by the download manager and
 * shown by DlActivity. Its getters and setters only copy fields, with no checks.
 */
package com.vallelia.dlmgr.bean;

import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

import api.download.API_DownloadMgr;

/**
 * One download, stored by DbUtils (a column per field; the handler and the type are not stored).
 */
public class DownloadInfo {
    public long id;
    public transient HttpHandler<File> handler;
    /**
     * DlActivity.onControl branches on this: SUCCESS, CANCELLED or FAILURE, WAITING, and any other
     * value including null.
     */
    public HttpHandler.State state;
    public String downloadUrl;
    public String fileName;
    /**
     * DlActivity checks that this file exists before handing a finished download on.
     */
    public String fileSavePath;
    public String pkg;
    public String icon;
    /**
     * progress and fileLength are longs, so sizes past Integer.MAX_VALUE still fit.
     */
    public long progress;
    public long fileLength;
    public boolean autoResume;
    /**
     * Set true when the user pauses a download in DlActivity and false when the user resumes it
     * there.
     */
    public boolean isPausedByUser;
    /**
     * Has a getter but no setter, so it changes only through direct field writes.
     */
    public int retryTimes;
    public transient API_DownloadMgr.DL_TYPE dlType;

    public long getId() {
        return id;
    }

    public HttpHandler<File> getHandler() {
        return handler;
    }

    public void setHandler(HttpHandler<File> handler) {
        this.handler = handler;
    }

    public HttpHandler.State getState() {
        return state;
    }

    public void setState(HttpHandler.State state) {
        this.state = state;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public boolean isPausedByUser() {
        return isPausedByUser;
    }

    /**
     * Keeps the isPausedByUser wording of the field, so callers use setIsPausedByUser.
     */
    public void setIsPausedByUser(boolean isPausedByUser) {
        this.isPausedByUser = isPausedByUser;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public API_DownloadMgr.DL_TYPE getDlType() {
        return dlType;
    }

    public void setDlType(API_DownloadMgr.DL_TYPE dlType) {
        this.dlType = dlType;
    }
}
