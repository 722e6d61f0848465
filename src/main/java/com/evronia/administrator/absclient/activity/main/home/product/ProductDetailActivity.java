/*
 * Shows one product's detail page, keyed by the integer "data" extra. A cached JSON copy from the
 * local product table is rendered first, with prices masked, and then replaced by a fresh response
 * from the item endpoint. parseData turns each response into productMsgModel, which nearly every
 * click handler reads and which stays null until the first successful parse. Add-to-cart posts to
 * the bag endpoint, raises the cached cart count and flies a shrinking image toward the cart
 * button. Buy-now walks prdid, qty and buyData through buyNow, loadAddress and onActivityResult to
 * order confirmation. Scrolling fades the toolbar in, and the share paths fetch a code image or
 * send a WeChat mini-program card.
 */
package com.evronia.administrator.absclient.activity.main.home.product;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.commom.imginfo.PictureViewActivity;
import com.evronia.administrator.absclient.activity.commom.webview.VideoActivity;
import com.evronia.administrator.absclient.activity.login.LoginActivity;
import com.evronia.administrator.absclient.activity.main.MainActivity;
import com.evronia.administrator.absclient.activity.main.car.order.ConfirmOrderActivity;
import com.evronia.administrator.absclient.activity.main.classify.search.ClassifySearchActivity;
import com.evronia.administrator.absclient.activity.main.home.product.buy.SelectDonateActivity;
import com.evronia.administrator.absclient.activity.main.home.product.car.CarActivity;
import com.evronia.administrator.absclient.activity.main.home.product.evaluate_list.EvaluateListActivity;
import com.evronia.administrator.absclient.activity.main.home.product.freebie.FreebiePrdListActivity;
import com.evronia.administrator.absclient.activity.main.me.address.AddressModel;
import com.evronia.administrator.absclient.activity.main.me.address.EditAddressActivity;
import com.evronia.administrator.absclient.activity.main.me.collection.CollectionListActivity;
import com.evronia.administrator.absclient.activity.main.me.order.detail.evaluate.EvaluateImgModel;
import com.evronia.administrator.absclient.activity.main.me.setting.feedback.preview.BitmapUtils;
import com.evronia.administrator.absclient.activity.share.BasePrdActivity;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.eventbus.CarReloadEvent;
import com.evronia.administrator.absclient.model.UserData;
import com.evronia.administrator.absclient.sqlite.ClickEnum;
import com.evronia.administrator.absclient.sqlite.dao.ProductCache;
import com.evronia.administrator.absclient.sqlite.dao.ProductDao;
import com.evronia.administrator.absclient.sqlite.dao.RenderDao;
import com.evronia.administrator.absclient.sqlite.dao.RenderModel;
import com.evronia.administrator.absclient.utils.ClickUtil;
import com.evronia.administrator.absclient.utils.DateUtil;
import com.evronia.administrator.absclient.utils.DeviceUtil;
import com.evronia.administrator.absclient.utils.ImageLoaderUtil;
import com.evronia.administrator.absclient.utils.IntentUtil;
import com.evronia.administrator.absclient.utils.RenderUtil;
import com.evronia.administrator.absclient.utils.ValidateUtil;
import com.evronia.administrator.absclient.utils.ViewUtil;
import com.evronia.administrator.absclient.widget.ObservableScrollView;
import com.evronia.administrator.absclient.widget.alert.AlertDialog;
import com.evronia.administrator.absclient.widget.empty.ErrorView;
import com.evronia.administrator.absclient.widget.evaluate.SelectImgViews;
import com.evronia.administrator.absclient.widget.popup.product.ProductPopupMenu;
import com.evronia.administrator.absclient.widget.product.ActDetailDialog;
import com.evronia.administrator.absclient.widget.product.AddPrdDialog;
import com.evronia.administrator.absclient.widget.product.activity.PrdActListView;
import com.evronia.administrator.absclient.widget.product.article.PrdArticleListView;
import com.evronia.administrator.absclient.widget.product.ensure.ProductEnsureView;
import com.evronia.administrator.absclient.widget.product.expand.ExpandTextView;
import com.evronia.administrator.absclient.widget.product.recommand.RecommandListView;
import com.evronia.administrator.absclient.widget.product.xiaochengxu.PrdImgDialog;
import com.evronia.administrator.absclient.widget.sliding.SlidingPlayView;
import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;
import com.google.gson.Gson;
import com.hit.fly.previewimg.PreviewActivity;
import com.idlestar.ratingstar.RatingStarView;
import com.jauker.widget.BadgeView;
import com.lsn.multiresolution.MultireSolutionManager;
import com.lsn.slidelayout.SlideDetailsLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.lifecycle.SessionLifeCycleOptions;
import com.sackcentury.shinebuttonlib.ShineButton;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives scroll callbacks from the page's ObservableScrollView so onScrollChanged can fade the
 * toolbar. Share, click-record, login and request helpers such as executeRequest, lancherActivity
 * and doShare come from BasePrdActivity.
 */
public class ProductDetailActivity extends BasePrdActivity implements ObservableScrollView.ScrollViewListener {

    /**
     * Request codes used with lancherActivity and matched in onActivityResult. Only
     * CODE_ADD_ADDRESS and CODE_SELECT_DONATE reach branches that do work; the login, package and
     * cart codes fall into branches with no statements.
     */
    private final int REQUEST_CODE_LOGIN = 10000;
    private final int REQUEST_CODE_PKG = 10001;
    private final int REQUEST_CODE_CAR = 10002;
    private final int CODE_ADD_ADDRESS = 1003;
    private final int CODE_SELECT_DONATE = 1004;

    /**
     * Product id read from the launching intent's "data" extra in onCreate. It keys the cache
     * table query, the item request, click records, the exit result and both share payloads.
     */
    private int ID = 0;           //商品ID
    private ObservableScrollView scrollview = null;    //滚动视图
    /**
     * Toolbar height scaled by the multi-resolution factor. onScrollChanged fades the toolbar over
     * a scroll distance of twice this value.
     */
    private int titleHeight = 0;          //标题高度
    private View me_title_layout = null;
    private TextView toolbat_title = null;
    private SlidingPlayView slidingPlayView = null;    //图片轮播

    private TextView prd_name = null;     //商品名称
    private TextView prd_price = null;    //商品价格
    private TextView prd_merber_price = null;    //商品市场价
    private TextView prd_code = null;     //商品编号
    private TextView prd_detail = null;    //商品描述
    private TextView psvqty = null; //商品库存
    private View psvqty_layout = null;

    private ProductEnsureView productEnsureView = null;
    private RecommandListView recommandListView = null;

    private View btn_car = null;
    private View btn_add_car = null;
    private BadgeView badgeView = null;

    private PrdActListView prdActListView = null;
    private PrdArticleListView prdArticleListView = null;

    private View evaluate_layout = null;
    private TextView evaluate_text = null;
    private View evaluate_number_layout = null;
    private ImageView evaluate_avatar = null;
    private TextView evaluate_username = null;
    private RatingStarView ratingStarView = null;
    private TextView evaluate_time = null;
    private TextView prd_desc_1 = null;
    private TextView content_text = null;
    private SelectImgViews showImgViews = null;

    private View reply_layout = null;
    private TextView reply_text = null;
    private ProductPopupMenu productPopupMenu = null;
    private TextView text_color_size = null;
    private AddPrdDialog addPrdDialog = null;

    /**
     * Parsed item response, null until the first successful parseData and set back to null by
     * releaseMemory. Most click handlers return early while it is null.
     */
    private ProductMsgModel productMsgModel = null;
    private View btn_back_top = null;
    private View prd_presell_flag = null;
    private View btn_video = null;
    private View bottom_tip_layout = null;
    private RecyclerView imgs_listview = null;
    private ListAdapter adapter = null;

    private SlideDetailsLayout slideDetailsLayout;
    private View abs_content_layout = null;
    private ErrorView errorView = null;

    private TextView btn_toolbar_back = null;
    private TextView btn_toolbar_share = null;
    private TextView btn_toolbar_home = null;

    /**
     * Rounded backgrounds of the back, share and home buttons. onScrollChanged lowers their alpha
     * as the white toolbar background becomes opaque, so the buttons stay readable over the banner
     * image and blend into the toolbar once it is opaque.
     */
    private GradientDrawable backGradientDrawable = null;
    private GradientDrawable shareGradientDrawable = null;
    private GradientDrawable homeGradientDrawable = null;

    /**
     * Pixel text size for the share button, computed from a dimension resource times the
     * multi-resolution scale and applied with COMPLEX_UNIT_PX, so no further density conversion
     * takes place.
     */
    private int toolbarBtnTextSize = 0;

    /**
     * Timing record for this page load. time1 is set at creation, time2 when the item request is
     * queued, and time3 and time4 around parseData; the record is stored through RenderDao only
     * after a successful network parse.
     */
    private RenderModel renderModel = null;
    /**
     * Group key shared by every render record this page writes, including the separate record that
     * changeLikeStatus creates for each favourite request.
     */
    private String groupId = null;
    private ShineButton shineButton = null;
    /**
     * Marker shown in place of the shine button when the product is a favourite. Tapping it calls
     * changeLikeStatus with false, which requests removal.
     */
    private ImageView img_prd_collected = null;

    private ExpandTextView expandTextView = null;
    private TextView prd_detail_state_text = null;
    private TextView prd_detail_state_arraw = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflates the layout by hand so the same root view can be passed to
        // MultireSolutionManager.scale after setContentView, resizing the whole tree for the
        // screen resolution.
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_product_detail, null, false);
        setContentView(contentView);
        setStatusbarState();
        MultireSolutionManager.scale(contentView);

        prd_detail_state_text = (TextView) findViewById(R.id.prd_detail_state_text);
        prd_detail_state_arraw = (TextView) findViewById(R.id.prd_detail_state_arraw);

        // The detail button only toggles the expandable feature text. The toggle listener
        // registered just below then swaps the label between the collapse and view texts and turns
        // the arrow icon to match the new state.
        findViewById(R.id.btn_view_prd_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandTextView.toggle();
            }
        });

        expandTextView = (ExpandTextView) findViewById(R.id.expandTextView);
        expandTextView.setOnExpandTextViewListener(new ExpandTextView.OnExpandTextViewListener() {
            @Override
            public void onExpandTextViewToggle(boolean isExpandState) {
                if (isExpandState) {
                    prd_detail_state_text.setText("收起");
                    prd_detail_state_arraw.setText(R.string.icon_prd_arraw_down);
                } else {
                    prd_detail_state_text.setText("查看");
                    prd_detail_state_arraw.setText(R.string.icon_prd_arraw_up);
                }
            }
        });

        // Starts the render timing record with the page tag, a fresh group id and the creation
        // time as time1. loadData adds the later timestamps.
        groupId = RenderUtil.getGroupId();
        renderModel = new RenderModel();
        renderModel.setPage("prd/detail");
        renderModel.setTime1(RenderUtil.getTime());
        renderModel.setGroup(groupId);

        //实例化控件
        animation_viewGroup = createAnimLayout();

        //初始化变量
        toolbarBtnTextSize = (int) (MultireSolutionManager.getScanl() * getResources().getDimension(R.dimen.toolbar_btn_textsize));

        initNoNetworkView();

        abs_content_layout = findViewById(R.id.abs_content_layout);
        errorView = (ErrorView) findViewById(R.id.errorView);
        // A reload from the error view repeats the item request with the loading dialog, since no
        // content is on screen at that point.
        errorView.setOnErrorListener(new ErrorView.OnErrorListener() {
            @Override
            public void onReload() {
                loadData(true);
            }
        });

        bottom_tip_layout = findViewById(R.id.bottom_tip_layout);
        prd_presell_flag = findViewById(R.id.prd_presell_flag);
        btn_video = findViewById(R.id.btn_video);
        btn_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps before data arrives or when the product has no video address. A
                // video status of 2 tells VideoActivity through "isHtml" that the value is HTML
                // rather than a plain address.
                if (null == productMsgModel) {
                    return;
                }

                if (null == productMsgModel.getData().getPRD_PRH_VIDEO()
                        || productMsgModel.getData().getPRD_PRH_VIDEO().equals("")) {
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("data", productMsgModel.getData().getPRD_PRH_VIDEO());
                bundle.putBoolean("isHtml", productMsgModel.getData().getPRD_VIDEO_STATUS() == 2);
                Intent intent = new Intent();
                intent.setClass(ProductDetailActivity.this, VideoActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });

        btn_back_top = findViewById(R.id.btn_back_top);
        btn_back_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the slide-up image panel without animation, hides this button and scrolls
                // the upper page to its top. The panel listener would hide the button on close in
                // any case.
                slideDetailsLayout.smoothClose(false);
                btn_back_top.setVisibility(View.GONE);
                scrollview.fullScroll(View.FOCUS_UP);
            }
        });

        btn_toolbar_back = (TextView) findViewById(R.id.btn_toolbar_back);
        btn_toolbar_back.setTextColor(Color.WHITE);
        backGradientDrawable = (GradientDrawable) btn_toolbar_back.getBackground();
        btn_toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through doExist so the activity result reflects the favourite state instead
                // of simply finishing.
                doExist();
            }
        });

        btn_toolbar_share = (TextView) findViewById(R.id.btn_toolbar_search);
        btn_toolbar_share.setTextSize(TypedValue.COMPLEX_UNIT_PX, toolbarBtnTextSize);
        btn_toolbar_share.setTextColor(Color.WHITE);
        btn_toolbar_share.setGravity(Gravity.CENTER);
        shareGradientDrawable = (GradientDrawable) btn_toolbar_share.getBackground();
        btn_toolbar_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing needs loaded data, because doShare uses the title, text, picture and
                // link that setShareData copied from the parsed share info.
                if (null == productMsgModel) {
                    return;
                }

                doShare();

                saveClickRecorders(ClickEnum.PRD_SHARE, view, ID);
            }
        });

        btn_toolbar_home = (TextView) findViewById(R.id.btn_toolbar_home);
        btn_toolbar_home.setTextColor(Color.WHITE);
        homeGradientDrawable = (GradientDrawable) btn_toolbar_home.getBackground();
        btn_toolbar_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the task and starts MainActivity fresh, so every product page stacked
                // above the home screen is removed rather than only this one.
                Intent intent = new Intent();
                intent.setClass(ProductDetailActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                ProductDetailActivity.this.finish();
            }
        });

        scrollview = (ObservableScrollView) findViewById(R.id.scrollview);
        scrollview.setScrollViewListener(this);

        toolbat_title = (TextView) findViewById(R.id.toolbat_title);
        // The title text and toolbar background start fully transparent; onScrollChanged raises
        // their alpha as the page scrolls.
        toolbat_title.setTextColor(Color.argb(0, 0, 0, 0));
        me_title_layout = findViewById(R.id.me_title_layout);
        me_title_layout.setBackgroundColor(Color.argb(0, 0, 0, 0));

        titleHeight = (int) (MultireSolutionManager.getScanl() * getResources().getDimension(R.dimen.toolbar_height));

        slidingPlayView = (SlidingPlayView) findViewById(R.id.slidingPlayView);
        // Sizes the banner as a square, one screen width on each side, until an image arrives.
        // setAds and refreshViewData then resize it to the loaded image's aspect ratio. Default
        // params are built if the layout supplied none.
        FrameLayout.LayoutParams slidParams = (FrameLayout.LayoutParams) slidingPlayView.getLayoutParams();
        if (null == slidParams) {
            slidParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
        }

        slidParams.width = ViewUtil.getScreenWidth();
        slidParams.height = ViewUtil.getScreenWidth();
        slidingPlayView.setLayoutParams(slidParams);

        prd_name = (TextView) findViewById(R.id.prd_name);      //商品名称
        prd_price = (TextView) findViewById(R.id.prd_price);      //商品价格
        prd_merber_price = (TextView) findViewById(R.id.prd_merber_price);      //商品市场价
        prd_code = (TextView) findViewById(R.id.prd_code);      //商品编号
        prd_detail = (TextView) findViewById(R.id.prd_detail);    //商品描述
        psvqty = (TextView) findViewById(R.id.psvqty);    //库存
        psvqty_layout = findViewById(R.id.psvqty_layout);    //库存
        productEnsureView = (ProductEnsureView) findViewById(R.id.productEnsureView);
        recommandListView = (RecommandListView) findViewById(R.id.recommandListView);
        recommandListView.setOnRecommandListViewListener(new RecommandListView.OnRecommandListViewListener() {
            @Override
            public void onItemClick(ProductModel itemData) {
                // A recommended product opens another instance of this activity with that
                // product's id, so several detail pages can stack; the home button clears them all
                // at once.
                Bundle bundle = new Bundle();
                bundle.putInt("data", itemData.getPRD_ID());
                lancherActivity(ProductDetailActivity.class, bundle);
            }
        });

        //客服咨询
        findViewById(R.id.btn_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a product card for the customer-service session: the name as both title
                // and description, the price with the currency prefix as a note, the first banner
                // picture or an empty string, and a page link built from PRD_ID.
                if (null == productMsgModel) {
                    return;
                }

                loginService();
                ProductDetail.Builder builder = new ProductDetail.Builder();
                builder.setTitle(productMsgModel.getData().getPRD_NAME());
                builder.setDesc(productMsgModel.getData().getPRD_NAME());
                builder.setNote(getResources().getString(R.string.money_text) + productMsgModel.getData().getPRD_PRICE());
                builder.setPicture(productMsgModel.getPrhpic() != null && productMsgModel.getPrhpic().size() > 0
                        ? productMsgModel.getPrhpic().get(0).getPHP_PIC_M()
                        : ""
                );
                builder.setUrl("http://m.shop.example/single/" + productMsgModel.getData().getPRD_ID() + ".html");//可选
                builder.setShow(1);
                builder.setAlwaysSend(true);
                ProductDetail detail = builder.create();
                ConsultSource source = new ConsultSource(null, "自定义入口", null);
                source.productDetail = detail;
                //设置会话生命周期选项
                SessionLifeCycleOptions sessionLifeCycleOptions = new SessionLifeCycleOptions();
                // Lets the user close the session and leave the waiting queue before the service
                // screen opens with this product card attached.
                sessionLifeCycleOptions.setCanCloseSession(true)  //是否允许手动关闭会话
                        .setCanQuitQueue(true);   //是否允许退出请求排队
                source.sessionLifeCycleOptions = sessionLifeCycleOptions;
                Unicorn.openServiceActivity(ProductDetailActivity.this, "Shop在线客服", source);
            }
        });

        btn_car = findViewById(R.id.btn_car);
        btn_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the cart requires a login. Without one the login screen is launched with
                // REQUEST_CODE_LOGIN instead of the cart.
                if (null == productMsgModel) {
                    return;
                }

                if (!isLogin()) {
                    lancherActivity(LoginActivity.class, REQUEST_CODE_LOGIN);
                } else {
                    lancherActivity(CarActivity.class, REQUEST_CODE_CAR);
                }
            }
        });

        btn_add_car = findViewById(R.id.btn_add_car);
        btn_add_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the spec dialog in add-to-cart mode and records the tap. No login check
                // happens at this point; addPrdToCar reads the stored user when the dialog
                // confirms.
                if (null == productMsgModel) {
                    return;
                }

                showAddPrdDialog();
                saveClickRecorders(ClickEnum.PRD_ADD_BAG, view, ID);
            }
        });

        findViewById(R.id.btn_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Buying requires a login before the dialog opens. A successful open is recorded
                // with the same PRD_ADD_BAG click type that add-to-cart uses.
                if (null == productMsgModel) {
                    return;
                }

                if (!isLogin()) {
                    lancherActivity(LoginActivity.class, REQUEST_CODE_LOGIN);
                } else {
                    showBuyDialog();
                    saveClickRecorders(ClickEnum.PRD_ADD_BAG, view, ID);
                }
            }
        });

        prdActListView = (PrdActListView) findViewById(R.id.prdActListView);
        prdActListView.setOnPrdActListViewListener(new PrdActListView.OnPrdActListViewListener() {
            @Override
            public void onItemClick(PrdActivityModel itemData) {
                // Promotion type 1 shows its content in a dialog and shrinks the page behind it,
                // restoring the page on dismiss. Type 5 opens the freebie product list for
                // PROM_ID, and any other type is routed by URL through IntentUtil.
                if (itemData.getPROM_TYPE() == 1) {
                    ActDetailDialog dialog = new ActDetailDialog(getActivity(), itemData.getPROM_CONTENT());
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            resetViewAnmi();
                        }
                    });
                    dialog.show();

                    showViewAnmi();

                    return;
                }

                if (itemData.getPROM_TYPE() == 5) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("data", itemData.getPROM_ID());
                    lancherActivity(FreebiePrdListActivity.class, bundle);
                    return;
                }

                IntentUtil.handleClick(ProductDetailActivity.this, itemData.getPROM_URL());
            }
        });

        prdArticleListView = (PrdArticleListView) findViewById(R.id.prdArticleListView);
        prdArticleListView.setOnPrdArticleListViewListener(new PrdArticleListView.OnPrdArticleListViewListener() {
            @Override
            public void onItemClick(ArticleModel itemData) {
                IntentUtil.handleClick(getActivity(), itemData.getUrl());
            }
        });

        evaluate_layout = findViewById(R.id.evaluate_layout);
        evaluate_text = (TextView) findViewById(R.id.evaluate_text);
        evaluate_number_layout = findViewById(R.id.evaluate_number_layout);
        evaluate_number_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the product header id and the two review counts so the review list can
                // show totals without refetching them.
                Bundle bundle = new Bundle();
                bundle.putInt("data", productMsgModel.getData().getPRD_PRH_ID());
                bundle.putInt("evalcount", productMsgModel.getEvalcount());
                bundle.putInt("havepicevalcount", productMsgModel.getHavepicevalcount());
                lancherActivity(EvaluateListActivity.class, bundle);
            }
        });

        evaluate_avatar = (ImageView) findViewById(R.id.evaluate_avatar);
        evaluate_username = (TextView) findViewById(R.id.evaluate_username);
        ratingStarView = (RatingStarView) findViewById(R.id.ratingStarView);
        ratingStarView.setEnabled(false);
        evaluate_time = (TextView) findViewById(R.id.evaluate_time);
        prd_desc_1 = (TextView) findViewById(R.id.prd_desc_1);
        content_text = (TextView) findViewById(R.id.content_text);
        showImgViews = (SelectImgViews) findViewById(R.id.showImgViews);
        showImgViews.setOnSelectImgViewsListener(new SelectImgViews.OnSelectImgViewsListener() {
            @Override
            public void onImgClick(int position) {
                // Collects every review picture path in list order and opens the previewer at the
                // tapped position, so the position must index the same list that setImgUrls
                // received.
                ArrayList<String> urlList = new ArrayList<>();
                for (int index = 0; index < productMsgModel.getEvaluate().getWPE_PIC_LIST().size(); index++) {
                    urlList.add(((EvaluateImgModel) productMsgModel.getEvaluate().getWPE_PIC_LIST().get(index)).getWEI_IMAGE_PATH());
                }

                Bundle bundle = new Bundle();
                bundle.putStringArrayList("list", urlList);
                bundle.putInt("offset", position);
                lancherActivity(PreviewActivity.class, bundle);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }

            @Override
            public void onAddClick() {

            }
        });

        reply_layout = findViewById(R.id.reply_layout);
        reply_text = (TextView) findViewById(R.id.reply_text);

        text_color_size = (TextView) findViewById(R.id.text_color_size);
        text_color_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null == productMsgModel) {
                    return;
                }

                // The colour and size row opens the same add-to-cart dialog as the cart button,
                // but records no click.
                showAddPrdDialog();
            }
        });

        imgs_listview = (RecyclerView) findViewById(R.id.imgs_listview);
        imgs_listview.setLayoutManager(new LinearLayoutManager(this));

        slideDetailsLayout = (SlideDetailsLayout) findViewById(R.id.slideDetailsLayout);
        slideDetailsLayout.setOnSlideDetailsListener(new SlideDetailsLayout.OnSlideDetailsListener() {
            @Override
            public void onStatucChanged(SlideDetailsLayout.Status status) {
                // The back-to-top button is visible whenever the slide-up detail panel is in any
                // state other than closed.
                if (status == SlideDetailsLayout.Status.CLOSE) {
                    btn_back_top.setVisibility(View.GONE);
                } else {
                    btn_back_top.setVisibility(View.VISIBLE);
                }
            }
        });

        shineButton = (ShineButton) findViewById(R.id.shineButton);
        shineButton.init(this);
        shineButton.setOnCheckStateChangeListener(new ShineButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View view, boolean checked) {
                // A check change sends the favourite request. isLoginState is consulted first; it
                // returns false and opens the login screen for logged-out users.
                changeLikeStatus(checked, true);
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
        shineButton.setOnShineButtonListener(new ShineButton.OnShineButtonListener() {
            @Override
            public void onAnmiEnd() {
                // Once the shine animation ends, a favourite shows the static collected marker,
                // while an unfavourite hides the marker and brings back the shine button.
                if (shineButton.isChecked()) {
                    img_prd_collected.setVisibility(View.VISIBLE);
                } else {
                    img_prd_collected.setVisibility(View.GONE);
                    shineButton.setVisibility(View.VISIBLE);
                }
            }
        });

        img_prd_collected = (ImageView) findViewById(R.id.img_prd_collected);
        img_prd_collected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeLikeStatus(false, false);
            }
        });

        // Reads the product id and tries the cache first. A cached entry is parsed with
        // isLastSaved true, the cart badge is refreshed and a silent refresh follows; a missing
        // entry, or JSON that fails to parse, falls back to a request with the loading dialog.
        ID = getIntent().getExtras().getInt("data");
        ProductDao productDao = new ProductDao(ProductDetailActivity.this);
        ProductCache productCache = productDao.query(String.valueOf(ID), "0");
        if (null == productCache
                || null == productCache.getData()
                || productCache.toString().equals("")
                ) {
            loadData(true);
        } else {
            try {
                parseData(new JSONObject(productCache.getData()), true);
                loadCarNum();
                loadData(false);
            } catch (JSONException e) {
                e.printStackTrace();
                loadData(true);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cart count can change on other screens, so the badge is recomputed from the cached
        // count every time the page returns to the foreground.
        loadCarNum();
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Past twice the toolbar height the toolbar is fully white with dark text, and the round
        // button backgrounds are fully transparent.
        if (y > titleHeight * 2) {
            me_title_layout.setBackgroundColor(Color.argb(255, 255, 255, 255));
            toolbat_title.setTextColor(getResources().getColor(R.color.common_text_color));

            btn_toolbar_back.setTextColor(getResources().getColor(R.color.common_text_color));
            btn_toolbar_share.setTextColor(getResources().getColor(R.color.common_text_color));
            btn_toolbar_home.setTextColor(getResources().getColor(R.color.common_text_color));

            backGradientDrawable.setAlpha(0);
            shareGradientDrawable.setAlpha(0);
            homeGradientDrawable.setAlpha(0);
        } else if (y > 0) {
            // Between 0 and twice the toolbar height the background alpha rises linearly while
            // alpha2 falls. With a 100 px toolbar and y = 50 the background alpha is 255*50/200 =
            // 63 and alpha2 is 192.
            int alpha2 = 255 - (255 * y) / (titleHeight * 2);

            //标题栏最终效果
            me_title_layout.setBackgroundColor(Color.argb((255 * y) / (titleHeight * 2), 255, 255, 255));
            toolbat_title.setTextColor(Color.argb((255 * y) / (titleHeight * 2), 0, 0, 0));

            //返回按钮
            backGradientDrawable.setAlpha(alpha2);
            shareGradientDrawable.setAlpha(alpha2);
            homeGradientDrawable.setAlpha(alpha2);

            // Button text stays white while the round backgrounds are still fairly opaque.
            // Continuing the 100 px example, y = 170 gives alpha2 = 255 - 216 = 39, which is not
            // above 60, so the text switches to the dark colour.
            if (alpha2 > 60) {
                btn_toolbar_back.setTextColor(Color.WHITE);
                btn_toolbar_share.setTextColor(Color.WHITE);
                btn_toolbar_home.setTextColor(Color.WHITE);
            } else {
                btn_toolbar_back.setTextColor(getResources().getColor(R.color.common_text_color));
                btn_toolbar_share.setTextColor(getResources().getColor(R.color.common_text_color));
                btn_toolbar_home.setTextColor(getResources().getColor(R.color.common_text_color));
            }
        } else {
            // At or above the top of the page the toolbar is transparent and the round backgrounds
            // are opaque, so the white button text shows over the banner.
            me_title_layout.setBackgroundColor(Color.argb(0, 255, 255, 255));
            toolbat_title.setTextColor(Color.argb(0, 0, 0, 0));

            backGradientDrawable.setAlpha(255);
            shareGradientDrawable.setAlpha(255);
            homeGradientDrawable.setAlpha(255);

            btn_toolbar_back.setTextColor(Color.argb(255, 255, 255, 255));
            btn_toolbar_share.setTextColor(Color.argb(255, 255, 255, 255));
            btn_toolbar_home.setTextColor(Color.argb(255, 255, 255, 255));
        }
    }

    @Override
    public void releaseMemory() {
        //商品服务提示
        if (null != productEnsureView) {
            productEnsureView.removeAllViews();
            productEnsureView = null;
        }

        if (null != recommandListView) {
            recommandListView.removeAllViews();
            recommandListView = null;
        }

        if (null != slidingPlayView) {
            slidingPlayView.removeAllViews();
            slidingPlayView = null;
        }

        if (null != prdActListView) {
            prdActListView = null;
        }

        if (null != prdArticleListView) {
            prdArticleListView = null;
        }

        if (null != imgs_listview) {
            imgs_listview.setAdapter(null);
            adapter = null;
        }

        if (null != showImgViews) {
            showImgViews.removeAllViews();
        }
        productPopupMenu = null;
        addPrdDialog = null;

        productMsgModel = null;
        renderModel = null;
    }

    private void loadData(boolean isShowDialog) {
        // Records the request time and URL on the render record before queuing the item request
        // with the product id and the user's pspcode.
        renderModel.setTime2(RenderUtil.getTime());
        renderModel.setUrl(MainUrl.PRD_ITEM());

        Map<String, String> params = new HashMap<String, String>();
        params.put("ID", ID + "");
        params.put("pspcode", getPspcode());
        executeRequest(
                new HitRequest(this, MainUrl.PRD_ITEM(), params, new HitRequest.HitResponseListener() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        // A response hides the dialog and shows the content even before parsing. A
                        // parse exception is caught here, which skips time4, the render record and
                        // the badge refresh.
                        hideLoadingDialog();
                        abs_content_layout.setVisibility(View.VISIBLE);
                        errorView.setVisibility(View.GONE);
                        try {
                            renderModel.setTime3(RenderUtil.getTime());
                            parseData(response, false);
                            renderModel.setTime4(RenderUtil.getTime());
                            new RenderDao(ProductDetailActivity.this).add(renderModel);
                            loadCarNum();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the page shows the error view only when no cached
                        // copy exists; otherwise it keeps showing the cached render from onCreate.
                        hideLoadingDialog();
                        ProductCache productCache = new ProductDao(getActivity()).query(String.valueOf(ID), "0");
                        if (null == productCache
                                || null == productCache.getData()
                                || productCache.toString().equals("")
                                ) {
                            abs_content_layout.setVisibility(View.GONE);
                            errorView.setVisibility(View.VISIBLE);
                        } else {
                            abs_content_layout.setVisibility(View.VISIBLE);
                            errorView.setVisibility(View.GONE);
                        }
                    }
                }), 20
        );

        // The loading dialog is requested after the request is queued. Only the first load and a
        // reload from the error view pass true.
        if (isShowDialog) {
            showLoadingDialog();
        }
    }

    private void parseData(JSONObject response, boolean isLastSaved) {
        // A false success flag toasts the server message and closes the page, even when a cached
        // copy is already on screen.
        if (response.optBoolean("success")) {
            // fastjson maps the whole response onto ProductMsgModel. The views are then filled in
            // this order: banners, text fields, guarantee tiles, share data and the visitor
            // record.
            productMsgModel = JSON.parseObject(response.toString(), ProductMsgModel.class);
            setAds();
            setProductMsg(isLastSaved);

            if (productMsgModel.getSafeguard() == null || productMsgModel.getSafeguard().size() <= 0) {
                productEnsureView.setVisibility(View.GONE);
            } else {
                productEnsureView.setVisibility(View.VISIBLE);
                productEnsureView.setMenuData(productMsgModel.getSafeguard());
            }
            setShareData();
            saveViewVistor();

            //缓存商品数据
            ProductCache productCache = new ProductCache();
            productCache.setID(ID);
            productCache.setType("0");
            productCache.setData(response.toString());
            ProductDao productDao = new ProductDao(ProductDetailActivity.this);
            productDao.save(productCache);
        } else {
            showToast(response.optString("msg"));
            finish();
        }
    }

    private void loadProdpromotions(int prdId) {
        // Fetches promotions for one spec's product id and replaces the model's list. Each array
        // element is mapped with Gson, and an empty or missing array yields an empty list, which
        // hides the promotion view.
        Map<String, String> map = new HashMap<>();
        map.put("prdId", prdId + "");
        executeRequest(
                new HitRequest(this, MainUrl.PROD_PROMOTIONS(), map, new HitRequest.HitResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response.optBoolean("success")) {
                            JSONArray jsonArray = response.optJSONArray("data");
                            List<PrdActivityModel> promotionsList = new ArrayList<>();
                            if (jsonArray != null && jsonArray.length() > 0) {
                                Gson gson = new Gson();
                                for (int index = 0; index < jsonArray.length(); index++) {
                                    promotionsList.add(gson.fromJson(jsonArray.optJSONObject(index).toString(), PrdActivityModel.class));
                                }
                            }

                            // The page may have released its data while the request was pending;
                            // the response is dropped in that case.
                            if (null == productMsgModel) {
                                return;
                            }
                            productMsgModel.setPromotions(promotionsList);

                            //活动显示
                            if (productMsgModel.getPromotions() == null || productMsgModel.getPromotions().size() <= 0) {
                                prdActListView.setVisibility(View.GONE);
                            } else {
                                prdActListView.setVisibility(View.VISIBLE);
                                prdActListView.setActDatas(productMsgModel.getPromotions());
                            }
                        }
                    }
                }, getErrorListener())
                , false
        );
    }

    private void setAds() {
        // Builds one banner view per product picture, each showing a placeholder until its image
        // loads.
        if (null == productMsgModel) {
            return;
        }

        if (null == productMsgModel || null == productMsgModel.getPrhpic()) {
            return;
        }

        List<View> menuList = new ArrayList<>();
        // Reached with a non-null list, so the else branch below covers only an empty list; that
        // case shows a single placeholder image.
        if (null != productMsgModel.getPrhpic() && productMsgModel.getPrhpic().size() != 0) {
            for (final ProductAdsModel productAdsModel : productMsgModel.getPrhpic()) {
                final String imageImg = productAdsModel.getPHP_PIC_M();
                final ImageView imageView = new ImageView(ProductDetailActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageResource(R.drawable.default_img_750x750);
                // Tags the view with its URL. The completion check compares the loaded URL with
                // this item's URL before applying a bitmap.
                imageView.setTag(imageImg);
                ImageLoader.getInstance().displayImage(
                        imageImg
                        , imageView
                        , ImageLoaderUtil.getDefaultDisplayImageOptions()
                        , new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                int screenWidth = ViewUtil.getScreenWidth();
                                if (null != s && s.equals(imageImg) && null != bitmap) {
                                    int originWidth = bitmap.getWidth();
                                    int originHeight = bitmap.getHeight();
                                    // Scales the image to the full screen width and keeps its
                                    // aspect ratio, for example an 800x1200 bitmap on a 1080 px
                                    // screen gives 1200*1080/800 = 1620 px. The banner takes the
                                    // height of whichever image finishes last.
                                    int displayHeight = originHeight * screenWidth / originWidth;
                                    imageView.setImageBitmap(bitmap);

                                    ViewGroup.LayoutParams params = imageView.getLayoutParams();
                                    if (null == params) {
                                        params = new ViewGroup.LayoutParams(
                                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT);
                                    }

                                    params.width = screenWidth;
                                    params.height = displayHeight;
                                    imageView.setLayoutParams(params);

                                    if (null != slidingPlayView) {
                                        FrameLayout.LayoutParams slress = (FrameLayout.LayoutParams) slidingPlayView.getLayoutParams();
                                        slress.width = screenWidth;
                                        slress.height = displayHeight;
                                        slidingPlayView.setLayoutParams(slress);
                                    }
                                } else {
                                    imageView.setImageResource(R.drawable.default_img_750x750);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        }
                );

                menuList.add(imageView);
            }
        } else {
            ImageView iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setImageResource(R.drawable.default_img_750x750);
            menuList.add(iv);
        }

        if (null != slidingPlayView) {
            slidingPlayView.addViews(menuList);
            // Dots and auto-play are enabled only when more than one picture exists; a single
            // picture or the placeholder stays still.
            if (productMsgModel.getPrhpic() != null && productMsgModel.getPrhpic().size() > 1) {
                slidingPlayView.setShowDotView(true);
                slidingPlayView.startPlay();
            } else {
                slidingPlayView.setShowDotView(false);
                slidingPlayView.stopPlay();
            }
        }
    }

    private void setProductMsg(boolean isLastSaved) {
        if (null != productMsgModel) {

            prd_name.setText(productMsgModel.getData().getPRD_NAME());  //商品名称

            // A cached render shows "--" for the price and hides the member price and stock, so a
            // possibly stale price is not shown before fresh data arrives.
            if (isLastSaved) {
                prd_price.setText("--");
                prd_merber_price.setText("");
                psvqty_layout.setVisibility(View.GONE); //商品库存
            } else {
                prd_price.setText(productMsgModel.getData().getPRD_PRICE() + "");
                // The member price is shown struck through only when it parses higher than the
                // selling price. A null or blank member price leaves whatever text the view
                // already held.
                if (productMsgModel.getData().getPRD_MEMBER_PRICE() != null && !productMsgModel.getData().getPRD_MEMBER_PRICE().trim().equals("")) {
                    if (productMsgModel.getData().getPRD_PRICE() < Double.parseDouble(productMsgModel.getData().getPRD_MEMBER_PRICE())) {
                        prd_merber_price.setText(getResources().getString(R.string.money_text) + productMsgModel.getData().getPRD_MEMBER_PRICE());
                        prd_merber_price.getPaint().setFlags(prd_merber_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                    } else {
                        prd_merber_price.setText("");
                    }
                }
                psvqty.setText("" + productMsgModel.getPsvqty()); //商品库存
                // Stock of zero or less hides the whole stock row rather than showing a zero.
                if (productMsgModel.getPsvqty() <= 0) {
                    psvqty_layout.setVisibility(View.GONE); //商品库存
                } else {
                    psvqty_layout.setVisibility(View.VISIBLE); //商品库存
                }
            }

            if (productMsgModel.getData().isPRESELL_FLAG()) {
                prd_presell_flag.setVisibility(View.VISIBLE);
            } else {
                prd_presell_flag.setVisibility(View.GONE);
            }

            if (null == productMsgModel.getData().getPRD_PRH_VIDEO()
                    || productMsgModel.getData().getPRD_PRH_VIDEO().equals("")
                    ) {
                btn_video.setVisibility(View.GONE);
            } else {
                btn_video.setVisibility(View.VISIBLE);
            }

            if (null == productMsgModel.getData().getPRH_DESC()
                    || productMsgModel.getData().getPRH_DESC().trim().equals("")) {
                prd_detail.setVisibility(View.GONE);
            } else {
                prd_detail.setVisibility(View.VISIBLE);
            }
            prd_detail.setText(productMsgModel.getData().getPRH_DESC());    //商品描述

            prd_code.setText(productMsgModel.getData().getPRD_CODE());  //商品编号
            expandTextView.setText(productMsgModel.getPrhFeature());

            //推荐商品
            if (null != recommandListView) {
                if (null == productMsgModel.getPcgdata() || productMsgModel.getPcgdata().size() == 0) {
                    recommandListView.setVisibility(View.GONE);
                } else {
                    recommandListView.setVisibility(View.VISIBLE);
                    recommandListView.setMenuDataList(productMsgModel.getPcgdata());
                }
            }

            // The slide-up detail image panel and its pull hint are enabled only when detail
            // images exist, so an empty list cannot be pulled open.
            if (null != productMsgModel.getPrddetail() && productMsgModel.getPrddetail().size() > 0) {
                bottom_tip_layout.setVisibility(View.VISIBLE);
                slideDetailsLayout.setEnabled(true);
            } else {
                bottom_tip_layout.setVisibility(View.GONE);
                slideDetailsLayout.setEnabled(false);
            }

            // A new adapter is built on every parse, so the cached parse and the network parse
            // each replace the detail image list.
            adapter = new ListAdapter(this, productMsgModel.getPrddetail());
            adapter.setOnItemClickListener(new ListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Detail images open in the full-screen viewer only when the server sets the
                    // magnify flag; the viewer receives every image URL and the tapped position.
                    if (productMsgModel.isMagnifyflag()) {
                        ArrayList<String> list = new ArrayList<String>();
                        for (PrdImgsModel prdImgsModel : productMsgModel.getPrddetail()) {
                            list.add(prdImgsModel.getImg());
                        }
                        if (list.size() == 0) {
                            return;
                        }
                        PictureViewActivity.lancher(ProductDetailActivity.this, list, position);
                    }
                }
            });
            imgs_listview.setAdapter(adapter);

            //收藏状态
            shineButton.setChecked(productMsgModel.isLikeflag());
            if (shineButton.isChecked()) {
                img_prd_collected.setVisibility(View.VISIBLE);
            } else {
                img_prd_collected.setVisibility(View.GONE);
            }

            //显示商品活动
            if (productMsgModel.getPromotions() == null || productMsgModel.getPromotions().size() <= 0) {
                prdActListView.setVisibility(View.GONE);
            } else {
                prdActListView.setVisibility(View.VISIBLE);
                prdActListView.setActDatas(productMsgModel.getPromotions());
            }

            if (productMsgModel.getActlist() == null || productMsgModel.getActlist().size() == 0) {
                prdArticleListView.setVisibility(View.GONE);
            } else {
                prdArticleListView.setVisibility(View.VISIBLE);
                prdArticleListView.setArticleList(productMsgModel.getActlist());
            }

            //加载评价
            if (null == productMsgModel.getEvaluate() || null == productMsgModel.getEvaluate().getPSP_NAME()) {
                evaluate_layout.setVisibility(View.GONE);
            } else {
                evaluate_layout.setVisibility(View.VISIBLE);

                // Counts above 999 are capped as "999+" without the review label, for example 1200
                // shows "999+" and 35 shows the label with 35.
                if (productMsgModel.getEvalcount() > 999) {
                    evaluate_text.setText("999+");
                } else {
                    evaluate_text.setText("评价（" + productMsgModel.getEvalcount() + "）");
                }

                // A null, blank or literal "null" photo value falls back to the default avatar,
                // and so does a failed load.
                if (null == productMsgModel.getEvaluate().getPSP_PHOTO() || productMsgModel.getEvaluate().getPSP_PHOTO().trim().equals("") || productMsgModel.getEvaluate().getPSP_PHOTO().trim().equals("null")) {
                    evaluate_avatar.setImageResource(R.drawable.avatar_default);
                } else {
                    ImageLoader.getInstance().displayImage(
                            productMsgModel.getEvaluate().getPSP_PHOTO()
                            , evaluate_avatar
                            , ImageLoaderUtil.getDefaultDisplayImageOptions(),
                            new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String s, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String s, View view, FailReason failReason) {
                                    evaluate_avatar.setImageResource(R.drawable.avatar_default);
                                }

                                @Override
                                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                                }

                                @Override
                                public void onLoadingCancelled(String s, View view) {

                                }
                            }
                    );
                }
                evaluate_username.setText(productMsgModel.getEvaluate().getPSP_NAME());

                ratingStarView.setRating(productMsgModel.getEvaluate().getWPE_GRADE());
                //设置评价时间
                String evaluate_time_string = "";
                try {
                    // The review time arrives in seconds and is multiplied by 1000 for
                    // milliseconds; the first ten characters of the formatted string are kept as
                    // the date.
                    evaluate_time_string = DateUtil.getTimeString(productMsgModel.getEvaluate().getWPE_EVALUATE_DT() * 1000L).substring(0, 10);
                } catch (Exception e) {
                    e.printStackTrace();
                    evaluate_time_string = DateUtil.getTimeString(productMsgModel.getEvaluate().getWPE_EVALUATE_DT() * 1000L).substring(0, 10);
                }
                evaluate_time.setText(evaluate_time_string);

                prd_desc_1.setText("颜色尺寸：" + productMsgModel.getEvaluate().getPRD_COLOR() + "[" + productMsgModel.getEvaluate().getPRD_SPEC() + "]"); //商品描述
                content_text.setText(productMsgModel.getEvaluate().getWPE_CONTENT());
                content_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each tap on the review text switches between a three-line view and an
                        // unlimited one.
                        if (content_text.getMaxLines() <= 3) {
                            content_text.setMaxLines(Integer.MAX_VALUE);
                            content_text.setLines(Integer.MAX_VALUE);
                        } else {
                            content_text.setMaxLines(3);
                            content_text.setLines(3);
                        }
                    }
                });

                if (null != productMsgModel.getEvaluate().getWPE_PIC_LIST()
                        && productMsgModel.getEvaluate().getWPE_PIC_LIST().size() > 0) {
                    showImgViews.setVisibility(View.VISIBLE);
                    showImgViews.setImgUrls(productMsgModel.getEvaluate().getWPE_PIC_LIST());
                } else {
                    showImgViews.setVisibility(View.GONE);
                }

                // The reply row appears only when a reply time greater than zero exists. A tap
                // turns it into multi-line text without ellipsis, and it stays expanded.
                if (productMsgModel.getEvaluate().getWPE_REPLY_DT() > 0) {
                    reply_layout.setVisibility(View.VISIBLE);
                    reply_text.setText("Shop回复：" + productMsgModel.getEvaluate().getWPE_REPLY());
                    reply_text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            reply_text.setSingleLine(false);
                            reply_text.setEllipsize(null);
                        }
                    });
                } else {
                    reply_layout.setVisibility(View.GONE);
                }
            }
        }
    }

    private void setShareData() {
        if (null != productMsgModel) {

            ShareInfo shareInfo = productMsgModel.getShareinfo();
            // Hands the parsed share info to the inherited setShareData overload that stores the
            // title, description, photo and URL used by doShare and the mini-program card.
            setShareData(
                    shareInfo.getSharetitle()
                    , shareInfo.getSharedesc()
                    , shareInfo.getSharephoto()
                    , shareInfo.getShareurl());
        }
    }

    /**
     * Sends the favourite request for the product header id. The requested state is applied to the
     * shine button only after a successful response. Nothing is sent without a stored user.
     */
    private void changeLikeStatus(final boolean ischecked, boolean allowAnim) {
        String userString = AppCache.getString(UserData.class.getName(), null);
        if (null == userString || userString.trim().equals("")) {
            return;
        }
        UserData userData = new Gson().fromJson(userString, UserData.class);
        if (null == userData) {
            return;
        }

        // A local render record, separate from the page's field, times this request under the same
        // group id.
        final RenderModel renderModel = new RenderModel();
        renderModel.setUrl(MainUrl.ADD_WAPP_FAVORITES());
        renderModel.setPage("prd/detail");
        renderModel.setGroup(groupId);
        renderModel.setTime2(RenderUtil.getTime());

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("pspcode", userData.getPSP_CODE());
        paramMap.put("prhId", productMsgModel.getData().getPRD_PRH_ID() + "");
        // The same endpoint and parameters are sent for both directions. ischecked only decides
        // what the button and toast show after success.
        HitRequest request = new HitRequest(this, MainUrl.ADD_WAPP_FAVORITES(), paramMap, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoadingDialog();
                boolean success = response.optBoolean("success");
                renderModel.setTime3(RenderUtil.getTime());
                new RenderDao(ProductDetailActivity.this).add(renderModel);
                if (success) {
                    shineButton.setChecked(ischecked);
                    if (ischecked) {
                        showToast("收藏成功");
                    } else {
                        showToast("取消收藏");
                        // Removing a favourite also swaps the collected marker back to the shine
                        // button, because no shine animation end will do it here.
                        img_prd_collected.setVisibility(View.GONE);
                        shineButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadingDialog();
            }
        });
        request.setOnTokenListener(this);
        executeRequest(request);
    }

    private void saveViewVistor() {
        // Logged-out visitors are recorded with an empty pspcode alongside the device id. The
        // response is not acted on beyond hiding the dialog.
        String userString = AppCache.getString(UserData.class.getName(), null);
        String pspCode = "";
        if (null != userString && !userString.trim().equals("")) {
            UserData userData = new Gson().fromJson(userString, UserData.class);
            if (null != userData) {
                pspCode = userData.getPSP_CODE();
            }
        }

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("pspcode", pspCode);
        paramMap.put("imei", DeviceUtil.getDeviceId(this));
        paramMap.put("prdId", "" + productMsgModel.getData().getPRD_ID());
        executeRequest(new HitRequest(this, MainUrl.ADD_WAPP_VISTOR(), paramMap, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoadingDialog();
                response.optBoolean("success");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadingDialog();
            }
        }), false);

    }

    private void loadCarNum() {
        // The badge reflects the locally cached "CarNumber" and is shown only for a logged-in
        // user; a count of zero or less hides an existing badge.
        String jsonString = AppCache.getString(UserData.class.getName(), null);
        if (null == jsonString || jsonString.trim().equals("")) {
            return;
        }
        UserData userData = new Gson().fromJson(jsonString, UserData.class);
        if (null == userData) {
            return;
        }

        int carNumber = AppCache.getInt("CarNumber");
        if (carNumber > 0) {
            // The badge is created once, on first need, and attached to the cart icon's layout at
            // its top-right corner.
            if (null == badgeView) {
                badgeView = new BadgeView(this);
                badgeView.setTargetView(findViewById(R.id.layout));
                badgeView.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
                badgeView.setBackground(12, getResources().getColor(R.color.colorPrimary));
            }
            badgeView.setText(carNumber + "");
            badgeView.setVisibility(View.VISIBLE);
        } else {
            if (null != badgeView) {
                badgeView.setVisibility(View.GONE);
            }
        }
    }

    private void showPopupMenu() {
        // The menu is built once and reused. Every item records its click against the home button
        // view, and the collection list opens with 0 for favourites and 1 for the other list.
        if (null == productPopupMenu) {
            productPopupMenu = new ProductPopupMenu(this);
            productPopupMenu.setOnPopupListener(new ProductPopupMenu.OnPopupListener() {
                @Override
                public void onHomeClick() {
                    saveClickRecorders(ClickEnum.PRD_MENU_HOME, btn_toolbar_home, ID);
                    Intent intent = new Intent();
                    intent.setClass(ProductDetailActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onSearchClick() {
                    saveClickRecorders(ClickEnum.PRD_MENU_SEARCH, btn_toolbar_home, ID);
                    lancherActivity(ClassifySearchActivity.class);
                }

                @Override
                public void onCollectionClick() {
                    if (isLogin()) {
                        saveClickRecorders(ClickEnum.PRD_MENU_MY_COLLECTION, btn_toolbar_home, ID);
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
                        saveClickRecorders(ClickEnum.PRD_MENU_MY_TRIP, btn_toolbar_home, ID);
                        Bundle bundle = new Bundle();
                        bundle.putInt("data", 1);
                        lancherActivity(CollectionListActivity.class, bundle);
                    } else {
                        lancherActivity(LoginActivity.class);
                    }
                }
            });
        }
        // Drops the menu below the home button, offset 10 dp down.
        productPopupMenu.showAsDropDown(btn_toolbar_home, 0, (int) ViewUtil.dip2px(10));
    }

    private void showAddPrdDialog() {
        // Returns when ClickUtil.isFastClick reports false, which keeps repeated taps from
        // stacking dialogs.
        if (!ClickUtil.isFastClick()) {
            return;
        }

        // The dialog is kept in a field so the add-to-cart response can dismiss it after success
        // or failure.
        addPrdDialog = new AddPrdDialog(ProductDetailActivity.this, productMsgModel);
        addPrdDialog.setOnAddPrdDialogListener(new AddPrdDialog.OnAddPrdDialogListener() {
            @Override
            public void onAddPrd(int num, String color, String size, ProductModel itemData, Drawable drawable, int[] locationLayout) {
                // Confirming starts the flying image from the dialog's image location and then
                // sends the add-to-cart request; the animation does not wait for the response.
                doAnim(drawable, locationLayout);
                addPrdToCar(num, color, size, itemData);
            }

            @Override
            public void onSelected(ProductModel itemData) {
                // Choosing a spec updates the header, promotions and first banner image through
                // refreshViewData.
                refreshViewData(itemData);
            }
        });
        addPrdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                resetViewAnmi();
            }
        });

        addPrdDialog.show();
        // The dialog must be shown before its window is resized; it is then stretched to the
        // display width with no decor padding.
        addPrdDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = addPrdDialog.getWindow().getAttributes();
        layoutParams.width = display.getWidth();
        addPrdDialog.getWindow().setAttributes(layoutParams);

        // Shrinks the page behind the dialog; the dismiss listener reverses it.
        showViewAnmi();
    }

    private void showBuyDialog() {
        if (!ClickUtil.isFastClick()) {
            return;
        }

        final AddPrdDialog dialog = new AddPrdDialog(ProductDetailActivity.this, productMsgModel, "立即购买");
        dialog.setOnAddPrdDialogListener(new AddPrdDialog.OnAddPrdDialogListener() {
            @Override
            public void onAddPrd(int num, String color, String size, ProductModel itemData, Drawable drawable, int[] locationLayout) {
                // Closes the dialog first, then stores the chosen product id and quantity in the
                // fields that the buy-now flow and onActivityResult read.
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }

                if (null == productMsgModel) {
                    return;
                }

                prdid = itemData.getPRD_ID();
                qty = num;
                buyNow(-1);
            }

            @Override
            public void onSelected(ProductModel itemData) {
                refreshViewData(itemData);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                resetViewAnmi();
            }
        });

        dialog.show();
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = display.getWidth();
        dialog.getWindow().setAttributes(layoutParams);

        showViewAnmi();
    }

    private void buyNow(int prdIdPromotion) {
        // Asks the pre-order endpoint about the chosen product and quantity with empty gift data.
        // The response type selects the next step of the purchase.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("prdId", "" + prdid);
        paramMap.put("prdqty", "" + qty);
        paramMap.put("giftdata", "");
        HitRequest request = new HitRequest(this, MainUrl.GET_PRE_ORDER_SKU(), paramMap, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoadingDialog();
                boolean success = response.optBoolean("success");
                if (success) {
                    int type = response.optInt("type");
                    // Type 1 joins every gift id with commas, for example ids 3 and 7 become
                    // "3,7", and opens gift selection with the first gift preselected.
                    if (type == 1) {    //可选赠品
                        JSONArray jsonArray = response.optJSONArray("data");
                        if (null != jsonArray && jsonArray.length() > 0) {
                            StringBuilder stringBuilder = new StringBuilder();
                            for (int index = 0; index < jsonArray.length(); index++) {
                                if (stringBuilder.length() > 0) {
                                    stringBuilder.append(",");
                                }
                                stringBuilder.append(jsonArray.optJSONObject(index).optInt("rwgId"));
                            }
                            Bundle bundle = new Bundle();
                            bundle.putInt("prdId", prdid);
                            bundle.putInt("prdqty", qty);
                            bundle.putString("data", stringBuilder.toString());
                            bundle.putBoolean("firstDefault", true);
                            lancherActivity(SelectDonateActivity.class, bundle);
                        }
                    } else if (response.optInt("type", 0) == 2) {
                        // Type 2 keeps the whole response for the confirmation screen and then
                        // looks up the default address.
                        buyData = response;
                        loadAddress();
                    } else if (response.optInt("type", 0) == 3) {
                        // Type 3 asks for confirmation with the server message. Confirming repeats
                        // the pre-order request, and cancelling does nothing.
                        AlertDialog alertDialog = new AlertDialog(getActivity()).builder();
                        alertDialog.setMsg(response.optString("msg"));
                        alertDialog.setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                        alertDialog.setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                buyNow(0);
                            }
                        });
                        alertDialog.show();
                    }
                } else {
                    showToast(response.optString("msg"));
                }
            }
        }, getErrorListener());
        request.setOnTokenListener(this);
        executeRequest(request);
    }

    /**
     * Buy-now state shared by buyNow, loadAddress and onActivityResult; it holds the last chosen
     * product id, quantity and pre-order response.
     */
    private JSONObject buyData = null;
    private int prdid = 0;
    private int qty = 0;
    private int vicePrdId = 0;

    private void loadAddress() {
        Map<String, String> map = new HashMap<>();

        HitRequest request = new HitRequest(
                getActivity(), MainUrl.GET_DEFAULT_ADDRESS(), map, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                hideLoadingDialog();

                boolean success = false;
                // A default address counts as found only when success is set and "data" is an
                // object that is neither null nor the text "null".
                if (jsonObject.optBoolean("success")) {
                    if (jsonObject.has("data") && null != jsonObject.opt("data")) {
                        JSONObject obj = jsonObject.optJSONObject("data");
                        if (null != obj && !obj.equals("") && !obj.toString().equals("null")) {
                            success = true;
                        }
                    }
                }
                if (!success) {
                    // Without an address the user is sent to add one for a result;
                    // onActivityResult then continues to confirmation with the new address.
                    lancherActivity(EditAddressActivity.class, CODE_ADD_ADDRESS);
                } else {
                    // Passes the address, the stored pre-order response and the buy-now flags to
                    // order confirmation.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("address", new Gson().fromJson(jsonObject.optJSONObject("data").toString(), AddressModel.class));
                    bundle.putString("data", buyData.toString());
                    bundle.putBoolean("buyNow", true);
                    bundle.putInt("prdId", prdid);
                    bundle.putInt("qty", qty);
                    bundle.putInt("vicePrdId", vicePrdId);
                    lancherActivity(ConfirmOrderActivity.class, bundle);
                }
            }
        }, getErrorListener()
        );
        request.setOnTokenListener(this);
        executeRequest(request);
    }

    private void addPrdToCar(final int num, String color, String size, final ProductModel itemData) {
        // Builds the bag request from the stored user's code, the chosen product id and the
        // quantity.
        UserData userData = new Gson().fromJson(AppCache.getString(UserData.class.getName(), null), UserData.class);

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("prd", "" + itemData.getPRD_ID());
        paramMap.put("qty", "" + num);
        paramMap.put("pspcode", userData.getPSP_CODE());
        HitRequest request = new HitRequest(
                this, MainUrl.ADD_BAG(), paramMap, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoadingDialog();
                // The dialog is dismissed on both success and error, which triggers its dismiss
                // listener and restores the page size.
                if (null != addPrdDialog) {
                    addPrdDialog.dismiss();
                }
                boolean success = response.optBoolean("success");
                if (success) {
                    // Adds the quantity to the cached cart count, for example 2 in the cart plus 3
                    // added gives 5, then refreshes the view, notifies subscribers with
                    // CarReloadEvent and redraws the badge.
                    int carNumber = AppCache.getInt("CarNumber", 0);
                    carNumber += num;
                    AppCache.putInt("CarNumber", carNumber);

                    refreshViewData(itemData);
                    showToast("加入购物车成功");
                    EventBus.getDefault().post(new CarReloadEvent());
                    loadCarNum();
                } else {
                    showToast(response.optString("msg"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadingDialog();
                if (null != addPrdDialog) {
                    addPrdDialog.dismiss();
                }
            }
        });
        request.setOnTokenListener(this);
        executeRequest(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LOGIN && resultCode == RESULT_OK) {

        } else if (requestCode == REQUEST_CODE_PKG) {

        } else if (requestCode == REQUEST_CODE_CAR) {

        } else if (requestCode == CODE_ADD_ADDRESS && resultCode == RESULT_OK) {
            // A new address continues buy-now only if a pre-order response is stored. The address
            // comes from the result's "data" extra and the bundle matches the one built in
            // loadAddress.
            if (null == buyData) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("address", data.getSerializableExtra("data"));
            bundle.putString("data", buyData.toString());
            bundle.putBoolean("buyNow", true);
            bundle.putInt("prdId", prdid);
            bundle.putInt("qty", qty);
            bundle.putInt("vicePrdId", vicePrdId);
            lancherActivity(ConfirmOrderActivity.class, bundle);
        } else if (CODE_SELECT_DONATE == requestCode && RESULT_OK == resultCode) {
            // After gift selection the pre-order request is repeated, passing the chosen product
            // id from the result.
            buyNow(data.getIntExtra("prdId", 0));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, with repeat count 0, runs doExist. The method returns false
        // for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            doExist();
        }
        return false;
    }

    private void doExist() {
        // Returns the product id with RESULT_OK only when the product is not a favourite; a
        // favourite closes the page without setting a result.
        if (!shineButton.isChecked()) {
            Intent intent = new Intent();
            intent.putExtra("ID", ID);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    private void refreshViewData(ProductModel itemData) {
        // Updates the header for a chosen spec: promotions are refetched for its id, and its
        // colour and spec are written into the shared model data.
        loadProdpromotions(itemData.getPRD_ID());
        prd_name.setText(itemData.getPRD_NAME());
        prd_code.setText(itemData.getPRD_CODE());
        prd_price.setText(itemData.getPRD_PRICE() + "");
        // As in setProductMsg, a blank member price string is filtered here before parsing.
        if (null != itemData.getPRD_MEMBER_PRICE() && !itemData.getPRD_MEMBER_PRICE().trim().equals("") && itemData.getPRD_PRICE() < Double.parseDouble(itemData.getPRD_MEMBER_PRICE())) {
            prd_merber_price.setText(getResources().getString(R.string.money_text) + itemData.getPRD_MEMBER_PRICE());
            prd_merber_price.getPaint().setFlags(prd_merber_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        } else {
            prd_merber_price.setText("");
        }
        if (null != productMsgModel) {
            // Copies the chosen colour and spec into the parsed model so later readers of
            // productMsgModel see the selected variant.
            productMsgModel.getData().setPRD_COLOR(itemData.getPRD_COLOR());
            productMsgModel.getData().setPRD_SPEC(itemData.getPRD_SPEC());
        }

        //更新轮播首图
        if (null != slidingPlayView && slidingPlayView.getChildCount() > 0) {
            ArrayList<View> list = slidingPlayView.getmListViews();
            if (null != list && list.size() != 0) {
                View v = list.get(0);
                if (null != v && (v instanceof ImageView)) {
                    final ImageView imageImg = (ImageView) v;
                    imageImg.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageImg.setImageResource(R.drawable.default_img_750x750);
                    imageImg.setTag(itemData.getWPP_L_PIC());

                    ImageLoader.getInstance().loadImage(
                            itemData.getWPP_L_PIC()
                            , ImageLoaderUtil.getDefaultDisplayImageOptions()
                            , new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String s, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String s, View view, FailReason failReason) {

                                }

                                @Override
                                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                    int screenWidth = ViewUtil.getScreenWidth();
                                    if (null != s && s.equals(itemData.getWPP_L_PIC()) && null != bitmap) {
                                        int originWidth = bitmap.getWidth();
                                        int originHeight = bitmap.getHeight();
                                        int displayHeight = originHeight * screenWidth / originWidth;
                                        imageImg.setImageBitmap(bitmap);

                                        ViewGroup.LayoutParams params = imageImg.getLayoutParams();
                                        if (null == params) {
                                            params = new ViewGroup.LayoutParams(
                                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                                        }

                                        params.width = screenWidth;
                                        params.height = displayHeight;
                                        imageImg.setLayoutParams(params);

                                        if (null != slidingPlayView) {
                                            FrameLayout.LayoutParams slress = (FrameLayout.LayoutParams) slidingPlayView.getLayoutParams();
                                            slress.width = screenWidth;
                                            slress.height = displayHeight;
                                            slidingPlayView.setLayoutParams(slress);
                                        }
                                    } else {
                                        imageImg.setImageResource(R.drawable.default_img_750x750);
                                    }
                                }

                                @Override
                                public void onLoadingCancelled(String s, View view) {

                                }
                            }
                    );
                }

                slidingPlayView.setSelectIndex(0);
            }
        }
    }

    private boolean isClean = false;
    private FrameLayout animation_viewGroup;

    private void doAnim(Drawable drawable, int[] start_location) {
        // isClean is true once every flight has ended. A new flight that starts in that state
        // clears the leftover images first.
        if (!isClean) {
            setAnim(drawable, start_location);
        } else {
            try {
                animation_viewGroup.removeAllViews();
                isClean = false;
                setAnim(drawable, start_location);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                isClean = true;
            }
        }
    }

    /**
     * Each flight lasts 1500 ms. anmiNumber counts flights still running, so the layer is cleared
     * only after the last one ends.
     */
    private int AnimationDuration = 1500;
    private int anmiNumber = 0;

    private void setAnim(Drawable drawable, int[] start_location) {
        // Scales from 1.5x down to zero around a point 10% in from the top-left of the image, so
        // it shrinks to nothing on arrival.
        Animation set = new ScaleAnimation(1.5f, 0,
                1.5f, 0,
                Animation.RELATIVE_TO_SELF, 0.1f,
                Animation.RELATIVE_TO_SELF, 0.1f);
        set.setDuration(AnimationDuration);
        set.setFillAfter(true);
        ImageView iv = new ImageView(this);
        iv.setImageDrawable(drawable);
        final View view = addViewToAnimLayout(animation_viewGroup, iv, start_location);
        view.setAlpha(0.6f);
        int[] end_location = new int[2];
        btn_car.getLocationInWindow(end_location);

        // Moves from two-thirds of the screen width down, for example 720 px on a 1080 px screen,
        // to the cart's x position and to the cart's y minus the start y, because the view is
        // already placed at the start location.
        int toX = end_location[0];
        int toY = end_location[1] - start_location[1];
        int fromY = getResources().getDisplayMetrics().widthPixels * 2 / 3;
        TranslateAnimation translate_anima1 = new TranslateAnimation(0, toX, fromY, toY);

        // Rotation, scale and translation share one duration and fill after, so the image ends
        // invisible at the cart until the layer is cleared.
        RotateAnimation rotate = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(AnimationDuration);

        translate_anima1.setDuration(AnimationDuration);

        AnimationSet set2 = new AnimationSet(true);
        set2.setFillAfter(true);
        set2.addAnimation(rotate);
        set2.addAnimation(set);
        set2.addAnimation(translate_anima1);

        set2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                anmiNumber++;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                anmiNumber--;

                // When the last running flight ends, a message clears the animation layer.
                if (anmiNumber == 0) {
                    isClean = true;
                    myHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(set2);
    }

    /**
     * Handler created on the activity's thread, so removing views from the animation layer happens
     * there rather than inside the animation callback.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                try {
                    animation_viewGroup.removeAllViews();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isClean = false;
            }
        }
    };

    private View addViewToAnimLayout(final ViewGroup vg, final View view, int[] location) {
        int x = location[0];
        int y = location[1];
        vg.addView(view);
        // Places a 90 dp square image at the start location through margins, with 5 px padding.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dip2px(this, 90), dip2px(this, 90));
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setPadding(5, 5, 5, 5);
        view.setLayoutParams(lp);
        return view;
    }

    private int dip2px(Context context, float dpValue) {
        // Rounds dp to pixels; for example 90 dp at density 3.0 gives 270.5, which is cast down to
        // 270.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private FrameLayout createAnimLayout() {
        // root_view has to be a ViewGroup; the layer is added last, so it draws above the page
        // content.
        ViewGroup rootView = (ViewGroup) findViewById(R.id.root_view);
        FrameLayout animLayout = new FrameLayout(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    private View root_view = null;
    private int screenWidth = 0;

    /**
     * Animates the left, top and right margins of root_view from 0 to 5% of the screen width over
     * 500 ms, for example 54 px on a 1080 px screen, shrinking the page behind a dialog.
     */
    private void showViewAnmi() {
        if (null == root_view) {
            root_view = findViewById(R.id.root_view);
            screenWidth = getResources().getDisplayMetrics().widthPixels;
        }

        ValueAnimator animator = ValueAnimator.ofFloat(0f, .05f);
        animator.setDuration(500);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                int r = (int) (value * screenWidth);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) root_view.getLayoutParams();
                params.setMargins(r, r, r, 0);
                root_view.setLayoutParams(params);
                root_view.requestLayout();
            }
        });
        animator.start();
    }

    /**
     * Reverses showViewAnmi. It uses the screenWidth set there, so if showViewAnmi has not run yet
     * the width is 0 and every margin stays 0.
     */
    private void resetViewAnmi() {
        if (null == root_view) {
            root_view = findViewById(R.id.root_view);
        }

        ValueAnimator animator = ValueAnimator.ofFloat(.05f, 0f);
        animator.setDuration(500);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                int r = (int) (value * screenWidth);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) root_view.getLayoutParams();
                params.setMargins(r, r, r, 0);
                root_view.setLayoutParams(params);
                root_view.requestLayout();
            }
        });
        animator.start();
    }

    @Override
    public void initWxShareData() {
        // Builds the code image request: an URL-encoded scene holding the product id and a
        // "$"-separated tracking value with app version and region id, then a plain prdId
        // parameter.
        int prdId = ID;
        String version = DeviceUtil.getVersionName1(this);
        String regionId = getPspId();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(MainUrl.SHARE_PRD_IMG());
        stringBuilder.append("?scene=");
        stringBuilder.append(URLEncoder.encode("id=" + prdId + "&utm=2$" + version + "$" + regionId + "$3"));
        stringBuilder.append("&prdId=");
        stringBuilder.append(ID);

        String filePath = getImgFilePath();
        Log.i("filePath", "" + filePath);

        // The download runs off the main thread; onPostExecute hides the loading dialog shown
        // here.
        new MyAsyncTask().execute(stringBuilder.toString(), filePath);
        showLoadingDialog();
    }

    private String getImgFilePath() {
        // Image folder under the app root, created if missing.
        String path = getAppRootPath() + "/prdimg/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        return file.getAbsolutePath();
    }

    private String getAppRootPath() {
        String appRootPath = "";
        // Uses external storage when it is mounted and the app cache directory otherwise, creating
        // the folder if needed.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            appRootPath = Environment.getExternalStorageDirectory() + "/weimicommunity";
        } else {
            appRootPath = getCacheDir() + "/weimicommunity";
        }

        File file = new File(appRootPath);
        if (!file.exists()) {
            file.mkdirs();
        }

        return file.getAbsolutePath();
    }

    /**
     * Downloads the URL in params[0] into the folder in params[1] and returns the saved file's
     * absolute path, or null on a bad URL or an I/O failure.
     */
    class MyAsyncTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String[] params) {
            FileOutputStream fos = null;
            InputStream is = null;
            try {
                // A millisecond timestamp in the file name keeps each download in a separate file.
                String imgName = "prdimg" + System.currentTimeMillis() + ".gif";
                URL url = new URL(params[0]);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                //连接超时时间
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(5 * 1000);
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("Charset", "UTF-8");
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setUseCaches(false);
                conn.connect();

                File pFile = new File(params[1]);
                if (!pFile.exists()) {
                    pFile.mkdirs();
                }

                is = conn.getInputStream();

                File file = new File(pFile.getAbsolutePath(), imgName);
                fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int len = 0;
                // Copies the response in 1 KB chunks until the stream ends. Both streams are
                // closed in finally on success and on failure.
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }

                if (file.exists()) {
                    return file.getAbsolutePath();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (null != fos) {
                        fos.close();
                    }
                    if (null != is) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String url) {
            super.onPostExecute(url);
            hideLoadingDialog();
            if (ValidateUtil.isEmpty(url)) {
                showToast("获取小程序码失败");
                return;
            }

            showPrdImg(url);
        }
    }

    private void showPrdImg(String filePath) {
        if (ValidateUtil.isEmpty(filePath)) {
            showToast("获取小程序码失败");
            return;
        }

        PrdImgDialog dialog = new PrdImgDialog(this, filePath);
        dialog.setOnPrdImgDialogListener(new PrdImgDialog.OnPrdImgDialogListener() {
            @Override
            public void onSaveClick(String filePath) {
                try {
                    // Saving inserts the file into the system image gallery with empty title and
                    // description; a failure is only logged.
                    MediaStore.Images.Media.insertImage(getContentResolver(), filePath, "", "");
                    showToast("保存成功");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onShareClick(String filePath) {
                shareToWxCircle("file://" + filePath);
            }
        });
        dialog.show();
    }

    @Override
    public void initWxMiniData() {
        // initWx prepares the inherited api object; sharing stops with a toast when WeChat is not
        // installed.
        initWx();

        if (!api.isWXAppInstalled()) {
            showToast("未安装微信");
            return;
        }

        String icon = "";

        // The card icon prefers the second banner picture when more than one exists, otherwise the
        // first; with no pictures the default image is used.
        if (null != productMsgModel && !ValidateUtil.isEmpty(productMsgModel.getPrhpic())) {
            if (productMsgModel.getPrhpic().size() > 1) {
                icon = productMsgModel.getPrhpic().get(1).getPHP_PIC_M();
            } else {
                icon = productMsgModel.getPrhpic().get(0).getPHP_PIC_M();
            }
        }

        String regionId = getPspId();
        if (ValidateUtil.isEmpty(regionId)) {
            regionId = "";
        }

        StringBuilder stringBuilder = new StringBuilder();

        // The mini-program page path carries the product id and a "$"-separated tracking value of
        // version, region id and a final field.
        stringBuilder.append("pages/home/goodsDetail/index?PRD_ID=");
        stringBuilder.append(ID);
        stringBuilder.append("&utm=2");
        stringBuilder.append("$");
        stringBuilder.append(DeviceUtil.getVersionName1(this));
        stringBuilder.append("$");
        stringBuilder.append(regionId);
        stringBuilder.append("$");
        stringBuilder.append("6");

        Bitmap bitmap = null;
        if (ValidateUtil.isEmpty(icon)) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_img);
            doShareMini(stringBuilder.toString(), bitmap);
        } else {
            try {
                // Loads the icon synchronously on the calling thread; any failure or a null result
                // falls back to the bundled default image.
                bitmap = ImageLoader.getInstance().loadImageSync(icon, ImageLoaderUtil.getDefaultDisplayImageOptions());
            } catch (Exception e) {

            }

            if (null == bitmap) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_img);
            }

            doShareMini(stringBuilder.toString(), bitmap);
        }
    }

    private void doShareMini(String path, Bitmap bitmap) {
        // Builds the mini-program card: a fallback web page, release type 0, the program's user
        // name and the page path built in initWxMiniData.
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://shop.example"; // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
        miniProgramObj.path = path;            //小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"

        WXMediaMessage mediaMessage = new WXMediaMessage(miniProgramObj);
        // shareTitle and shareResume are inherited fields, filled from the share info in
        // setShareData, so the card text matches the page share.
        mediaMessage.title = shareTitle;                    // 小程序消息title
        mediaMessage.description = shareResume;             // 小程序消息desc

        if (null != bitmap) {
            // Scales the icon to 300x300, recycles the original, then converts the copy to bytes
            // with the recycle flag, so neither bitmap can be used afterwards.
            Bitmap o = Bitmap.createScaledBitmap(bitmap, 300, 300, true);
            bitmap.recycle();
            mediaMessage.thumbData = BitmapUtils.bmpToByteArray(o, true);// 小程序消息封面图片
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage"); // transaction字段用于唯一标识一个请求
        req.message = mediaMessage;
        // Sends the card to a chat session; the transaction label is "webpage" followed by the
        // current milliseconds.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // Appends the current milliseconds to the type, or uses the milliseconds alone when the
        // type is null, so each request gets a distinct transaction label.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    protected boolean addSwipeBackLayout() {
        // Both overrides turn on the base class's swipe-back layout and gesture for this page.
        return true;
    }

    @Override
    protected boolean allowSwipeBack() {
        return true;
    }
}
