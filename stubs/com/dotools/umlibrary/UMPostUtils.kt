// Stand-in for the vendor's Umeng analytics wrapper (not served): every event is only logged.
package com.dotools.umlibrary

import android.app.Activity
import android.content.Context
import android.util.Log

object UMPostUtils {
    private const val TAG = "UMPostUtils"

    fun init(context: Context) {
        Log.i(TAG, "init " + context.packageName)
    }

    fun pushAppStart(context: Context) {
        Log.i(TAG, "app start")
    }

    fun submitPolicyGrant(context: Context, granted: Boolean) {
        Log.i(TAG, "policy grant $granted")
    }

    fun onKillProcess(context: Context) {
        Log.i(TAG, "kill process")
    }

    fun onActivityResume(activity: Activity) {
        Log.i(TAG, "resume " + activity.javaClass.simpleName)
    }

    fun onActivityPause(activity: Activity) {
        Log.i(TAG, "pause " + activity.javaClass.simpleName)
    }

    fun onPageStart(context: Context, page: String) {
        Log.i(TAG, "page start $page")
    }

    fun onPageEnd(context: Context, page: String) {
        Log.i(TAG, "page end $page")
    }

    fun onEvent(context: Context, event: String) {
        Log.i(TAG, "event $event")
    }

    fun onEventMap(context: Context, event: String, map: Map<String, String>) {
        Log.i(TAG, "event $event $map")
    }
}
