/*
 * Renders one product row: image, name, spec and colour, price, quantity, and a struck-through
 * price that appears only under some conditions. setMenuData first fills the shared fields, then
 * branches on is1. The single-product branch puts the group title text in place of the price,
 * shows the total quantity passed in and hides the separator. The other branch shows the product's
 * own quantity and the separator, and appends the group title to the price. In both branches is2
 * suppresses the struck-through price; otherwise it appears only when the price parses to a number
 * above MEM_AMOUNT_LIMIT.
 */
package com.evronia.administrator.absclient.widget.order.group;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.car.order.CarProductModel;
import com.evronia.administrator.absclient.widget.img.PrdImgView;
import com.lsn.multiresolution.MultireSolutionManager;

public class GroupPrdItemView extends LinearLayout {
    private PrdImgView prdImgView;
    private TextView order_title, order_detail, goods_price, prd_merber_price,
            goods_num;
    private View car_line;

    public GroupPrdItemView(Context context) {
        super(context);
        initView();
    }

    public GroupPrdItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GroupPrdItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GroupPrdItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.confirm_group_item_prd, this, true);
        MultireSolutionManager.scale(this);

        prdImgView = (PrdImgView) findViewById(R.id.prdImgView);
        order_title = (TextView) findViewById(R.id.order_title);
        order_detail = (TextView) findViewById(R.id.order_detail);
        goods_price = (TextView) findViewById(R.id.goods_price);
        prd_merber_price = (TextView) findViewById(R.id.prd_merber_price);
        // The strike-through flag is added to the existing paint flags once here, so every later
        // text set on this view is drawn crossed out.
        prd_merber_price.getPaint().setFlags(prd_merber_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        goods_num = (TextView) findViewById(R.id.goods_num);
        car_line = (View) findViewById(R.id.car_line);
    }

    public void setMenuData(CarProductModel menu, boolean is1, String uGrp_title,
                            int size, boolean is2, double MEM_AMOUNT_LIMIT) {
        prdImgView.loadImg(menu.getPRD_PIC());
        // Concatenating an empty string turns the value into text, so a null name shows as the
        // text null instead of being passed as null.
        order_title.setText(menu.getPRD_NAME() + "");
        // The spec and colour labels are hard-coded here rather than read from string resources.
        order_detail.setText("尺寸：" + menu.getPRD_SPEC() + "  颜色：" + menu.getPRD_COLOR());
        // This is only a default: both branches below overwrite goods_price.
        goods_price.setText(getResources().getString(R.string.money_text) + menu.getPRD_PRICE());

        if (is1) {
            goods_price.setText(uGrp_title);
            // size is the caller's summed group quantity, so item quantities 2 and 3 show x5.
            goods_num.setText("x" + size);
            car_line.setVisibility(GONE);
            // The text is cleared and the view hidden here; the check below can still make it
            // visible again with a new price.
            prd_merber_price.setText("");
            prd_merber_price.setVisibility(GONE);

            if (is2) {
                prd_merber_price.setVisibility(GONE);
            } else {
                try {
                    // Appending an empty string lets a numeric or text price be parsed. A price of
                    // 120 with a limit of 100 shows the struck-through price, while 100 against
                    // 100 hides it because the comparison is strict. A price that does not parse
                    // falls into the catch and is hidden.
                    if (Double.parseDouble(menu.getPRD_PRICE() + "")
                            > MEM_AMOUNT_LIMIT) {
                        prd_merber_price.setVisibility(VISIBLE);
                        prd_merber_price.setText(getResources().getString(R.string.money_text) + menu.getPRD_PRICE());
                    } else {
                        prd_merber_price.setVisibility(GONE);
                    }
                } catch (Exception e) {
                    prd_merber_price.setVisibility(GONE);
                }
            }
        } else {
            // In this branch the row shows its own quantity, not the group total.
            goods_num.setText("x" + menu.getPRD_QTY());
            car_line.setVisibility(VISIBLE);
            // The result is the money prefix and price followed by the group title inside
            // full-width parentheses.
            goods_price.setText(getResources().getString(R.string.money_text) + menu.getPRD_PRICE() + "（" + uGrp_title + "）");

            if (is2) {
                prd_merber_price.setVisibility(GONE);
            } else {
                try {
                    if (Double.parseDouble(menu.getPRD_PRICE() + "")
                            > MEM_AMOUNT_LIMIT) {
                        prd_merber_price.setVisibility(VISIBLE);
                        prd_merber_price.setText(getResources().getString(R.string.money_text) + menu.getPRD_PRICE());
                    } else {
                        prd_merber_price.setVisibility(GONE);
                    }
                } catch (Exception e) {
                    prd_merber_price.setVisibility(GONE);
                }
            }
        }
    }

}
