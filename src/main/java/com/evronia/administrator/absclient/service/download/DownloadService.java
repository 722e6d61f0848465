/*
 * Downloads an update package in the background and hands it to the system installer.
 * onStartCommand reads the "url" extra, shows a toast and runs HttpDownloader into
 * LancherService.getPath() under the name that getApkFile derives. On success installApk opens the
 * installer. Each path ends with stopSelf for its own startId. The static helpers let other code
 * check for or install an already downloaded package under the same file naming.
 */
package com.evronia.administrator.absclient.service.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.evronia.administrator.absclient.utils.download.HttpDownloader;

import java.io.File;

/**
 * Downloads the new app version (extra "url") into LancherService.getPath() and opens the
 * installer when done.
 */
public class DownloadService extends Service {

    /**
     * The saved package's file: the last segment of its address.
     */
    public static File getApkFile(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        if (name.contains("?")) {
            name = name.substring(0, name.indexOf('?'));
        }
        // An address ending in "/" or "/?x" leaves an empty name, so a fixed name stands in rather
        // than resolving to the folder itself.
        if (name.trim().equals("")) {
            name = "update.apk";
        }
        return new File(LancherService.getPath(), name);
    }

    /**
     * Whether the package from this address was downloaded before and is the given version.
     */
    public static boolean isApkExist(Context context, String url, String version) {
        if (url == null || version == null) {
            return false;
        }
        File file = getApkFile(url);
        if (!file.exists()) {
            return false;
        }
        // Reads the archive's manifest without installing it; a null result means the file is not
        // a readable package, and it then counts as absent.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
        return info != null && version.equals(info.versionName);
    }

    /**
     * Opens the system installer with the downloaded package.
     */
    public static void installApk(Context context, String url) {
        File file = getApkFile(url);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Needed because the context may be a service or the application, and neither can start an
        // activity outside a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // The intent can be null when the system restarts a service, so this case stops at once
        // like an empty address does.
        final String url = intent == null ? null : intent.getStringExtra("url");
        if (url == null || url.trim().equals("")) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        Toast.makeText(this, "正在后台下载新版本", Toast.LENGTH_SHORT).show();
        new HttpDownloader().downloadFiles(url, LancherService.getPath(), getApkFile(url).getName(), new HttpDownloader.OnDownLoadListsner() {
            @Override
            public void onSuccess() {
                installApk(DownloadService.this, url);
                stopSelf(startId);
            }

            @Override
            public void onFail() {
                Toast.makeText(DownloadService.this, "新版本下载失败", Toast.LENGTH_SHORT).show();
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }
}
