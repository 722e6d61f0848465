package com.evronia.administrator.absclient.activity.main.car.order;

import java.io.Serializable;
import java.util.List;

/**
 * 互斥券组: VCA_IDs of vouchers that cannot be used together in one order.
 */
public class VocherMutexGroup implements Serializable {

    private List<Integer> mutexvocher;

    public List<Integer> getMutexvocher() {
        return mutexvocher;
    }

    public void setMutexvocher(List<Integer> mutexvocher) {
        this.mutexvocher = mutexvocher;
    }
}
