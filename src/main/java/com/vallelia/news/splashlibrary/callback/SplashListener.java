package com.vallelia.news.splashlibrary.callback;

/**
 * Receives the outcome of the splash config request: the reply's body or the failure.
 */
public interface SplashListener {
    void reportError(String errMsg);

    void handleResponse(String responseJson);

}
