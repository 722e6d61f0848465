package com.evronia.administrator.absclient.service.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.evronia.administrator.absclient.application.AbsApplication;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.CacheName;
import com.evronia.administrator.absclient.utils.download.HttpDownloader;

import java.io.File;

/**
 * Keeps the launch ad ready for SplashActivity: started with the ad image's address ("url") and its
 * "version", it downloads the image into getPath() as SPLASH_FILE and records the version under
 * CacheName.SplashVersion. getPath() is also the folder for the app's other downloads.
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

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * An ad whose version is already downloaded is not fetched again.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String url = intent == null ? null : intent.getStringExtra("url");
        final String version = intent == null ? null : intent.getStringExtra("version");
        if (url == null || url.trim().equals("")
                || (version != null && version.equals(AppCache.getString(CacheName.SplashVersion, null))
                && new File(getPath(), SPLASH_FILE).exists())) {
            stopSelf(startId);
            return START_NOT_STICKY;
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
        return START_NOT_STICKY;
    }
}
