/*
 * A plain mutable record of one download's identity, location and progress. Every getter and
 * setter passes values through with no checks, so null strings, negative sizes or a completed size
 * above the total are stored exactly as given.
 */
package com.lanvenor.autoupdater.storage.model;

// One package download, kept in the TaskStore so that it resumes
public class DownloadTask {
    private String id;
    private String packageName;
    private String url;
    private String fileName;
    private String filePath;
    /**
     * Read against totalSize for progress: for example, 512 completed of 2048 total is a quarter
     * done.
     */
    private long completedSize;
    private long totalSize;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getCompletedSize() {
        return completedSize;
    }

    public void setCompletedSize(long completedSize) {
        this.completedSize = completedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
