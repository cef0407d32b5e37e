// Stand-in for SmartRefreshLayout (served by no registry the build reaches): the layout's side that a header may
// drive; the discover header drives nothing.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
