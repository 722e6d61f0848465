// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn.api.Unicorn), a service not reachable here: it keeps
// the user and the unread-count listeners, has no messages (so no unread count ever changes), and opening the service
// screen changes nothing.
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Unicorn {
    private static final List<UnreadCountChangeListener> listeners = new ArrayList<>();
    private static YSFUserInfo userInfo;

    public static void setUserInfo(YSFUserInfo info) {
        userInfo = info;
    }

    public static void logout() {
        userInfo = null;
    }

    public static void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean add) {
        if (add) {
            listeners.add(listener);
        } else {
            listeners.remove(listener);
        }
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        Log.i("Unicorn", "customer service not available: " + title);
    }
}
