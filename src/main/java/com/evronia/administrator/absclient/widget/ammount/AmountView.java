package com.evronia.administrator.absclient.widget.ammount;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;

/**
 * 数量选择: minus and plus buttons around the amount, kept between 1 and the stock limit.
 */
public class AmountView extends LinearLayout implements View.OnClickListener {

    private int amount = 1;
    /**
     * Upper bound for plus. Unbounded until setGoods_storage is called.
     */
    private int goods_storage = Integer.MAX_VALUE;
    private boolean activeable = true;

    private TextView btn_decrease = null;
    private TextView amount_text = null;
    private TextView btn_increase = null;

    public AmountView(Context context) {
        super(context);
        initView(context);
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AmountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_amount, this, true);
        btn_decrease = (TextView) findViewById(R.id.btn_decrease);
        amount_text = (TextView) findViewById(R.id.amount_text);
        btn_increase = (TextView) findViewById(R.id.btn_increase);
        btn_decrease.setOnClickListener(this);
        btn_increase.setOnClickListener(this);
        updateView();
    }

    @Override
    public void onClick(View v) {
        if (!activeable) {
            return;
        }
        if (v.getId() == R.id.btn_decrease) {
            if (amount > 1) {
                amount--;
            }
        } else if (amount < goods_storage) {
            amount++;
        }
        updateView();
    }

    public int getAmount() {
        return amount;
    }

    /**
     * Values below 1 show as 1; values above the stock limit show as the limit.
     */
    public void setAmount(int amount) {
        this.amount = amount;
        updateView();
    }

    /**
     * A lower limit also lowers the amount, e.g. amount 5 and stock 3 gives 3. A stock of 0 leaves
     * the amount at 1 with plus disabled.
     */
    public void setGoods_storage(int goods_storage) {
        this.goods_storage = goods_storage;
        updateView();
    }

    /**
     * false locks the amount: both buttons stop responding.
     */
    public void setActiveable(boolean activeable) {
        this.activeable = activeable;
        updateView();
    }

    private void updateView() {
        if (amount > goods_storage) {
            amount = goods_storage;
        }
        if (amount < 1) {
            amount = 1;
        }
        amount_text.setText("" + amount);
        setButtonEnabled(btn_decrease, activeable && amount > 1);
        setButtonEnabled(btn_increase, activeable && amount < goods_storage);
    }

    private void setButtonEnabled(View button, boolean enabled) {
        button.setEnabled(enabled);
        button.setAlpha(enabled ? 1f : 0.3f);
    }
}
