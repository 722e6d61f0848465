/*
 * Shows a full-width bottom sheet with three choices and a cancel button, and reports which one
 * was tapped. The layout and window setup happen in onCreate. One click handler closes the sheet
 * and then sends the choice to an optional listener.
 */
package com.evronia.administrator.absclient.widget.alert;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evronia.administrator.absclient.R;

/**
 * 服务中心: a bottom sheet offering the phone line, the online service and the help centre. A
 * choice closes the sheet, then tells the listener.
 */
public class ServiceDialog extends Dialog implements View.OnClickListener {

    private OnServiceDialogListener listener = null;

    public ServiceDialog(Context context) {
        super(context, R.style.ShareDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_service_dialog, null, false);
        setContentView(view);
        // The cancel button shares this handler but matches no branch below, so it only closes the
        // sheet.
        view.findViewById(R.id.btn_call).setOnClickListener(this);
        view.findViewById(R.id.btn_service).setOnClickListener(this);
        view.findViewById(R.id.btn_help).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);

        // Full width along the bottom edge, sliding in from below.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottom_menu_animstyle);
        WindowManager.LayoutParams params = window.getAttributes();
        // The width is set after setContentView, so the sheet spans the whole screen instead of
        // the dialog style's default width.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        // The sheet is closed before the listener runs, and is closed even when no listener is
        // set.
        dismiss();
        if (listener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_call) {
            listener.onCallClick();
        } else if (id == R.id.btn_service) {
            listener.onServiceClick();
        } else if (id == R.id.btn_help) {
            listener.onHelpClick();
        }
    }

    public void setOnServiceDialogListener(OnServiceDialogListener listener) {
        this.listener = listener;
    }

    public interface OnServiceDialogListener {
        void onCallClick();

        void onServiceClick();

        void onHelpClick();
    }
}
