/*
 * Shows one FAQ entry handed over by the launching intent. The serialized ResultModel under "data"
 * supplies the title for the text view and the HTML body for the WebView. Links tapped inside the
 * page go to IntentUtil instead of loading in this WebView.
 */
package com.evronia.administrator.absclient.activity.main.me.help.detail;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.main.me.help.search.ResultModel;
import com.evronia.administrator.absclient.utils.IntentUtil;

public class HelpCenterDetailActivity extends AbsActivity {

    private ResultModel resultModel = null;

    private TextView help_title = null;
    private WebView webview = null;

    @Override
    public void initView() {
        setToolbarTitle("问题详细");
        // The intent must carry a ResultModel under "data", as the search list's row tap supplies
        // it. The title and content below are read from it without null checks.
        resultModel = (ResultModel) getIntent().getExtras().getSerializable("data");

        help_title = (TextView) findViewById(R.id.help_title);
        help_title.setText(resultModel.getFAQ_TITLE());

        webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The Activity and the WebView are both passed on, so the helper decides what a
                // tapped link does.
                IntentUtil.handleWebViewUrl(getActivity(), view, url);
                // Returning true tells the WebView the URL was handled, so it never navigates away
                // from the FAQ body on its own.
                return true;
            }
        });
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        // Single-column layout keeps the FAQ text inside the screen width instead of needing
        // horizontal scrolling.
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // The charset is given in the MIME type so that non-ASCII content is decoded as UTF-8.
        // The content is read as a data URL, so "%" and "#" are escaped to reach the page as text.
        webview.loadData(resultModel.getFAQ_CONTENT().replace("%", "%25").replace("#", "%23"), "text/html; charset=UTF-8", null);//这种写法可以正确解码
    }

    @Override
    protected boolean allowSwipeBack() {
        return true;
    }

    @Override
    public int loadLayoutId() {
        return R.layout.me_help_center_detail;
    }
}
