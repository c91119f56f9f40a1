// Stand-in for Umeng share (not served): keeps the WeChat and QQ share settings.
package com.umeng.socialize;

public class PlatformConfig {

    static String weixinId;
    static String weixinFileProvider;
    static String qqZoneId;
    static String qqFileProvider;

    public static void setWeixin(String id, String secret) {
        weixinId = id;
    }

    public static void setWXFileProvider(String authority) {
        weixinFileProvider = authority;
    }

    public static void setQQZone(String id, String key) {
        qqZoneId = id;
    }

    public static void setQQFileProvider(String authority) {
        qqFileProvider = authority;
    }
}
