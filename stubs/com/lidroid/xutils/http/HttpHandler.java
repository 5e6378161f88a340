// Stand-in for xUtils 2 (not served): one download running on HttpUtils' pool over
// HttpURLConnection; a *.example host follows the "stubs.server" setting. Callbacks come on the
// main thread; after cancel only onCancelled comes.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import server.StubServer;

public class HttpHandler<T> implements Runnable {
    public enum State {
        WAITING(0), STARTED(1), LOADING(2), FAILURE(3), CANCELLED(4), SUCCESS(5);

        private final int value;

        State(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static State valueOf(int value) {
            for (State state : values()) {
                if (state.value == value) return state;
            }
            return null;
        }
    }

    public final String url;
    public final File file;
    public final boolean autoResume;
    public final RequestCallBack<T> callback;
    public volatile State state = State.WAITING;
    public volatile boolean cancelled;
    public int timeout;
    public final Handler main = new Handler(Looper.getMainLooper());

    public HttpHandler(String url, File file, boolean autoResume, RequestCallBack<T> callback) {
        this.url = url;
        this.file = file;
        this.autoResume = autoResume;
        this.callback = callback;
    }

    public State getState() {
        return state;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Stops the download where it is (the file keeps what came; the running read ends at its next
     * chunk, which is dropped) and calls onCancelled.
     */
    public void cancel() {
        cancelled = true;
        state = State.CANCELLED;
        if (callback != null) callback.onCancelled();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        if (cancelled) return;
        state = State.STARTED;
        post(-1, 0, null, null);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(StubServer.rewrite(url)).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            long current = autoResume && file.isFile() ? file.length() : 0;
            if (current > 0) connection.setRequestProperty("Range", "bytes=" + current + "-");
            int code = connection.getResponseCode();
            if (code >= 300) throw new HttpException(code, code + " " + connection.getResponseMessage());
            if (code != 206) current = 0;
            long total = current + connection.getContentLengthLong();
            File dir = file.getParentFile();
            if (dir != null) dir.mkdirs();
            state = State.LOADING;
            long last = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, current > 0)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1 && !cancelled) {
                    out.write(buffer, 0, n);
                    current += n;
                    if (System.currentTimeMillis() - last > (callback == null ? 200 : callback.rate)) {
                        last = System.currentTimeMillis();
                        post(total, current, null, null);
                    }
                }
            }
            if (cancelled) return;
            post(total, current, null, null);
            state = State.SUCCESS;
            post(0, 0, new ResponseInfo<T>((T) file, code), null);
        } catch (Exception e) {
            if (cancelled) return;
            // A failure is reported at once here; xUtils retries a failed request, up to three
            // times by default.
            state = State.FAILURE;
            post(0, 0, null, e instanceof HttpException ? (HttpException) e : new HttpException(e));
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /** Start (total -1), progress, success or failure on the main thread, unless cancelled by then. */
    private void post(final long total, final long current, final ResponseInfo<T> info, final HttpException error) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (cancelled || callback == null) return;
                if (error != null) callback.onFailure(error, error.getMessage());
                else if (info != null) callback.onSuccess(info);
                else if (total < 0) callback.onStart();
                else callback.onLoading(total, current, false);
            }
        });
    }
}
