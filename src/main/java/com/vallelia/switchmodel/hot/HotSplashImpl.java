package com.vallelia.switchmodel.hot;

/**
 * The hot-start splash configuration that SwitchModelHolder holds.
 */
public class HotSplashImpl {
}
