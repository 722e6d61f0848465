package com.evronia.administrator.absclient.activity;

import android.content.Intent;

import com.evronia.administrator.absclient.activity.share.ShareHelper;
import com.evronia.administrator.absclient.widget.share.H5ShareDialog;
import com.evronia.administrator.absclient.widget.share.ShareDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONArray;

/**
 * AbsActivity with sharing: setShareData stores what to share, doShare opens the share sheet and
 * h5DoShare the sheet with the platforms a web page asked for. A finished QQ share calls
 * OnShareListener.qqSuccess; WeChat reports through WxShareEvent, which a screen subscribes to and
 * reads wxScene from.
 */
public abstract class AbsShareActivity extends AbsActivity {

    /**
     * The WeChat scene of the last share: 0 friend chat, 1 moments.
     */
    public int wxScene = SendMessageToWX.Req.WXSceneSession;

    private ShareHelper shareHelper = new ShareHelper(this);
    private OnShareListener onShareListener = null;

    private IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            if (onShareListener != null) {
                onShareListener.qqSuccess();
            }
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

    public void setOnShareListener(OnShareListener listener) {
        this.onShareListener = listener;
    }

    /**
     * True puts the description in place of the title when sharing to WeChat moments.
     */
    public boolean isChangeForCircle() {
        return false;
    }

    public void doShare() {
        ShareDialog dialog = new ShareDialog(this);
        dialog.setOnShareListener(new ShareDialog.ShareListener() {
            @Override
            public void onWechatFriendClick() {
                shareToWx(SendMessageToWX.Req.WXSceneSession);
            }

            @Override
            public void onFriendCircleClick() {
                shareToWx(SendMessageToWX.Req.WXSceneTimeline);
            }

            @Override
            public void onQqFriendClick() {
                shareHelper.shareToQQ(qqListener);
            }
        });
        dialog.show();
    }

    /**
     * platList holds the codes "wx" (friend), "wf" (moments) and "qq"; only those are offered.
     */
    public void h5DoShare(JSONArray platList) {
        H5ShareDialog dialog = new H5ShareDialog(this, platList);
        dialog.setOnH5ShareDialogListener(new H5ShareDialog.OnH5ShareDialogListener() {
            @Override
            public void onQQShare() {
                shareHelper.shareToQQ(qqListener);
            }

            @Override
            public void onWxShare() {
                shareToWx(SendMessageToWX.Req.WXSceneSession);
            }

            @Override
            public void onWfShare() {
                shareToWx(SendMessageToWX.Req.WXSceneTimeline);
            }
        });
        dialog.show();
    }

    private void shareToWx(int scene) {
        wxScene = scene;
        shareHelper.shareToWx(scene, scene == SendMessageToWX.Req.WXSceneTimeline && isChangeForCircle());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        shareHelper.onActivityResult(requestCode, resultCode, data, qqListener);
    }

    /**
     * qqSuccess follows a finished QQ share. WeChat hands its result to WXEntryActivity, which
     * posts WxShareEvent; a screen that wants it subscribes to that event, so the two WeChat
     * methods are not called from here.
     */
    public interface OnShareListener {
        void qqSuccess();

        void wechatSuccess();

        void friendSuccess();
    }
}
