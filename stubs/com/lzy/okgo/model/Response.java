// Stand-in for OkGo's Response (not served): the body, the HTTP code and the failure, if any.
package com.lzy.okgo.model;

public class Response<T> {
    public T body;
    public int code = -1;
    public Throwable exception;

    public T body() {
        return body;
    }

    public int code() {
        return code;
    }

    public Throwable getException() {
        return exception;
    }

    public boolean isSuccessful() {
        // Also needs a 2xx code here; OkGo checks only that there is no exception.
        return exception == null && code >= 200 && code < 300;
    }
}
