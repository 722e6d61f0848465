/*
 * Shows a saved launch image for SHOW_SECONDS seconds. onCreate decodes the file from
 * LancherService's folder and closes at once when the file is missing or unreadable. Otherwise it
 * shows the image, labels the skip button with the seconds left and posts tick one second later.
 * tick counts left down each second, updating the label, and finishes at zero; onDestroy removes
 * any pending tick.
 */
package com.evronia.administrator.absclient.activity.start;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.service.download.LancherService;

import java.io.File;

/**
 * The launch ad MainActivity opens over itself: shows the image LancherService saved for a few
 * seconds, counting down on the skip button, and closes when the time is up or on skip. Without a
 * saved image it closes at once.
 */
public class SplashActivity extends AppCompatActivity {

    private static final int SHOW_SECONDS = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView btn_skip = null;
    private int left = SHOW_SECONDS;

    /**
     * With SHOW_SECONDS 3: after 1 s left is 2 and the label reads "跳过 2", after 2 s it is 1, and
     * after 3 s it reaches 0 and the activity finishes.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            left--;
            if (left <= 0) {
                finish();
            } else {
                btn_skip.setText("跳过 " + left);
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File file = new File(LancherService.getPath(), LancherService.SPLASH_FILE);
        Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
        if (bitmap == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);
        ((ImageView) findViewById(R.id.splash_img)).setImageBitmap(bitmap);
        btn_skip = (TextView) findViewById(R.id.btn_skip);
        btn_skip.setText("跳过 " + left);
        btn_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        handler.postDelayed(tick, 1000);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending tick keeps it from running after a skip or an early close has
        // already finished the screen.
        handler.removeCallbacks(tick);
        super.onDestroy();
    }
}
