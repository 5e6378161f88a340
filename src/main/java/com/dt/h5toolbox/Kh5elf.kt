/*
 * Entry point for the H5 box view. getBoxView creates and stores the KWebView, and load records
 * the screen size into Constants before starting it. Because load and setSettingOnClickLinster
 * dereference mBView, getBoxView must run before them. destory releases the view. jump2H5Box opens
 * KWebvActivity with a jumpType extra.
 */
package com.dt.h5toolbox

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.WindowManager

import com.dotools.umlibrary.UMPostUtils
import com.dt.h5toolbox.global.Constants
import com.dt.h5toolbox.utils.Utils

object Kh5elf {

    private var mBView: KWebView? = null

    /**
     * Runs Utils.getIpAddress once, when the object is first accessed.
     */
    init {

        Utils.getIpAddress()

    }

    fun getBoxView(activity: Activity): KWebView {

        mBView = KWebView(activity)
        return mBView!!
    }

    fun load(activity: Activity) {

        initScreenSize(activity)

        mBView!!.apply {

            isFocusable = true
            requestFocus()
            load()
        }
    }

    fun initScreenSize(activity: Activity) {
        try {
            val wm = activity
                    .getSystemService(Context.WINDOW_SERVICE) as WindowManager
            Constants.SCREEN_WIDTH = wm.defaultDisplay.width
            Constants.SCREEN_HEIGHT = wm.defaultDisplay.height
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun onStartView() {
        UMPostUtils.onPageStart("NewH5BoxView")
    }

    fun onEndView() {
        UMPostUtils.onPageEnd("NewH5BoxView")
    }

    /**
     * 设置设置按钮点击监听器
     */
    fun setSettingOnClickLinster(listener: View.OnClickListener) {
        mBView!!.setSettingOnClickListener(listener)
    }

    fun destory() {
        mBView?.destory()
        // The singleton lets go of the destroyed view and its activity.
        mBView = null
    }

    /**
     * These are the values the jumpType extra carries in jump2H5Box.
     */
    val JUMP_INNER_APP = 0
    val JUMP_FROM_NOTIFCATION = 1

    fun jump2H5Box(context: Context, jumpType: Int) {
        val intent = Intent(context, KWebvActivity::class.java)
        intent.putExtra("jumpType", jumpType)
        // FLAG_ACTIVITY_NEW_TASK lets callers pass any Context, not only an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

}
