package com.evronia.administrator.absclient.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class SystemUtils {

    /**
     * Whether an activity of the given class is at the bottom or top of one of this app's tasks.
     */
    public static boolean isMainActivityAlive(Context context, String activityName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo task : tasks) {
            if ((task.topActivity != null && task.topActivity.getClassName().equals(activityName))
                    || (task.baseActivity != null && task.baseActivity.getClassName().equals(activityName))) {
                return true;
            }
        }
        return false;
    }
}
