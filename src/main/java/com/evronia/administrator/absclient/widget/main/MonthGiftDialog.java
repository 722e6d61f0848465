/*
 * Shows a full-screen gift prompt dialog. It inflates the dialog_new_user_gift_tips layout, puts
 * the month gift image into it and tints the get button with the primary color. A tap on the
 * backdrop or on the close button reports onCloseClick, and a tap on the get button reports
 * onConfirmClick. Every one of these taps then dismisses the dialog. The listener is read at click
 * time, so setListener can be called before or after show, and a null listener only dismisses.
 */
package com.evronia.administrator.absclient.widget.main;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.lsn.multiresolution.MultireSolutionManager;

public class MonthGiftDialog extends Dialog {

    private MonthGiftDialogListener listener = null;

    public MonthGiftDialog(Context context){
        super(context, R.style.EvaluateDrawDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflating with a null root ignores the layout root's own layout_* attributes, so the
        // window size set at the end of this method decides the size.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_new_user_gift_tips, null, false);
        // The inflated tree is rescaled for the screen resolution before it is attached.
        MultireSolutionManager.scale(view);
        // A tap on the backdrop counts as closing. Clickable children handle their own taps first,
        // so a tap on them does not reach this handler.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClick();
                }
                dismiss();
            }
        });
        setContentView(view);

        // The findViewById calls only work after setContentView, because they search the dialog's
        // content.
        ImageView imageView = (ImageView) findViewById(R.id.imageView);
        imageView.setImageResource(R.drawable.img_month_gift);

        TextView btnGet = (TextView) findViewById(R.id.btn_get);
        btnGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirmClick();
                }
                dismiss();
            }
        });
        try {
            // mutate() gives this button its own copy of the drawable before recoloring. If the
            // background is null or is not a GradientDrawable, the exception is swallowed and the
            // button keeps its layout styling.
            GradientDrawable drawable = (GradientDrawable) btnGet.getBackground().mutate();
            drawable.setColor(getContext().getResources().getColor(R.color.colorPrimary));
            btnGet.setTextColor(Color.WHITE);
        } catch (Exception e){

        }

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClick();
                }
                dismiss();
            }
        });

        // Touching outside does not close the dialog. A back press can still cancel it, and that
        // path does not call the listener.
        setCanceledOnTouchOutside(false);
        /*设置窗口背景*/
        Window dialogWindow = getWindow();
        // A transparent window background lets the layout's own shapes show in place of the
        // theme's window frame.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is the full display width in pixels, read from the application resources. A
        // height of -1 is MATCH_PARENT, so the window covers the screen, and dimAmount 0.75
        // darkens what lies behind it.
        lp.width = getScreenWidth();
        lp.height = -1;
        lp.dimAmount = 0.75f;//灰度（背景黑暗度
        dialogWindow.setAttributes(lp);
    }

    /**
     * Returns the display height in pixels, taken from the application context's metrics rather
     * than the dialog's context.
     */
    public int getScreenHeight(){
        return getContext().getApplicationContext().getResources().getDisplayMetrics().heightPixels;
    }

    public int getScreenWidth(){
        return  getContext().getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }

    public void setListener(MonthGiftDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the two outcomes. Each one runs just before the dialog dismisses itself.
     */
    public interface MonthGiftDialogListener{

        void onCloseClick();

        void onConfirmClick();
    }
}
