// Stand-in for the SmartRefresh 1.0.x API: a header shown above the content on a pull down.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
}
