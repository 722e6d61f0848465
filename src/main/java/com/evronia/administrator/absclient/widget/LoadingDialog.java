/*
 * Builds a dialog in the LoadingDialog style around the loading layout and starts the frame
 * animation on its image background before returning the dialog. The back key cancels it, but a
 * touch outside does not. The two shorter overloads delegate with true, and the description text
 * is not used.
 */
package com.evronia.administrator.absclient.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.evronia.administrator.absclient.R;

public class LoadingDialog {

	public static Dialog createLoadingDialog(Context context,boolean isCancelOnActivityFich) {
		// 加载布局XML
		View view = LayoutInflater.from(context).inflate(R.layout.view_loading, null, false);
		Dialog loadingDialog = new Dialog(context, R.style.LoadingDialog);// 创建自定义样式
		loadingDialog.setContentView(view);// 设置布局
		loadingDialog.setCancelable(true);// 是否按返回键取消
		loadingDialog.setCanceledOnTouchOutside(false);// 点击外部不取消
		ImageView imageView = (ImageView) view.findViewById(R.id.imageView);

		// 获取ImageView上的动画背景
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();

		// 开始动画
		animationDrawable.start();
		return loadingDialog;
	}

    public static Dialog createLoadingDialog(Context context, String desc) {
       return createLoadingDialog(context,true);
    }

    public static  Dialog createLoadingDialog(Context context) {
        return createLoadingDialog(context,true);

    }
}
