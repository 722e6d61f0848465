/*
 * Shows one message in full. initView takes the MsgModel passed under the "data" extra, fills the
 * toolbar, time and title views from it, and renders the message's HTML content in a WebView. The
 * WebView does not follow links itself; it hands each one to IntentUtil. Each time the screen is
 * built, updateRead posts the message id and pspcode to the UPDATE_MSG_STATUS URL.
 */
package com.evronia.administrator.absclient.activity.main.me.msg.detail;

import android.graphics.Bitmap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.main.me.msg.MsgModel;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.utils.IntentUtil;
import com.android.volley.toolbox.HitRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *   消息详情
 *
 */

public class MsgDetailActivity extends AbsActivity {

    /**
     * Set first in initView, and every view and the request in updateRead read from it, so nothing
     * here may touch it before initView has assigned it.
     */
    private  MsgModel msgModel = null ;
    private TextView msg_time = null ;
    private TextView msg_title = null ;
    private WebView webview = null ;

    @Override
    public void initView() {
        // The launching Intent must carry a Serializable MsgModel under the key "data"; any other
        // object there makes this cast throw.
        msgModel = (MsgModel) getIntent().getExtras().getSerializable("data");
        setToolbarTitle(msgModel.getMSG_RMT_DESC());
        msg_time = (TextView)findViewById(R.id.msg_time);
        msg_time.setText(msgModel.getMSG_DT2());
        msg_title = (TextView)findViewById(R.id.msg_title);
        msg_title.setText(msgModel.getMSG_TITLE());
        webview = (WebView)findViewById(R.id.webview) ;
        // JavaScript is turned on so that scripts inside the message HTML can run.
        webview.getSettings().setJavaScriptEnabled(true);
        // Returning true for every URL keeps the WebView from loading the target page itself, so
        // each link click ends up only in IntentUtil.handleWebViewUrl.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                IntentUtil.handleWebViewUrl(getActivity() ,view ,url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });

        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        String content = msgModel.getMSG_CONTENT() ;
        content = content.replace("href=\"url=","href=\"abschinapp://url=") ;

        // The content is passed as-is with the charset given separately. No base URL is set.
        webview.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);

        // Nothing checks whether the message was read before, so the status request goes out every
        // time this screen is built.
        updateRead() ;
    }
    
    @Override
    protected boolean allowSwipeBack() {
        return true;
    }
    
    
    /**
    *  消息 已读
    */
     private void updateRead() {
        Map<String, String> params = new HashMap<>();
        // Appending an empty string turns the id into a String whatever its type, as the
        // String-valued params map requires.
        params.put("msgId", msgModel.getMSG_ID()+"");
        params.put("pspcode", getPspcode());
        // The reply body is never read: a response only hides the loading dialog, and failures go
        // to the shared error listener from getErrorListener.
        executeRequest(new HitRequest(this, MainUrl.UPDATE_MSG_STATUS(), params,
                new HitRequest.HitResponseListener() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        hideLoadingDialog();
                    }
                },

                getErrorListener()), false);
    }


    @Override
    public int loadLayoutId() {
        return R.layout.activity_me_msg_detail;
    }
}
