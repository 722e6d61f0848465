// Stand-in for the SmartRefresh 1.0.x API: what the stand-in SmartRefreshLayout asks of a header or footer
// (its view, and the state changes of the pull).
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshInternal {
    /** The view shown above (header) or below (footer) the content while it is pulled. */
    View getView();

    /** Called when the pull changes state, e.g. from PullDownToRefresh to ReleaseToRefresh. */
    default void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
    }
}
