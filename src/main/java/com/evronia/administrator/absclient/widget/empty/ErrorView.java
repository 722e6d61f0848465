/*
 * Vertical, centred error overlay that inflates the error layout into itself and forwards presses
 * of its reload button to the listener set through setOnErrorListener. With no listener set, the
 * button does nothing.
 */
package com.evronia.administrator.absclient.widget.empty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evronia.administrator.absclient.R;

/**
 * Shown when a page could not be loaded; its button asks the page to load again.
 */
public class ErrorView extends LinearLayout {

    private OnErrorListener listener = null;

    public ErrorView(Context context) {
        super(context);
        initView(context);
    }

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Paints the background with the white colour resource, so the overlay covers what lies
        // beneath it.
        setBackgroundColor(getResources().getColor(R.color.white));
        // Swallows touches so the page behind it cannot be used while it shows.
        setClickable(true);
        LayoutInflater.from(context).inflate(R.layout.view_error, this, true);
        // The listener is read when the button is pressed, so it can be set or replaced after
        // construction.
        findViewById(R.id.btn_reload).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReload();
                }
            }
        });
    }

    /**
     * Takes effect on the next press; null turns the reload button into a no-op.
     */
    public void setOnErrorListener(OnErrorListener listener) {
        this.listener = listener;
    }

    public interface OnErrorListener {
        void onReload();
    }
}
