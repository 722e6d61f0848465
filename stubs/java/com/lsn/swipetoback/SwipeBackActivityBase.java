// Stand-in for the swipe-back library (com.lsn.swipetoback): what an activity with a swipe-back layout offers.
package com.lsn.swipetoback;

public interface SwipeBackActivityBase {
    SwipeBackLayout getSwipeBackLayout();

    void setSwipeBackEnable(boolean enable);

    void scrollToFinishActivity();
}
