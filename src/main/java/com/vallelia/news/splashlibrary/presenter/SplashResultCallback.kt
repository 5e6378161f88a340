/*
 * Receives network results for the splash request and decides, by status code, whether to cache
 * and dispatch the fresh response or fall back to the cached one through
 * SplashPresenter.loadFromCache. Most failure paths log a flash_pullfailed analytics event with
 * their reason before falling back.
 */
package com.vallelia.news.splashlibrary.presenter

import android.util.Log
import com.dotools.umlibrary.UMPostUtils
import com.google.gson.Gson
import com.vallelia.news.splashlibrary.bean.BeanResponse
import com.vallelia.news.splashlibrary.callback.SplashListener

internal class SplashResultCallback(private val presenter: SplashPresenter) : SplashListener {

    override fun reportError(errMsg: String) {
        val view = presenter.view
        if (view != null) {
            val map = HashMap<String, String>()
            map.put("error", errMsg)
            UMPostUtils.onEventMap(view.context, "flash_pullfailed", map)
            Log.e("DOSPLASH", errMsg)
            presenter.loadFromCache()
        } else {
            presenter.view!!.onError("onFail View  Is NULL")
        }
    }

    override fun handleResponse(responseJson: String) {
        val view = presenter.view
        if (view != null) {
            // An empty body counts as a failed pull and falls back to the cache.
            if (responseJson != "") {
                try {
                    UMPostUtils.onEvent(view.context, "flash_pullsucceed")
                    val gson = Gson()
                    presenter.response = gson.fromJson(responseJson, BeanResponse::class.java)
                    // Called before the status check, so any parsed response, including a 200,
                    // records the version code on first run.
                    val isShouldRefresh = SplashPresenter.shouldRefresh(presenter)
                    if (presenter.response!!.statusCode != 200) {
                        // For status 4022044 the cache is used only when shouldRefresh is false,
                        // meaning the stored version code is older than the installed one.
                        // Otherwise the view just gets an error.
                        if (presenter.response!!.statusCode == 4022044) {
                            if (!isShouldRefresh) {
                                // Clearing response forces loadFromCache to read the database
                                // instead of reusing this error response.
                                presenter.response = null
                                presenter.loadFromCache()
                            } else {
                                view.onError("AD SWITCH OFF") //开关关闭 没请求
                            }
                        } else {
                            val map = HashMap<String, String>()
                            map.put("error", "Response: code:" + presenter.response!!.statusCode + " msg:" + presenter.response!!.errorMsg)
                            UMPostUtils.onEventMap(view.context, "flash_pullfailed", map)
                            presenter.response = null
                            presenter.loadFromCache()
                        }
                    } else {
                        // Only a 200 response is cached, and it is cached before dispatch, so a
                        // later failed pull can replay it. The Boolean result is ignored.
                        presenter.model!!.cacheJson(view.context, responseJson)
                        presenter.handleResponse(presenter.response!!)
                    }
                } catch (e: Exception) {
                    val map = HashMap<String, String>()
                    map.put("error", "${e.message}")
                    UMPostUtils.onEventMap(view.context, "flash_pullfailed", map)
                    Log.e("DOSPLASH", "JSONException:" + e.message)
                    presenter.loadFromCache()
                }
            } else {
                val map = HashMap<String, String>()
                map.put("error", " ResponseJson is NULL")
                UMPostUtils.onEventMap(view.context, "flash_pullfailed", map)
                Log.e("DOSPLASH", "ResponseJson is NULL")
                presenter.loadFromCache()
            }
        } else {
            presenter.view!!.onError("onSuccess View  Is NULL")
        }
    }
}
