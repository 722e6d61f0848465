package com.evronia.administrator.absclient.activity.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.evronia.administrator.absclient.activity.AbstractActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * Shares the title, description, picture and link a share screen has set: to WeChat as a web page
 * card (friend chat or moments) or to QQ. WeChat reports its result to the wxapi callback
 * activity; QQ reports to the listener given here once the screen forwards onActivityResult.
 */
public class ShareHelper {

    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    private final AbstractActivity activity;
    private IWXAPI api = null;
    private Tencent tencent = null;

    private String title = null;
    private String desc = null;
    private String pic = null;
    private String url = null;

    public ShareHelper(AbstractActivity activity) {
        this.activity = activity;
    }

    public void setData(String title, String desc, String pic, String url) {
        this.title = title;
        this.desc = desc;
        this.pic = pic;
        this.url = url;
    }

    /**
     * The WeChat API object is created and registered on first use, then reused.
     */
    public IWXAPI getWxApi() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(activity, WX_APP_ID, true);
            api.registerApp(WX_APP_ID);
        }
        return api;
    }

    /**
     * Moments show only the title of a card, so descAsTitle puts the description there instead.
     * The picture is loaded first for the card's thumbnail; without it the card goes out bare.
     */
    public void shareToWx(final int scene, final boolean descAsTitle) {
        if (!getWxApi().isWXAppInstalled()) {
            activity.showToast("未安装微信");
            return;
        }
        ImageLoader.getInstance().loadImage(pic, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                sendWx(scene, descAsTitle, loadedImage);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                sendWx(scene, descAsTitle, null);
            }
        });
    }

    private void sendWx(int scene, boolean descAsTitle, Bitmap bitmap) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = (descAsTitle && desc != null && !desc.trim().equals("")) ? desc : title;
        msg.description = desc;
        if (bitmap != null) {
            msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, 120, 120, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        getWxApi().sendReq(req);
    }

    public void shareToQQ(IUiListener listener) {
        if (tencent == null) {
            tencent = Tencent.createInstance(QQ_APP_ID, activity.getApplicationContext());
        }
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, desc);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, pic);
        tencent.shareToQQ(activity, params, listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, IUiListener listener) {
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
    }
}
