/*
 * Holds one number, which receivers read through getNumber.
 */
package com.evronia.administrator.absclient.eventbus;

/*
购物车商品数量变化
 */
public class CarNumEvent {

    private int number;

    public CarNumEvent(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }
}
