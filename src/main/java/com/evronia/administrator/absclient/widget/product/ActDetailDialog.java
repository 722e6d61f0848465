/*
 * Holds the promotion text given to the constructor and builds the whole view in onCreate. The
 * view has a fixed title, a scrolling body with that text and a close button that dismisses the
 * dialog. After setContentView, the window is reshaped into a full-width sheet at the bottom that
 * slides with the bottom_menu_animstyle animation. The layout is therefore built in onCreate, when
 * the dialog is first shown, and not in the constructor.
 */
package com.evronia.administrator.absclient.widget.product;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;

/**
 * 促销详情: a bottom sheet with a promotion's full text and a close button.
 */
public class ActDetailDialog extends Dialog {

    /**
     * The text is kept until onCreate puts it in the body; null leaves the body empty.
     */
    private String content = null;

    public ActDetailDialog(Context context, String content) {
        super(context, R.style.ShareDialogStyle);
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        float density = context.getResources().getDisplayMetrics().density;
        // 14 dp in pixels, used for the title and for the body's sides and bottom.
        int padding = (int) (14 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(context.getResources().getColor(R.color.white));

        TextView title = new TextView(context);
        title.setText("促销详情");
        title.setTextSize(16);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(context.getResources().getColor(R.color.black));
        title.setPadding(padding, padding, padding, padding);
        root.addView(title);

        ScrollView scrollView = new ScrollView(context);
        TextView text = new TextView(context);
        text.setText(content);
        text.setTextSize(14);
        // Line height is multiplied by 1.3 with no extra fixed spacing.
        text.setLineSpacing(0, 1.3f);
        text.setTextColor(context.getResources().getColor(R.color.black));
        // No top padding here, because the title's bottom padding already separates the two.
        text.setPadding(padding, 0, padding, padding);
        scrollView.addView(text);
        // Zero height with weight 1 gives the scroll area the height left between the title and
        // the 46 dp button, so long text scrolls instead of pushing the button off the sheet.
        root.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        TextView btn_close = new TextView(context);
        btn_close.setText("关闭");
        btn_close.setTextSize(15);
        btn_close.setGravity(Gravity.CENTER);
        btn_close.setTextColor(context.getResources().getColor(R.color.white));
        btn_close.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(btn_close, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (46 * density)));
        setContentView(root);

        // Full width along the bottom, 60% of the screen high.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottom_menu_animstyle);
        // The window attributes are changed after setContentView so that they apply to the sheet
        // that was just built.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // For example, a screen 1920 px high gives a sheet 1152 px high.
        params.height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.6);
        window.setAttributes(params);
    }
}
