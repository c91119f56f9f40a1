// Stand-in for the Baidu mobads SDK (not served): a config built from app name and app sid; init records it.
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class BDAdConfig {

    static BDAdConfig initialized;

    final String appName;
    final String appSid;

    private BDAdConfig(String appName, String appSid) {
        this.appName = appName;
        this.appSid = appSid;
    }

    public void init() {
        initialized = this;
    }

    public static class Builder {
        private String appName;
        private String appSid;

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setAppsid(String appSid) {
            this.appSid = appSid;
            return this;
        }

        public BDAdConfig build(Context context) {
            return new BDAdConfig(appName, appSid);
        }
    }
}
