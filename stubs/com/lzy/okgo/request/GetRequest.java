// Stand-in for OkGo's GET request (not served): runs on okhttp and calls back on the main thread;
// a *.example host follows the "stubs.server" setting.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.StubServer;

public class GetRequest<T> {
    public String url;
    public Object tag;
    public CacheMode cacheMode = CacheMode.NO_CACHE;
    public long cacheTime;
    public OkHttpClient client;

    public GetRequest(String url) {
        this.url = url;
    }

    public GetRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /**
     * cacheMode and cacheTime are kept but never read here; OkGo uses them to serve and store
     * cached responses.
     */
    public GetRequest<T> cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    public GetRequest<T> cacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return this;
    }

    public GetRequest<T> client(OkHttpClient client) {
        this.client = client;
        return this;
    }

    public void execute(final StringCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        final Response<String> response = new Response<>();
        Request request;
        try {
            request = new Request.Builder().url(StubServer.rewrite(url)).tag(tag).build();
        } catch (IllegalArgumentException e) {
            response.exception = e;
            callback.onError(response);
            callback.onFinish();
            return;
        }
        OkHttpClient http = client != null ? client : OkGo.getInstance().client;
        http.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                response.exception = e;
                deliver(main, callback, response);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response r) {
                response.code = r.code();
                try {
                    if (r.isSuccessful()) {
                        response.body = callback.convertResponse(r);
                    } else {
                        // Any code outside 200-299 is an error here; OkGo fails only 404 and 5xx
                        // and converts the rest.
                        response.exception = new IOException("HTTP " + r.code());
                    }
                } catch (IOException e) {
                    response.exception = e;
                } finally {
                    r.close();
                }
                deliver(main, callback, response);
            }
        });
    }

    static void deliver(Handler main, final StringCallback callback, final Response<String> response) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (response.exception == null) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
                callback.onFinish();
            }
        });
    }
}
