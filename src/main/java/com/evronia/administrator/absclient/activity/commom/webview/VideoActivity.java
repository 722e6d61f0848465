/*
 * Shows one piece of media full screen from the "data" extra. A plain address plays in the
 * VideoView with system controls and starts once prepared. With "isHtml", the payload is loaded
 * into the WebView with JavaScript enabled instead. Only one of the two views is made visible, but
 * the lifecycle methods pause, resume and release both, so both must exist in the layout. The
 * close button goes through onBackPressed, and finish drops the exit animation.
 */
package com.evronia.administrator.absclient.activity.commom.webview;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.annotation.Nullable;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbstractActivity;
import com.lsn.multiresolution.MultireSolutionManager;

/**
 * Full-screen product video. Extra "data" is the video address, or with "isHtml" true an HTML
 * snippet (an embedded player) shown in a WebView.
 */
public class VideoActivity extends AbstractActivity {

    private VideoView videoView = null;
    private WebView webview = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_video, null, false);
        setContentView(contentView);
        MultireSolutionManager.scale(contentView);

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        videoView = (VideoView) findViewById(R.id.videoView);
        webview = (WebView) findViewById(R.id.webview);

        String data = getIntent().getStringExtra("data");
        if (getIntent().getBooleanExtra("isHtml", false)) {
            videoView.setVisibility(View.GONE);
            webview.setVisibility(View.VISIBLE);
            webview.getSettings().setJavaScriptEnabled(true);
            webview.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        } else {
            webview.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            videoView.setMediaController(new MediaController(this));
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Plays automatically as soon as the player is prepared.
                    videoView.start();
                }
            });
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    showToast("视频播放失败");
                    // Returning true marks the error as handled, so VideoView shows no dialog of
                    // its own and the toast is the only notice.
                    return true;
                }
            });
            videoView.setVideoURI(Uri.parse(data));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both views are paused whichever one is in use, so playback from either stops when the
        // screen leaves the foreground.
        videoView.pause();
        webview.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the WebView is resumed. A paused video stays paused until the user presses play in
        // the MediaController.
        webview.onResume();
    }

    @Override
    public void releaseMemory() {
        super.releaseMemory();
        // Releases the media player and the WebView's page; neither view can be used after this.
        videoView.stopPlayback();
        webview.destroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Opened without an animation, so it closes without one too.
        overridePendingTransition(0, 0);
    }
}
