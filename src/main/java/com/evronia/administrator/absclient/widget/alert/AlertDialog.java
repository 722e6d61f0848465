package com.evronia.administrator.absclient.widget.alert;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;

/**
 * 提示对话框: an optional title, a message and up to two buttons. Each button runs its listener,
 * then closes the dialog. Use as new AlertDialog(ctx).builder().setMsg(..).setPositiveButton(..).show().
 */
public class AlertDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout alert_dialog_root;
    private TextView txt_title;
    protected TextView txt_msg;
    private TextView btn_negative;
    private TextView btn_positive;
    private View btn_line;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    public AlertDialog(Context context) {
        this.context = context;
    }

    /**
     * Builds the dialog. It must run before any setter, because they fill the views made here.
     */
    public AlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_alert_dialog, null, false);
        alert_dialog_root = (LinearLayout) view.findViewById(R.id.alert_dialog_root);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_msg = (TextView) view.findViewById(R.id.txt_msg);
        btn_negative = (TextView) view.findViewById(R.id.btn_negative);
        btn_positive = (TextView) view.findViewById(R.id.btn_positive);
        btn_line = view.findViewById(R.id.btn_line);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // The dialog is 85% of the screen width, e.g. 1080 px gives 918 px.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        alert_dialog_root.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (displayMetrics.widthPixels * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public AlertDialog setTitle(String title) {
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText(title);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        txt_msg.setText(msg);
        return this;
    }

    public AlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * An empty text shows "确定". A null listener only closes the dialog.
     */
    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        showPosBtn = true;
        btn_positive.setText(text == null || text.equals("") ? "确定" : text);
        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * An empty text shows "取消". A null listener only closes the dialog.
     */
    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        showNegBtn = true;
        btn_negative.setText(text == null || text.equals("") ? "取消" : text);
        btn_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * With no button set, a single "确定" closes the dialog. The divider shows only between two
     * buttons.
     */
    public void show() {
        if (!showPosBtn && !showNegBtn) {
            setPositiveButton("确定", null);
        }
        btn_positive.setVisibility(showPosBtn || !showNegBtn ? View.VISIBLE : View.GONE);
        btn_negative.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
        btn_line.setVisibility(showPosBtn && showNegBtn ? View.VISIBLE : View.GONE);
        dialog.show();
    }
}
