/*
 * Two public strings with no constructor or checks, so either may be null.
 */
package com.ralrotro.beautify.center.bean;

/**
 * One tab of the store: its title and the address its page loads.
 */
public class BTCTitleBeanResp {
    public String titleKey;
    public String loadUrl;
}
