/*
 * Immutable value holder of fifteen string and integer properties for one app-wall entry.
 */
package com.bratalia.appwall.bean

/**
 * Every parameter is required and non-null, and the generated equals, hashCode and copy use all
 * fifteen properties.
 */
data class AppWallData(val b_title: String,
                       val close_all: Int,
                       val close_code: String,
                       val close_one: Int,
                       val des: String,
                       val downurl: String,
                       val flag: Int,
                       val id: Int,
                       val img: String,
                       val r_title: String,
                       val slist: String,
                       val title: String,
                       val type: Int,
                       val url: String,
                       val v_num: Int)
