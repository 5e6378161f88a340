/*
 * Declares a single no-argument callback that implementers must provide.
 */
package com.ralrotro.beautify.center.fragment;

public interface OnWebviewPageFinishedListener {
    void onWebviewPageFinishedListener();
}
