/*
 * Wraps a home-page row that carries an AdsBannerView, found by the same id as in AdsHolder; the
 * base constructor runs first, so the row is already scaled when the lookup happens.
 */
package com.evronia.administrator.absclient.activity.main.home.main.HomeBaseHolder;

import android.view.View;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.widget.ads.AdsBannerView;

public class AdsViewHolder extends BaseHomeHolder{
    public AdsBannerView adsBannerView=null;
    public AdsViewHolder(View itemView) {
        super(itemView);
        adsBannerView=(AdsBannerView)itemView.findViewById(R.id.adsBannerView);
    }
}
