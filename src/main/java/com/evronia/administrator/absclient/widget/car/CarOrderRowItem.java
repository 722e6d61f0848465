/*
 * A single row that inflates a layout with a title, an arrow view, a price and a tip, and offers
 * setters that write into those children. All four constructors call initView, so the child
 * references are set before any setter runs. The setters rely on the layout containing all four
 * ids.
 */
package com.evronia.administrator.absclient.widget.car;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;

public class CarOrderRowItem extends RelativeLayout {

    private TextView row_title = null;
    /**
     * Kept as a plain View because only its visibility is ever changed.
     */
    private View row_arraw = null;
    private TextView row_price = null;
    private TextView row_tip = null;


    public CarOrderRowItem(Context context) {
        super(context);
        initView(context);
    }

    public CarOrderRowItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CarOrderRowItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CarOrderRowItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_car_order_row, this, true);

        row_title = (TextView) findViewById(R.id.row_title);
        row_arraw = findViewById(R.id.row_arraw);
        row_price = (TextView) findViewById(R.id.row_price);
        row_tip = (TextView) findViewById(R.id.row_tip);

    }

    public void setTitleText(String value) {
        row_title.setText(value);
    }

    /**
     * true shows row_arraw; false hides it with GONE so it takes no space, and pins the price to
     * the right.
     */
    public void setArrawState(boolean flag) {
        if (flag) {
            row_arraw.setVisibility(View.VISIBLE);
        } else {
            row_arraw.setVisibility(View.GONE);
            // The cast holds because the inflated children are direct children of this
            // RelativeLayout and carry its LayoutParams type.
            RelativeLayout.LayoutParams params = (LayoutParams) row_price.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
            // Setting the params back asks for a new layout pass, so the added alignment rule
            // takes effect.
            row_price.setLayoutParams(params);
        }
    }

    public void setTipText(String value) {
        row_tip.setText(value);
    }

    public void setPriceText(String value) {
        row_price.setText(value);
        // Unlike setPriceValue, this also forces the price to opaque black (ARGB 0xff000000),
        // whatever colour it had before.
        row_price.setTextColor(0xff000000);
    }

    public void setPriceValue(String value) {
        // Changes only the text and leaves the price's current colour as it is.
        row_price.setText(value);
    }

    public String getTipText() {
        // Returns whatever the tip currently shows, including text that came from the layout
        // rather than from setTipText.
        return row_tip.getText().toString();
    }
}
