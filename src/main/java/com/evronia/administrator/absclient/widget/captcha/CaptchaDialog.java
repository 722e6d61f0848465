/*
 * Hosts a CaptchaView in a dialog 90% of the screen width and relays its results to an optional
 * OnCaptchaDialogListener. The constructor stores the allowed failure count and an id. onCreate
 * inflates the layout, wires the view callbacks and hands the failure count to resetVertifyView.
 * Success and max-failure notify the listener and close the dialog, while an ordinary failure only
 * notifies and leaves it open. A refresh button spins its icon once and resets the puzzle when the
 * spin ends.
 */
package com.evronia.administrator.absclient.widget.captcha;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.evronia.administrator.absclient.R;

import java.util.ArrayList;

public class CaptchaDialog extends Dialog {

    private ImageView ivRefresh;
    private CaptchaView captchaView;

    private int leftFaile = 3;
    private String puzzle_id = null;
    public CaptchaDialog(@NonNull Context context, int leftFaile, String puzzle_id) {
        super(context, R.style.CaptchaDialogStyle);
        // leftFaile is read only in onCreate, which Dialog runs on the first show. Its value must
        // therefore be set through this constructor.
        this.leftFaile = leftFaile;
        this.puzzle_id = puzzle_id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.captcha_dialog_view);

        ivRefresh = (ImageView) findViewById(R.id.iv_refresh);
        findViewById(R.id.fl_btn_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startRefresh(ivRefresh);
            }
        });

        captchaView = (CaptchaView) findViewById(R.id.captchaView);
        // The listener field is read when each callback fires, not at wiring time, so setListener
        // can be called before or after show.
        captchaView.setCaptchaListener(new CaptchaView.CaptchaListener() {
            @Override
            public String onAccess(long time, ArrayList<Integer> trains) {
                if(listener != null) {
                    listener.onSuccess(time, trains);
                }
                dismiss();
                // The returned string is not read by the CaptchaView code that calls these
                // callbacks.
                return "";
            }

            @Override
            public String onFailed(int failCount) {
                if(listener != null) {
                    listener.onFail(failCount);
                }
                // The dialog stays open after an ordinary failure; CaptchaView itself resets the
                // puzzle two seconds later.
                return "";
            }

            @Override
            public String onMaxFailed() {
                if(listener != null) {
                    listener.onMaxFailed();
                }
                dismiss();
                return "";
            }
        });
        // Sets the view's maximum failures to leftFaile and zeroes its failure count; a value of 0
        // or less disables the slider.
        captchaView.resetVertifyView(leftFaile);


        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // For example, a 1080 px screen gives a 972 px wide window; the height stays as the window
        // attributes already had it.
        attributes.width = (int)(getContext().getResources().getDisplayMetrics().widthPixels * 0.9);
        window.setAttributes(attributes);
    }


    private void startRefresh(final View view) {
        // rotationBy adds to the current rotation, so every tap turns the icon another full 360
        // degrees over 500 ms.
        view.animate().rotationBy(360)
                .setDuration(500)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The puzzle resets only when the spin ends, keeping the failure count
                        // because false is passed.
                        captchaView.reset(false);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
    }


    public void setListener(OnCaptchaDialogListener listener) {
        this.listener = listener;
    }

    private OnCaptchaDialogListener listener = null;
    public interface OnCaptchaDialogListener {
        void onSuccess(long time, ArrayList<Integer> trains);
        void onFail(int failCount);
        void onMaxFailed();
    }
}
