/*
 * Header view where the user types a coupon code. It shows one of three panels: code entry,
 * failure or success. initView inflates the layout into this LinearLayout, looks up each panel,
 * wires its taps and starts in EXCHANGE with the keyboard hidden. The exchange button hands a
 * non-blank code to the CouponsListener. The owner can then call setMenuState, setStateText and
 * the tip setters to show the outcome, and tapping the image on either result panel returns to
 * EXCHANGE.
 */
package com.evronia.administrator.absclient.widget.coupons;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.utils.soft.SoftInputUtil;

public class CouponsHeaderView extends LinearLayout {


    /**
     * Selects which panel setMenuState shows. Each state makes exactly one of exchange_layout,
     * fail_layout and ok_layout visible.
     */
    public enum MenuState {
        EXCHANGE,
        FAIL,
        OK
    }

    private View drawing_counpons = null;
    private View exchange_layout = null;
    private View exchange_counpons = null;
    private View disable = null;
    private View disable_img = null;
    private TextView state_msg = null;
    private View ok_layout = null;
    private View ok_layout_img = null;
    private TextView coupons_tip = null;
    private EditText edit_counpons = null;

    /**
     * Receives the code from edit_counpons as typed, untrimmed.
     */
    public interface CouponsListener {
        void onexchange(String code);
    }
    private CouponsListener listener = null;


    /**
     * All four constructors call initView, so the view is set up whether it is built in code or
     * from XML.
     */
    public CouponsHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public CouponsHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CouponsHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CouponsHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the layout's children become children of this view and the
        // findViewById calls below search them.
        inflater.inflate(R.layout.me_coupons_fragment_header, this, true);

        this.drawing_counpons = this.findViewById(R.id.drawing_counpons);
        this.drawing_counpons.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setMenuState(MenuState.EXCHANGE);
            }
        });
        this.exchange_layout = this.findViewById(R.id.exchange_layout);
        this.exchange_counpons = this.findViewById(R.id.exchange_counpons);
        this.exchange_counpons.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens without a listener. A blank code such as "   " is dropped, while
                // "  AB12 " is passed with its spaces kept.
                if (listener != null) {
                    String code = edit_counpons.getText().toString();
                    if (code == null || code.trim().equals("")) {
                        return;
                    }

                    listener.onexchange(code);
                }
            }
        });

        this.state_msg = (TextView) this.findViewById(R.id.state_msg);
        this.disable = this.findViewById(R.id.fail_layout);
        this.disable_img = this.findViewById(R.id.fail_img);
        // Tapping the fail image, or the success image below, returns to the entry panel without
        // clearing the typed code.
        this.disable_img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setMenuState(MenuState.EXCHANGE);
            }
        });

        this.ok_layout = this.findViewById(R.id.ok_layout);
        this.ok_layout_img = this.findViewById(R.id.ok_layout_img);
        this.ok_layout_img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setMenuState(MenuState.EXCHANGE);
            }
        });

        this.coupons_tip = (TextView)this.findViewById(R.id.coupons_tip);
        this.edit_counpons = (EditText) this.findViewById(R.id.edit_counpons);

        // Any exception from SoftInputUtil is swallowed, so construction still finishes if hiding
        // the keyboard fails.
        setMenuState(MenuState.EXCHANGE);
        edit_counpons.clearFocus();
        try {
            SoftInputUtil.hideSoftKeyboard(this.edit_counpons, this.getContext());
        } catch (Exception e) {

        }
    }

    /**
     * drawing_counpons is set to GONE in every case of this switch.
     */
    public void setMenuState(MenuState state) {
        switch (state) {
            case EXCHANGE:
                this.drawing_counpons.setVisibility(GONE);
                this.exchange_layout.setVisibility(VISIBLE);
                this.disable.setVisibility(GONE);
                this.ok_layout.setVisibility(GONE);
                break;
            case FAIL:
                this.drawing_counpons.setVisibility(GONE);
                this.exchange_layout.setVisibility(GONE);
                this.disable.setVisibility(VISIBLE);
                this.ok_layout.setVisibility(GONE);
                break;
            case OK:
                this.drawing_counpons.setVisibility(GONE);
                this.exchange_layout.setVisibility(GONE);
                this.disable.setVisibility(GONE);
                this.ok_layout.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * Any exception thrown by setText is caught and ignored.
     */
    public void setCouponCode(String code) {
        try {
            this.edit_counpons.setText(code);
        } catch (Exception e) {

        }
    }

    public void setStateText(String stateName) {
        this.state_msg.setText(stateName);
    }

    public void setOnCouponsListener(CouponsListener listener) {
        this.listener = listener;
    }

    /**
     * Puts deadCount into a fixed message, so 3 gives a message containing "3", then makes the tip
     * visible.
     */
    public void setTipText(int deadCount) {
        this.coupons_tip.setText("您有" + deadCount + "张优惠券即将到期");
        hideTip(false);
    }

    /**
     * true uses GONE, so the hidden tip takes no space; false shows it.
     */
    public void hideTip(boolean flag) {
        if (flag) {
            this.coupons_tip.setVisibility(GONE);
        } else {
            this.coupons_tip.setVisibility(VISIBLE);
        }
    }

    /**
     * Replaces the tip text but, unlike setTipText, leaves its visibility unchanged.
     */
    public void resetTipText(String tipText) {
        this.coupons_tip.setText(tipText);
    }
}
