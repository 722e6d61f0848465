/*
 * Holds one in-store discount group and works out its two money figures from the same cart rows.
 * getDiscountPrice sums the discounted line prices, and getYouhuiPrice subtracts that sum from the
 * regular total, so both read list and discount each time they are called.
 */
package com.evronia.administrator.absclient.activity.main.car;

import com.evronia.administrator.absclient.activity.main.car.rule.ActDiscountRule;
import com.evronia.administrator.absclient.utils.DoubleUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 店内满折活动分组: one discount rule with the cart rows it covers. The group's price is each
 * row's member price times discount times quantity; the saving is the rows' regular total less
 * that price.
 */
public class CarDiscountModel implements Serializable {

    private int id;
    private ActDiscountRule actDiscountRule;
    private double discount;
    private List<CarModel> list;
    /**
     * A new group starts selected.
     */
    private boolean selected = true;

    public void setId(int id) {
        this.id = id;
    }

    public ActDiscountRule getActDiscountRule() {
        return actDiscountRule;
    }

    public void setActDiscountRule(ActDiscountRule actDiscountRule) {
        this.actDiscountRule = actDiscountRule;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public List<CarModel> getList() {
        return list;
    }

    public void setList(List<CarModel> list) {
        this.list = list;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    //满折后的价格
    public double getDiscountPrice() {
        double price = 0.00;
        if (list != null) {
            for (CarModel m : list) {
                // A member price that cannot be parsed throws here, including a missing one that
                // becomes the text "null", and the row falls back to its regular price: regular
                // 10, discount 0.9 and quantity 2 add 18.
                try {
                    price += Double.parseDouble(m.getPRD_MEMBER_PRICE() + "") * discount * m.getSPB_QTY();
                } catch (Exception e) {
                    price += m.getPRD_PRICE() * discount * m.getSPB_QTY();
                }
            }
        }
        // With a null or empty list the sum stays 0.00.
        return DoubleUtil.getTwoDecimal(price);
    }

    //优惠的金额
    public double getYouhuiPrice() {
        double origin = 0.00;
        if (list != null) {
            for (CarModel m : list) {
                origin += m.getPRD_PRICE() * m.getSPB_QTY();
            }
        }
        // The subtraction uses the discounted price after rounding. A regular 10 × 2 = 20 against
        // member "8.5" × 0.9 × 2 = 15.3 gives 4.7.
        return DoubleUtil.getTwoDecimal(origin - getDiscountPrice());
    }
}
