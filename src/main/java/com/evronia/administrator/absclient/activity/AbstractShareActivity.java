/*
 * Keeps one ShareHelper per screen and wires the share sheet's three choices to it. WeChat shares
 * always go out with the description swap turned off. Activity results pass to the same helper
 * together with qqListener, which reacts only to errors.
 */
package com.evronia.administrator.absclient.activity;

import android.content.Intent;

import com.evronia.administrator.absclient.activity.share.ShareHelper;
import com.evronia.administrator.absclient.widget.share.ShareDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * AbstractActivity for screens that set their own content view and share: setShareData stores
 * what to share and doShare opens the share sheet (WeChat friend, WeChat moments, QQ).
 */
public abstract class AbstractShareActivity extends AbstractActivity {

    private ShareHelper shareHelper = new ShareHelper(this);

    /**
     * Success and cancel are ignored; only an error shows a toast.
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
        shareHelper.setData(title, desc, pic, url);
    }

    public void doShare() {
        ShareDialog dialog = new ShareDialog(this);
        dialog.setOnShareListener(new ShareDialog.ShareListener() {
            @Override
            public void onWechatFriendClick() {
                // False keeps the title as it is; this class never swaps in the description for
                // either WeChat scene.
                shareHelper.shareToWx(SendMessageToWX.Req.WXSceneSession, false);
            }

            @Override
            public void onFriendCircleClick() {
                shareHelper.shareToWx(SendMessageToWX.Req.WXSceneTimeline, false);
            }

            @Override
            public void onQqFriendClick() {
                shareHelper.shareToQQ(qqListener);
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to ShareHelper with qqListener, which is the path by which QQ
        // share outcomes reach that listener.
        shareHelper.onActivityResult(requestCode, resultCode, data, qqListener);
    }
}
