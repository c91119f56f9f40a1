// Stand-in for SmartRefreshLayout's RefreshLayout interface (see SmartRefreshLayout in this folder).
package com.scwang.smart.refresh.layout.api;

public interface RefreshLayout {
    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(boolean success);
}
