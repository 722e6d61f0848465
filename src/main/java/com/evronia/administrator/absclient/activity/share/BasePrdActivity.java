/*
 * Gives product screens a share sheet. setShareData stores the title, text, picture and link in
 * the ShareHelper. doShare opens ShareDialog and routes its three choices: a WeChat friend to
 * initWxMiniData, moments to initWxShareData, and QQ to the helper with qqListener. Subclasses
 * implement the two WeChat hooks, and shareToWxCircle posts a loaded image to moments.
 * onActivityResult forwards results to the helper so QQ can report through qqListener.
 */
package com.evronia.administrator.absclient.activity.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.evronia.administrator.absclient.activity.AbstractActivity;
import com.evronia.administrator.absclient.widget.share.ShareDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Product screen sharing. The share sheet offers a WeChat friend (a mini-program card, built by
 * initWxMiniData), WeChat moments (the product's code image, fetched by initWxShareData and then
 * posted with shareToWxCircle) and QQ (the product's web page).
 */
public abstract class BasePrdActivity extends AbstractActivity {

    /**
     * Set by initWx from the helper, which creates and registers the API object once; null until
     * then.
     */
    protected IWXAPI api = null;

    /**
     * Copies of the title and description passed to setShareData, readable by subclasses.
     */
    protected String shareTitle = null;
    protected String shareResume = null;

    private ShareHelper shareHelper = new ShareHelper(this);

    /**
     * Only errors are reported to the user; completion and cancel stay silent.
     */
    private IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
        }

        @Override
        public void onError(UiError uiError) {
            showToast("分享失败");
        }

        @Override
        public void onCancel() {
        }
    };

    public void setShareData(String title, String desc, String pic, String url) {
        shareTitle = title;
        shareResume = desc;
        shareHelper.setData(title, desc, pic, url);
    }

    public void initWx() {
        api = shareHelper.getWxApi();
    }

    public void doShare() {
        ShareDialog dialog = new ShareDialog(this);
        dialog.setOnShareListener(new ShareDialog.ShareListener() {
            @Override
            public void onWechatFriendClick() {
                initWxMiniData();
            }

            @Override
            public void onFriendCircleClick() {
                initWxShareData();
            }

            @Override
            public void onQqFriendClick() {
                shareHelper.shareToQQ(qqListener);
            }
        });
        dialog.show();
    }

    /**
     * Posts an image to WeChat moments. imageUri is any address the image loader reads, e.g.
     * "file://" and a path.
     */
    public void shareToWxCircle(String imageUri) {
        // initWx runs first so that api is set even when no earlier call set it.
        initWx();
        if (!api.isWXAppInstalled()) {
            showToast("未安装微信");
            return;
        }
        ImageLoader.getInstance().loadImage(imageUri, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
                // A null bitmap posts nothing.
                if (bitmap == null) {
                    return;
                }
                WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
                // The thumbnail is a 120x120 copy, squashed when the image is not square; for
                // example, 600x900 becomes 120x120.
                msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, 120, 120, true));
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The time suffix gives each request its own transaction id: "img" followed by the
                // current milliseconds.
                req.transaction = "img" + System.currentTimeMillis();
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                api.sendReq(req);
            }

            @Override
            public void onLoadingFailed(String uri, View view, FailReason failReason) {
                // Any load failure shows the code-image message, because this path posts the
                // product's code image.
                showToast("获取小程序码失败");
            }
        });
    }

    /**
     * WeChat moments: fetch the product's code image.
     */
    public abstract void initWxShareData();

    /**
     * WeChat friend: send the product as a mini-program card.
     */
    public abstract void initWxMiniData();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forward, the QQ SDK cannot deliver its result, and qqListener would never
        // hear of an error.
        shareHelper.onActivityResult(requestCode, resultCode, data, qqListener);
    }
}
