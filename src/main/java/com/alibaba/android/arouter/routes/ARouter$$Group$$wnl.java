/*
 * Registers the five almanac activities under group wnl, keyed by camel-case path, with a
 * lowercased path in each route. The compass, modern and hour pages declare extras through params;
 * the tab and yi-ji detail pages declare none.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.lanberia.library_weather.wnl.module.almanac.AlmanacCompassActivity;
import com.lanberia.library_weather.wnl.module.almanac.AlmanacModernDetailActivity;
import com.lanberia.library_weather.wnl.module.almanac.AlmanacTabActivity;
import com.lanberia.library_weather.wnl.module.almanac.AlmanacYiJiDetailActivity;
import com.lanberia.library_weather.wnl.module.almanac.AlmanacYiJiHourActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Route group "wnl": the @Route pages of the almanac, with their @Autowired extras (3 = int).
 */
public class ARouter$$Group$$wnl implements IRouteGroup {

  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/wnl/almanacTab", RouteMeta.build(RouteType.ACTIVITY, AlmanacTabActivity.class, "/wnl/almanactab", "wnl", null, -1, -2147483648));
    // params("type", "dateType") gives {type=3, dateType=3}.
    atlas.put("/wnl/almanacCompass", RouteMeta.build(RouteType.ACTIVITY, AlmanacCompassActivity.class, "/wnl/almanaccompass", "wnl", params("type", "dateType"), -1, -2147483648));
    atlas.put("/wnl/almanacModern", RouteMeta.build(RouteType.ACTIVITY, AlmanacModernDetailActivity.class, "/wnl/almanacmodern", "wnl", params("targetPosition"), -1, -2147483648));
    atlas.put("/wnl/yiJiDetail", RouteMeta.build(RouteType.ACTIVITY, AlmanacYiJiDetailActivity.class, "/wnl/yijidetail", "wnl", null, -1, -2147483648));
    atlas.put("/wnl/yiJiHour", RouteMeta.build(RouteType.ACTIVITY, AlmanacYiJiHourActivity.class, "/wnl/yijihour", "wnl", params("from"), -1, -2147483648));
  }

  private static Map<String, Integer> params(String... names) {
    // Each call builds a fresh map, so routes never share one.
    Map<String, Integer> params = new HashMap<>();
    for (String name : names) {
      params.put(name, 3);
    }
    return params;
  }
}
