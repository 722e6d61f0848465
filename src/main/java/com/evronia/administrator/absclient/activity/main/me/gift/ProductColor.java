package com.evronia.administrator.absclient.activity.main.me.gift;

import java.io.Serializable;
import java.util.List;

/**
 * One colour of a product and the sizes offered in that colour.
 */
public class ProductColor implements Serializable {
    private String color;
    private List<SpecialModel> specs;

    public String getColor() {
        return color;
    }

    public List<SpecialModel> getSpecs() {
        return specs;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
