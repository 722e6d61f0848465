// Stand-in for the swipe-back library (com.lsn.swipetoback.Utils): makes an activity's window translucent so the
// screen below shows while it slides away.
package com.lsn.swipetoback;

import android.app.Activity;

public class Utils {
    public static void convertActivityToTranslucent(Activity activity) {
        activity.setTranslucent(true);
    }
}
