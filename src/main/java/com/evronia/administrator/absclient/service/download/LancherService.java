package com.evronia.administrator.absclient.service.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.evronia.administrator.absclient.application.AbsApplication;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.CacheName;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.utils.RequestManager;
import com.evronia.administrator.absclient.utils.download.HttpDownloader;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;

/**
 * Keeps the launch ad ready for SplashActivity: MainActivity starts it at each start; it asks
 * GET_APP_LAUNCH for the current ad (its image "url" and "version"), downloads the image into
 * getPath() as SPLASH_FILE and records the version under CacheName.SplashVersion. getPath() is
 * also the folder for the app's other downloads.
 */
public class LancherService extends Service {

    public static final String SPLASH_FILE = "splash_ad";

    /**
     * The app's download folder.
     */
    public static String getPath() {
        File dir = AbsApplication.getInstance().getExternalFilesDir("download");
        if (dir == null) {
            dir = new File(AbsApplication.getInstance().getFilesDir(), "download");
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Whether a launch ad is saved for SplashActivity to show.
     */
    public static boolean hasAd() {
        return new File(getPath(), SPLASH_FILE).exists();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        RequestManager.addRequest(new HitRequest(this, MainUrl.GET_APP_LAUNCH(), new HashMap<String, String>(),
                new HitRequest.HitResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONObject ad = response.optJSONObject("data");
                        if (response.optBoolean("success") && ad != null) {
                            download(ad.optString("url"), ad.optString("version"), startId);
                        } else {
                            stopSelf(startId);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stopSelf(startId);
            }
        }), this);
        return START_NOT_STICKY;
    }

    /**
     * An ad whose version is already downloaded is not fetched again.
     */
    private void download(String url, final String version, final int startId) {
        if (url.trim().equals("") || (version.equals(AppCache.getString(CacheName.SplashVersion, null)) && hasAd())) {
            stopSelf(startId);
            return;
        }
        new HttpDownloader().downloadFiles(url, getPath(), SPLASH_FILE, new HttpDownloader.OnDownLoadListsner() {
            @Override
            public void onSuccess() {
                AppCache.putString(CacheName.SplashVersion, version);
                stopSelf(startId);
            }

            @Override
            public void onFail() {
                stopSelf(startId);
            }
        });
    }
}
