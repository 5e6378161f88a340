/*
 * Holds the app wall toolbar settings as one shared instance. Callers change it through chained
 * setters, each of which returns the same object, and AppWallFragment reads the fields when its
 * view is created, so any change has to come before that point.
 */
package com.bratalia.appwall

class AppWallConfig {

    @JvmField
    var title: String = "推荐列表"
    /**
     * Color.parseColor in AppWallFragment parses these colour strings and accepts only #RRGGBB or
     * #AARRGGBB, so a value like "#fff" is accepted here but throws there.
     */
    @JvmField
    var titleColor: String = "#ffffff"
    @JvmField
    var toolbarColor: String = "#000000"
    @JvmField
    var showBack: Boolean = true
    @JvmField
    var backIcon: Int = R.drawable.app_wall_back
    @JvmField
    var settingIcon: Int = R.drawable.app_wall_setting
    @JvmField
    var showSetting: Boolean = false

    fun setTitle(title: String): AppWallConfig {
        this.title = title
        return this
    }

    /**
     * 设置标题栏字体颜色
     */
    fun setTitleColor(strColor: String): AppWallConfig{
        this.titleColor = strColor
        return this
    }

    /**
     * 设置工具条背景颜色
     */
    fun setToolbarColor(strColor: String): AppWallConfig {
        this.toolbarColor = strColor
        return this
    }

    fun setBackVisible(showBack: Boolean): AppWallConfig {
        this.showBack = showBack
        return this
    }

    fun setSettingVisible(showSetting: Boolean): AppWallConfig {
        this.showSetting = showSetting
        return this
    }

    companion object {
        @Volatile
        private var instance: AppWallConfig ?= null
        fun getInstance(): AppWallConfig {
            if (null == instance) {
                synchronized(AppWallConfig::class.java){
                    if (null == instance) {
                        instance = AppWallConfig()
                    }
                }
            }
            return instance as AppWallConfig
        }
    }

}
