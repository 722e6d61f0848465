/*
 * Puts a single text badge in a dialog and runs a two-step animation on it. First the badge scales
 * from nothing to full size over 300 ms, then after an 800 ms pause it fades to transparent over
 * 300 ms, and then the dialog closes. The badge is built once in the constructor and reused, so
 * showAnim must reset its alpha and scale on every call.
 */
package com.evronia.administrator.absclient.widget.evaluate;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;

/**
 * "评价成功" badge shown after a rating is posted: it pops in, stays a moment, fades out and then
 * closes itself, so its dismiss listener runs when the animation is over.
 */
public class EvaluateDrawAnimDialog extends Dialog {

    private TextView badge = null;

    public EvaluateDrawAnimDialog(Context context) {
        super(context, R.style.EvaluateDrawDialogStyle);
        float density = context.getResources().getDisplayMetrics().density;
        badge = new TextView(context);
        badge.setText("评价成功");
        badge.setTextSize(18);
        badge.setGravity(Gravity.CENTER);
        badge.setTextColor(context.getResources().getColor(R.color.white));
        badge.setBackgroundResource(R.drawable.widget_btn_primary);
        // Converts 24 dp to pixels; for example, density 2 gives 48 px on each side.
        int padding = (int) (24 * density);
        badge.setPadding(padding, padding, padding, padding);
        setContentView(badge);
    }

    public void showAnim() {
        // The dialog is shown first and the badge is then reset, because after a previous run the
        // badge is left at alpha 0.
        show();
        badge.setAlpha(1f);
        badge.setScaleX(0f);
        badge.setScaleY(0f);
        badge.animate().scaleX(1f).scaleY(1f).setStartDelay(0).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                // This is chained in the end action, so the fade starts 800 ms after the pop-in
                // ends and the whole run takes about 1.4 s.
                badge.animate().alpha(0f).setStartDelay(800).setDuration(300).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // If the dialog was already closed while the badge was animating, dismiss
                        // is skipped.
                        if (isShowing()) {
                            dismiss();
                        }
                    }
                });
            }
        });
    }
}
