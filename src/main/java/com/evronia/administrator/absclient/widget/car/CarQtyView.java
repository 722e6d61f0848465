/*
 * A quantity stepper with decrease, number and add controls that reports the quantity asked for to
 * one listener instead of changing itself. Each click parses the number shown, works out the new
 * value and passes it on. The shown number changes only when the caller calls setPrdQtyP, which
 * also restyles the decrease control. A listener that ignores a click leaves the display as it
 * was, so the next click starts from the same number.
 */
package com.evronia.administrator.absclient.widget.car;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;

public class CarQtyView extends LinearLayout {

    private TextView btn_decrease = null;
    private TextView prd_qty = null;
    private TextView btn_add = null;
    /**
     * Only one listener is held: when it is null, clicks are still parsed but nothing is reported.
     */
    private OnCarQtyViewListener listener = null;

    public CarQtyView(Context context) {
        super(context);
        initView(context);
    }

    public CarQtyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CarQtyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CarQtyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context){

        LayoutInflater.from(context).inflate(R.layout.view_car_item_qty,this,true);

        btn_decrease = (TextView) findViewById(R.id.btn_decrease);
        prd_qty = (TextView) findViewById(R.id.prd_qty);
        btn_add = (TextView) findViewById(R.id.btn_add);

        btn_decrease.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parsing sits inside try, so text that is not an integer ends the click with no
                // callback. The add and number handlers below work the same way.
                try {
                    int qty = Integer.parseInt(prd_qty.getText().toString()) - 1;
                    // When "3" is shown this reports 2. When "1" is shown, the result 0 is below
                    // the minimum of 1, so nothing is reported.
                    if (qty < 1) {
                        return;
                    }

                    if (listener != null) {
                        listener.onDecreaseClick(qty);
                    }
                } catch (Exception e) {

                }
            }
        });

        btn_add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (listener != null) {
                        // No upper limit is checked here: a shown "3" reports 4.
                        listener.onAddClick(Integer.parseInt(prd_qty.getText().toString()) + 1);
                    }
                } catch (Exception e) {

                }
            }
        });

        prd_qty.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (listener != null) {
                        // Reports the current number unchanged.
                        listener.onNumberClick(Integer.parseInt(prd_qty.getText().toString()));
                    }
                } catch (Exception e) {}
            }
        });

    }

    /**
     * Shows qty as text and restyles the decrease control to match the 1 floor in its handler.
     * With 2 or more it is selected and gets the active background. With 1 or less it is
     * unselected and gets the normal background.
     */
    public void setPrdQtyP(int qty){
        prd_qty.setText(qty + "");

        if (qty <= 1) {
            btn_decrease.setSelected(false);
            btn_decrease.setBackgroundResource(R.drawable.car_item_qty_left_shape_normal);
        } else {
            btn_decrease.setSelected(true);
            btn_decrease.setBackgroundResource(R.drawable.car_item_qty_left_shape);
        }
    }

    public void setOnCarQtyViewListener(OnCarQtyViewListener listener) {
        this.listener = listener;
    }

    public static interface OnCarQtyViewListener{
        public void onDecreaseClick(int qty);
        public void onAddClick(int qty);
        public void onNumberClick(int qty);
    }
}
