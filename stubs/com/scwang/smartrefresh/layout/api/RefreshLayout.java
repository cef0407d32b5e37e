// Stand-in for SmartRefreshLayout (served by no registry the build reaches): the refreshing layout as its header
// sees it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
