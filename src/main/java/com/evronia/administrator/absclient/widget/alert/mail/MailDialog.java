/*
 * Collects an email address in a dialog and passes it to a listener only after it passes a
 * non-empty check and a regex check. The constructor captures the default display, and builder
 * uses its width to size the dialog. builder inflates the layout, wires both buttons and creates
 * the Dialog, so it must run before show, which would otherwise hit a null dialog. The confirm
 * button trims the input and shows a toast on empty or malformed text, keeping the dialog open.
 * Otherwise it calls the listener, if one is set, and dismisses.
 */
package com.evronia.administrator.absclient.widget.alert.mail;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evronia.administrator.absclient.R;

import java.util.regex.Pattern;

/**
 * 邮件对话框
 */
public class MailDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout alert_dialog_root;
    private Button btn_negative;
    private Button btn_positive;
    private EditText mailEditText;

    private Display display;

    private OnMailDialogListener listener = null;
    public MailDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Kept so builder can read the display width when sizing the dialog root.
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Returns this so calls can chain, as in new MailDialog(ctx).builder().show(). Each call
     * inflates a fresh view and replaces the previous dialog and widgets.
     */
    public MailDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_mail_dialog, null, false);

        // 获取自定义Dialog布局中的控件
        alert_dialog_root = (LinearLayout) view
                .findViewById(R.id.alert_dialog_root);
        btn_negative = (Button) view.findViewById(R.id.btn_negative);
        btn_positive = (Button) view.findViewById(R.id.btn_positive);
        mailEditText = (EditText) view.findViewById(R.id.mailEditText);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // Taps outside the window do not close the dialog, but the back key still cancels it
        // without notifying the listener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.setContentView(view);

        // 调整dialog背景大小
        alert_dialog_root.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));


        btn_negative.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_positive.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String mail = mailEditText.getText().toString().trim();
                if(mail.length() == 0) {
                    Toast.makeText(context, "请输入邮箱", Toast.LENGTH_LONG).show();
                    return;
                }

                if(!isValidEmail(mail)) {
                    Toast.makeText(context, "请输入正确的邮箱", Toast.LENGTH_LONG).show();
                    return;
                }

                // The listener is optional; without one, a valid address just closes the dialog.
                if(listener != null) {
                    listener.onConfirmClick(mail);
                }
                dialog.dismiss();
            }
        });

        // 定制按钮点击效果
        btn_positive.setBackgroundResource(R.drawable.alertdialog_right_selector);
        btn_negative.setBackgroundResource(R.drawable.alertdialog_left_selector);

        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * 验证邮箱
     */
    public static boolean isValidEmail(String email) {
        Pattern pattern = Pattern.compile("[\\w.+-]+@([\\w-]+\\.){1,3}\\w+");
        // A null address returns false instead of throwing.
        return email != null ? pattern.matcher(email).matches() : false;
    }

    public void setOnMailDialogListener(OnMailDialogListener l) {
        this.listener = l;
    }

    public interface OnMailDialogListener {
        void onConfirmClick(String mail);
    }
}
