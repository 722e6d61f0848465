package com.evronia.administrator.absclient.utils.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file on a background thread; the listener is called on the main thread.
 */
public class HttpDownloader {

    public interface OnDownLoadListsner {
        void onSuccess();

        void onFail();
    }

    /**
     * Saves the address's content as dir/fileName (replacing an older copy). The file is written
     * under a temporary name first, so a failed download leaves no partial file.
     */
    public void downloadFiles(final String url, final String dir, final String fileName, final OnDownLoadListsner listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean success = download(url, dir, fileName);
                if (listener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (success) {
                                listener.onSuccess();
                            } else {
                                listener.onFail();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * The same download on the calling thread; true when the file was saved.
     */
    public boolean download(String url, String dir, String fileName) {
        File folder = new File(dir);
        File temp = new File(folder, fileName + ".tmp");
        HttpURLConnection connection = null;
        try {
            folder.mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
                in.close();
            }
            File target = new File(folder, fileName);
            target.delete();
            return temp.renameTo(target);
        } catch (Exception e) {
            e.printStackTrace();
            temp.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
