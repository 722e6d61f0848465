package com.evronia.administrator.absclient.activity.main.car.abovegifts;

import java.io.Serializable;

/**
 * 满额赠条件: the rule applies when the selected total is above minamount and at most maxamount.
 */
public class AbovegiftsConditionModel implements Serializable {

    private double minamount;
    private double maxamount;

    public double getMinamount() {
        return minamount;
    }

    public double getMaxamount() {
        return maxamount;
    }
}
