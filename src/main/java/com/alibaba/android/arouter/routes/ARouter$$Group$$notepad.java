/*
 * Registers the two notepad activities in the router's map. Keys keep the camel-case path, while
 * each route's own path is lowercased; no extras are declared, and the last two numbers are passed
 * as given.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

import app.notepad.ui.FestivalListActivity;
import app.notepad.ui.NotepadListActivity;

/**
 * Route group "notepad": the notes and anniversaries lists.
 */
public class ARouter$$Group$$notepad implements IRouteGroup {

  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/notepad/notepadList", RouteMeta.build(RouteType.ACTIVITY, NotepadListActivity.class, "/notepad/notepadlist", "notepad", null, -1, -2147483648));
    atlas.put("/notepad/festivalList", RouteMeta.build(RouteType.ACTIVITY, FestivalListActivity.class, "/notepad/festivallist", "notepad", null, -1, -2147483648));
  }
}
