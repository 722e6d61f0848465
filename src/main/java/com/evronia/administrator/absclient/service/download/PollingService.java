/*
 * Uploads locally stored page-view and click records to the server each time the service is
 * started, and deletes the uploaded rows once the server reports success. onStartCommand runs
 * uploadRecorders and then uploadLocation, which is empty. uploadRecorders reads both record kinds
 * through ViewRecorderDao, packs them into one request and queues it with RequestManager. If the
 * response lacks success or Volley reports an error, the serialized payload goes to uploadToError,
 * which posts it with device and user details to the error-report endpoint. Rows are removed only
 * on success, so unsent records stay in the table for the next start.
 */
package com.evronia.administrator.absclient.service.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.model.UserData;
import com.evronia.administrator.absclient.sqlite.dao.ViewRecorder;
import com.evronia.administrator.absclient.sqlite.dao.ViewRecorderDao;
import com.evronia.administrator.absclient.utils.DeviceUtil;
import com.evronia.administrator.absclient.utils.RequestManager;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 *轮询监听服务
 */
public class PollingService extends Service {

    /**
     * Binding yields no interface, so the work happens only when the service is started through
     * onStartCommand.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // uploadRecorders only queues a request and returns, so this method finishes before the
        // server answers.
        uploadRecorders();
        uploadLocation();
        return super.onStartCommand(intent, flags, startId);
    }

    public void uploadLocation() {

    }

    /**
     * The request is built from the two lists read at query time, and later deletion uses their
     * IDs, so rows written after the query stay in the table for the next run.
     */
    private void uploadRecorders() {
        ViewRecorderDao dao = new ViewRecorderDao(PollingService.this);
        final List<ViewRecorder> viewRecords = dao.queryViewRecorders();
        final List<ViewRecorder> clickRecords = dao.queryClickRecorders();
        // Returns without a request when both queries came back null or empty; a null list means
        // the query failed inside the DAO.
        if((viewRecords==null||viewRecords.size()==0)&&(clickRecords==null||clickRecords.size()==0)){
            return;
        }
        Map<String, String> map = new HashMap<>();
        final JSONObject data = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            if (viewRecords != null && viewRecords.size() > 0) {
                for (ViewRecorder recorder : viewRecords) {
                    JSONObject object = new JSONObject();
                    object.put("pspcode", recorder.getPspcode());
                    object.put("pageurl", recorder.getPageurl());
                    object.put("coordx", recorder.getCoordx());
                    object.put("coordy", recorder.getCoordy());
                    object.put("time", recorder.getTime());
                    // utm is added only for view records, and only when it is non-null and its
                    // trimmed text is neither empty nor the literal word null.
                    if (recorder.getUtm() != null && !recorder.getUtm().trim().equals("null") && !recorder.getUtm().trim().equals("")) {
                        object.put("utm", recorder.getUtm());
                    }
                    array.put(object);
                }
            }
            // Click records are appended after the view records in the same array and never carry
            // utm.
            if (clickRecords != null && clickRecords.size() > 0) {
                for (ViewRecorder recorder : clickRecords) {
                    JSONObject object = new JSONObject();
                    object.put("pspcode", recorder.getPspcode());
                    object.put("pageurl", recorder.getPageurl());
                    object.put("coordx", recorder.getCoordx());
                    object.put("coordy", recorder.getCoordy());
                    object.put("time", recorder.getTime());
                    array.put(object);
                }
            }
            // The record array is stored as a JSON string rather than a nested array. The whole
            // data object is then stringified again into the form field data, so the server
            // receives a string that contains a string.
            data.put("data1", array.toString());
            data.put("appversion", DeviceUtil.getVersionName1(PollingService.this));
            data.put("uuid", DeviceUtil.getDeviceId(PollingService.this));
            data.put("deviceversion", DeviceUtil.getSystemModel());
            data.put("ip", DeviceUtil.getIP(PollingService.this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("data", data.toString());
        String api = MainUrl.ADD_RECORD();
        HitRequest request = new HitRequest(PollingService.this, api, map, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("PollingService", response + "");
                // optBoolean gives false when success is absent or cannot be read as a boolean,
                // and that case goes to the error report.
                if (response.optBoolean("success")) {
                    // View IDs come first, then click IDs, joined by commas; view IDs 3 and 4 plus
                    // click ID 9 give 3,4,9.
                    StringBuilder ids = new StringBuilder();
                    if (viewRecords != null && viewRecords.size() > 0) {
                        for (ViewRecorder recorder : viewRecords) {
                            if (ids.length() > 0) {
                                ids.append(",");
                            }
                            ids.append(recorder.getID());
                        }
                    }
                    if (clickRecords != null && clickRecords.size() > 0) {
                        for (ViewRecorder recorder : clickRecords) {
                            if (ids.length() > 0) {
                                ids.append(",");
                            }
                            ids.append(recorder.getID());
                        }
                    }
                    if (ids.length() > 0) {
                        ViewRecorderDao dao = new ViewRecorderDao(PollingService.this);
                        // The joined string goes to ViewRecorderDao.delete as one value for an IN
                        // clause on ID; the returned count is only logged.
                        int code = dao.delete(ids.toString());
                        Log.i("PollingService", "delete code=" + code);
                    }
                } else {
                    uploadToError(data.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error also reports the payload, and the records stay in the
                // table because nothing is deleted here.
                uploadToError(data.toString());
            }
        });
        RequestManager.addRequest(request, PollingService.this);
    }

    /**
     * Posts a type 1 error report carrying msg and device details. mobile comes from the cached
     * UserData JSON when it is present, and is otherwise an empty string.
     */
    public void uploadToError(final String msg) {
        String mobile = "";
        String userStr = AppCache.getString(UserData.class.getName(), null);
        if (userStr != null) {
            UserData user = new Gson().fromJson(AppCache.getString(UserData.class.getName(), null), UserData.class);
            if (user != null) {
                mobile = user.getMobile();
            }
        }

        Map<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("mobile", mobile);
        params.put("appversion", DeviceUtil.getVersionName(PollingService.this));
        params.put("device", DeviceUtil.getDeviceModel());
        params.put("deviceversion", DeviceUtil.getSystemModel());
        params.put("imei", DeviceUtil.getDeviceId(PollingService.this));
        params.put("network", DeviceUtil.GetNetworkType(PollingService.this));
        params.put("msg", msg);

        // The outcome of the report is only logged, and a failed report is not sent again.
        HitRequest request = new HitRequest(PollingService.this, MainUrl.getERROR_REPORT(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("", response + "");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("", "");
            }
        });
        RequestManager.addRequest(request, PollingService.this);
    }

}
