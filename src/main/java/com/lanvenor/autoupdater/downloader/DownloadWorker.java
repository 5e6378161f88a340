/*
 * Runs one download on the shared executor. start marks the worker running and submits it. run
 * streams the body into a temporary file next to the target, saving progress to TaskStore each
 * time the whole percent changes. pause makes the loop stop before its next read and store the
 * task. A finished file is renamed to its final path, its row deleted and its notification
 * cancelled, and the listener is told on the main thread.
 */
package com.lanvenor.autoupdater.downloader;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.lanvenor.autoupdater.storage.TaskStore;
import com.lanvenor.autoupdater.storage.model.DownloadTask;
import com.lanvenor.autoupdater.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ThreadPoolExecutor;

import server.StubServer;

// Downloads one package into "<file>.tmp" (resumed with a Range request when breakpoints are
// supported), shows the progress unless pre-downloading, and renames the file when it is whole
public class DownloadWorker implements Runnable {
    private DownloadTask task;
    private ThreadPoolExecutor executor;
    private Notification.Builder builder;
    private NotificationCompat.Builder compatBuilder;
    private String packageName;
    /**
     * These volatile flags are written from the caller's thread and read by the executor thread
     * during run.
     */
    private volatile boolean breakPointSupport;
    private volatile boolean preDownload;
    private volatile boolean running;
    private volatile boolean paused;
    private String id;
    private TaskListener listener;
    private TaskStore store;
    private NotificationManager notifyManager;
    /**
     * Posts completion to the main thread, where TaskListener expects to be called.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public DownloadWorker(Context context, DownloadTask task, ThreadPoolExecutor executor, Notification.Builder builder,
                          String packageName, boolean breakPointSupport, boolean preDownload, boolean newTask) {
        // The public constructors differ only in the builder type; the other builder stays null,
        // and showProgress uses whichever is not null.
        this(context, task, executor, packageName, breakPointSupport, preDownload, newTask);
        this.builder = builder;
    }

    public DownloadWorker(Context context, DownloadTask task, ThreadPoolExecutor executor, NotificationCompat.Builder builder,
                          String packageName, boolean breakPointSupport, boolean preDownload, boolean newTask) {
        this(context, task, executor, packageName, breakPointSupport, preDownload, newTask);
        this.compatBuilder = builder;
    }

    private DownloadWorker(Context context, DownloadTask task, ThreadPoolExecutor executor, String packageName,
                           boolean breakPointSupport, boolean preDownload, boolean newTask) {
        this.task = task;
        this.executor = executor;
        this.packageName = packageName;
        this.breakPointSupport = breakPointSupport;
        this.preDownload = preDownload;
        this.store = new TaskStore(context);
        this.notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // a new task is recorded so that it resumes after the service restarts; loaded ones are there
        if (newTask) {
            store.save(task);
        }
    }

    /**
     * Must be set before the download finishes, because completion calls the listener with this
     * id.
     */
    public void setListener(String id, TaskListener listener) {
        this.id = id;
        this.listener = listener;
    }

    public void setBreakPointSupport(boolean breakPointSupport) {
        this.breakPointSupport = breakPointSupport;
    }

    public void setPreDownload(boolean preDownload) {
        this.preDownload = preDownload;
    }

    public boolean isDownloading() {
        return running;
    }

    /**
     * Synchronized so two callers cannot both see running as false and submit the worker twice. It
     * also clears an earlier pause.
     */
    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        paused = false;
        executor.execute(this);
    }

    public void pause() {
        // The loop checks this flag before each read, so the chunk in progress is still written,
        // and the task is saved on exit.
        paused = true;
    }

    @Override
    public void run() {
        File tmp = new File(task.getFilePath() + ".tmp");
        HttpURLConnection conn = null;
        try {
            // Resumes only when breakpoints are supported and a partial file exists; the file's
            // length is the first missing byte.
            long from = breakPointSupport && tmp.exists() ? tmp.length() : 0;
            conn = (HttpURLConnection) new URL(StubServer.rewrite(task.getUrl())).openConnection();
            if (from > 0) {
                conn.setRequestProperty("Range", "bytes=" + from + "-");
            }
            int code = conn.getResponseCode();
            // Only 200 and 206 count. Any other status goes to the catch, which cancels the
            // notification and keeps the stored task.
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code);
            }
            // A 200 means the server sent the whole file and ignored the range, so counting and
            // writing restart at zero.
            if (code != HttpURLConnection.HTTP_PARTIAL) {
                from = 0;
            }
            task.setCompletedSize(from);
            long length = conn.getContentLength();
            // The content length counts only the bytes sent. A 1000-byte partial file answered
            // with 206 and length 4000 gives completed 1000 and total 5000. A length of -1
            // (unknown) leaves the total at 0.
            task.setTotalSize(length < 0 ? 0 : from + length);
            InputStream in = conn.getInputStream();
            // Appends to the partial file when resuming; otherwise it overwrites the file from the
            // start.
            OutputStream out = new FileOutputStream(tmp, from > 0);
            byte[] buffer = new byte[8192];
            int len, percent = -1;
            while (!paused && (len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                task.setCompletedSize(task.getCompletedSize() + len);
                // Percent is a whole number: 512000 of 2048000 bytes is 25. With an unknown total
                // it stays 0, so the row is saved and the notification shown only once.
                int p = task.getTotalSize() > 0 ? (int) (task.getCompletedSize() * 100 / task.getTotalSize()) : 0;
                if (p != percent) {
                    percent = p;
                    store.save(task);
                    showProgress(p);
                }
            }
            out.close();
            in.close();
            // A paused download keeps its temp file and its row, so the next start resumes from
            // the saved length.
            if (paused) {
                store.save(task);
                return;
            }
            tmp.renameTo(new File(task.getFilePath()));
            store.delete(task.getId());
            notifyManager.cancel(packageName, task.getId().hashCode());
            // Copies the flag now, since setPreDownload may change it before the posted runnable
            // runs.
            final boolean pre = preDownload;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(id, task.getFilePath(), pre);
                }
            });
        } catch (IOException e) {
            Logger.error("AutoUpdater", "Download of " + task.getUrl() + " failed: " + e);
            notifyManager.cancel(packageName, task.getId().hashCode());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            // Cleared in every outcome so that start can submit the worker again.
            running = false;
        }
    }

    private void showProgress(int percent) {
        // A pre-download shows no notification. The package-name tag and task-id hash match the
        // ones cancelled on completion or failure.
        if (preDownload) {
            return;
        }
        Notification notification = builder != null
                ? builder.setProgress(100, percent, false).setContentText(percent + "%").build()
                : compatBuilder.setProgress(100, percent, false).setContentText(percent + "%").build();
        notifyManager.notify(packageName, task.getId().hashCode(), notification);
    }
}
