package com.vallelia.news.splashlibrary.model

import com.vallelia.news.splashlibrary.callback.SplashListener
import com.vallelia.news.splashlibrary.presenter.SplashResultCallback
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

/**
 * presenter must be a SplashResultCallback. A null or any other type makes the casts below throw.
 */
internal class SplashJsonCallback(private val presenter: SplashListener?) : StringCallback() {

    override fun onError(response: Response<String>?) {
        super.onError(response)
        // A null response throws here before any error is reported.
        val responseCode: Int? = response!!.code() //获得返回码
        val errMsg = "FaildException:code=$responseCode"
        (presenter as SplashResultCallback).reportError(errMsg)
    }

    override fun onSuccess(response: Response<String>?) {
        val responseJson = response?.body()
        if (responseJson != null) {
            (presenter as SplashResultCallback).handleResponse(responseJson)
        } else {
            (presenter as SplashResultCallback).reportError("FaildException: response.body() is Null")
        }
    }
}
