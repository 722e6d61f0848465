/*
 * Empty-cart placeholder that reuses the generic empty layout, fills in a fixed cart picture and
 * message, and forwards presses of its go button to the listener. Unlike EmptyView, it never
 * changes the button's visibility, so the button keeps whatever visibility the layout gives it,
 * even before a listener is set.
 */
package com.evronia.administrator.absclient.widget.empty.car;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;

/**
 * The empty cart: a picture, "购物车还是空的" and a button that sends the user shopping.
 */
public class CarEmptyView extends LinearLayout {

    private OnCarEmptyViewListener listener = null;

    public CarEmptyView(Context context) {
        super(context);
        initView(context);
    }

    public CarEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CarEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Same view_empty layout as EmptyView, so the ids empty_img, empty_text and btn_go must
        // stay in that layout for both views.
        LayoutInflater.from(context).inflate(R.layout.view_empty, this, true);
        ((ImageView) findViewById(R.id.empty_img)).setImageResource(R.drawable.icon_car_empty);
        ((TextView) findViewById(R.id.empty_text)).setText("购物车还是空的");
        // A press with no listener set is ignored; the field is read at click time.
        findViewById(R.id.btn_go).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGoClick();
                }
            }
        });
    }

    /**
     * Can be called any time after construction; null makes the go button inert.
     */
    public void setOnCarEmptyViewListener(OnCarEmptyViewListener listener) {
        this.listener = listener;
    }

    public interface OnCarEmptyViewListener {
        void onGoClick();
    }
}
