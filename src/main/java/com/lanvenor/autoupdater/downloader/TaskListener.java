/*
 * Callback for a finished download, given its id, file path and pre-download flag.
 */
package com.lanvenor.autoupdater.downloader;

// Told on the main thread when a DownloadWorker has the whole package
public interface TaskListener {
    void onComplete(String id, String filePath, boolean preDownload);
}
