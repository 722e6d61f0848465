package com.evronia.administrator.absclient.widget.alert;

import android.content.Context;
import android.view.View;

/**
 * 拨打电话对话框: an AlertDialog whose message is a phone number, shown larger. The setters return
 * CallDialog so calls chain as on AlertDialog.
 */
public class CallDialog extends AlertDialog {

    public CallDialog(Context context) {
        super(context);
    }

    @Override
    public CallDialog builder() {
        super.builder();
        txt_msg.setTextSize(20);
        return this;
    }

    @Override
    public CallDialog setMsg(String msg) {
        super.setMsg(msg);
        return this;
    }

    @Override
    public CallDialog setCancelable(boolean cancel) {
        super.setCancelable(cancel);
        return this;
    }

    @Override
    public CallDialog setPositiveButton(String text, View.OnClickListener listener) {
        super.setPositiveButton(text, listener);
        return this;
    }

    @Override
    public CallDialog setNegativeButton(String text, View.OnClickListener listener) {
        super.setNegativeButton(text, listener);
        return this;
    }
}
