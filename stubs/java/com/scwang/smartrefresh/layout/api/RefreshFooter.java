// Stand-in for the SmartRefresh 1.0.x API: a footer shown below the content on a pull up.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
}
