/*
 * Declares only the nested listener; onError gets an Int code and a nullable message, and the
 * other callbacks get no data.
 */
package api.ttfullvideo

/**
 * The toutiao full-screen video ad: the events its host hears.
 */
abstract class FullVideo_API_TT {
    interface TTFullVideoListener {
        fun onError(code: Int, message: String?)

        fun onObShow()

        fun onObClose()

        fun onObVideoBarClick()

        fun onSkippedVideo()

        fun onVideoComplete()
    }
}
