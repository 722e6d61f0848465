/*
 * Shows an update prompt built from an UpdateInfo. It renders the HTML message in a WebView, shows
 * the version text, and offers either a single force-update button or an update/cancel pair
 * depending on the force flag. The constructor fixes the width at 80% of the screen, and builder
 * reuses that width to size the root, header image and WebView. builder must run before show or
 * dismiss, because those act on the dialog it creates. Each button reports to the optional
 * listener and then dismisses.
 */
package com.evronia.administrator.absclient.widget.alert.update;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.service.download.UpdateInfo;
import com.lsn.multiresolution.MultireSolutionManager;

public class UpdateDialog {

    private Dialog dialog;
    private Context context;

    private int width = 0;

    private OnUpdateDialogListener listener = null;
    public UpdateDialog(Context context) {
        this.context = context;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The float product is truncated, so a 1080 px wide screen gives 864.
        width =  (int)(displayMetrics.widthPixels * 0.8f);
    }

    public UpdateDialog builder(UpdateInfo updateInfo) {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.view_dialog_update, null, false);

        //修改布局适配
        MultireSolutionManager.scale(view);

        // 获取自定义Dialog布局中的控件
        View dialog_root = view.findViewById(R.id.dialog_root);
        View btn_login_register = view.findViewById(R.id.app_update_head_img);
        View btn_app_force_update = view.findViewById(R.id.btn_app_force_update);
        View layout_app_update = view.findViewById(R.id.layout_app_update);

        TextView app_version = (TextView) view.findViewById(R.id.app_version);


        WebView webView = (WebView) view.findViewById(R.id.webview);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        //调整dialog背景大小
        ViewGroup.LayoutParams root_layoutParams = dialog_root.getLayoutParams();
        // A view may have no layout params; the inflated root has none when inflated without a
        // parent. A WRAP_CONTENT default is therefore created before the width is assigned. The
        // same guard is repeated for the image and the WebView below.
        if(root_layoutParams == null) {
            root_layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        root_layoutParams.width = width;
        root_layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog_root.setLayoutParams(root_layoutParams);


        ViewGroup.LayoutParams imgLayoutParam = btn_login_register.getLayoutParams();
        if(imgLayoutParam == null) {
            imgLayoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int headImgWidth = width;
        imgLayoutParam.width = headImgWidth;

        // The height keeps a 240:705 ratio to the width using integer math: a width of 864 gives
        // 207360 / 705 = 294 px.
        imgLayoutParam.height = width * 240 / 705;
        btn_login_register.setLayoutParams(imgLayoutParam);

        ViewGroup.LayoutParams wlayoutParam = webView.getLayoutParams();
        if(wlayoutParam == null) {
            wlayoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        wlayoutParam.width = headImgWidth;
        // The WebView shares the header width, and its height is 120 px less, so a width of 864
        // gives 744.
        wlayoutParam.height = headImgWidth - 120;
        webView.setLayoutParams(wlayoutParam);



        // The force button is the only path that reports onUpdate(true).
        btn_app_force_update.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(listener != null) {
                    listener.onUpdate(true);
                }
                dialog.dismiss();
            }
        });

        // Cancel notifies the listener before dismissing. A back-key cancel skips this call,
        // because no cancel listener is set on the dialog.
        view.findViewById(R.id.btn_app_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(listener != null) {
                    listener.onCancel();
                }
                dialog.dismiss();
            }
        });


        // The ordinary update button reports onUpdate(false).
        view.findViewById(R.id.btn_app_update).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(listener != null) {
                    listener.onUpdate(false);
                }
                dialog.dismiss();
            }
        });



        // When forced, only the force button is shown and neither the back key nor an outside tap
        // can close the dialog. On screen, that button is the user's only way out.
        if(updateInfo.isAVS_FORCE_FLAG()) {
            btn_app_force_update.setVisibility(View.VISIBLE);
            layout_app_update.setVisibility(View.GONE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }else{
            // When not forced, the update/cancel pair is shown and the back key may cancel, but
            // outside taps still cannot.
            btn_app_force_update.setVisibility(View.GONE);
            layout_app_update.setVisibility(View.VISIBLE);

            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
        }

        // The message is loaded as UTF-8 HTML with no base URL.
        webView.loadDataWithBaseURL(null, updateInfo.getAVS_UPDATE_MSG(), "text/html", "UTF-8", null);

        app_version.setText(updateInfo.getAVS_VERSION());

        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setOnUpdateDialogListener(OnUpdateDialogListener l) {
        this.listener = l;
    }



    public interface OnUpdateDialogListener {
        void onUpdate(boolean update_force);
        void onCancel();
    }
}
