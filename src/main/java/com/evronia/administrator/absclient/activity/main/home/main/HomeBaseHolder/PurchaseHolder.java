/*
 * Caches the views of the home-page timed-sale section, a title, a CountDownView, a more button
 * and a PurchaseBannerView, found by id once when the holder is created so the row can be rebound
 * without further lookups.
 */
package com.evronia.administrator.absclient.activity.main.home.main.HomeBaseHolder;

import android.view.View;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.widget.count_down.CountDownView;
import com.evronia.administrator.absclient.widget.purchase.PurchaseBannerView;

//限时抢购
public class PurchaseHolder extends BaseHomeHolder{
    public TextView purchase_title;
    public CountDownView countDownView;
    /**
     * Only this button is kept as a plain View; its id is btn_purchase_more, unlike the btn_more
     * id used by the other section holders.
     */
    public View btn_purchase_more;
    public PurchaseBannerView purchaseBannerView;

    public PurchaseHolder(View itemView) {
        super(itemView);
        purchase_title=(TextView)itemView.findViewById(R.id.purchase_title);
        countDownView = (CountDownView)itemView.findViewById(R.id.countDownView);
        btn_purchase_more=itemView.findViewById(R.id.btn_purchase_more);
        purchaseBannerView=(PurchaseBannerView)itemView.findViewById(R.id.purchaseBannerView);
    }
}
