// Stand-in for the Baidu mobads SDK (not served): the permission switches the app grants it.
package com.baidu.mobads.sdk.api;

public class MobadsPermissionSettings {

    static boolean readDeviceId;
    static boolean location;
    static boolean storage;
    static boolean appList;

    public static void setPermissionReadDeviceID(boolean granted) {
        readDeviceId = granted;
    }

    public static void setPermissionLocation(boolean granted) {
        location = granted;
    }

    public static void setPermissionStorage(boolean granted) {
        storage = granted;
    }

    public static void setPermissionAppList(boolean granted) {
        appList = granted;
    }
}
