/*
 * Writes a splash response JSON string into the local cache through a JsonCacheHelper, and turns
 * any failure into a false result instead of an exception.
 */
package com.vallelia.news.splashlibrary.model

import android.content.Context
import com.vallelia.news.splashlibrary.contract.SplashModelBase
import com.vallelia.news.splashlibrary.util.JsonCacheHelper

internal class SplashCacheModel : SplashModelBase() {
    val tag = "SplashResponse"
    /**
     * Created on first use. SplashPresenter also reads the cache through this helper and closes
     * its database in detach.
     */
    var cacheHelper: JsonCacheHelper? = null

    override fun cacheJson(context: Context, json: String): Boolean {
        var result: Boolean
        try {
            if (cacheHelper == null) {
                cacheHelper = JsonCacheHelper.getInstance(context, JsonCacheHelper.databaseName, null, JsonCacheHelper.databaseVersion)
            }
            cacheHelper!!.cacheJson(json)
            result = true
        } catch (e: Exception) {
            e.printStackTrace()
            result = false
        }
        return result
    }

}
