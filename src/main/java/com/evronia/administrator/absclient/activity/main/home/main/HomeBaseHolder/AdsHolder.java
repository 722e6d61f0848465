/*
 * Wraps a home-page row whose layout holds an AdsBannerView, looking it up once by id so the
 * banner can be reached from the holder.
 */
package com.evronia.administrator.absclient.activity.main.home.main.HomeBaseHolder;

import android.view.View;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.widget.ads.AdsBannerView;

public class AdsHolder extends BaseHomeHolder{
    public AdsBannerView adsBannerView=null;

    public AdsHolder(View itemView) {
        super(itemView);
        adsBannerView=(AdsBannerView)itemView.findViewById(R.id.adsBannerView);
    }
}
