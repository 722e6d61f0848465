/*
 * Uploads stored home-page click records each time the service is started, then deletes the rows
 * it sent. uploadHomeClicks reads rows from HomeClickDao and serialises them into a JSON array. It
 * posts that array under one form field to MainUrl.ADD_FLOW_STATIS() through RequestManager's
 * queue. A reply whose "success" is true deletes exactly those rows by ID. An error or any other
 * reply leaves the rows stored, so they are sent again on the next start.
 */
package com.evronia.administrator.absclient.service.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.sqlite.dao.HomeClickDao;
import com.evronia.administrator.absclient.sqlite.dao.HomeClickModel;
import com.evronia.administrator.absclient.utils.RequestManager;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Started service (PollingUtil's alarm) that uploads the stored home clicks. Binding is not
 * supported.
 */
public class HomeClickPollingService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        uploadHomeClicks();
        // Returns the superclass's default start mode.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Sends up to 100 rows as one JSON array string under "data" ({ahlId, timestamp} each) and
     * deletes them on a success reply. Nothing is sent when there are none.
     */
    private void uploadHomeClicks() {
        // Kept final so the response callback deletes these rows only, not rows added while the
        // request is in flight.
        final List<HomeClickModel> models = new HomeClickDao(this).query();
        if (models == null || models.size() == 0) {
            return;
        }
        JSONArray array = new JSONArray();
        try {
            for (HomeClickModel model : models) {
                JSONObject object = new JSONObject();
                object.put("ahlId", model.getAhlId());
                object.put("timestamp", model.getTimestamp());
                array.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        map.put("data", array.toString());
        // The request runs asynchronously, and this method returns as soon as it is queued.
        HitRequest request = new HitRequest(this, MainUrl.ADD_FLOW_STATIS(), map, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("HomeClickPolling", response + "");
                // optBoolean gives false for a missing or non-boolean field, so anything but a
                // true value keeps the rows.
                if (response.optBoolean("success")) {
                    // Builds a comma-separated ID list for delete; for example, rows 4, 7 and 9
                    // give "4,7,9".
                    StringBuilder ids = new StringBuilder();
                    for (HomeClickModel model : models) {
                        if (ids.length() > 0) {
                            ids.append(",");
                        }
                        ids.append(model.getID());
                    }
                    new HomeClickDao(HomeClickPollingService.this).delete(ids.toString());
                }
            }
        }, new Response.ErrorListener() {
            // Errors are ignored, so the rows stay stored for the next upload.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        RequestManager.addRequest(request, this);
    }
}
