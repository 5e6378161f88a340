package com.vallelia.news.splashlibrary.contract;

/**
 * Abstract with no members, so subclasses inherit no state or behaviour.
 */
public abstract class SplashContractBase {

}
