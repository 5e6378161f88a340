package com.vallelia.news.splashlibrary.callback;

/**
 * Declares no methods; the splash builder only holds a reference to it.
 */
public interface SplashCallback {

}
