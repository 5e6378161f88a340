/*
 * Only onFailed carries data: a String code and a message that may be null.
 */
package api.splash

/**
 * What a network's splash ad reports: no ad (with its code and message), dismissed, clicked, shown.
 */
interface SplashListener {
    fun onFailed(code: String, message: String?)

    fun onDismissed()

    fun onClick()

    fun onPresent()
}
