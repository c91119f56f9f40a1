// Stand-in for Xiaomi analytics (not served): an ad action also carries the monitor URLs to call.
package com.xiaomi.analytics;

import java.util.ArrayList;
import java.util.List;

public class AdAction extends Action {

    public final List<String> monitors = new ArrayList<>();

    AdAction(String name) {
        super(name);
    }

    public AdAction addAdMonitor(List<String> urls) {
        monitors.addAll(urls);
        return this;
    }
}
