/*
 * Schedules and cancels three repeating alarms that start PollingService, HomeClickPollingService
 * and RenderPollingService. Each start helper reads the cached "JsonData" string from AppCache,
 * takes one entry of its "app_log_emit" array, and converts that entry's interval from seconds to
 * milliseconds. It falls back to 300000 ms (five minutes) whenever the cache, array, entry or
 * value is unusable. Every alarm first fires ten seconds after the call on the elapsed-realtime
 * clock. stopPollingService rebuilds matching PendingIntents so AlarmManager can find and cancel
 * the same three alarms.
 */
package com.evronia.administrator.absclient.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.service.download.HomeClickPollingService;
import com.evronia.administrator.absclient.service.download.PollingService;
import com.evronia.administrator.absclient.service.download.RenderPollingService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PollingUtil {
    /**
     * 开始轮询服务
     */
    public static void startService(Context context) {
        // The three alarms use different services and actions, so they are independent. Calling
        // this again replaces each alarm rather than adding a second one, because AlarmManager
        // replaces an alarm whose PendingIntent matches.
        startPollingService(context);

        startHomeClickPollingService(context);

        startRenderPollingService(context);
    }

    /**
     * Uses entry 1 of app_log_emit and its click_interval field.
     */
    private static void startPollingService(Context context) {
        int timeDifference;
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, PollingService.class);
        intent.setAction("com.evronia.administrator.absclient.service.download.PollingService");
        // The component, action and request code 0 identify this PendingIntent; stopPollingService
        // must build the same one to cancel it, and FLAG_UPDATE_CURRENT reuses an existing match.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // ELAPSED_REALTIME counts time since boot, including sleep, but does not wake the device,
        // so a due alarm waits until the device is awake.
        long triggerAtTime = SystemClock.elapsedRealtime() + 10 * 1000;

        // null is passed as the default, and a null or blank string goes straight to the
        // five-minute default.
        String json = AppCache.getString("JsonData", null);
        if (json == null || json.trim().equals("")) {
            timeDifference = 300000;
        } else {
            try {
                JSONObject json_obj = new JSONObject(json);
                if (json_obj.has("app_log_emit")) {
                    JSONArray APP_LOG_EMIT = json_obj.optJSONArray("app_log_emit");
                    // The array needs at least two entries for index 1 to exist; otherwise the
                    // default applies.
                    if (APP_LOG_EMIT != null && APP_LOG_EMIT.length() > 1) {
                        JSONObject api_log = APP_LOG_EMIT.optJSONObject(1);
                        if (api_log != null) {
                            // optInt returns 0 for a missing or non-numeric field; a value of 60
                            // becomes 60000 ms.
                            timeDifference = api_log.optInt("click_interval") * 1000;
                        } else {
                            timeDifference = 300000;
                        }
                    } else {
                        timeDifference = 300000;
                    }
                } else {
                    timeDifference = 300000;
                }
            } catch (JSONException e) {
                // Malformed JSON only logs the stack trace and falls back to five minutes.
                timeDifference = 300000;
                e.printStackTrace();
            }
        }
        // Zero, whether configured or from optInt's fallback, also means five minutes.
        if (timeDifference == 0) {
            timeDifference = 300000;
        }
        //设置响应间隔时长
        if (timeDifference > 0) {
            // Negative intervals skip scheduling, leaving any earlier alarm for this service in
            // place.
            manager.setRepeating(AlarmManager.ELAPSED_REALTIME, triggerAtTime, timeDifference, pendingIntent);
        }
    }

    /**
     * Same flow as startPollingService but uses entry 0 and home_interval, so a one-entry array is
     * enough.
     */
    private static void startHomeClickPollingService(Context context) {
        int timeDifference;
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, HomeClickPollingService.class);
        intent.setAction("com.evronia.administrator.absclient.service.download.HomeClickPollingService");
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        long triggerAtTime = SystemClock.elapsedRealtime() + 10 * 1000;

        String json = AppCache.getString("JsonData", null);
        if (json == null || json.trim().equals("")) {
            timeDifference = 300000;
        } else {
            try {

                JSONObject json_obj = new JSONObject(json);
                if (json_obj.has("app_log_emit")) {
                    JSONArray APP_LOG_EMIT = json_obj.optJSONArray("app_log_emit");
                    if (APP_LOG_EMIT != null && APP_LOG_EMIT.length() > 0) {
                        JSONObject api_log = APP_LOG_EMIT.optJSONObject(0);
                        if (api_log != null) {
                            timeDifference = api_log.optInt("home_interval") * 1000;
                        } else {
                            timeDifference = 300000;
                        }
                    } else {
                        timeDifference = 300000;
                    }
                } else {
                    timeDifference = 300000;
                }
            } catch (JSONException e) {
                timeDifference = 300000;
                e.printStackTrace();
            }
        }
        if (timeDifference == 0) {
            timeDifference = 300000;
        }
        //设置响应间隔时长
        if (timeDifference > 0) {
            manager.setRepeating(AlarmManager.ELAPSED_REALTIME, triggerAtTime, timeDifference, pendingIntent);
        }
    }

    /**
     * Same flow again with entry 2 and api_interval, so the array needs three entries.
     */
    private static void startRenderPollingService(Context context) {
        int timeDifference;
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, RenderPollingService.class);
        intent.setAction("com.evronia.administrator.absclient.service.download.RenderPollingService");
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        long triggerAtTime = SystemClock.elapsedRealtime() + 10 * 1000;

        String json = AppCache.getString("JsonData", null);
        if (json == null || json.trim().equals("")) {
            timeDifference = 300000;
        } else {
            try {
                JSONObject json_obj = new JSONObject(json);
                if (json_obj.has("app_log_emit")) {
                    JSONArray APP_LOG_EMIT = json_obj.optJSONArray("app_log_emit");
                    if (APP_LOG_EMIT != null && APP_LOG_EMIT.length() > 2) {
                        JSONObject api_log = APP_LOG_EMIT.optJSONObject(2);
                        if (api_log != null) {
                            timeDifference = api_log.optInt("api_interval") * 1000;
                        } else {
                            timeDifference = 300000;
                        }
                    } else {
                        timeDifference = 300000;
                    }
                } else {
                    timeDifference = 300000;
                }
            } catch (JSONException e) {
                timeDifference = 300000;
                e.printStackTrace();
            }
        }
        if (timeDifference == 0) {
            timeDifference = 300000;
        }
        //设置响应间隔时长
        if (timeDifference > 0) {
            manager.setRepeating(AlarmManager.ELAPSED_REALTIME, triggerAtTime, timeDifference, pendingIntent);
        }
    }

    /**
     * 停止轮询服务
     */
    public static void stopPollingService(Context context) {
        // Cancelling relies on each rebuilt Intent matching the scheduled one in component and
        // action, with the same request code 0.
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, PollingService.class);
        intent.setAction("com.evronia.administrator.absclient.service.download.PollingService");
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // If no alarm is set for this PendingIntent, cancel changes nothing.
        manager.cancel(pendingIntent);

        AlarmManager manager1 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent1 = new Intent(context, RenderPollingService.class);
        intent1.setAction("com.evronia.administrator.absclient.service.download.RenderPollingService");
        PendingIntent pendingIntent1 = PendingIntent.getService(context, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        manager1.cancel(pendingIntent1);

        AlarmManager manager2 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent2 = new Intent(context, HomeClickPollingService.class);
        intent2.setAction("com.evronia.administrator.absclient.service.download.HomeClickPollingService");
        PendingIntent pendingIntent2 = PendingIntent.getService(context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
        manager2.cancel(pendingIntent2);
    }
}
