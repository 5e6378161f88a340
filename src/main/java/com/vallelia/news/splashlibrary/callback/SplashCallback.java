package com.vallelia.news.splashlibrary.callback;

/**
 * The host's side of the splash: told when the splash is over and the host may go on.
 */
public interface SplashCallback {
    void onSplashFinished();
}
