/*
 * Dialog that shows a title and a message with one close button and no list. The constructor
 * splits the message on '#'. onCreate fills the two text views, disables back and outside-tap
 * cancelling, and sets a transparent, dimmed window at 85% of screen width. The close button calls
 * onCloseClick, if a listener is set, and then dismisses.
 */
package com.evronia.administrator.absclient.widget.coupons;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evronia.administrator.absclient.R;
import com.lsn.multiresolution.MultireSolutionManager;

public class DrawCouponNoneDialog extends Dialog {
    private String title = null;
    private String msg = null;

    public DrawCouponNoneDialog(@NonNull Context context, String msg) {
        super(context, R.style.EvaluateDrawDialogStyle);

        // message is "title#text"
        String[] args = msg.split("#");
        // msg must be non-null with text after a '#'. "None#Try later" gives title "None" and text
        // "Try later". Text after a second '#' is dropped, and "None#" throws because split drops
        // the trailing empty part.
        this.title = args[0];
        this.msg = args[1];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_draw_coupon_none, null, false);
        MultireSolutionManager.scale(view);

        setContentView(view);

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null) {
                    listener.onCloseClick();
                }

                dismiss();
            }
        });

        ((TextView)view.findViewById(R.id.msgTitle)).setText(this.title);
        ((TextView)view.findViewById(R.id.msgText)).setText(this.msg);

        // With both disabled, the close button is the user's only way out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 85% of the screen width, truncated: 720 px gives 612.
        lp.width = (int) (getScreenWidth() * 0.85); // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        lp.dimAmount=0.3f;
        dialogWindow.setAttributes(lp);

    }

    public int getScreenWidth(){
        return this.getContext().getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }

    public interface OnDrawCouponNoneDialogListener {
        void onCloseClick();
    }

    /**
     * Null by default, in which case the close button only dismisses.
     */
    private OnDrawCouponNoneDialogListener listener = null;

    public void setOnDrawCouponNoneDialogListener(OnDrawCouponNoneDialogListener listener) {
        this.listener = listener;
    }
}
