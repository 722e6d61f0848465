/*
 * Shows the detail page of one group-purchase offer, identified by the int "data" extra, and
 * drives its purchase flow. onCreate binds the views and first renders any cached response for the
 * id, then loadData fetches a fresh copy. parseData turns each successful response into
 * productMsgModel, fills the page through setAds and setProductMsg, and writes the response back
 * to the cache. Adding to the group goes addPrdToCar, then loadAddress, then gotoConfirmPage; the
 * fields gppResponse and productGiftModel carry state between these steps. While the add dialog is
 * open, showViewAnmi and resetViewAnmi shrink and restore the root view's margins.
 */
package com.evronia.administrator.absclient.activity.main.home.fight_groups.detail;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbstractShareActivity;
import com.evronia.administrator.absclient.activity.commom.imginfo.PictureViewActivity;
import com.evronia.administrator.absclient.activity.login.LoginActivity;
import com.evronia.administrator.absclient.activity.main.MainActivity;
import com.evronia.administrator.absclient.activity.main.classify.search.ClassifySearchActivity;
import com.evronia.administrator.absclient.activity.main.home.fight_groups.detail.order.confirm.ConfirmGroupOrderActivity;
import com.evronia.administrator.absclient.activity.main.home.product.ListAdapter;
import com.evronia.administrator.absclient.activity.main.home.product.PrdImgsModel;
import com.evronia.administrator.absclient.activity.main.home.product.ProductAdsModel;
import com.evronia.administrator.absclient.activity.main.home.product.ProductDetailActivity;
import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;
import com.evronia.administrator.absclient.activity.main.home.product.ProductMsgModel;
import com.evronia.administrator.absclient.activity.main.home.product.car.CarActivity;
import com.evronia.administrator.absclient.activity.main.me.address.AddressModel;
import com.evronia.administrator.absclient.activity.main.me.address.EditAddressActivity;
import com.evronia.administrator.absclient.activity.main.me.collection.CollectionListActivity;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.model.UserData;
import com.evronia.administrator.absclient.sqlite.ClickEnum;
import com.evronia.administrator.absclient.sqlite.dao.ProductCache;
import com.evronia.administrator.absclient.sqlite.dao.ProductDao;
import com.evronia.administrator.absclient.sqlite.dao.RenderDao;
import com.evronia.administrator.absclient.sqlite.dao.RenderModel;
import com.evronia.administrator.absclient.utils.ImageLoaderUtil;
import com.evronia.administrator.absclient.utils.RenderUtil;
import com.evronia.administrator.absclient.utils.ViewUtil;
import com.evronia.administrator.absclient.widget.IconTextView;
import com.evronia.administrator.absclient.widget.ObservableScrollView;
import com.evronia.administrator.absclient.widget.count_down.CountDownView;
import com.evronia.administrator.absclient.widget.empty.ErrorView;
import com.evronia.administrator.absclient.widget.popup.product.ProductPopupMenu;
import com.evronia.administrator.absclient.widget.product.AddPrdGroupDialog;
import com.evronia.administrator.absclient.widget.sliding.SlidingPlayView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;
import com.google.gson.Gson;
import com.jauker.widget.BadgeView;
import com.lsn.htmltextview.HtmlTextView;
import com.lsn.multiresolution.MultireSolutionManager;
import com.lsn.slidelayout.SlideDetailsLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FightGroupDetailActivity extends AbstractShareActivity implements
        ObservableScrollView.ScrollViewListener {


    /**
     * Request code for LoginActivity, which the like, cart and add buttons open when no user is
     * logged in; onActivityResult does not handle it.
     */
    private final int REQUEST_CODE_LOGIN = 10000;
    /**
     * Request code for EditAddressActivity; onActivityResult picks up the returned address and
     * continues to the order confirmation page.
     */
    private final int CODE_ADD_ADDRESS = 1000;

    /**
     * Id of the offer, read from the intent's "data" extra. It keys the ProductCache row, is sent
     * as "gppid" in the detail request, and is passed with every click record.
     */
    private int gppid = 0;

    private ObservableScrollView scrollview = null;

    /**
     * Action-bar height in pixels. onScrollChanged uses twice this value as the scroll distance
     * over which the toolbar fades from transparent to opaque.
     */
    private int titleHeight = 0;
    private View me_title_layout = null;
    private TextView toolbat_title = null;

    //商品广告语
    private SlidingPlayView slidingPlayView = null;
    //商品名称
    private TextView prd_name = null;
    //商品价格
    private TextView prd_price = null;
    //商品会员价格
    private TextView prd_merber_price = null;
    //商品编号
    private TextView prd_code = null;
    // 商品库存
    private TextView psvqty = null;
    //商品库存的布局父类
    private View qty_layout = null;

    //商品原价购买按钮
    private View btn_original_purchase = null;
    private CountDownView countDownView = null;
    private TextView gpp_feature = null;
    private HtmlTextView gpp_content = null;
    private IconTextView btn_like = null;
    private View btn_car = null;
    private View btn_add_car = null;
    private BadgeView badgeView = null;
    private TextView group_number_limit=null;

    private ProductPopupMenu productPopupMenu = null;
    private AddPrdGroupDialog addPrdDialog = null;

    private ProductMsgModel productMsgModel = null;
    private int LPP_ID = 0;
    /**
     * Starts as the device clock but is replaced by the response's "currenttime" in parseData, so
     * the countdown measures from server time.
     */
    private long currenttime_desc = 0;
    /**
     * Response of a successful add-to-group request. addPrdToCar clears it first, and
     * gotoConfirmPage refuses to proceed while it is null.
     */
    private JSONObject gppResponse = null;

    /**
     * Product chosen in the add dialog. onSelected sets it for preview, while addPrdToCar clears
     * it and sets it again only on success. refreshViewData reads it, and gotoConfirmPage needs it
     * non-null.
     */
    private ProductModel productGiftModel = null;

    private View img_list_tip = null;
    private View btn_back_top = null;

    private RecyclerView imgs_listview = null;
    private SlideDetailsLayout slideDetailsLayout = null;

    private TextView btn_toolbar_back = null;
    private TextView btn_toolbar_home = null;

    private GradientDrawable backGradientDrawable = null;
    private GradientDrawable homeGradientDrawable = null;

    /**
     * Toolbar button text size in pixels: the dimen resource multiplied by the
     * MultireSolutionManager scale factor, applied with COMPLEX_UNIT_PX.
     */
    private int toolbarBtnTextSize = 0;


    /**
     * Timing record for this page. The first time is set in onCreate and the second when a request
     * starts; the third and fourth are set after a successful response is parsed, and the record
     * is then saved through RenderDao.
     */
    private RenderModel renderModel = null;

    private View abs_content_layout = null;
    private ErrorView errorView = null;


    public FightGroupDetailActivity() {
        super();
    }


    @Override
    public void releaseMemory() {
        super.releaseMemory();


        // Nulling slidingPlayView matters: the image-loader callbacks in setAds and
        // refreshViewData check it for null before resizing, so late loads after release leave the
        // slider alone.
        if (slidingPlayView != null) {
            slidingPlayView.removeAllViews();
            slidingPlayView = null;
        }

        if (imgs_listview != null) {
            imgs_listview.setAdapter(null);
            imgs_listview.removeAllViews();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The layout is inflated by hand so that the same root view can be passed to
        // MultireSolutionManager.scale after setContentView.
        View view = LayoutInflater.from(this).inflate(
                R.layout.activity_product_detail_gpp, null, false);
        setContentView(view);
        setStatusbarState();
        MultireSolutionManager.scale(view);

        // The timing record is started before any loading so that the first time stamps page
        // creation.
        renderModel = new RenderModel();
        renderModel.setPage("group/detail");
        renderModel.setTime1(RenderUtil.getTime());
        renderModel.setGroup(RenderUtil.getGroupId());

        toolbarBtnTextSize = (int) (MultireSolutionManager.getScanl() * this.getResources().getDimension(R.dimen.toolbar_btn_textsize));

        initNoNetworkView();

        btn_toolbar_back = (TextView) findViewById(R.id.btn_toolbar_back);
        btn_toolbar_back.setTextColor(Color.WHITE);
        btn_toolbar_back.setTextSize(TypedValue.COMPLEX_UNIT_PX, toolbarBtnTextSize);
        // The button backgrounds are kept as GradientDrawables so that onScrollChanged can fade
        // their alpha as the toolbar becomes opaque.
        backGradientDrawable = (GradientDrawable) btn_toolbar_back.getBackground();
        btn_toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btn_toolbar_home = (TextView) findViewById(R.id.btn_toolbar_home);
        btn_toolbar_home.setTextSize(TypedValue.COMPLEX_UNIT_PX, toolbarBtnTextSize);
        btn_toolbar_home.setTextColor(Color.WHITE);
        homeGradientDrawable = (GradientDrawable) btn_toolbar_home.getBackground();
        // Does nothing until some response has been parsed. Once one has, it restarts MainActivity
        // in a cleared task and finishes this page.
        btn_toolbar_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (productMsgModel == null) return;


                Intent intent = new Intent();
                intent.setClass(FightGroupDetailActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();

            }
        });


        abs_content_layout = (View) findViewById(R.id.abs_content_layout);
         errorView = (ErrorView) findViewById(R.id.errorView);
        // Reload from the error view always shows the loading dialog.
        errorView.setOnErrorListener(new ErrorView.OnErrorListener() {
            @Override
            public void onReload() {
                loadData(true);
            }
        });


        btn_back_top = findViewById(R.id.btn_back_top);
        // Collapses the slide-out detail images, hides this button and scrolls the main content
        // back to the top.
        btn_back_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideDetailsLayout.smoothClose(false);
                btn_back_top.setVisibility(View.GONE);
                scrollview.fullScroll(ScrollView.FOCUS_UP);
            }
        });
        img_list_tip = this.findViewById(R.id.img_list_tip);

        currenttime_desc = System.currentTimeMillis();
        scrollview = (ObservableScrollView) findViewById(R.id.scrollview);
        scrollview.setScrollViewListener(this);

        toolbat_title = (TextView) findViewById(R.id.toolbat_title);
        // The title starts fully transparent and the bar has no background; onScrollChanged fades
        // both in.
        toolbat_title.setTextColor(Color.argb(0, 0, 0, 0));
        me_title_layout = this.findViewById(R.id.me_title_layout);
        me_title_layout.setBackgroundColor(Color.TRANSPARENT);


        titleHeight = (int) ViewUtil.getActionBarSize();

        slidingPlayView = (SlidingPlayView) findViewById(R.id.slidingPlayView);
        // The slider starts as a square the width of the screen. Each image that finishes loading
        // in setAds or refreshViewData resizes it to that image's aspect ratio.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) slidingPlayView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.width = (int) ViewUtil.getScreenWidth();
        layoutParams.height = (int) ViewUtil.getScreenWidth();
        slidingPlayView.setLayoutParams(layoutParams);

        prd_name = (TextView) findViewById(R.id.prd_name);
        prd_price = (TextView) findViewById(R.id.prd_price);
        prd_merber_price = (TextView) findViewById(R.id.prd_merber_price);
        prd_code = (TextView) findViewById(R.id.prd_code);


        psvqty = (TextView) findViewById(R.id.psvqty);
        qty_layout = findViewById(R.id.qty_layout);

        btn_original_purchase = findViewById(R.id.btn_original_purchase);
        // Opens the normal product detail page for the underlying PRD_ID and logs the click. The
        // icon handler below does the same but logs no click.
        btn_original_purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (productMsgModel == null) return;

                Bundle bundle = new Bundle();
                bundle.putInt("data", productMsgModel.getData().getPRD_ID());
                lancherActivity(ProductDetailActivity.class, bundle);
                saveClickRecorders(ClickEnum.GROUP_BUY_ORIGINAL, v, gppid);
            }
        });
        View btn_original_purchase_icon = findViewById(R.id.btn_original_purchase_icon);
        btn_original_purchase_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (productMsgModel == null) return;
                Bundle bundle = new Bundle();
                bundle.putInt("data", productMsgModel.getData().getPRD_ID());
                lancherActivity(ProductDetailActivity.class, bundle);
            }
        });
        countDownView = (CountDownView) findViewById(R.id.countDownView);
        gpp_feature = (TextView) findViewById(R.id.gpp_feature);
        gpp_content = (HtmlTextView) findViewById(R.id.gpp_content);
        group_number_limit = (TextView) findViewById(R.id.group_number_limit);

        btn_like = (IconTextView) findViewById(R.id.btn_like);
        // Guests are sent to login. Logged-in users toggle the favorite on the server through
        // changeLikeStatus.
        btn_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (productMsgModel == null) return;
                if (!isLogin()) {
                    lancherActivity(LoginActivity.class, REQUEST_CODE_LOGIN);
                    return;
                }

                changeLikeStatus();
                saveClickRecorders(ClickEnum.GROUP_COLLECTION, btn_like, gppid);
            }
        });


        btn_car = findViewById(R.id.btn_car);
        btn_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (productMsgModel == null) return;

                if (!isLogin()) {
                    lancherActivity(LoginActivity.class, REQUEST_CODE_LOGIN);
                    return;
                }

                lancherActivity(CarActivity.class);
            }
        });

        btn_add_car = findViewById(R.id.btn_add_car);
        // Opens the add-to-group dialog, which starts the chain of addPrdToCar, loadAddress and
        // gotoConfirmPage.
        btn_add_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (productMsgModel == null) return;

                if (!isLogin()) {
                    lancherActivity(LoginActivity.class, REQUEST_CODE_LOGIN);
                    return;
                }

                showAddPrdDialog();
                saveClickRecorders(ClickEnum.GROUP_ADD_BAG, v, gppid);
            }
        });

        imgs_listview = (RecyclerView) findViewById(R.id.imgs_listview);
        imgs_listview.setLayoutManager(new LinearLayoutManager(this));
        slideDetailsLayout = (SlideDetailsLayout) findViewById(R.id.slideDetailsLayout);
        // The back-to-top button is visible only while the detail images are slid open.
        slideDetailsLayout.setOnSlideDetailsListener(new SlideDetailsLayout.OnSlideDetailsListener() {
            @Override
            public void onStatucChanged(SlideDetailsLayout.Status status) {
                if (status == SlideDetailsLayout.Status.CLOSE) {
                    btn_back_top.setVisibility(View.GONE);
                } else {
                    btn_back_top.setVisibility(View.VISIBLE);
                }
            }
        });


        // The launching intent must carry extras with the int "data"; a missing or blank "title"
        // falls back to the default Chinese title.
        Bundle bundle = getIntent().getExtras();
        gppid = bundle.getInt("data");
        String title = bundle.getString("title", null);
        if (title == null || title.trim().equals("")) title = "拼团详细";
        toolbat_title.setText(title);


        // A cached response (type "1") is shown at once, then refreshed quietly with
        // loadData(false). With no cache, or with a cache that fails to parse as JSON, the page
        // loads with the loading dialog.
        ProductDao productDao = new ProductDao(this);
        ProductCache cache = productDao.query(String.valueOf(gppid), "1");
        if (cache == null || cache.getData() == null || cache.toString().equals("")) {
            loadData(true);
        } else {
            JSONObject response = null;
            try {
                response = new JSONObject(cache.getData());

                parseData(response);


                loadData(false);
            } catch (JSONException e) {
                e.printStackTrace();
                loadData(true);
            }

        }

    }

    /**
     * Fades the toolbar in over the first 2 × titleHeight pixels of scroll, while the round button
     * backgrounds fade out. If titleHeight is 0, the first branch catches every positive y, so the
     * division below never runs with a zero divisor.
     */
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
                                int oldx, int oldy) {
        if (y > titleHeight * 2) {
            me_title_layout.setBackgroundColor(Color.argb(255, 255, 255, 255));
            toolbat_title.setTextColor(getResources().getColor(R.color.common_text_color));

            btn_toolbar_back.setTextColor(getResources().getColor(R.color.common_text_color));
            btn_toolbar_home.setTextColor(getResources().getColor(R.color.common_text_color));
            backGradientDrawable.setAlpha(0);
            homeGradientDrawable.setAlpha(0);

        } else if (y > 0) {
            // Example with titleHeight 100 and y 50: 12750 / 200 = 63 in integer division. The bar
            // alpha is 63 and the button alpha is 255 - 63 = 192, so the buttons stay white. At y
            // 160 the bar alpha is 204 and the button alpha is 51, which switches them to the text
            // color.
            int alpha = 255 - (int) (y * 255) / (2 * titleHeight);
            me_title_layout.setBackgroundColor(Color.argb((int) (y * 255) / (2 * titleHeight), 255, 255, 255));
            toolbat_title.setTextColor(Color.argb((int) (y * 255) / (2 * titleHeight), 0, 0, 0));


            backGradientDrawable.setAlpha(alpha);
            homeGradientDrawable.setAlpha(alpha);


            // Once the backgrounds have faded to 60 or below, white text would vanish against the
            // now mostly white bar, so the text switches to the common text color.
            if (alpha > 60) {
                btn_toolbar_back.setTextColor(Color.WHITE);
                btn_toolbar_home.setTextColor(Color.WHITE);
            } else {
                btn_toolbar_back.setTextColor(getResources().getColor(R.color.common_text_color));
                btn_toolbar_home.setTextColor(getResources().getColor(R.color.common_text_color));
            }

        } else {
            // At the top of the page: the bar and title are invisible, the button backgrounds are
            // fully opaque and the button text is white.
            me_title_layout.setBackgroundColor(Color.argb(0, 255, 255, 255));
            toolbat_title.setTextColor(Color.argb(0, 0, 0, 0));
            backGradientDrawable.setAlpha(255);
            homeGradientDrawable.setAlpha(255);

            btn_toolbar_back.setTextColor(Color.argb(255, 255, 255, 255));
            btn_toolbar_home.setTextColor(Color.argb(255, 255, 255, 255));

        }
    }

    /**
     * Sends the detail request for gppid. On success it reveals the content, parses it and saves
     * the timing record; errors go to the shared error listener. Exceptions thrown while parsing
     * are caught and printed.
     */
    private void loadData(boolean isshowLoading) {
        renderModel.setTime2(RenderUtil.getTime());
        renderModel.setUrl(MainUrl.PRD_ITEM());

        // The user code is optional: without a cached UserData, an empty pspcode is sent.
        String userJson = AppCache.getString(UserData.class.getName(), null);
        UserData userData = null;
        String pspcode = "";
        if (userJson != null && !userJson.trim().equals("")) {
            userData = new Gson().fromJson(userJson, UserData.class);
            if (userData != null) {
                pspcode = userData.getPSP_CODE();
            }
        }

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("gppid", "" + gppid);
        paramsMap.put("pspcode", pspcode);

        executeRequest(new HitRequest(this, MainUrl.GROUP_PURCHASE_PRD_ITEM(),paramsMap, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(final JSONObject response) {

                hideLoadingDialog();

                abs_content_layout.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);

                try {
                    parseData(response);
                    renderModel.setTime3(RenderUtil.getTime());
                    renderModel.setTime4(RenderUtil.getTime());
                    RenderDao renderDao = new RenderDao(FightGroupDetailActivity.this);
                    renderDao.add(renderModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, getErrorListener()), 20);

        // The dialog is shown after the request is queued. If a cached response exists, the
        // content is also made visible so the error view does not cover data already on screen.
        if (isshowLoading) {
            showLoadingDialog();

            ProductCache cache = new ProductDao(this).query(String.valueOf(gppid), "1");
            if (cache != null && cache.getData() != null && !cache.toString().equals("")) {
                abs_content_layout.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Responses without "success" only show their "msg" as a toast and leave productMsgModel
     * untouched, so the buttons stay inert until something has loaded. Successful responses
     * replace the model, re-render the page and overwrite the cache row that onCreate reads on the
     * next visit.
     */
    private void parseData(JSONObject response) {
        if (response.optBoolean("success")) {

            currenttime_desc = response.optLong("currenttime");
            // The whole response object is mapped onto ProductMsgModel, so the top-level JSON keys
            // must match that model's fields.
            productMsgModel = new Gson().fromJson(response.toString(),ProductMsgModel.class);


            setAds();
            setProductMsg();

            ProductCache productCache = new ProductCache();
            productCache.setID(gppid);
            productCache.setData(response.toString());
            productCache.setType("1");
            new ProductDao(this).save(productCache);
        } else {
            showToast(response.optString("msg"));
        }
    }


    /**
     * Builds one ImageView per advert picture and hands the list to the slider. A null picture
     * list returns early, so the placeholder branch below runs only for an empty list.
     */
    private void setAds() {
        if (productMsgModel == null || productMsgModel.getPrhpic() == null)
            return;

        List<View> list = new ArrayList<View>();
        if (productMsgModel.getPrhpic() != null && productMsgModel.getPrhpic().size() != 0) {
            for (ProductAdsModel productAdsModel: productMsgModel.getPrhpic()) {
                final String imageImg = productAdsModel.getPHP_PIC_L();
                productAdsModel.getPHP_PIC_L();

                final ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageResource(R.drawable.default_img_750x750);
                // The tag and the captured imageImg tie this view to its URL, so a bitmap
                // delivered for another URL is replaced by the placeholder.
                imageView.setTag(imageImg);
                ImageLoader.getInstance().loadImage(imageImg, ImageLoaderUtil.getDefaultDisplayImageOptions(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        int screenWidth = (int) ViewUtil.getScreenWidth();

                        if (s == null || !s.equals(imageImg) || bitmap == null) {
                            imageView.setImageResource(R.drawable.default_img_750x750);
                            return;
                        }

                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();

                        // The height is scaled to fill the screen width at the bitmap's aspect
                        // ratio. Example: a 750×1000 bitmap on a 1080-pixel screen gives 1000 ×
                        // 1080 / 750 = 1440. The multiplication comes before the division to keep
                        // integer precision.
                        int imageHeight = (int) ((height * screenWidth) / (width));
                        imageView.setImageBitmap(bitmap);

                        ViewGroup.LayoutParams params = imageView.getLayoutParams();
                        if (params == null) {
                            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        }

                        params.width = screenWidth;
                        params.height = imageHeight;
                        imageView.setLayoutParams(params);


                        // Each completed load resizes the whole slider, so its final height
                        // follows whichever picture finishes last.
                        if (slidingPlayView != null) {
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) slidingPlayView.getLayoutParams();

                            layoutParams.width = (int) screenWidth;
                            layoutParams.height = (int) imageHeight;

                            slidingPlayView.setLayoutParams(layoutParams);
                        }

                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });

                list.add(imageView);
            }
        } else {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(R.drawable.default_img_750x750);
            list.add(imageView);
        }


        if (slidingPlayView != null) {
            slidingPlayView.addViews(list);
            // Dots and auto-play are used only when there is more than one picture; with one
            // picture or none, play is stopped.
            if (productMsgModel.getPrhpic() != null && productMsgModel.getPrhpic().size() > 1) {
                slidingPlayView.setShowDotView(true);
                slidingPlayView.startPlay();
            } else {
                slidingPlayView.setShowDotView(false);
                slidingPlayView.stopPlay();
            }
        }


    }


    /**
     * Fills the text fields, countdown and detail-image list from productMsgModel. It reads
     * getData() and getGppmodel() without null checks, so both must be present in any successful
     * response.
     */
    private void setProductMsg() {
        if (productMsgModel == null)
            return;


        prd_name.setText(productMsgModel.getData().getPRD_NAME());
        prd_price.setText(productMsgModel.getGppmodel().getGPP_PRICE()+"");

        // The member price is shown struck through only when the group price is lower.
        // GPP_MEMBER_PRICE must then be numeric, because parseDouble throws on anything else. A
        // blank member price leaves the view's text as it was.
        if (productMsgModel.getGppmodel().getGPP_MEMBER_PRICE() != null
                && !productMsgModel.getGppmodel().getGPP_MEMBER_PRICE().trim().equals("")) {
            if (productMsgModel.getGppmodel().getGPP_PRICE() < Double.parseDouble(productMsgModel.getGppmodel().getGPP_MEMBER_PRICE())) {
                prd_merber_price.setText(this.getResources().getString(R.string.money_text)
                        + productMsgModel.getGppmodel().getGPP_MEMBER_PRICE());
                prd_merber_price.getPaint().setFlags(prd_merber_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                prd_merber_price.setText("");
            }
        }

        prd_code.setText(productMsgModel.getData().getPRD_CODE());
        psvqty.setText(productMsgModel.getPsvqty() + "");

        // Stock of 0 or less hides the whole stock row rather than showing a zero.
        if (productMsgModel.getPsvqty() <= 0) {
            qty_layout.setVisibility(View.GONE);
        } else {
            qty_layout.setVisibility(View.VISIBLE);
        }
        gpp_feature.setText(productMsgModel.getGppmodel().getGPP_FEATURE());
        if (productMsgModel.getGppmodel().getGPP_FEATURE() == null
                || productMsgModel.getGppmodel().getGPP_FEATURE().trim()
                .equals("")) {
            gpp_feature.setVisibility(View.GONE);
        } else {
            gpp_feature.setVisibility(View.VISIBLE);
        }

        if (productMsgModel.getGppmodel().getGPP_CONTENT() != null) {
            gpp_content.setHtmlText(productMsgModel.getGppmodel().getGPP_CONTENT());
        }

        // The countdown runs from server time (currenttime_desc) to the offer's end date.
        countDownView.start(currenttime_desc, productMsgModel.getGppmodel().getGPP_END_DT());
        group_number_limit.setText("成团人数："+productMsgModel.getGppmodel().getGPP_QTY()+"人");

        // The detail images can be pulled up only when there are some; otherwise the slide layout
        // is disabled and its hint hidden.
        if (productMsgModel.getPrddetail() != null
                && productMsgModel.getPrddetail().size() > 0) {
            img_list_tip.setVisibility(View.VISIBLE);
            slideDetailsLayout.setEnabled(true);
        } else {
            img_list_tip.setVisibility(View.GONE);
            slideDetailsLayout.setEnabled(false);
        }

        ListAdapter listAdapter = new ListAdapter(FightGroupDetailActivity.this, productMsgModel.getPrddetail());
        listAdapter.setOnItemClickListener(new ListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Images open in the full-screen viewer only when the response's magnify flag is
                // set. The viewer gets every detail image path and starts at the tapped position.
                if (!productMsgModel.isMagnifyflag()) return;
                ArrayList<String> paths = new ArrayList<>();
                for (PrdImgsModel prdImgsModel: productMsgModel.getPrddetail()
                        ) {
                    paths.add(prdImgsModel.getImg());
                }
                if (paths.size() == 0) return;

                PictureViewActivity.lancher(FightGroupDetailActivity.this, paths, position);
            }
        });
        imgs_listview.setAdapter(listAdapter);

        // The selected state is the local record of whether the item is a favorite;
        // changeLikeStatus flips it on success.
        btn_like.setSelected(productMsgModel.isLikeflag());
        if (productMsgModel.isLikeflag()) {
            btn_like.setIconText(R.string.icon_life_like, R.color.colorPrimary);
        } else {
            btn_like.setIconText(R.string.icon_prd_unlike, R.color.icon_toolbar_back);
        }
    }


    /**
     * Sends the favorite request for PRD_PRH_ID. The request has no on/off parameter, and on
     * success the icon's selected state is simply inverted. It returns silently when no UserData
     * is cached.
     */
    private void changeLikeStatus() {
        String json = AppCache.getString(UserData.class.getName(), null);
        if (json == null || json.trim().equals("")) return;

        UserData userData = new Gson().fromJson(json, UserData.class);
        if (userData == null)  return;

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("pspcode", userData.getPSP_CODE());
        paramsMap.put("prhId", productMsgModel.getData().getPRD_PRH_ID() +"");

        HitRequest hitRequest = new HitRequest(this, MainUrl.ADD_WAPP_FAVORITES(), paramsMap, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {

                hideLoadingDialog();

                if (response.optBoolean("success")) {
                    boolean value = !btn_like.isSelected();
                    btn_like.setSelected(value);

                    if (value) {
                        btn_like.setIconText(R.string.icon_life_like, R.color.colorPrimary);
                    } else {
                        btn_like.setIconText(R.string.icon_prd_unlike, R.color.icon_toolbar_back);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadingDialog();
            }
        });
        hitRequest.setOnTokenListener(this);

        executeRequest(hitRequest);

    }

    /**
     * The menu is created once and reused. Home restarts MainActivity in a cleared task, and
     * search opens the search page and closes this one. Collection and views open the same list
     * page with "data" 0 or 1, and send guests to login without a request code.
     */
    private void showPopupMenu() {
        if (productPopupMenu == null) {
            productPopupMenu = new ProductPopupMenu(this);
            productPopupMenu.setOnPopupListener(new ProductPopupMenu.OnPopupListener() {
                @Override
                public void onHomeClick() {
                    saveClickRecorders(ClickEnum.GROUP_MENU_HOME, btn_toolbar_home, gppid);
                    Intent intent = new Intent();
                    intent.setClass(FightGroupDetailActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onSearchClick() {
                    saveClickRecorders(ClickEnum.GROUP_MENU_SEARCH, btn_toolbar_home, gppid);
                    lancherActivity(ClassifySearchActivity.class);
                    finish();
                }

                @Override
                public void onCollectionClick() {
                    if (isLogin()) {
                        saveClickRecorders(ClickEnum.GROUP_MENU_MY_COLLECTION, btn_toolbar_home, gppid);
                        Bundle bundle = new Bundle();
                        bundle.putInt("data", 0);
                        lancherActivity(CollectionListActivity.class, bundle);
                    } else {
                        lancherActivity(LoginActivity.class);
                    }
                }

                @Override
                public void onViewsClick() {
                    if (isLogin()) {
                        saveClickRecorders(ClickEnum.GROUP_MENU_MY_TRIP, btn_toolbar_home, gppid);
                        Bundle bundle = new Bundle();
                        bundle.putInt("data", 1);
                        lancherActivity(CollectionListActivity.class, bundle);
                    } else {
                        lancherActivity(LoginActivity.class);
                    }
                }
            });
        }


        productPopupMenu.showAsDropDown(btn_toolbar_home, 0, (int) ViewUtil.dip2px(10));
    }

    /**
     * A new dialog is built on each call from the group quantity and price. Choosing a product
     * only previews it through refreshViewData(false), keeping the group price, while confirming
     * calls addPrdToCar.
     */
    private void showAddPrdDialog() {
        addPrdDialog = new AddPrdGroupDialog(this, productMsgModel,
                productMsgModel.getGppmodel().getGPP_QTY(),
                productMsgModel.getGppmodel().getGPP_PRICE());
        addPrdDialog
                .setOnAddPrdDialogListener(new AddPrdGroupDialog.OnAddPrdDialogListener() {
                    @Override
                    public void onAddPrd(int gppqty, String prd_color, String prd_spec, ProductModel productsMsg) {
                        addPrdToCar(gppqty, prd_color, prd_spec, productsMsg);
                    }

                    @Override
                    public void onSelected(ProductModel presentModel) {
                        productGiftModel = presentModel;
                        refreshViewData(false);
                    }
                });
        // Dismissing the dialog by any path, including after addPrdToCar, undoes the margin
        // animation started below.
        addPrdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                resetViewAnmi();
            }
        });
        // The amount and active state are set after show(); then the window is widened to the full
        // display width with zero decor padding.
        addPrdDialog.show();
        addPrdDialog.setAmount(1);
        addPrdDialog.setActive(false);
        addPrdDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = addPrdDialog.getWindow()
                .getAttributes();
        lp.width = display.getWidth();
        addPrdDialog.getWindow().setAttributes(lp);

        showViewAnmi();

    }

    /**
     * Clears the previous add result first, so that if this request fails, gotoConfirmPage has
     * nothing to act on. The UserData must be cached, since its PSP_CODE is read without a null
     * check. The product's PRD_ID and the offer's GPP_ID are sent.
     */
    private void addPrdToCar(int gppqty, String prd_color, String prd_sepc, final ProductModel productsMsg) {
        gppResponse = null;
        productGiftModel = null;

        String json = AppCache.getString(UserData.class.getName(), null);
        UserData userData = new Gson().fromJson(json, UserData.class);
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("prdid", productsMsg.getPRD_ID() + "");
        paramsMap.put("gppId", productMsgModel.getGppmodel().getGPP_ID() + "");
        paramsMap.put("pspcode", userData.getPSP_CODE());

        HitRequest hitRequest = new HitRequest(this, MainUrl.ADD_GROUP_PUR(), paramsMap, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoadingDialog();
                if (addPrdDialog != null) {
                    addPrdDialog.dismiss();
                }
                // Success stores the response and the chosen product and shows that product's own
                // price. It then looks up the default address before the confirmation page can
                // open.
                if (response.optBoolean("success")) {
                    gppResponse = response;
                    productGiftModel = productsMsg;
                    refreshViewData(true);
                    loadAddress();
                } else {
                    showToast(response.optString("msg"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadingDialog();
                if (addPrdDialog != null) {
                    addPrdDialog.dismiss();
                }
            }
        });
        hitRequest.setOnTokenListener(this);

        executeRequest(hitRequest);
    }


    /**
     * Fetches the default address. An address found goes straight to gotoConfirmPage. Otherwise
     * the "msg" is toasted and the address editor is opened for result, and onActivityResult
     * resumes the flow with the new address.
     */
    private void loadAddress() {
        String json = AppCache.getString(UserData.class.getName(), null);
        UserData userData = new Gson().fromJson(json, UserData.class);

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("pspcode", userData.getPSP_CODE());

        HitRequest hitRequest = new HitRequest(this, MainUrl.GET_DEFAULT_ADDRESS(), paramsMap, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {

                boolean isHasAddress = false;

                if (response.optBoolean("success")) {
                    if (response.has("data") && response.opt("data") != null) {
                        JSONObject object = response.optJSONObject("data");
                        // Treats a "data" value that prints as the text "null" as having no
                        // address.
                        if (object != null && !object.equals("") && !object.toString().equals("null")) {
                            isHasAddress = true;
                        }
                    }
                }

                if (isHasAddress) {
                    gotoConfirmPage(new Gson().fromJson(response.optJSONObject("data").toString(), AddressModel.class));
                } else {
                    showToast(response.optString("msg"));
                    lancherActivity(EditAddressActivity.class, CODE_ADD_ADDRESS);
                }
            }
        }, getErrorListener());
        hitRequest.setOnTokenListener(this);

        executeRequest(hitRequest, false);
    }

    /**
     * Opens the order confirmation page only after a successful addPrdToCar. It passes the chosen
     * product, the raw add response as a string and the address.
     */
    private void gotoConfirmPage(AddressModel addressModel) {
        if (productGiftModel == null || gppResponse == null)
            return;

        Bundle bundle = new Bundle();
        bundle.putSerializable("model", productGiftModel);
        bundle.putString("data", gppResponse.toString());
        bundle.putSerializable("address", addressModel);
        lancherActivity(ConfirmGroupOrderActivity.class, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the address editor continues the flow. The returned Intent
        // must carry the address as a serializable "data" extra.
        if (requestCode == CODE_ADD_ADDRESS && resultCode == RESULT_OK) {
            AddressModel addressModel = (AddressModel) data.getSerializableExtra("data");
            gotoConfirmPage(addressModel);
        }
    }


    /**
     * Shows the chosen product's name, code and, when isChangePrice is true, its price, clearing
     * the struck member price. Its color and spec are copied into productMsgModel's data. The
     * first slider image is swapped for the product's picture.
     */
    private void refreshViewData(boolean isChangePrice) {
        prd_name.setText(productGiftModel.getPRD_NAME());
        prd_code.setText(productGiftModel.getPRD_CODE());

        if (isChangePrice) {
            prd_price.setText(productGiftModel.getPRD_PRICE() + "");
            prd_merber_price.setText("");
        }

        if (productMsgModel != null) {
            productMsgModel.getData().setPRD_COLOR(productGiftModel.getPRD_COLOR());
            productMsgModel.getData().setPRD_SPEC(productGiftModel.getPRD_SPEC());
        }


        if (slidingPlayView != null && slidingPlayView.getChildCount() > 0) {
            ArrayList<View> list = slidingPlayView.getmListViews();
            if (list != null && list.size() != 0) {
                View view = list.get(0);
                if (view != null && view instanceof ImageView) {
                    final ImageView imageView = (ImageView) view;
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setImageResource(R.drawable.default_img_750x750);
                    imageView.setTag(productGiftModel.getWPP_L_PIC());
                    ImageLoader.getInstance().loadImage(productGiftModel.getWPP_L_PIC(), ImageLoaderUtil.getDefaultDisplayImageOptions(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            int screenWidth = (int) ViewUtil.getScreenWidth();

                            // productGiftModel can be cleared by addPrdToCar or changed by a later
                            // selection while this load runs. The URL comparison drops bitmaps
                            // that no longer match the current choice.
                            if (productGiftModel == null) return;
                            if (s == null || !s.equals(productGiftModel.getWPP_L_PIC()) || bitmap == null) {
                                imageView.setImageResource(R.drawable.default_img_750x750);
                                return;
                            }

                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();

                            // The same width-fit scaling as in setAds. A 600×800 bitmap on a
                            // 1080-pixel screen gives 800 × 1080 / 600 = 1440.
                            int imageHeight = (int) ((height * screenWidth) / (width));
                            imageView.setImageBitmap(bitmap);

                            ViewGroup.LayoutParams params = imageView.getLayoutParams();
                            if (params == null) {
                                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            }

                            params.width = screenWidth;
                            params.height = imageHeight;
                            imageView.setLayoutParams(params);


                            if (slidingPlayView != null) {
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) slidingPlayView.getLayoutParams();

                                layoutParams.width = (int) screenWidth;
                                layoutParams.height = (int) imageHeight;

                                slidingPlayView.setLayoutParams(layoutParams);
                            }

                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                }
            }
        }
    }


    /**
     * Root view and screen width are looked up lazily by showViewAnmi. resetViewAnmi reuses
     * screenWidth, which is already set because it runs only on dismiss of a dialog opened after
     * showViewAnmi.
     */
    private View root_view = null;
    private int screenWidth = 0;

    /**
     * Over 500 ms, animates the root view's left, top and right margins from 0 to 5% of the screen
     * width, leaving the bottom at 0. On a 1080-pixel screen that ends at 54 pixels. The root
     * view's layout params must be FrameLayout.LayoutParams.
     */
    private void showViewAnmi() {
        if (root_view == null) {
            root_view = this.findViewById(R.id.root_view);
            screenWidth = getResources().getDisplayMetrics().widthPixels;
        }


        // Margin grows from 0 to 5% of the screen width
        ValueAnimator val = ValueAnimator.ofFloat(0, 0.05f);
        val.setDuration(500);
        val.setInterpolator(new LinearInterpolator());

        val.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (Float) animation.getAnimatedValue();
                int margin = (int) (scale * screenWidth);

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) root_view.getLayoutParams();
                layoutParams.setMargins(margin, margin, margin, 0);
                root_view.setLayoutParams(layoutParams);
                root_view.requestLayout();
            }
        });
        val.start();
    }

    /**
     * The reverse of showViewAnmi: margins go from 5% of the screen width back to 0 over the same
     * 500 ms.
     */
    private void resetViewAnmi() {
        if (root_view == null) {
            root_view = this.findViewById(R.id.root_view);
        }

        ValueAnimator val = ValueAnimator.ofFloat(0.05f, 0);
        val.setDuration(500);
        val.setInterpolator(new LinearInterpolator());

        val.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (Float) animation.getAnimatedValue();
               int margin = (int)( scale * screenWidth);

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) root_view.getLayoutParams();
                layoutParams.setMargins(margin, margin, margin, 0);
                root_view.setLayoutParams(layoutParams);

                root_view.requestLayout();
            }

        });
        val.start();
    }

    /**
     * Lets the user close this page with the swipe-back gesture.
     */
    @Override
    protected boolean allowSwipeBack() {
        return true;
    }
}
