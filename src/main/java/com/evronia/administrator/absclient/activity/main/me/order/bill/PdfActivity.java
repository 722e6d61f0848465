/*
 * Shows an invoice PDF. The URL and toolbar title come from the launching Intent. The file is
 * downloaded into LancherService's directory under the last path segment of the URL, and on
 * success the PDFView opens that local copy. On API 23 and above, display waits on the storage
 * write permission: it runs at once when the request call returns true, and otherwise runs after
 * onRequestPermissionsResult sees request code 11000 fully granted. Failures while reading extras,
 * requesting permission or starting the download are caught and ignored, which leaves the screen
 * empty.
 */
package com.evronia.administrator.absclient.activity.main.me.order.bill;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.service.download.LancherService;
import com.evronia.administrator.absclient.utils.PermissionUtils;
import com.evronia.administrator.absclient.utils.download.HttpDownloader;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;

import java.io.File;

public class PdfActivity extends AbsActivity {
    private PDFView pdfView = null;

    private String url = null;

    @Override
    public int loadLayoutId() {
        return R.layout.order_bill_detail_pdf;
    }

    @Override
    public void initView() {
        setToolbarTitle("发票详细");

        pdfView = (PDFView) findViewById(R.id.pdfView);

        try {
            // If the Intent has no extras, the exception is swallowed and url stays null; a Bundle
            // without a url key yields an empty string.
            url = getIntent().getExtras().getString("url", "");
            setToolbarTitle(getIntent().getExtras().getString("title", ""));
        } catch (Exception e) {
        }

        boolean granted = true;
        try {
            // Below API 23, granted stays true and the file is fetched straight away.
            if (Build.VERSION.SDK_INT >= 23)
                granted = PermissionUtils.getInstance(this).requestWriteExternalStoragePermissions(11000);
        } catch (Exception e) {
        }
        if (granted) {
            displayFile();
        }
    }

    /**
     * 显示文件
     */
    private void displayFile() {
        try {

            // The local name is the last segment after '/', e.g. a/b/inv.pdf gives inv.pdf. A null
            // url throws here, and the outer catch drops it.
            String[] fs = url.split("/");
            String filename = fs[fs.length - 1];
            new HttpDownloader().downloadFiles(url, LancherService.getPath(), filename, new HttpDownloader.OnDownLoadListsner() {
                @Override
                public void onSuccess() {
                    // Opens the same directory and file name the download wrote to. It starts at
                    // the first page, scrolls vertically with a spacing of 10 between pages, and
                    // renders annotations.
                    pdfView.fromFile(new File(LancherService.getPath(), filename))
                            .defaultPage(0)
                            .onPageChange(new OnPageChangeListener() {
                                @Override
                                public void onPageChanged(int page, int pageCount) {
                                    Log.i("", page + "_" + pageCount);

                                }
                            })
                            .enableAnnotationRendering(true)
                            .swipeHorizontal(false)
                            .spacing(10)
                            .onPageError(new OnPageErrorListener() {
                                @SuppressLint("LongLogTag")
                                @Override
                                public void onPageError(int page, Throwable t) {
                                    Log.i("", page + "_" + t);
                                }
                            })
                            .load();
                }

                @Override
                public void onFail() {
                    // A failed download only shows a toast; nothing is retried.
                    showToast("加载文件失败");
                }
            });
        } catch (Exception e) {

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The file is shown once every permission in this request's result is granted.
        boolean granted = true;
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                // A different request code or an empty result array counts as not granted. For
                // example, results of GRANTED then DENIED end as false, because the loop clears
                // the flag.
                granted = requestCode == 11000 && grantResults.length > 0;
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) granted = false;
                }
            }
        } catch (Exception e) {
        }
        if (granted) {
            displayFile();
        }
    }
}
