/*
 * Shows a full-screen new-user gift dialog from dialog_new_user_gift_tips, using the layout's own
 * image and button styling. A tap on the backdrop or on the close button reports onCloseClick, and
 * a tap on the get button reports onConfirmClick. Each of these taps then dismisses. The listener
 * is read at click time, and when it is null the dialog only dismisses.
 */
package com.evronia.administrator.absclient.widget.main;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evronia.administrator.absclient.R;
import com.lsn.multiresolution.MultireSolutionManager;

public class NewUserGiftDialog extends Dialog {

    private NewUserGiftDialogListener listener = null;

    public NewUserGiftDialog(Context context){
        super(context, R.style.EvaluateDrawDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With a null root the layout's root layout_* attributes are dropped, and the window
        // parameters below set the size. The tree is rescaled for the display before it is
        // attached.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_new_user_gift_tips, null, false);
        MultireSolutionManager.scale(view);
        // The backdrop tap is treated as a close. Buttons consume their own taps, so those taps
        // never reach this handler.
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

        // These lookups must follow setContentView, because they search the dialog's content.
        findViewById(R.id.btn_get).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirmClick();
                }
                dismiss();
            }
        });

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClick();
                }
                dismiss();
            }
        });

        // Only touches outside are ignored. The back key can still cancel without a listener
        // callback.
        setCanceledOnTouchOutside(false);
        /*设置窗口背景*/
        Window dialogWindow = getWindow();
        // A transparent window background lets only the layout's own drawables show.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window spans the full display width in pixels, and a height of -1 (MATCH_PARENT)
        // gives full height. dimAmount 0.75 darkens the activity behind it.
        lp.width = getScreenWidth();
        lp.height = -1;
        lp.dimAmount = 0.75f;//灰度（背景黑暗度
        dialogWindow.setAttributes(lp);
    }

    /**
     * Reads pixel sizes from the application context's display metrics.
     */
    public int getScreenHeight(){
        return getContext().getApplicationContext().getResources().getDisplayMetrics().heightPixels;
    }

    public int getScreenWidth(){
        return  getContext().getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }

    public void setListener(NewUserGiftDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks invoked just before the dialog dismisses itself.
     */
    public interface NewUserGiftDialogListener{

        void onCloseClick();

        void onConfirmClick();
    }
}
