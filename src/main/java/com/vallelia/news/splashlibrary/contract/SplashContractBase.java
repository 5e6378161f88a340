package com.vallelia.news.splashlibrary.contract;

/**
 * The presenter's side of the splash: release what it holds, or move on to the next ad SDK.
 */
public abstract class SplashContractBase {
    public abstract void detach();

    public abstract void nextSdk();

}
