/*
 * Serializable bean that pairs a ppgid and name with a list of Integer ids. Accessors pass values
 * straight through, and the list is null until it is set.
 */
package com.evronia.administrator.absclient.activity.main.car;

import java.io.Serializable;
import java.util.List;

public class PkgRuleModel implements Serializable {
    private int ppgid;
    private String ppgname;
    /**
     * The elements are boxed Integer, so compare them with equals rather than ==.
     */
    private List<Integer> ppgprdids;

    public int getPpgid() {
        return ppgid;
    }

    public void setPpgid(int ppgid) {
        this.ppgid = ppgid;
    }

    public String getPpgname() {
        return ppgname;
    }

    public void setPpgname(String ppgname) {
        this.ppgname = ppgname;
    }

    public List<Integer> getPpgprdids() {
        return ppgprdids;
    }

    public void setPpgprdids(List<Integer> ppgprdids) {
        this.ppgprdids = ppgprdids;
    }
}
