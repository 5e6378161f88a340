/*
 * On completion, removes the task's entry from the service's task map by id. For a normal
 * download, it then makes the file readable by everyone and passes it to installApk.
 */
package com.lanvenor.autoupdater.downloader;

import com.lanvenor.autoupdater.util.PackageUtils;

import java.io.File;

// Drops a finished task from the service and installs the package, unless it was pre-downloaded
// (the update dialog installs that one)
public class ServiceTaskListener implements TaskListener {
    private DownloadManagerService service;

    public ServiceTaskListener(DownloadManagerService service) {
        this.service = service;
    }

    @Override
    public void onComplete(String id, String filePath, boolean preDownload) {
        service.tasks.remove(id);
        if (!preDownload) {
            // ownerOnly false lets users other than the app's own read the file.
            new File(filePath).setReadable(true, false);
            PackageUtils.installApk(service.getApplication(), filePath);
        }
    }
}
