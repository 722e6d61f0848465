/*
 * Sends stored page-render timing rows to the port-statistics endpoint whenever the service is
 * started, and deletes them after the server confirms. onStartCommand calls uploadRender, which
 * reads up to the configured limit of RenderModel rows through RenderDao, turns each into a JSON
 * object and queues one request with RequestManager. Rows are deleted only when the response
 * carries success true. On a Volley error nothing happens, so the same rows are sent again on the
 * next start.
 */
package com.evronia.administrator.absclient.service.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.application.http.ParamsTag;
import com.evronia.administrator.absclient.sqlite.dao.RenderDao;
import com.evronia.administrator.absclient.sqlite.dao.RenderModel;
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

public class RenderPollingService extends Service implements ParamsTag {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        uploadRender();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns before any network work when the query gives null, which means a DAO failure, or
     * gives no rows.
     */
    private void uploadRender() {
        RenderDao dao = new RenderDao(RenderPollingService.this);
        final List<RenderModel> models = dao.query();
        if(models==null||models.size()==0){
            return;
        }
        Map<String,String> map = new HashMap<>();
        JSONArray array = new JSONArray();
        try {
            // Each row becomes an object with page, url, group and the four time fields. A
            // JSONException ends the loop, and the array then holds only the rows added before it.
            for (RenderModel model : models) {
                JSONObject object = new JSONObject();
                object.put("page",model.getPage());
                object.put("url",model.getUrl());
                object.put("group",model.getGroup());
                object.put("time1",model.getTime1());
                object.put("time2",model.getTime2());
                object.put("time3",model.getTime3());
                object.put("time4",model.getTime4());
                array.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Here the array string goes directly into the data form field, with no outer object
        // around it.
        map.put("data",array.toString());
        HitRequest request = new HitRequest(RenderPollingService.this, MainUrl.ADD_PORT_STATISTICS, map, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                if(response.optBoolean("success")){
                        // The IDs come from the same models list that was sent, so rows added
                        // after the query are not touched; IDs 5, 6 and 7 give 5,6,7.
                        StringBuilder ids = new StringBuilder();
                        for (RenderModel model : models) {
                            if (ids.length() > 0) {
                                ids.append(",");
                            }
                            ids.append(model.getID());
                        }
                    // Any exception from the delete is swallowed, which leaves those rows to be
                    // uploaded again next time.
                    try {
                        RenderDao dao = new RenderDao(RenderPollingService.this);
                        dao.delete(ids.toString());
                    }catch (Exception e){}
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        RequestManager.addRequest(request,RenderPollingService.this);
    }
}
