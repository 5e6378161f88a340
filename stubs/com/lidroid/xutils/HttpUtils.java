// Stand-in for xUtils 2 (not served): file downloads on a thread pool of a settable size.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpUtils {
    public final ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 10, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "HttpUtils");
            thread.setDaemon(true);
            return thread;
        }
    });

    /** The connect and read timeout of the downloads in ms (0: none). */
    public int timeout;

    /**
     * Leaves timeout at 0, so downloads here never time out; xUtils' no-argument constructor uses
     * 15 seconds.
     */
    public HttpUtils() {
    }

    public HttpUtils(int connTimeout) {
        timeout = connTimeout;
    }

    /** How many downloads run at once; the others wait in turn. */
    public void configRequestThreadPoolSize(int threadPoolSize) {
        if (threadPoolSize > executor.getMaximumPoolSize()) {
            executor.setMaximumPoolSize(threadPoolSize);
            executor.setCorePoolSize(threadPoolSize);
        } else {
            executor.setCorePoolSize(threadPoolSize);
            executor.setMaximumPoolSize(threadPoolSize);
        }
    }

    public HttpHandler<File> download(String url, String target, boolean autoResume, RequestCallBack<File> callback) {
        return download(url, target, autoResume, false, callback);
    }

    /** With autoResume an existing target is continued from its length (HTTP Range). */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callback) {
        // autoRename is ignored here; xUtils renames the file after the name the response gives.
        HttpHandler<File> handler = new HttpHandler<File>(url, new File(target), autoResume, callback);
        handler.timeout = timeout;
        executor.execute(handler);
        return handler;
    }
}
