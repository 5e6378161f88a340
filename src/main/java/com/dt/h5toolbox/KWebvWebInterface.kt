/*
 * Keeps one X5WebView in a global field and pushes download events into its page by loading
 * javascript: URLs that call setDownloadProgress, sendStartMessage and sendFinishMessage. Every
 * call does nothing while no view is set or the package name is empty. destroyWebView destroys and
 * clears the view, after which later calls are ignored.
 */
package com.dt.h5toolbox

import android.text.TextUtils

import com.dotools.webview.x5.X5WebView

object KWebvWebInterface {

    var mWebView: X5WebView? = null

    fun destroyWebView() {
        if (mWebView != null) {
            mWebView!!.destroy()
            mWebView = null
        }
    }

    /**
     * The Int overload passes id as a bare number, while the String overload quotes it. type is
     * quoted in both, so the page always receives it as a string.
     */
    fun webInterfaceDownloading(packageName: String, progress: Int, id: Int, type: Int) {
        if (mWebView != null && !TextUtils.isEmpty(packageName)) {
            mWebView!!.loadUrl("javascript:setDownloadProgress($progress,$id,'$type')")
        }
    }

    fun webInterfaceDownloading(packageName: String, progress: Int, id: String, type: String) {
        if (mWebView != null && !TextUtils.isEmpty(packageName)) {
            mWebView!!.loadUrl("javascript:setDownloadProgress($progress,'$id','$type')")
        }
    }

    fun webInterfaceDownloadStart(packageName: String) {
        if (mWebView != null && !TextUtils.isEmpty(packageName)) {
            mWebView!!.loadUrl("javascript:sendStartMessage('$packageName')")
        }
    }

    fun webInterfaceDownloadSuccess(packageName: String) {
        if (mWebView != null && !TextUtils.isEmpty(packageName)) {
            mWebView!!.loadUrl("javascript:sendFinishMessage('$packageName')")
        }
    }


}
