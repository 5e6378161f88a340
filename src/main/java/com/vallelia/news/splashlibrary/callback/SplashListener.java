package com.vallelia.news.splashlibrary.callback;

/**
 * Marker type with no members; implementers take on no required methods.
 */
public interface SplashListener {

}
