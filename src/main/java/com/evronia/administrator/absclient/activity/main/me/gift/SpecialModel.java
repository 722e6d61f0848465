package com.evronia.administrator.absclient.activity.main.me.gift;

import java.io.Serializable;

/**
 * One size of a product: spec is the value products are matched on, dis_spec the text shown on
 * its tag.
 */
public class SpecialModel implements Serializable {
    private String spec;
    private String dis_spec;

    public String getSpec() {
        return spec;
    }

    public String getDis_spec() {
        return dis_spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public void setDis_spec(String dis_spec) {
        this.dis_spec = dis_spec;
    }
}
