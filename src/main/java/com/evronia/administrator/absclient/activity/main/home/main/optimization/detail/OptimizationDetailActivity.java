/*
 * Shows one article, identified by the integer extra "data", with its comments. loadData fetches
 * the article details, loads the content URL into a WebView, fills the read and like counters and
 * the share data, then requests the first comment page. Scrolling does two things: updateToolbar
 * fades the toolbar and its buttons by scroll distance, and reaching the bottom of the scroll
 * content asks loadCommentList for the next page. Article likes, comment likes and new comments
 * each send a request and, on success, change the model or comment list held here and redraw;
 * nothing is fetched again. Actions that need an account open LoginActivity first, and on back the
 * article id, like count and like flag go back to the caller.
 */
package com.evronia.administrator.absclient.activity.main.home.main.optimization.detail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbstractShareActivity;
import com.evronia.administrator.absclient.activity.login.LoginActivity;
import com.evronia.administrator.absclient.activity.main.home.main.optimization.detail.prd.ProductListActivity;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.model.UserInfoModel;
import com.evronia.administrator.absclient.utils.ImageLoaderUtil;
import com.evronia.administrator.absclient.utils.IntentUtil;
import com.evronia.administrator.absclient.utils.ValidateUtil;
import com.evronia.administrator.absclient.utils.soft.SoftInputUtil;
import com.evronia.administrator.absclient.widget.ObservableScrollView;
import com.evronia.administrator.absclient.widget.empty.ErrorView;
import com.evronia.administrator.absclient.widget.optimization.comment.OptimizationCommentListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;
import com.google.gson.Gson;
import com.lsn.multiresolution.MultireSolutionManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sackcentury.shinebuttonlib.ShineButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fields below are bound once in initView and then shared by the network callbacks, the scroll
 * listener and updateToolbar.
 */
public class OptimizationDetailActivity extends AbstractShareActivity {
    ///////////////////////////////////////////////////////////////////////////
    // Variable
    ///////////////////////////////////////////////////////////////////////////
    private TextView btn_toolbar_back;
    private TextView toolbar_title;
    /**
     * Article id read from the "data" extra in initView (0 when absent). It is sent as "baaId"
     * with the detail, like, comment-list and add-comment requests, and passed on to the product
     * list.
     */
    private int baaId = 0;
    /**
     * Stays null until loadData gets a successful response. The share, product and like handlers
     * return early while it is null, and onBackPressed relies on it being set.
     */
    private OptimizationDetailModel optimizationDetailModel = null;
    private WebView webview = null;
    private View btn_view_prd = null;
    private TextView number_view = null;
    private TextView number_like = null;
    private ShineButton shineButton = null;
    private TextView btn_toolbar_search = null;
    private View abs_content_layout = null;
    private ErrorView errorView = null;
    //scroll
    private int toolbarBtnTextSize = 0;
    /**
     * Toolbar height in pixels: the toolbar_height dimension multiplied by
     * MultireSolutionManager.getScanl(). updateToolbar uses it as the WebView's resting top
     * margin, and twice this value is the scroll distance at which the fade ends.
     */
    private int toobarHeight = 0;
    // 滑动的距离
    private int scrollDistance = 0;
    public View toolbar_layout = null;
    private View base_toolbar_line = null;
    /**
     * Background drawables of the share and back buttons. updateToolbar changes their alpha
     * directly, so they must be the GradientDrawable instances taken from the views after
     * setBackgroundResource.
     */
    private GradientDrawable shareGradientDrawable = null;
    private GradientDrawable backGradientDrawable = null;
    private ObservableScrollView scrollView = null;
    //评论区
    private View comment_layout = null;
    private View btn_add_comment_1 = null;
    private View comment_layout_2 = null;
    private EditText edittext_comment = null;
    private ImageView avatar = null;
    /**
     * Comments shown under the article, newest page appended at the end and new own comments
     * inserted at the front. It stays null until the first comment page or the first posted
     * comment arrives.
     */
    private List<CommentModel> commentModelList = null;
    private OptimizationCommentListView optimizationCommentListView = null;
    /**
     * Request code used to open LoginActivity from the two add-comment buttons; onActivityResult
     * refreshes the avatar only for this code.
     */
    private final int REQUEST_CODE_LOGIN = 1000;
    /**
     * Works both as an in-flight guard and as the end-of-list marker: false while a page request
     * is pending, and false for good once a page returns fewer than 10 comments.
     */
    private boolean enableLoadmore = true;
    /**
     * Index of the next comment page to request; it only moves forward when a full page of 10
     * arrives.
     */
    private int pageIndex = 0;


    ///////////////////////////////////////////////////////////////////////////
    // Override
    ///////////////////////////////////////////////////////////////////////////
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout is passed to MultireSolutionManager.scale before setContentView, and initView
        // must run after setContentView because it looks up all views by id.
        super.onCreate(savedInstanceState);
        setStatusbarState();
        View contentLayout = LayoutInflater.from(this).inflate(R.layout.optimization_detail, null, false);
        MultireSolutionManager.scale(contentLayout);
        setContentView(contentLayout);
        initView();
        // Sets the comment avatar from the current login state, before any login round trip.
        updateCommentAvatar();
    }

    @Override
    public void releaseMemory() {
        // Destroys the WebView on top of the base class's release; any exception, such as a null
        // webview when this runs before initView, is only printed.
        super.releaseMemory();
        try {
            webview.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // InitView || InitData
    ///////////////////////////////////////////////////////////////////////////
    public void initView() {
        // getExtras() must not be null here, so the caller has to start this screen with an extras
        // bundle.
        baaId = getIntent().getExtras().getInt("data", 0);
        toolbarBtnTextSize = (int) (MultireSolutionManager.getScanl() * getResources().getDimension(R.dimen.toolbar_btn_textsize));
        toobarHeight = (int) (MultireSolutionManager.getScanl() * getResources().getDimension(R.dimen.toolbar_height));
        toolbar_layout = findViewById(R.id.toolbar_layout);

        btn_add_comment_1 = findViewById(R.id.btn_add_comment_1);
        // Both add-comment entry points behave the same: a user who is not logged in goes to login
        // with REQUEST_CODE_LOGIN so the avatar can refresh on return, and a logged-in user gets
        // the input bar and keyboard.
        btn_add_comment_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLogin()) {
                    lancherActivity(LoginActivity.class, REQUEST_CODE_LOGIN);
                } else {
                    showCommentLayout();
                }
            }
        });
        // Holds the comment list and the second add-comment button; resetCommentData shows it only
        // when there are comments.
        comment_layout_2 = findViewById(R.id.comment_layout_2);


        findViewById(R.id.btn_add_comment_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLogin()) {
                    lancherActivity(LoginActivity.class, REQUEST_CODE_LOGIN);
                } else {
                    showCommentLayout();
                }
            }
        });
        optimizationCommentListView = (OptimizationCommentListView) findViewById(R.id.optimizationCommentListView);
        // Liking a comment needs login. When not logged in, the login screen opens without a
        // request code, so the avatar is not refreshed afterwards.
        optimizationCommentListView.setListener(new OptimizationCommentListView.OptimizationCommentListViewListener() {
            @Override
            public void onLikeChange(CommentModel commentModel, boolean flag) {
                if (!isLogin()) {
                    lancherActivity(LoginActivity.class);
                    return;
                }
                changeLickState(commentModel, flag);
            }
        });
        comment_layout = findViewById(R.id.comment_layout);
        edittext_comment = (EditText) findViewById(R.id.edittext_comment);
        scrollView = (ObservableScrollView) findViewById(R.id.scrollView);
        avatar = (ImageView) findViewById(R.id.avatar);
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //标题头
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText("文章详情");
        btn_toolbar_back = (TextView) findViewById(R.id.btn_toolbar_back);
        btn_toolbar_back.setGravity(Gravity.CENTER);
        btn_toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btn_toolbar_back.setVisibility(View.VISIBLE);
        btn_toolbar_back.setTextSize(TypedValue.COMPLEX_UNIT_PX, toolbarBtnTextSize);
        btn_toolbar_back.setBackgroundResource(R.drawable.toolbar_btn_bg_shape);
        // The background drawable is fetched after setBackgroundResource so the alpha changes in
        // updateToolbar act on the shape actually shown.
        backGradientDrawable = (GradientDrawable) btn_toolbar_back.getBackground();
        base_toolbar_line = findViewById(R.id.base_toolbar_line);
        // The toolbar itself is made transparent; the visible toolbar colour comes from
        // toolbar_layout, which updateToolbar fades.
        findViewById(R.id.toolbar).setBackgroundColor(Color.TRANSPARENT);
        abs_content_layout = findViewById(R.id.abs_content_layout);
        errorView = (ErrorView) findViewById(R.id.errorView);
        // Reload from the error view reruns the whole detail request, which on success also
        // restarts comments at page 0.
        errorView.setOnErrorListener(new ErrorView.OnErrorListener() {
            @Override
            public void onReload() {
                loadData();
            }
        });
        //分享
        btn_toolbar_search = (TextView) findViewById(R.id.btn_toolbar_search);
        btn_toolbar_search.setTextSize(TypedValue.COMPLEX_UNIT_PX, toolbarBtnTextSize);
        btn_toolbar_search.setBackgroundResource(R.drawable.toolbar_btn_bg_shape);
        btn_toolbar_search.setVisibility(View.VISIBLE);
        btn_toolbar_search.setTextColor(Color.WHITE);
        btn_toolbar_search.setGravity(Gravity.CENTER);
        btn_toolbar_search.setText(R.string.icon_special_share);
        btn_toolbar_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share data is set only in loadData's success branch, so sharing waits until the
                // article has loaded.
                if (optimizationDetailModel == null) {
                    return;
                }
                doShare();
            }
        });
        shareGradientDrawable = (GradientDrawable) btn_toolbar_search.getBackground();

        // Submitting a comment goes through addComment, which checks login, emptiness and length
        // before sending.
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addComment();
            }
        });
        //滚动
        scrollView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Every scroll event updates the toolbar fade, closes the comment input bar and
                // hides the keyboard.
                scrollDistance = y;
                updateToolbar();
                comment_layout.setVisibility(View.GONE);
                SoftInputUtil.hideSoftKeyboard(edittext_comment, OptimizationDetailActivity.this);
                // Bottom of the content is reached when the scroll offset plus the visible height
                // (view height minus top and bottom padding) equals the child's height. For
                // example, a 1000 px view without padding over 2400 px content matches at scrollY
                // 1400. The scrollY != 0 check keeps content that fits without scrolling from
                // triggering a load. Repeated events at the bottom are absorbed by enableLoadmore.
                if (scrollView.getScrollY() != 0
                        && ((scrollView.getScrollY() + scrollView.getHeight()
                        - scrollView.getPaddingTop() - scrollView.getPaddingBottom()) == scrollView
                        .getChildAt(0).getHeight())) {
                    loadCommentList(pageIndex);
                }
            }
        });
        //webview
        webview = (WebView) findViewById(R.id.webview);
        // Mixed-content settings are only touched from KITKAT on, and setSetting itself further
        // requires LOLLIPOP.
        WebSettings webSettings = webview.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setSetting(webSettings);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webview.getSettings().setLoadWithOverviewMode(true);
        // Links tapped inside the article are not loaded in this WebView: returning true leaves
        // navigation to IntentUtil.handleWebViewUrl.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                IntentUtil.handleWebViewUrl(getActivity(), view, url);
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                try {
                    // After the page finishes, the WebView is measured again with both dimensions
                    // unconstrained so its size can follow the loaded content inside the scroll
                    // view. Failures are ignored.
                    int w = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    int h = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    // 重新测量
                    webview.measure(w, h);
                } catch (Exception e) {

                }
            }


            @Override
            public void onLoadResource(WebView webView, String s) {
                super.onLoadResource(webView, s);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }
        });
        btn_view_prd = findViewById(R.id.btn_view_prd);
        btn_view_prd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the product list needs a loaded article, but only the article id is
                // passed on, under the key "data".
                if (optimizationDetailModel == null) {
                    return;
                }
                Bundle data = new Bundle();
                data.putInt("data", baaId);
                lancherActivity(ProductListActivity.class, data);
            }
        });
        number_view = (TextView) findViewById(R.id.number_view);
        number_like = (TextView) findViewById(R.id.number_like);
        shineButton = (ShineButton) findViewById(R.id.shineButton);
        shineButton.init(this);
        // The ShineButton listener has two roles: isLoginState opens the login screen and returns
        // false when the user is not logged in, and onCheckedChanged sends the article like
        // request.
        shineButton.setOnCheckStateChangeListener(new ShineButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View view, boolean checked) {
                likeClick(checked);
            }

            @Override
            public boolean isLoginState() {
                boolean isLogin = isLogin();
                if (!isLogin) {
                    lancherActivity(LoginActivity.class);
                }
                return isLogin;
            }
        });

        // scrollDistance is still 0 here, so the toolbar starts opaque and the WebView sits one
        // toolbar height below the top.
        updateToolbar();
        loadData();
    }

    /**
     * Called only from KITKAT on; the mixed-content mode is applied only on LOLLIPOP and later,
     * and any exception is printed.
     */
    private void setSetting(WebSettings webSettings) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only "baaId" is sent. Success fills every article view and then restarts comments at page 0;
     * a reply with success false shows the server message and keeps the current content.
     */
    private void loadData() {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("baaId", "" + baaId);

        executeRequest(new HitRequest(OptimizationDetailActivity.this, MainUrl.GET_ADACT_PAGE(), requestParams, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoadingDialog();
                abs_content_layout.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                if (response.optBoolean("success")) {
                    Gson gson = new Gson();
                    // The "data" object must be present when success is true, otherwise toString
                    // on null throws inside the callback.
                    optimizationDetailModel = gson.fromJson(response.optJSONObject("data").toString(), OptimizationDetailModel.class);
                    webview.loadUrl(optimizationDetailModel.getContenturl());
                    number_view.setText("" + optimizationDetailModel.getReadqty());
                    setLikeStatus();
                    setShareData(optimizationDetailModel.getSharetitle(),
                            optimizationDetailModel.getSharedesc(),
                            optimizationDetailModel.getSharephoto(),
                            optimizationDetailModel.getShareurl());
                    // pageIndex is reset before the first comment page, but loadCommentList still
                    // does nothing if enableLoadmore is false at this point.
                    pageIndex = 0;
                    loadCommentList(pageIndex);
                } else {
                    showToast(response.optString("msg"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoadingDialog();
                // A network failure swaps the content for the error view, whose reload button
                // calls loadData again.
                abs_content_layout.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        }));
    }


    /**
     * The checked state passed in is not sent. On success the stored flag is inverted and the
     * count moved by one in the same direction, for example liked with 12 likes becomes not liked
     * with 11. setLikeStatus then brings the button and counter in line.
     */
    private void likeClick(boolean flag) {
        if (optimizationDetailModel == null) {
            return;
        }
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("baaId", "" + baaId);
        executeRequest(new HitRequest(OptimizationDetailActivity.this, MainUrl.ADD_ACT_LIKES(), requestParams, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoadingDialog();
                if (response.optBoolean("success")) {
                    if (optimizationDetailModel.isLikeflag()) {
                        optimizationDetailModel.setLikeflag(false);
                        optimizationDetailModel.setLikeqty(optimizationDetailModel.getLikeqty() - 1);
                    } else {
                        optimizationDetailModel.setLikeflag(true);
                        optimizationDetailModel.setLikeqty(optimizationDetailModel.getLikeqty() + 1);
                    }
                    setLikeStatus();
                } else {
                    showToast(response.optString("msg"));
                }
            }
        }, getErrorListener()));
    }

    /**
     * Needs optimizationDetailModel to be non-null; both callers only reach it after a successful
     * load.
     */
    private void setLikeStatus() {
        number_like.setText("" + optimizationDetailModel.getLikeqty());
        shineButton.setChecked(optimizationDetailModel.isLikeflag());
    }

    /**
     * Returns the article id, like count and like flag so the caller can update its own list. If
     * the article never loaded, reading the null model throws, the exception is printed, no result
     * is set, and back navigation still goes ahead.
     */
    @Override
    public void onBackPressed() {
        try {
            Intent i = new Intent();
            i.putExtra("ID", baaId);
            i.putExtra("like", optimizationDetailModel.getLikeqty());
            i.putExtra("flag", optimizationDetailModel.isLikeflag());
            setResult(Activity.RESULT_OK, i);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Scroll
    ///////////////////////////////////////////////////////////////////////////
    private void updateToolbar() {
        // The WebView's LayoutParams must be LinearLayout.LayoutParams. Its top margin is changed
        // along with the colours so the article moves up as the toolbar fades.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) webview.getLayoutParams();
        // At two toolbar heights or more the fade is complete: the button backgrounds are fully
        // opaque, and the toolbar background and title are fully transparent with no top margin.
        if (scrollDistance >= toobarHeight * 2) {
            shareGradientDrawable.setAlpha(255);
            backGradientDrawable.setAlpha(255);
            base_toolbar_line.setVisibility(View.GONE);
            toolbar_layout.setBackgroundColor(Color.argb(0, 255, 255, 255));
            toolbar_title.setTextColor(Color.argb(0, 0, 0, 0));
            layoutParams.setMargins(0, 0, 0, 0);
        } else if (scrollDistance > 0) {
            //透明度升到255需要两个toobarHeight
            int alpha = scrollDistance * 255 / (toobarHeight * 2);
            shareGradientDrawable.setAlpha(alpha);
            backGradientDrawable.setAlpha(alpha);

            // Above alpha 60 the button backgrounds are dark enough for white icon text, so the
            // divider line is hidden; at 60 or below the normal text colour and the line come
            // back.
            if (alpha > 60) {
                btn_toolbar_search.setTextColor(Color.WHITE);
                btn_toolbar_back.setTextColor(Color.WHITE);
                base_toolbar_line.setVisibility(View.GONE);
            } else {
                btn_toolbar_search.setTextColor(getResources().getColor(R.color.common_text_color));
                btn_toolbar_back.setTextColor(getResources().getColor(R.color.common_text_color));
                base_toolbar_line.setVisibility(View.VISIBLE);
            }
            // The toolbar background and title fade opposite to the buttons, and the top margin
            // shrinks by half the scroll distance. In the example above: background alpha 192,
            // margin 100 - 25 = 75.
            toolbar_layout.setBackgroundColor(Color.argb(255 - alpha, 255, 255, 255));
            toolbar_title.setTextColor(Color.argb(255 - alpha, 0, 0, 0));
            layoutParams.setMargins(0, toobarHeight - (scrollDistance / 2), 0, 0);
        } else {
            shareGradientDrawable.setAlpha(0);
            backGradientDrawable.setAlpha(0);
            btn_toolbar_search.setTextColor(getResources().getColor(R.color.common_text_color));
            btn_toolbar_back.setTextColor(getResources().getColor(R.color.common_text_color));
            base_toolbar_line.setVisibility(View.VISIBLE);
            toolbar_layout.setBackgroundColor(Color.argb(255, 255, 255, 255));
            toolbar_title.setTextColor(Color.argb(255, 0, 0, 0));
            layoutParams.setMargins(0, toobarHeight, 0, 0);
        }
        // The params object is the view's own instance; setLayoutParams is what makes the changed
        // margin take effect.
        webview.setLayoutParams(layoutParams);
    }


    ///////////////////////////////////////////////////////////////////////////
    // Comment
    ///////////////////////////////////////////////////////////////////////////
    //就是评论
    private void showCommentLayout() {
        // Focus has to move to the input before the soft keyboard is asked to show for it.
        comment_layout.setVisibility(View.VISIBLE);
        edittext_comment.requestFocus();
        SoftInputUtil.showSoftKeyboard(edittext_comment, this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LOGIN) {
            updateCommentAvatar();
        }
    }

    /**
     * When logged in, the user's photo URL is shown through ImageLoader, falling back to the
     * default avatar if the URL is empty, reading it throws, or loading fails. When logged out,
     * the default avatar is shown.
     */
    private void updateCommentAvatar() {
        if (isLogin()) {
            String url = null;
            try {
                url = getUserInfoModel().getPhoto();
            } catch (Exception e) {
            }
            if (ValidateUtil.isEmpty(url)) {
                avatar.setImageResource(R.drawable.avatar_default);
            } else {
                ImageLoader.getInstance().displayImage(url,
                        avatar,
                        ImageLoaderUtil.getDefaultDisplayImageOptions(),
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri,
                                                        View view,
                                                        FailReason failReason) {
                                avatar.setImageResource(R.drawable.avatar_default);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri,
                                                          View view,
                                                          Bitmap loadedImage) {
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }
                        });
            }
        } else {
            avatar.setImageResource(R.drawable.avatar_default);
        }
    }

    /**
     * Chooses between the two comment areas by ValidateUtil.isEmpty on the list. With no comments
     * only the first add button shows; otherwise the list view gets the whole list again.
     */
    private void resetCommentData() {
        if (ValidateUtil.isEmpty(commentModelList)) {
            btn_add_comment_1.setVisibility(View.VISIBLE);
            comment_layout_2.setVisibility(View.GONE);
        } else {
            btn_add_comment_1.setVisibility(View.GONE);
            comment_layout_2.setVisibility(View.VISIBLE);
            optimizationCommentListView.setViewData(commentModelList, this);
        }
    }

    /**
     * Requests page pageIndex of 10 comments and appends the results. For example, page 0 with 10
     * items moves the field to 1 and keeps loading enabled; a following page with 4 items appends
     * them and disables further loads.
     */
    private void loadCommentList(final int pageIndex) {
        if (!enableLoadmore) {
            return;
        }
        //加载更多
        enableLoadmore = false;
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("baaId", "" + baaId);
        requestParams.put("pageSize", "10");
        requestParams.put("pageIndex", "" + pageIndex);
        executeRequest(new HitRequest(OptimizationDetailActivity.this, MainUrl.GET_SPECIAL_MESSAGE_LIST(), requestParams, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                // Re-enabled first so that a reply with success false leaves the same page open to
                // a retry on the next bottom scroll.
                enableLoadmore = true;
                hideLoadingDialog();
                if (response.optBoolean("success")) {
                    if (commentModelList == null) {
                        commentModelList = new ArrayList<>();
                    }
                    JSONArray jsonArray = response.optJSONArray("data");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        Gson gson = new Gson();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            commentModelList.add(gson.fromJson(jsonArray.optJSONObject(i).toString(), CommentModel.class));
                        }
                    }
                    if (jsonArray != null && jsonArray.length() >= 10) {
                        // The parameter shadows the field, so the field is updated through the
                        // outer-instance reference.
                        OptimizationDetailActivity.this.pageIndex = pageIndex + 1;
                        enableLoadmore = true;
                    } else {
                        enableLoadmore = false;
                    }
                    resetCommentData();
                } else {
                    showToast(response.optString("msg"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure neither advances the page nor ends the list, so the next
                // bottom scroll retries the same page.
                enableLoadmore = true;
            }
        }));
    }

    private void addComment() {
        // Login is checked again at submit, without a request code, because the user may have
        // logged out since the input bar opened.
        if (!isLogin()) {
            lancherActivity(LoginActivity.class);
            return;
        }
        final String comment = edittext_comment.getText().toString().trim();
        if (ValidateUtil.isEmpty(comment)) {
            showToast("请输入评论内容");
            return;
        }
        // The length check runs on the trimmed text, and a length of more than 500 is refused. At
        // most 500 characters are sent.
        if (comment.length() > 500) {
            showToast("评论最多500字哦！");
            return;
        }
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("baaId", "" + baaId);
        requestParams.put("message", comment);
        // The server is expected to return the new message id as an integer in "data". The comment
        // is built locally instead of reloading the list.
        executeRequest(new HitRequest(OptimizationDetailActivity.this, MainUrl.ADD_SPECIAL_MESSAGE(), requestParams, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoadingDialog();
                if (response.optBoolean("success")) {
                    if (commentModelList == null) {
                        commentModelList = new ArrayList<>();
                    }

                    try {
                        UserInfoModel userInfoModel = getUserInfoModel();
                        // Appending "" turns a null user name into the text "null". The name is
                        // masked before display: empty stays as is, one or two characters become
                        // first + "***" ("Bo" gives "B***"), and longer names keep the first and
                        // last character ("alice" gives "a***e").
                        String userName = userInfoModel.getUserName() + "";
                        if (userName.length() == 0) {

                        } else if (userName.length() == 1 || userName.length() == 2) {
                            userName = userName.substring(0, 1) + "***";
                        } else {
                            userName = userName.substring(0, 1)
                                    + "***"
                                    + userName.substring(userName.length() - 1, userName.length());
                        }
                        int messageId = response.optInt("data");
                        //拼装数据,没必要请求网络获取数据了
                        CommentModel commentModel = new CommentModel();
                        commentModel.setMessageId(messageId);
                        commentModel.setMessage(comment);
                        commentModel.setPhoto(userInfoModel.getPhoto());
                        commentModel.setNickname(userName);
                        // A new comment starts with zero likes and not liked by the poster.
                        commentModel.setMsg_likeqty(0);
                        commentModel.setMsg_likeflag(false);
                        //放到首个
                        commentModelList.add(0, commentModel);
                        resetCommentData();
                    } catch (Exception e) {
                    }
                    edittext_comment.setText("");
                    comment_layout.setVisibility(View.GONE);
                    SoftInputUtil.hideSoftKeyboard(edittext_comment, OptimizationDetailActivity.this);
                } else {
                    showToast(response.optString("msg"));
                }
            }

        }, getErrorListener()));
    }

    /**
     * Sends the comment's id as "msgId" with typeId 1. On success only the first list entry with
     * the same message id is updated: its flag is set to the given value and its count moved by
     * one, never below zero (count 0 with flag false gives -1, clamped to 0). The list is then
     * redrawn.
     */
    private void changeLickState(final CommentModel commentModel, final boolean flag) {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("msgId", "" + commentModel.getMessageId());
        requestParams.put("typeId", "" + 1);
        executeRequest(new HitRequest(OptimizationDetailActivity.this, MainUrl.GIVE_LIKE_TO_SPECIAL(), requestParams, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoadingDialog();
                if (response.optBoolean("success")) {
                    if (!ValidateUtil.isEmpty(commentModelList)) {
                        for (int i = 0; i < commentModelList.size(); i++) {
                            if (commentModel.getMessageId() == commentModelList.get(i).getMessageId()) {
                                commentModelList.get(i).setMsg_likeflag(flag);
                                int likeqty = 0;
                                if (flag) {
                                    likeqty = commentModelList.get(i).getMsg_likeqty() + 1;
                                } else {
                                    likeqty = commentModelList.get(i).getMsg_likeqty() - 1;
                                }
                                if (likeqty < 0) {
                                    likeqty = 0;
                                }
                                commentModelList.get(i).setMsg_likeqty(likeqty);
                                break;
                            }
                        }
                    }
                    resetCommentData();
                } else {
                    showToast(response.optString("msg"));
                }
            }
        }, getErrorListener()), false);
    }


    @Override
    protected boolean allowSwipeBack() {
        return true;
    }
}
