/*
 * Three public string fields with matching getters. Nothing is parsed or checked, so open stays
 * text rather than a boolean.
 */
package com.pelverix.body;

/**
 * 关于页推广位接口返回：{open:"true", text, url}
 */
public class AboutApi {
    public String open;
    public String text;
    public String url;

    public String getOpen() {
        return open;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }
}
