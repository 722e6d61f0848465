package com.evronia.administrator.absclient.service.download;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.evronia.administrator.absclient.utils.download.HttpDownloader;

/**
 * Downloads the version described by an UpdateInfo: execute(info, force). With force false a copy
 * of that version already downloaded is used as it is. A quiet task (the user put the update off)
 * only keeps the package for the next start, where MainActivity offers to install it; otherwise
 * the installer opens when the download is done.
 */
public class UpdateAsyncTask extends AsyncTask<Object, Void, Boolean> {

    private final Context context;
    private final boolean quiet;
    private String url = null;

    public UpdateAsyncTask(Context context, boolean quiet) {
        this.context = context.getApplicationContext();
        this.quiet = quiet;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        UpdateInfo info = (UpdateInfo) params[0];
        boolean force = params.length > 1 && Boolean.TRUE.equals(params[1]);
        url = info.getAVS_UPDATE_URL();
        if (url == null || url.trim().equals("")) {
            return false;
        }
        if (!force && DownloadService.isApkExist(context, url, info.getAVS_VERSION())) {
            return true;
        }
        return new HttpDownloader().download(url, LancherService.getPath(), DownloadService.getApkFile(url).getName());
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (quiet) {
            return;
        }
        if (success) {
            DownloadService.installApk(context, url);
        } else {
            Toast.makeText(context, "新版本下载失败", Toast.LENGTH_SHORT).show();
        }
    }
}
