// Stand-in for Umeng analytics (not served): keeps the page collection mode.
package com.umeng.analytics;

public class MobclickAgent {

    public enum PageMode { AUTO }

    static PageMode pageMode;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }
}
