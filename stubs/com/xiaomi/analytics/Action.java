// Stand-in for Xiaomi analytics (not served): an action is a name and its parameters.
package com.xiaomi.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class Action {

    public final String name;
    public final Map<String, Object> params = new LinkedHashMap<>();

    Action(String name) {
        this.name = name;
    }

    public Action addParam(String key, Object value) {
        params.put(key, value);
        return this;
    }
}
