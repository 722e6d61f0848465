/*
 * Screen that shows one detail item as swipeable pictures with read count, like count and page
 * position, fetched by the id passed in the launching Intent. onCreate wires the views and calls
 * loadData, whose success handler fills specialDetailModel and every count view. The like button
 * and share button both depend on that model being loaded, and liking posts to the server before
 * flipping the local flag. On back, the current like state is returned to the caller as the
 * Activity result.
 */
package com.evronia.administrator.absclient.activity.main.special.detail;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbstractShareActivity;
import com.evronia.administrator.absclient.activity.login.LoginActivity;
import com.evronia.administrator.absclient.activity.main.home.main.optimization.detail.prd.ProductListActivity;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.utils.DeviceUtil;
import com.evronia.administrator.absclient.widget.empty.ErrorView;
import com.evronia.administrator.absclient.widget.special.SpecialViewPage;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;
import com.google.gson.Gson;
import com.lsn.multiresolution.MultireSolutionManager;
import com.sackcentury.shinebuttonlib.ShineButton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//专题详情
public class SpecialDetailActivity extends AbstractShareActivity {
    private View toolbar_layout = null;
    private View toolbar = null;
    private TextView toolbar_title = null;
    public TextView btn_toolbar_back = null;
    public TextView btn_toolbar_search = null;
    //id
    private int baaId = 0;
    /**
     * Null until the first successful load; share, like and setLikeStatus all return early while
     * it is null.
     */
    private SpecialDetailModel specialDetailModel = null;

    private SpecialViewPage specialViewPage = null;

    private TextView special_view_number = null;
    private TextView special_like_number = null;
    private TextView special_current_page = null;
    private TextView special_total_page = null;

    private ShineButton shineButton = null;
    private View abs_content_layout = null;
    private ErrorView errorView = null;

    @Override
    public void releaseMemory() {
        super.releaseMemory();
        try {
            specialViewPage.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Lollipop and later the status bar becomes transparent and content is laid out beneath
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        View view = LayoutInflater.from(this).inflate(R.layout.special_main_detail, null, false);
        MultireSolutionManager.scale(view);
        setContentView(view);
        // The launching Intent must carry an extras Bundle, otherwise getExtras() returns null and
        // this line throws.
        baaId = getIntent().getExtras().getInt("data", 0);

        abs_content_layout = findViewById(R.id.abs_content_layout);
        errorView = (ErrorView) findViewById(R.id.errorView);

        // Reload from the error view repeats the same request for the same id.
        errorView.setOnErrorListener(new ErrorView.OnErrorListener() {
            @Override
            public void onReload() {
                loadData();
            }
        });

        toolbar_layout = findViewById(R.id.toolbar_layout);

        // Pushes the toolbar down by the status bar height so it is not drawn under the
        // transparent status bar; the cast requires the toolbar's parent to be a FrameLayout.
        FrameLayout.LayoutParams frameLayout = (FrameLayout.LayoutParams) toolbar_layout.getLayoutParams();
        frameLayout.setMargins(0, DeviceUtil.getStatusBarHeight(this), 0, 0);
        toolbar_layout.setLayoutParams(frameLayout);

        toolbar = findViewById(R.id.toolbar);
        // Fully transparent so the pictures show through the toolbar.
        toolbar.setBackgroundColor(0x00000000);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setTextColor(getResources().getColor(R.color.white));
        toolbar_title.setText("");
        btn_toolbar_back = (TextView) findViewById(R.id.btn_toolbar_back);
        btn_toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btn_toolbar_back.setTextColor(getResources().getColor(R.color.white));
        btn_toolbar_back.setVisibility(View.VISIBLE);

        btn_toolbar_search = (TextView) findViewById(R.id.btn_toolbar_search);
        btn_toolbar_search.setTextColor(getResources().getColor(R.color.white));
        btn_toolbar_search.setVisibility(View.VISIBLE);
        // The search button is reused as a share button; it does nothing until loadData has stored
        // the share fields.
        btn_toolbar_search.setText(R.string.icon_special_share);
        btn_toolbar_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (specialDetailModel == null) {
                    return;
                }
                doShare();
            }
        });


        specialViewPage = (SpecialViewPage) findViewById(R.id.specialViewPage);
        specialViewPage.setOnSpecialViewPageListener(new SpecialViewPage.OnSpecialViewPageListener() {
            @Override
            public void onItemSelect(int position) {
                // Pager positions are zero-based, so position 0 shows "1".
                special_current_page.setText("" + (position + 1));
            }

            @Override
            public void onViewPrd() {
                // Opens the product list for the same id, then finishes this screen through
                // onBackPressed so the like result is still returned.
                Bundle bundle = new Bundle();
                bundle.putInt("data", baaId);
                lancherActivity(ProductListActivity.class, bundle);
                onBackPressed();
            }
        });
        special_view_number = (TextView) findViewById(R.id.special_view_number);
        special_like_number = (TextView) findViewById(R.id.special_like_number);
        special_current_page = (TextView) findViewById(R.id.special_current_page);
        special_total_page = (TextView) findViewById(R.id.special_total_page);
        shineButton = (ShineButton) findViewById(R.id.shineButton);
        shineButton.init(this);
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
        loadData();
    }

    /**
     * Posts baaId to the page URL. Any server reply hides the error view and shows the content,
     * even when "success" is false, in which case only the "msg" toast appears.
     */
    private void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("baaId", baaId + "");
        executeRequest(new HitRequest(this, MainUrl.GET_ADACT_PAGE(), map, new HitRequest.HitResponseListener() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        hideLoadingDialog();
                        errorView.setVisibility(View.GONE);
                        abs_content_layout.setVisibility(View.VISIBLE);
                        if (jsonObject.optBoolean("success")) {
                            Gson gson = new Gson();
                            specialDetailModel = gson.fromJson(jsonObject.optJSONObject("data").toString(), SpecialDetailModel.class);

                            // Counts above 100000 show "10万+": 100000 shows "100000", 100001 shows
                            // "10万+".
                            if (specialDetailModel.getReadqty() > 100000) {
                                special_view_number.setText("10万+");
                            } else {
                                special_view_number.setText(specialDetailModel.getReadqty() + "");
                            }
                            setLikeStatus();

                            // Stores the share title, description, photo and link that doShare
                            // uses later.
                            setShareData(specialDetailModel.getSharetitle(), specialDetailModel.getSharedesc(), specialDetailModel.getSharephoto(), specialDetailModel.getShareurl());
                            // Total page count is only written when the picture list is non-empty;
                            // otherwise it keeps its layout text.
                            if (specialDetailModel.getPiclist() != null && specialDetailModel.getPiclist().size() > 0) {
                                specialViewPage.setDataList(specialDetailModel.getPiclist());
                                special_total_page.setText(specialDetailModel.getPiclist().size() + "");
                            }

                        } else {
                            showToast(jsonObject.optString("msg"));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network failure swaps the content for the error view, whose reload
                        // retries loadData.
                        hideLoadingDialog();
                        errorView.setVisibility(View.VISIBLE);
                        abs_content_layout.setVisibility(View.GONE);

                    }
                }
        ));
    }


    /**
     * Sends the same request whether liking or unliking. The new state comes from the model's
     * current flag, not from the button's checked value.
     */
    private void likeClick(boolean isLike) {
        if (specialDetailModel == null) {
            return;
        }
        // Login is checked again here in addition to the button's isLoginState check.
        if (!isLogin()) {
            lancherActivity(LoginActivity.class);
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("baaId", baaId + "");
        executeRequest(
                new HitRequest(this, MainUrl.ADD_ACT_LIKES(), map, new HitRequest.HitResponseListener() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        hideLoadingDialog();
                        if (jsonObject.optBoolean("success")) {
                            // Flips the flag and moves the count by one, e.g. liked with 5 likes
                            // becomes not liked with 4.
                            if (specialDetailModel.isLikeflag()) {
                                specialDetailModel.setLikeflag(false);
                                specialDetailModel.setLikeqty(specialDetailModel.getLikeqty() - 1);
                            } else {
                                specialDetailModel.setLikeflag(true);
                                specialDetailModel.setLikeqty(specialDetailModel.getLikeqty() + 1);
                            }
                            // Resyncs the count text and button state with the model after the
                            // flip.
                            setLikeStatus();
                        } else {
                            showToast(jsonObject.optString("msg"));
                        }
                    }
                }, getErrorListener())
        );
    }

    /**
     * Writes the model's like count and flag into the view and like button; does nothing before
     * data loads.
     */
    private void setLikeStatus() {
        if (specialDetailModel == null) {
            return;
        }
        special_like_number.setText(specialDetailModel.getLikeqty() + "");
        shineButton.setChecked(specialDetailModel.isLikeflag());
    }

    /**
     * Returns RESULT_OK with the id, like count and like flag so the caller can update its item.
     * If no data loaded, the model is null, the exception is caught, no result is set and the
     * screen still closes.
     */
    @Override
    public void onBackPressed() {
        try {
            Intent intent = new Intent();
            intent.putExtra("ID", baaId);
            intent.putExtra("like", specialDetailModel.getLikeqty());
            intent.putExtra("flag", specialDetailModel.isLikeflag());
            setResult(RESULT_OK, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }
}
