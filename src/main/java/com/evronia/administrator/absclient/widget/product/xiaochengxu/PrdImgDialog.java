/*
 * Shows one product image in a dialog, loaded by Glide from the path given at construction, with
 * close, save and share buttons. Save and share each pass that same path to the registered
 * listener, when one is set, and then dismiss the dialog, so the caller does the actual saving or
 * sharing. onCreate also stretches the window to full width with wrap-content height, gives it a
 * bottom-menu animation, and lets a touch outside cancel it.
 */
package com.evronia.administrator.absclient.widget.product.xiaochengxu;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.utils.ViewUtil;
import com.bumptech.glide.Glide;
import com.lsn.multiresolution.MultireSolutionManager;

public class PrdImgDialog extends Dialog {

    /**
     * Set only by the path constructor; the same value feeds the image load and both listener
     * callbacks, so a null here reaches the listener unchanged.
     */
    private String imgPath = null;
    private ImageView imageview = null;

    //监听器
    private OnPrdImgDialogListener listener = null;

    public PrdImgDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Uses the ShareDialogStyle theme; the path must be set before show(), since onCreate reads
     * it.
     */
    public PrdImgDialog(Context context, String imgPath) {
        this(context, R.style.ShareDialogStyle);
        this.imgPath = imgPath;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_prd_img_dialog, null, false);
        setContentView(view);
        MultireSolutionManager.scale(view);
        imageview = (ImageView) this.findViewById(R.id.imageview);

        // On a failed load Glide shows default_img in place of the product image.
        Glide.with(getContext()).load(imgPath).error(R.drawable.default_img).into(imageview);

        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setOnPrdImgDialogListener may be called
                // before or after show().
                if (listener != null) {
                    listener.onSaveClick(imgPath);
                }
                dismiss();
            }
        });

        findViewById(R.id.btn_share_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShareClick(imgPath);
                }
                dismiss();
            }
        });

        Window win = this.getWindow();
        win.setWindowAnimations(R.style.bottom_menu_animstyle);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.x = 0;
        // The y offset is set to the full screen height from ViewUtil; these edits take effect
        // only through onWindowAttributesChanged below.
        lp.y = ViewUtil.getScreenHeight();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        //获取屏幕尺寸
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // Applies the edited lp to the window; without this call the offset and size edits above
        // would not reach the window.
        onWindowAttributesChanged(lp);

        setCanceledOnTouchOutside(true);
    }


    public interface OnPrdImgDialogListener {
        void onSaveClick(String imgPath);

        void onShareClick(String imgPath);
    }

    public void setOnPrdImgDialogListener(OnPrdImgDialogListener listener) {
        this.listener = listener;
    }
}
