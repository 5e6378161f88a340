/*
 * Background service that downloads update packages, one DownloadWorker per task, on a
 * single-thread executor. Task ids come from the last path segment of the download URL. A repeated
 * ADD_TASK therefore restarts the known worker, installs a file already on disk, or creates and
 * starts a new worker. Workers for saved tasks of this package are rebuilt in onCreate but not
 * started until an ADD_TASK with the same id arrives. Intents without that action only switch
 * pre-download on or off by adding or removing NetworkChangeReceiver, which on Wi-Fi reads the
 * profile cached by AutoUpdater and sends ADD_TASK back to this service.
 */
package com.lanvenor.autoupdater.downloader;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.lanvenor.autoupdater.AutoUpdater;
import com.lanvenor.autoupdater.storage.TaskStore;
import com.lanvenor.autoupdater.storage.model.DownloadTask;
import com.lanvenor.autoupdater.util.DirectoryResolver;
import com.lanvenor.autoupdater.util.IconUtil;
import com.lanvenor.autoupdater.util.PackageUtils;
import com.lanvenor.autoupdater.version.VersionProfile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

public class DownloadManagerService extends Service {

    /**
     * Static, so the notification channel is created only once per process.
     */
    static NotificationManager channelManager;
    static NotificationChannel autoUpdateChannel;

    private File downloadDir;
    private TaskListener downloadListener;
    private ThreadPoolExecutor executor;
    /**
     * Fixed at 1, so the executor runs one download at a time; up to 2000 more runnables can wait
     * in its queue.
     */
    private final int poolSize;
    /**
     * Last values received through ADD_TASK. They are pushed to all workers when they change and
     * passed to new workers.
     */
    private boolean breakPointSupport;
    private boolean preDownload;
    /**
     * Workers keyed by task id; replaced wholesale in loadTasks and otherwise only grown in
     * onStartCommand.
     */
    HashMap<String, DownloadWorker> tasks;
    private BroadcastReceiver networkReceiver;
    NotificationManager notifyManager;

    public DownloadManagerService() {
        tasks = new HashMap<>();
        poolSize = 1;
        breakPointSupport = false;
        preDownload = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Core and maximum sizes are equal, so the 30-second keep-alive never removes the single
        // core thread.
        executor = new ThreadPoolExecutor(poolSize, poolSize, 30, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(2000));
        notifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        downloadDir = DirectoryResolver.getDownloadDir(this);
        downloadListener = new ServiceTaskListener(this);
        //load the saved tasks of this package
        loadTasks(getPackageName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // pauseAll stops the workers, and shutdown then refuses new submissions without
        // interrupting running ones.
        unregisterNetworkReceiver();
        pauseAll();
        executor.shutdown();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The intent can be null when the system restarts the service, which the default
        // onStartCommand result returned at the end allows.
        if(intent != null) {
            final String action = intent.getAction();
            boolean preDownload = intent.getBooleanExtra("PRE_DOWNLOAD", false);

            if((action != null) && action.equals("ADD_TASK")) {
                boolean breakpointSupport = intent.getBooleanExtra("BreakPointSupport", false);
                preDownload = intent.getBooleanExtra("PRE_DOWNLOAD", false);
                String url = intent.getStringExtra("DownloadUrl");
                // DownloadUrl must be present, since substring is called on it. Example: for a URL
                // ending in /app.apk the name is app.apk and the id is UUID.nameUUIDFromBytes of
                // those bytes. Any URL with that last segment therefore maps to the same id and
                // file.
                String fileName = url.substring(url.lastIndexOf("/")+ 1);
                String id = UUID.nameUUIDFromBytes(fileName.getBytes()).toString();

                // Flags are pushed to existing workers only when they change; the new worker built
                // below reads the updated fields.
                if(this.breakPointSupport != breakpointSupport){
                    for(String taskId : tasks.keySet()) {
                        DownloadWorker worker = tasks.get(taskId);
                        worker.setBreakPointSupport(breakpointSupport);
                    }
                    this.breakPointSupport = breakpointSupport;
                }

                if(this.preDownload != preDownload){
                    for(String taskId : tasks.keySet()) {
                        DownloadWorker worker = tasks.get(taskId);
                        worker.setPreDownload(preDownload);
                    }
                    this.preDownload = preDownload;
                }

                Context context = getApplicationContext();
                // 1: already downloaded, 2: task known, 3: new task
                int resultCode = 2;

                // A registered worker takes priority over a file on disk. Only unknown ids check
                // downloadDir/id, the path every new task is given below.
                if(tasks.containsKey(id)) {
                    resultCode = 2;
                }
                else {
                    File file = new File(downloadDir + "/" + id);
                    if(file.exists()){
                        resultCode = 1;
                    } else {
                        resultCode = 3;
                    }
                }

                if(resultCode == 1) {
                    resultCode = 1;
                }else if(resultCode == 2) {
                    // restart stopped task
                    if(!tasks.get(id).isDownloading()) {
                        // A worker that is already downloading is left alone, so repeated ADD_TASK
                        // intents do not start it twice.
                        tasks.get(id).start();
                    }
                } else {
                    DownloadTask task = new DownloadTask();
                    task.setPackageName(getPackageName());
                    task.setCompletedSize(0L);

                    task.setTotalSize(0L);

                    task.setId(id);
                    task.setFileName(id);
                    task.setUrl(url);

                    task.setFilePath(this.downloadDir + "/" + id);

                    DownloadWorker worker = null;

                    // On Android O and later, notifications need a channel. The static channel is
                    // registered once, and the channel built next has the same id, which is its
                    // only use.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                        if(autoUpdateChannel == null) {
                            channelManager = (NotificationManager)context.getSystemService(NOTIFICATION_SERVICE);
                            autoUpdateChannel = new NotificationChannel(context.getPackageName() + ".AutoUpdate",
                                    "AutoUpdateService", NotificationManager.IMPORTANCE_HIGH);
                            autoUpdateChannel.enableLights(false);
                            autoUpdateChannel.setSound(null,null);

                            channelManager.createNotificationChannel(autoUpdateChannel);
                        }

                        NotificationChannel channel = new NotificationChannel(getPackageName() + ".AutoUpdate",
                                "AutoUpdateService", NotificationManager.IMPORTANCE_HIGH);
                        channel.enableLights(false);
                        channel.setSound(null,null);

                        Notification.Builder builder = new Notification.Builder(getApplicationContext(), channel.getId())
                                .setContentTitle(getString(getApplicationInfo().labelRes))
                                .setLargeIcon(IconUtil.getBitmap(this, getApplicationInfo().icon))
                                .setSmallIcon(android.R.drawable.stat_sys_download);

                        // New workers are started at once and get true as their last argument,
                        // where workers rebuilt in loadTasks get false.
                        worker = new DownloadWorker(this, task, executor, builder, getPackageName(), this.breakPointSupport, this.preDownload, true);
                    }else {
                        NotificationCompat.Builder compatBuilder = new NotificationCompat.Builder(this);

                        compatBuilder.setContentTitle(getString(getApplicationInfo().labelRes))
                                .setLargeIcon(IconUtil.getBitmap(this, getApplicationInfo().icon))
                                .setSmallIcon(android.R.drawable.stat_sys_download);

                        worker = new DownloadWorker(this, task, executor, compatBuilder, getPackageName(), this.breakPointSupport, this.preDownload, true);
                    }

                    worker.setListener(id, downloadListener);
                    worker.start();

                    tasks.put(id, worker);
                    resultCode = 3;
                }

                //install the package after downloading
                if(resultCode == 1 && !preDownload){
                    // Only a file found on disk for an unknown id is installed, and only when this
                    // request is not a pre-download. Mode 644 makes the file readable by other
                    // processes before installApk is called. An IOException from starting chmod is
                    // only printed, and installation continues.
                    try {
                        String[] commands = new String[]{"chmod", "644", this.downloadDir + "/" + id};
                        ProcessBuilder builder = new ProcessBuilder(commands);
                        builder.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    PackageUtils.installApk(this.getApplication(), this.downloadDir + "/" + id);
                }
            }
            else if(preDownload) {
                // Registered once, so repeated enable requests keep the existing receiver. It
                // listens for connectivity changes and screen-off, and handles both the same way.
                if(this.networkReceiver == null) {
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    filter.addAction(Intent.ACTION_SCREEN_OFF);

                    this.networkReceiver = new NetworkChangeReceiver();
                    this.registerReceiver(this.networkReceiver, filter);
                }
            }
            else if(!preDownload) {
                // unregisterNetworkReceiver skips the call when no receiver is registered.
                unregisterNetworkReceiver();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void loadTasks(String packageName){

        // Pauses the workers in any previous map before it is replaced; in onCreate the map is
        // still the empty one from the constructor.
        pauseAll();

        tasks = new HashMap<>();

        ArrayList<DownloadTask> list;
        TaskStore store = new TaskStore(this);

        // A null package name loads every stored task; onCreate always passes this app's package.
        if(null == packageName) {
            list = store.getAllTasks();
        }else {
            list = store.getTasks(packageName);
        }

        if(list.size() > 0) {
            int taskCount = list.size();
            for(int i = 0; i < taskCount; i++) {
                DownloadTask task = list.get(i);

                DownloadWorker worker = null;

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel(getPackageName() + ".AutoUpdate",
                            "AutoUpdateService", NotificationManager.IMPORTANCE_HIGH);
                    channel.enableLights(false);
                    channel.setSound(null,null);

                    Notification.Builder builder = new Notification
                            .Builder(getApplicationContext(), channel.getId())
                            .setTicker("")
                            .setLargeIcon(IconUtil.getBitmap(this, getApplicationInfo().icon))
                            .setSmallIcon(android.R.drawable.stat_sys_download).setOngoing(true);

                    worker = new DownloadWorker(this, task, executor, builder, packageName, this.breakPointSupport, this.preDownload, false);
                }else {
                    NotificationCompat.Builder compatBuilder = new NotificationCompat.Builder(this);

                    compatBuilder.setContentTitle(getString(getApplicationInfo().labelRes))
                            .setLargeIcon(IconUtil.getBitmap(this, getApplicationInfo().icon))
                            .setSmallIcon(android.R.drawable.stat_sys_download);

                    worker = new DownloadWorker(this, task, executor, compatBuilder, packageName, this.breakPointSupport, this.preDownload, false);
                }

                // Rebuilt workers get the listener but are not started; an ADD_TASK with the same
                // id starts them through the known-task branch.
                worker.setListener(task.getId(), downloadListener);

                tasks.put(task.getId(), worker);
            }
        }
    }

    private void unregisterNetworkReceiver() {
        if(this.networkReceiver != null) {
            unregisterReceiver(this.networkReceiver);
            // Clearing the field lets a later enable request register a fresh receiver and makes
            // repeated calls do nothing.
            this.networkReceiver = null;
        }
    }

    private void pauseAll() {
        for(String key : this.tasks.keySet()) {
            DownloadWorker worker = tasks.get(key);
            worker.pause();
        }
    }

    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast, screen-off included, is judged only by whether Wi-Fi is connected
            // now.
            ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
                try {
                    SharedPreferences sp = getApplicationContext().getSharedPreferences("KVP", MODE_PRIVATE);
                    String versionProfile = sp.getString(AutoUpdater.PROFILE_CACHE, "");
                    // Nothing is cached until AutoUpdater.versionReady has shown a profile, so the
                    // receiver does nothing before then.
                    if(versionProfile.isEmpty()) {
                        return;
                    }

                    VersionProfile profile = new VersionProfile(versionProfile);
                    // Profiles whose marketRelay() is true are never queued for download here.
                    if(profile.marketRelay()){
                        return;
                    }

                    // Goes back through the ADD_TASK path with pre-download on, so a finished file
                    // is not installed. The profile's breakpoint flag is applied to all workers.
                    Intent service = new Intent(DownloadManagerService.this, DownloadManagerService.class);
                    service.setAction("ADD_TASK");
                    service.putExtra("PRE_DOWNLOAD", true);
                    service.putExtra("BreakPointSupport", profile.breakpointSupport());
                    service.putExtra("DownloadUrl", profile.downloadUrl());
                    service.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    DownloadManagerService.this.startService(service);
                } catch (JSONException e) {
                    // A JSONException is only printed; the receiver stays registered for the next
                    // broadcast.
                    e.printStackTrace();
                }
            }else {
                return;
            }
        }
    }
}
