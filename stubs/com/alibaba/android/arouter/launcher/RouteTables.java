// Stands in for what ARouter's Gradle plugin (arouter-register) or its scan of the APK's dex files
// does on a device: neither runs here, so ARouter.init finds no route table. register() adds the
// route groups (ARouter's own services and the app's @Route pages) and then finishes ARouter's init
// as it would have with the tables found (the interceptor service that every navigation passes).
package com.alibaba.android.arouter.launcher;

import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$wnl;
import com.alibaba.android.arouter.routes.ARouter$$Group$$notepad;

public class RouteTables {

    public static void register() {
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$arouter());
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$wnl());
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$notepad());
        _ARouter.afterInit();
    }
}
