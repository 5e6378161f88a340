// Stand-in for xUtils 2 (not served): the callbacks of a request, called on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {
    public Object userTag;
    /** The least time in ms between two onLoading calls. */
    public int rate = 200;

    /**
     * Any value is kept here; xUtils defaults to 1000 and raises rates under 200 to 200.
     */
    public void setRate(int rate) {
        this.rate = rate;
    }

    public void onStart() {
    }

    public void onCancelled() {
    }

    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);

    public Object getUserTag() {
        return userTag;
    }

    public void setUserTag(Object userTag) {
        this.userTag = userTag;
    }
}
