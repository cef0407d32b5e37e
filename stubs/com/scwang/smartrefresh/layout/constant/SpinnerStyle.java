// Stand-in for SmartRefreshLayout (served by no registry the build reaches): how a header moves as it is pulled.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate, Scale, FixedBehind
}
