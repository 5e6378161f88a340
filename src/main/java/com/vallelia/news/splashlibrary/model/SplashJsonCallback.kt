/*
 * Adapts OkGo string-request results to a SplashListener. A failed request becomes an error
 * message that carries the response code, and a non-null body is passed on as raw JSON.
 */
package com.vallelia.news.splashlibrary.model

import com.vallelia.news.splashlibrary.callback.SplashListener
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

/**
 * listener must not be null, or the calls below throw.
 */
internal class SplashJsonCallback(private val listener: SplashListener?) : StringCallback() {

    override fun onError(response: Response<String>?) {
        super.onError(response)
        val responseCode: Int? = response!!.code() //获得返回码
        val errMsg = "FaildException:code=$responseCode"
        listener!!.reportError(errMsg)
    }

    override fun onSuccess(response: Response<String>?) {
        val responseJson = response?.body()
        // A null body is reported as an error rather than passed on, so handleResponse only ever
        // receives a non-null string.
        if (responseJson != null) {
            listener!!.handleResponse(responseJson)
        } else {
            listener!!.reportError("FaildException: response.body() is Null")
        }
    }
}
