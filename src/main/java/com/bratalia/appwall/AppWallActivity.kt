/*
 * Hosts the app wall screen. On creation it lays out a frame and puts a new AppWallFragment into
 * it, and that fragment then does all the loading and display.
 */
package com.bratalia.appwall

import android.os.Bundle
import android.support.v4.app.FragmentTransaction
import android.support.v7.app.AppCompatActivity

/**
 * 函数入口
 *
 */
class AppWallActivity : AppCompatActivity() {

    var appWallFragment: AppWallFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_wall)
        val beginTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        if (null != appWallFragment){
            beginTransaction.hide(appWallFragment!!)
        } else {
            appWallFragment = AppWallFragment()
            // replace swaps out whatever the frame holds for the new fragment, but the change only
            // takes effect once commit runs.
            beginTransaction.replace(R.id.app_wall_frame_layout, appWallFragment!!)
            beginTransaction.commit()
        }
    }

}
