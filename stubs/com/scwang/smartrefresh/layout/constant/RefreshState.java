// Stand-in for SmartRefreshLayout (served by no registry the build reaches): where a pull-to-refresh stands.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, ReleaseToRefresh, Refreshing, RefreshFinish
}
