/*
 * Dialog that shows a rules text given as HTML, with an optional title and an icon-font close
 * button. The constructors only store the text and title and use the ShareTipDialog style.
 * onCreate sets the layout, sizes the window to 95% of screen width and bounds the body height so
 * it scrolls.
 */
package com.evronia.administrator.absclient.widget.coupons;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.utils.ViewUtil;

public class CouponsRuleDialog extends Dialog {

    private String text = null;

    private TextView btn_close = null;
    private String title = null;
    private TextView titleTextView = null;
    private TextView invite_text = null;

    /**
     * Accepts any theme. The other two constructors pass ShareTipDialog through here and then set
     * the text.
     */
    public CouponsRuleDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public CouponsRuleDialog(Context context, String text) {
        this(context, R.style.ShareTipDialog);
        this.text = text;
    }

    public CouponsRuleDialog(Context context, String text, String title) {
        this(context, R.style.ShareTipDialog);
        this.text = text;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_coupons_rule);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (ViewUtil.getScreenWidth() * 0.95); // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);

        this.btn_close = (TextView) this.findViewById(R.id.btn_close);
        // The close glyph comes from the icon font in the app assets, and the font is loaded again
        // each time onCreate runs.
        Typeface iconfont = Typeface.createFromAsset(getContext().getAssets(), "iconfont/iconfont.ttf");
        this.btn_close.setTypeface(iconfont);
        this.btn_close.setTextSize(25f);
        this.btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        this.invite_text = (TextView) this.findViewById(R.id.invite_text);

        // The bounds use different axes: max is 80% of screen height minus 60dp, and min is 90% of
        // screen width minus 60dp. On 1080x1920, if dip2px(60) is 180, max is 1356 and min is 792.
        // ScrollingMovementMethod lets text past the max scroll.
        this.invite_text.setMaxHeight((int) (ViewUtil.getScreenHeight() * 0.8 - ViewUtil.dip2px(60)));
        this.invite_text.setMinHeight((int) (ViewUtil.getScreenWidth() * 0.9 - ViewUtil.dip2px(60)));
        this.invite_text.setMovementMethod(ScrollingMovementMethod.getInstance());
        this.invite_text.setText(Html.fromHtml(this.text));

        this.titleTextView = (TextView) this.findViewById(R.id.titleTextView);
        // A null or blank title keeps whatever title the layout defines.
        if (title != null && !title.trim().equals("")) {
            this.titleTextView.setText(this.title);
        }
    }
}
