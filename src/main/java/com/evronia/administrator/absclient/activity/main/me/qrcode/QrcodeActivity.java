/*
 * Shows the signed-in user's QR code screen, built from the user record cached as JSON and parsed
 * with Gson. If that record or its mobile number is missing, it shows a toast and leaves the views
 * unbound. Otherwise it loads the avatar, shows a masked mobile number and renders a QR code of
 * the full number with the app icon as its logo.
 */
package com.evronia.administrator.absclient.activity.main.me.qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.model.UserInfoModel;
import com.evronia.administrator.absclient.utils.ImageLoaderUtil;
import com.evronia.administrator.capture.BitmapUtils;
import com.evronia.administrator.capture.qrcode.QRCodeUtil;
import com.google.gson.Gson;
import com.lsn.multiresolution.MultireSolutionManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class QrcodeActivity extends AbsActivity {

    private ImageView avatar = null;
    private TextView username = null;
    private ImageView imageview = null;

    @Override
    public void initView() {
        //设置标题
        setToolbarTitle("我的二维码");
        // The cache key is the model's class name; the null default means nothing has been stored
        // yet.
        String userInfoString = AppCache.getString(UserInfoModel.class.getName(), null);
        if(userInfoString==null || userInfoString.trim().equals("")){
            showToast("获取二维码数据失败");
            return;
        }
        UserInfoModel userInfoModel = new Gson().fromJson(userInfoString,UserInfoModel.class);
        if(userInfoModel==null || userInfoModel.getMobile()==null || userInfoModel.getMobile().trim().equals("")){
            showToast("获取二维码数据失败");
            return;
        }
        // Views are looked up only after both checks pass, so an early return leaves these fields
        // null.
        avatar = (ImageView) findViewById(R.id.avatar);
        username = (TextView) findViewById(R.id.username);
        imageview = (ImageView) findViewById(R.id.imageviewQrcode);
        ImageLoader.getInstance().displayImage(userInfoModel.getPhoto(), avatar, ImageLoaderUtil.getDefaultDisplayImageOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {}

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                // On a failed load the avatar falls back to the bundled default drawable.
                avatar.setImageResource(R.drawable.avatar_default);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {}

            @Override
            public void onLoadingCancelled(String s, View view) {}
        });
        avatar.setTag(userInfoModel.getPhoto());
        // hide the middle digits of the mobile number
        String pMobile = userInfoModel.getMobile().substring(0, 3) + "****" + userInfoModel.getMobile().substring(7);
        username.setText(pMobile);
        // The red background stays visible wherever the generated bitmap does not cover the view,
        // and all of it stays red if no bitmap is produced.
        imageview.setBackgroundColor(Color.RED);
        // Width and height both come from me_qrcode_width, so the code is square; the int cast
        // truncates the scaled size.
        int twidth = (int) (getResources().getDimension(R.dimen.me_qrcode_width) * MultireSolutionManager.getScanl());
        int theight = (int) (getResources().getDimension(R.dimen.me_qrcode_width) * MultireSolutionManager.getScanl());
        int twidth_logo = (int) (getResources().getDimension(R.dimen.me_qrcode_width_logo) * MultireSolutionManager.getScanl());
        int theight_logo = (int) (getResources().getDimension(R.dimen.me_qrcode_width_logo) * MultireSolutionManager.getScanl());
        // The unmasked mobile is encoded, and the app icon is decoded at the smaller logo size
        // before being passed in.
        Bitmap bitmap = QRCodeUtil.createQRImage(userInfoModel.getMobile(), twidth, theight,
                BitmapUtils.decodeSampledBitmapFromResource(getResources(), R.mipmap.app_icon, twidth_logo, theight_logo));
        if (bitmap != null) {
            imageview.setImageBitmap(bitmap);
        }
    }

    @Override
    public int loadLayoutId() {
        return R.layout.me_qrcode;
    }

    @Override
    protected boolean allowSwipeBack() {
        return true;
    }
}
