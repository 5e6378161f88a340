// Stand-in for OkGo's StringCallback (not served): the body read as a string.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class StringCallback {
    public abstract void onSuccess(Response<String> response);

    public void onError(Response<String> response) {
    }

    public void onFinish() {
    }

    public String convertResponse(okhttp3.Response response) throws java.io.IOException {
        return response.body() == null ? null : response.body().string();
    }
}
