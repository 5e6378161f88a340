/*
 * A plain data carrier filled in one step by an eleven-argument constructor. Its fields cover the
 * ad's identity, its app details (score, status, price, download count), and its texts and image
 * addresses. Many neighbouring arguments share a type, such as title, desc and the two URLs, so
 * the call order must match exactly.
 */
package com.ralrotro.beautify.center.bean;

/**
 * A native ad as the store page gets it (JSON).
 */
public class BTCNativeAdverserBean {
    public String type;
    public String id;
    public boolean isApp;
    public int appScore;
    public int appStatus;
    public String title;
    public String desc;
    public String iconUrl;
    public String imgUrl;
    public long downloadCount;
    public String appPrice;

    public BTCNativeAdverserBean(String type, String id, boolean isApp, int appScore, int appStatus, String title, String desc,
                                 String iconUrl, String imgUrl, long downloadCount, String appPrice) {
        this.type = type;
        this.id = id;
        this.isApp = isApp;
        this.appScore = appScore;
        this.appStatus = appStatus;
        this.title = title;
        this.desc = desc;
        this.iconUrl = iconUrl;
        this.imgUrl = imgUrl;
        this.downloadCount = downloadCount;
        this.appPrice = appPrice;
    }
}
