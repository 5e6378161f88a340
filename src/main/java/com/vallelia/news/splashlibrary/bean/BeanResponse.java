/*
 * A plain data holder filled by name from the splash reply. The two maps carry loosely typed
 * values read by key, so a missing key yields null rather than an error.
 */
package com.vallelia.news.splashlibrary.bean;

import java.util.List;
import java.util.Map;

/**
 * The splash server's reply: a status (200 ok, 4022044 ad switch off) and the ad entries that the
 * presenter rotates through.
 */
public class BeanResponse {
    public int statusCode;
    public String errorMsg;
    public List<DataBean> data;

    /**
     * One ad entry; adSupportType decides whether an SDK or the old self ad is used.
     */
    public static class DataBean {
        public boolean adIsOpen;
        /**
         * FIRST_GDT, GDT, TOUTIAO, KS, BAIDU, THREE_PARTY_SEQUENCE; anything else is the old self ad.
         */
        public String adSupportType;
        public String adVid;
        /**
         * For THREE_PARTY_SEQUENCE: "sequence" (SDK names), "showMode", "downloadMode" and "self"
         * (the self ad's mt* fields).
         */
        public Map<String, Object> extendDataMap;
        /**
         * The old self ad: mtType, mtName, mtIcon, mtImage, mtUrl, mtPackageName.
         */
        public Map<String, Object> oldSelfDataMap;

        /**
         * Exposes the adIsOpen field under an is-prefixed getter name.
         */
        public boolean isAdIsOpen() {
            return adIsOpen;
        }
    }
}
