// Stand-in for SmartRefreshLayout's RefreshState (see SmartRefreshLayout): idle, refreshing or
// loading more.
package com.scwang.smart.refresh.layout.constant;

public enum RefreshState {
    None,
    Refreshing,
    Loading
}
