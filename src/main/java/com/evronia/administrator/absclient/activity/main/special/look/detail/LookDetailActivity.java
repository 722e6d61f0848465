/*
 * Shows one shared-order post with its pictures, author, like count, linked product and a paged
 * comment list, and lets a logged-in user like the post, add comments and like single comments.
 * initView binds the views and listeners, then loadData fetches the post, and parseData fills the
 * screen and asks for the first comment page. More pages load when the scroll view reaches its
 * bottom, guarded by enableLoadmore and pageIndex. The post's like state lives in GoodCount and
 * GoodStatus, which doPraise updates and finish hands back to the caller. Comments live in
 * commentModelList, which resetCommentData renders.
 */
package com.evronia.administrator.absclient.activity.main.special.look.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.login.LoginActivity;
import com.evronia.administrator.absclient.activity.main.home.main.optimization.detail.CommentModel;
import com.evronia.administrator.absclient.activity.main.home.product.ProductDetailActivity;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.model.UserInfoModel;
import com.evronia.administrator.absclient.utils.DoubleUtil;
import com.evronia.administrator.absclient.utils.ImageLoaderUtil;
import com.evronia.administrator.absclient.utils.ValidateUtil;
import com.evronia.administrator.absclient.utils.ViewUtil;
import com.evronia.administrator.absclient.utils.soft.SoftInputUtil;
import com.evronia.administrator.absclient.widget.ObservableScrollView;
import com.evronia.administrator.absclient.widget.look.LookImgInfo;
import com.evronia.administrator.absclient.widget.look.LookViewPage;
import com.evronia.administrator.absclient.widget.optimization.comment.OptimizationCommentListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sackcentury.shinebuttonlib.ShineButton;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 晒单详情
 */
public class LookDetailActivity extends AbsActivity {


    /**
     * Post id from the "data" extra; every request sends it as weeId.
     */
    private int ID = 0;
    /**
     * Second id from the "wpeId" extra; only the detail and post-like requests send it.
     */
    private int wpeId=0;

    private ImageView avatar, prd_img,useravatar;
    private TextView text_username, text_number, text_comment, text_comment_time, prd_name, prd_flag, prd_desc, prd_price, prd_member_price;
    /**
     * Screen width in pixels, set in initView and used to scale each picture's height.
     */
    private int width = 0;
    private ShineButton shineButton;
    /**
     * -1 means the post has not been parsed yet; parseData replaces it with the server count, and
     * finish only returns a result once it is no longer -1.
     */
    private int GoodCount = -1;//点赞数量
    /**
     * Whether the current user likes the post; doPraise sends the opposite of this value and flips
     * it only after the server accepts.
     */
    private boolean GoodStatus = false;//点赞状态

    private LookViewPage lookViewPage = null;
    private CirclePageIndicator circlePageIndicator = null;
    private ObservableScrollView scrollView=null;

    /**
     * Comment input panel: showCommentLayout shows it, while any scroll and a successful post hide
     * it.
     */
    private View comment_layout=null;
    /**
     * The first button is shown when there are no comments, and comment_layout_2 with the list is
     * shown otherwise; resetCommentData chooses between them.
     */
    private View btn_add_comment_1=null,comment_layout_2=null;
    private EditText edittext_comment=null;

    /**
     * Stays null until the first successful page load or post creates it; new comments go in at
     * index 0, and loaded pages are appended.
     */
    private List<CommentModel> commentModelList=null;
    private OptimizationCommentListView optimizationCommentListView=null;

    /**
     * Only the two add-comment buttons start login with this code, so only those logins refresh
     * the comment avatar when they return.
     */
    private final int REQUEST_CODE_LOGIN=1000;
    @Override
    public int loadLayoutId() {
        return R.layout.look_detail;
    }

    @Override
    public void initView() {
        setToolbarTitle("晒单详情");
        // Both ids fall back to 0 when their key is absent from the extras.
        ID = getIntent().getExtras().getInt("data", 0);
        wpeId=getIntent().getExtras().getInt("wpeId",0);
        width = getResources().getDisplayMetrics().widthPixels;
        avatar = (ImageView) findViewById(R.id.avatar);
        text_username = (TextView) findViewById(R.id.text_username);
        text_number = (TextView) findViewById(R.id.text_number);
        text_comment = (TextView) findViewById(R.id.text_comment);
        text_comment_time = (TextView) findViewById(R.id.text_comment_time);
        prd_img = (ImageView) findViewById(R.id.prd_img);
        prd_name = (TextView) findViewById(R.id.prd_name);
        prd_desc = (TextView) findViewById(R.id.prd_desc);
        prd_flag = (TextView) findViewById(R.id.prd_flag);
        prd_price = (TextView) findViewById(R.id.prd_price);
        prd_member_price = (TextView) findViewById(R.id.prd_member_price);
        shineButton = (ShineButton) findViewById(R.id.shineButton);
        shineButton.init(this);
        shineButton.setOnCheckStateChangeListener(new ShineButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View view, boolean checked) {
                // doPraise works from GoodStatus, not from the checked flag passed in here.
                doPraise();//点赞
            }

            @Override
            public boolean isLoginState() {//是否需要登录拦截
                // When the user is not logged in, this returns false and opens login without a
                // request code, so the avatar is not refreshed afterwards.
                boolean isLogin=isLogin();
                if(!isLogin){
                    lancherActivity(LoginActivity.class);
                }
                return isLogin;
            }
        });

        lookViewPage = (LookViewPage) findViewById(R.id.lookViewPage);
        circlePageIndicator = (CirclePageIndicator)findViewById(R.id.circlePageIndicator);

        comment_layout=findViewById(R.id.comment_layout);

        btn_add_comment_1=findViewById(R.id.btn_add_comment_1);
        btn_add_comment_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is started with REQUEST_CODE_LOGIN, so onActivityResult can reload the
                // avatar next to the input box.
                if(!isLogin()){
                    lancherActivity(LoginActivity.class,REQUEST_CODE_LOGIN);
                    return;
                }
                showCommentLayout();
            }
        });
        comment_layout_2=findViewById(R.id.comment_layout_2);
        findViewById(R.id.btn_add_comment_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same gate as the first add-comment button, for the button shown when comments
                // already exist.
                if(!isLogin()){
                    lancherActivity(LoginActivity.class,REQUEST_CODE_LOGIN);
                    return;
                }
                showCommentLayout();
            }
        });

        edittext_comment=(EditText)findViewById(R.id.edittext_comment);
        useravatar=(ImageView)findViewById(R.id.useravatar);

        optimizationCommentListView=(OptimizationCommentListView)findViewById(R.id.optimizationCommentListView);
        optimizationCommentListView.setListener(new OptimizationCommentListView.OptimizationCommentListViewListener() {
            @Override
            public void onLikeChange(CommentModel item ,boolean like) {//点赞
                // Liking a comment needs a login; the list only reports the wanted state, and
                // changeLickState sends it.
                if(!isLogin()){
                    lancherActivity(LoginActivity.class);
                    return;
                }
                changeLickState(item,like);
            }
        });

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // addComment checks the login again before it reads the input.
                addComment();
            }
        });


        scrollView=(ObservableScrollView)findViewById(R.id.scrollView);
        scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Any scroll closes the input panel and the keyboard.
                comment_layout.setVisibility(View.GONE);
                SoftInputUtil.hideSoftKeyboard(edittext_comment,LookDetailActivity.this);
                // Bottom test: with no padding, a 1000 px view and a 3000 px child, a scrollY of
                // 2000 gives 2000+1000 == 3000 and loads the next page. A scrollY of 0 never
                // triggers it.
                if (scrollView.getScrollY() != 0 && scrollView.getScrollY() + scrollView.getHeight() - scrollView.getPaddingTop() - scrollView.getPaddingBottom() == scrollView.getChildAt(0).getHeight()) {//滚动到底
                    loadCommentList(pageIndex);
                }
            }
        });

        // loadData is asynchronous; the avatar is set at once from the stored user, without
        // waiting for the post.
        loadData();
        updateCommentAvatar();
    }

    @Override
    public void finish() {
        // The caller receives the post id, like count and like state under "WEE_ID", "GoodCount"
        // and "GoodStatus" only after the post was parsed.
        if (GoodCount != -1) {
            Intent returnIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("WEE_ID", ID);
            bundle.putInt("GoodCount", GoodCount);
            bundle.putBoolean("GoodStatus", GoodStatus);
            returnIntent.putExtras(bundle);
            setResult(RESULT_OK, returnIntent);
        }
        super.finish();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // The detail request sends both ids as strings.
        Map<String,String>map=new HashMap<>();
        map.put("weeId",""+ID);
        map.put("wpeId", ""+wpeId);

        HitRequest request=new HitRequest(this, MainUrl.CHOSEN_ORDER_INFO(), map, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject json) {
                // The loading dialog is closed for both success and failure replies; network
                // errors go to the shared error listener.
                hideLoadingDialog();
                if(json.optBoolean("success")){
                    parseData(json.optJSONObject("data"));
                }else{
                    showToast(json.optString("msg"));
                }
            }
        },getErrorListener());
        executeRequest(request);
    }
    /**
     * data is final because the product click listener set up below keeps a reference to it and
     * reads "Id" when tapped.
     */
    private void parseData(final JSONObject data){
        if(data==null){
            return;
        }
        JSONArray Pics =data.optJSONArray("Pics");
        // The count comes from "GoodsCount" and falls back to 0, so after parsing GoodCount is
        // never -1.
        GoodCount=data.optInt("GoodsCount", 0);
        GoodStatus=data.optBoolean("GoodStatus",false);
        shineButton.setChecked(GoodStatus);
        List<LookImgInfo>lookImgInfoList=new ArrayList<>();
        // With no pictures, one entry with no URL and a square screen-width size is shown, so the
        // pager is not left empty.
        if(Pics==null||Pics.length()==0){
            LookImgInfo lookImgInfo=new LookImgInfo();
            lookImgInfo.setHeight(ViewUtil.getScreenWidth());
            lookImgInfo.setWidth(ViewUtil.getScreenWidth());
            lookImgInfoList.add(lookImgInfo);
        }else{
            for(int i=0;i<Pics.length();i++){
                JSONObject tmp =Pics.optJSONObject(i);
                // Each picture gets its URL and the screen width; its height comes from the
                // "Scale" text in the form "width*height".
                String PicUrl = tmp.optString("PicUrl");
                LookImgInfo lookImgInfo=new LookImgInfo();
                lookImgInfo.setUrl(PicUrl);
                lookImgInfo.setWidth(ViewUtil.getScreenWidth());
                try {
                    String Scale = tmp.optString("Scale");
                    String Heights[]=Scale.split("\\*");
                    int Height=Integer.parseInt(Heights[1]);
                    int Width=Integer.parseInt(Heights[0]);
                    // Height is the screen width times the second Scale number over the first, in
                    // integer pixels. With a 1080 px screen and Scale "3*4", 1080*4/3 gives 1440. A
                    // missing or malformed Scale, or a zero first number, throws inside this try.
                    // The picture is then left out of the list, because the add below is skipped.
                    lookImgInfo.setHeight(width*Height/Width);
                    lookImgInfoList.add(lookImgInfo);
                }catch (Exception e){

                }
            }
        }
        // The indicator is hidden for zero or one picture, and it is only bound to the pager when
        // there is at least one entry.
        lookViewPage.setViewData(lookImgInfoList);
        if(ValidateUtil.isEmpty(lookImgInfoList)){
            circlePageIndicator.setVisibility(View.GONE);
        }else{
            if (lookImgInfoList.size() == 1) {
                circlePageIndicator.setVisibility(View.GONE);
            } else {
                circlePageIndicator.setVisibility(View.VISIBLE);
            }
            // 设置指引
            circlePageIndicator.setViewPager(lookViewPage);
        }
        // A missing photo, or one that fails to load, falls back to the default avatar.
        if(ValidateUtil.isEmpty(data.optString("UserPhoto"))) {
            avatar.setImageResource(R.drawable.avatar_default);
        }else{
            ImageLoader.getInstance().displayImage(data.optString("UserPhoto"), avatar, ImageLoaderUtil.getDefaultDisplayImageOptions(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    avatar.setImageResource(R.drawable.avatar_default);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
        text_username.setText(data.optString("NicName"));
        // Shows the like count parsed above, which doPraise later keeps up to date.
        text_number.setText(""+GoodCount);
        text_comment.setText(data.optString("Content"));
        text_comment_time.setText("选自"+data.optString("PingLunTime")+"商品评论");
        // A missing product image, or one that fails to load, falls back to the default product
        // image.
        if(ValidateUtil.isEmpty(data.optString("ProImgUrl")))
        {
            prd_img.setImageResource(R.drawable.default_img);
        }else {
            ImageLoader.getInstance().displayImage(data.optString("ProImgUrl"), prd_img, ImageLoaderUtil.getDefaultDisplayImageOptions(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    prd_img.setImageResource(R.drawable.default_img);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
        prd_name.setText(data.optString("ProName"));

        // The flag view is shown only when "Activity" is true.
        if(data.optBoolean("Activity")){
            prd_flag.setVisibility(View.VISIBLE);
        }else{
            prd_flag.setVisibility(View.GONE);
        }
        // The current price always shows; the original price shows struck through only when it is
        // higher, so 199 against 159 shows ￥199 struck.
        prd_price.setText("￥"+ DoubleUtil.parseValue(data.optString("ProPrice")));
        try {
            // opt returns null for a missing key, and ""+null is "null", so parseDouble throws;
            // the catch below then clears the original price.
            if(Double.parseDouble("" + data.opt("ProOriPrice"))>Double.parseDouble("" + data.opt("ProPrice"))){
                prd_member_price.setText("￥"+ DoubleUtil.parseValue(data.optString("ProOriPrice")));
                prd_member_price.getPaint().setFlags(prd_member_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }else{
                prd_member_price.setText("");
            }
        }catch (Exception e){
            prd_member_price.setText("");
        }

        findViewById(R.id.prd_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Opens the product page with the product "Id" under the "data" key.
                bundle.putInt("data", data.optInt("Id"));
                lancherActivity(ProductDetailActivity.class, bundle);
            }
        });
        findViewById(R.id.btn_praise_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The like area uses the same login gate as the star button and then calls
                // doPraise.
                if(!isLogin()){
                    lancherActivity(LoginActivity.class);
                    return;
                }
                doPraise();
            }
        });

        // The content area only becomes visible after a successful parse.
        findViewById(R.id.content_layout).setVisibility(View.VISIBLE);

        // Each parse restarts paging at page 0 before fetching comments.
        pageIndex=0;
        loadCommentList(pageIndex);
    }

    /**
     * 点赞
     */
    private void doPraise(){
        // Callers check the login first; this method does not check it.
        Map<String, String> params = new HashMap<>();
        params.put("weeId", ""+ID);
        params.put("wpeId", ""+wpeId);
        // Sends "1" to like and "0" to unlike. With GoodStatus false and 12 likes, it sends "1",
        // and success makes the count 13 and the state true.
        params.put("goodStatus", !GoodStatus?"1":"0");
        HitRequest hitRequest=new HitRequest(this, MainUrl.PRAISE_GOODS(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject json) {
                if(json.optBoolean("success")){
                    if(GoodStatus) {
                        GoodCount--;
                    }else{
                        GoodCount++;
                    }
                    GoodStatus=!GoodStatus;
                    text_number.setText(""+GoodCount);
                    // The button is set to the confirmed state after the server reply.
                    shineButton.setChecked(GoodStatus);
                }else{
                    showToast(json.optString("msg"));
                }

            }
        },getErrorListener());
        hitRequest.setOnTokenListener(this);
        executeRequest(hitRequest, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The avatar is reloaded whatever resultCode login returns, because the user may now be
        // logged in.
        if(requestCode==REQUEST_CODE_LOGIN){
            updateCommentAvatar();
        }
    }

    //====评论===
    private void showCommentLayout(){
        // The input gets focus before the keyboard is asked for, so the keyboard opens on this
        // field.
        comment_layout.setVisibility(View.VISIBLE);
        edittext_comment.requestFocus();
        SoftInputUtil.showSoftKeyboard(edittext_comment,LookDetailActivity.this);
    }
    /**
     * Shows the logged-in user's photo beside the comment input, or the default avatar when the
     * user is logged out, has no photo, or the photo fails to load.
     */
    private void updateCommentAvatar(){
        if(isLogin()) {
            String photo=null;
            try {
                // Any exception while reading the stored user leaves photo null, which selects the
                // default avatar.
                photo=getUserInfoModel().getPhoto();
            }catch (Exception e){

            }
            if(ValidateUtil.isEmpty(photo)){
                useravatar.setImageResource(R.drawable.avatar_default);
            }else {
                ImageLoader.getInstance().displayImage(photo, useravatar, ImageLoaderUtil.getDefaultDisplayImageOptions(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        useravatar.setImageResource(R.drawable.avatar_default);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
        }else{
            useravatar.setImageResource(R.drawable.avatar_default);
        }
    }
    /**
     * Chooses the empty-state button or the filled list from commentModelList, and only hands data
     * to the list view when there is some.
     */
    private void resetCommentData(){
        if(ValidateUtil.isEmpty(commentModelList)){
            btn_add_comment_1.setVisibility(View.VISIBLE);
            comment_layout_2.setVisibility(View.GONE);
        }else {
            btn_add_comment_1.setVisibility(View.GONE);
            comment_layout_2.setVisibility(View.VISIBLE);
            optimizationCommentListView.setViewData(commentModelList,this);
        }
    }

    /**
     * Load guard: it is false while a page request is running and after a short last page, which
     * stops extra loads when scrolling to the bottom.
     */
    private boolean enableLoadmore=true;
    /**
     * Next page to request; it only advances after a full page arrives.
     */
    private int pageIndex=0;
    /**
     * 获取评论列表
     * @param pageIndex  页数
     */
    private void loadCommentList(final int pageIndex) {
        if(!enableLoadmore){
            return;
        }
        // Set before the request so repeated bottom scrolls do not send duplicate requests.
        enableLoadmore=false;
        Map<String, String> params = new HashMap<>();
        params.put("weeId", ""+ID);
        // The page size of 10 matches the full-page test below.
        params.put("pageSize", "10");
        params.put("pageIndex", "" + pageIndex);
        HitRequest request=new HitRequest(this, MainUrl.GET_CHOSEN_MESSAGE_LIST(), params,new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject json) {
                // Reset first, so a failure reply with success false still allows a retry of the
                // same page.
                enableLoadmore=true;
                hideLoadingDialog();
                if (json.optBoolean("success")) {
                    if (commentModelList == null) {
                        commentModelList = new ArrayList<>();
                    }
                    JSONArray MemMessages = json.optJSONArray("data");
                    if (MemMessages != null&&MemMessages.length()>0) {
                        Gson gson = new Gson();
                        for (int icount = 0; icount < MemMessages.length(); icount++) {
                            JSONObject MemMessage = MemMessages.optJSONObject(icount);
                            // Gson maps each comment object to a CommentModel, which is appended
                            // to the list.
                            CommentModel model = gson.fromJson(MemMessage.toString(), CommentModel.class);
                            commentModelList.add(model);
                        }
                    }

                    // A full page of 10 moves on to the next page; 7 items, none, or a missing
                    // array turns loading off for good.
                    if (MemMessages != null&&MemMessages.length()>=10) {
                        LookDetailActivity.this.pageIndex = pageIndex + 1;
                        enableLoadmore = true;
                    } else {
                        enableLoadmore=false;
                    }

                    resetCommentData();
                } else {
                    showToast(json.optString("msg"));
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only frees the guard; pageIndex stays, so the next bottom scroll
                // asks for the same page again.
                enableLoadmore=true;
            }
        });
        executeRequest(request);
    }

    /**
     * 添加留言
     */
    private void addComment() {
        if(!isLogin()){
            lancherActivity(LoginActivity.class);
            return;
        }
        final String messageStr = edittext_comment.getText().toString().trim();
        if (ValidateUtil.isEmpty(messageStr)) {
            showToast("请输入评论内容");
            return;
        }
        // Trimmed text of more than 500 characters is rejected, so at most 500 are sent.
        if (messageStr.length() > 500) {
            showToast("评论最多500字哦！");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("weeId", "" + ID);
        params.put("message", messageStr);
        HitRequest hitRequest=new HitRequest(this, MainUrl.ADD_CHOSEN_ORDER_MESSAGE(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject json) {
                hideLoadingDialog();
                if (json.optBoolean("success")) {
                    if (commentModelList == null) {
                        commentModelList = new ArrayList<>();
                    }
                    try {
                        UserInfoModel userInfoModel = getUserInfoModel();
                        // Masks the user name: "abcd" becomes "a***d", a one or two character name
                        // keeps its first character plus "***", and an empty name stays empty.
                        String nickName = "" + userInfoModel.getUserName();
                        if (nickName.length() == 0) {

                        } else if (nickName.length() == 1 || nickName.length() == 2) {
                            nickName = nickName.substring(0, 1) + "***";
                        } else {
                            nickName = nickName.substring(0, 1) + "***" + nickName.substring(nickName.length() - 1, nickName.length());
                        }
                        // The server returns the new comment's id in "data"; it is used later to
                        // match likes.
                        int messageID = json.optInt("data");
                        CommentModel comment = new CommentModel();
                        comment.setMessageId(messageID);
                        comment.setMessage(messageStr);
                        comment.setPhoto(userInfoModel.getPhoto());
                        comment.setNickname(nickName);
                        // A new comment starts with no likes and is not liked by its author.
                        comment.setMsg_likeqty(0);
                        comment.setMsg_likeflag(false);
                        commentModelList.add(0,comment);

                        resetCommentData();
                    } catch (Exception e) {

                    }
                    // Runs even if building the local comment throws, so the input is cleared and
                    // the panel closed in both cases.
                    edittext_comment.setText("");
                    comment_layout.setVisibility(View.GONE);
                    SoftInputUtil.hideSoftKeyboard(edittext_comment,LookDetailActivity.this);
                } else {
                    showToast(json.optString("msg"));
                }
            }
        },getErrorListener());
        executeRequest(hitRequest);
    }

    /**
     * 点赞功能
     */
    private void changeLickState(final CommentModel item, final boolean lookState) {
        // Sends the comment id with type "1"; the local list changes only after the server
        // accepts.
        Map<String, String> params = new HashMap<>();
        params.put("msgId", ""+item.getMessageId());
        params.put("typeId", "1");


        HitRequest hitRequest=new HitRequest(this, MainUrl.GIVE_LIKE_TO_CHOSEN(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject json) {
                hideLoadingDialog();
                if (json.optBoolean("success")) {
                    if(!ValidateUtil.isEmpty(commentModelList)){
                        for(int i=0;i<commentModelList.size();i++){
                            // Only the first comment with a matching id is updated.
                            if(item.getMessageId()==commentModelList.get(i).getMessageId()){
                                commentModelList.get(i).setMsg_likeflag(lookState);
                                int qty=lookState?commentModelList.get(i).getMsg_likeqty()+1:commentModelList.get(i).getMsg_likeqty()-1;
                                // The count never drops below 0: unliking a comment with 0 likes
                                // leaves 0.
                                if(qty<0){
                                    qty=0;
                                }
                                commentModelList.get(i).setMsg_likeqty(qty);
                                break;
                            }
                        }
                    }

                    // Runs even when no comment matched, so the list view is redrawn from the
                    // current data.
                    resetCommentData();
                } else {
                    showToast(json.optString("msg"));
                }
            }
        }, getErrorListener());
        executeRequest(hitRequest, false);
    }

}
