/*
 * Wraps one app-wall data record together with a message and integer status.
 */
package com.bratalia.appwall.bean

data class AppWallBean(val data: AppWallData,
                       val msg: String,
                       val status: Int)
