/*
 * Caches the views of a home-page row for a group-buy product, resolving each one by id once when
 * the holder is created so later binding can reuse them without searching the view tree again.
 */
package com.evronia.administrator.absclient.activity.main.home.main.HomeBaseHolder;

import android.view.View;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.widget.img.PrdImgView;

public class GroupHolder extends BaseHomeHolder{
    public TextView group_title;
    public View btn_more;
    public TextView group_title_text;
    public TextView jion_group_number;
    public PrdImgView prdImgView;
    public TextView group_prd_name;
    public TextView group_prd_price;//原始价格
    public TextView group_prd_member_price;//拼团价格
    public TextView btn_purchase;

    public GroupHolder(View itemView) {
        super(itemView);
        // Each cast assumes the view with that id has the named type; a mismatch throws
        // ClassCastException while the holder is being built.
        group_title=(TextView)itemView.findViewById(R.id.group_title);
        btn_more=itemView.findViewById(R.id.btn_more);
        group_title_text=(TextView)itemView.findViewById(R.id.group_title_text);
        jion_group_number=(TextView)itemView.findViewById(R.id.jion_group_number);
        prdImgView=(PrdImgView)itemView.findViewById(R.id.prdImgView);
        // Runs right after the lookup, so the layout must contain a PrdImgView with this id, or
        // this call throws a NullPointerException; animation is switched off once per holder here.
        prdImgView.setUseAnima(false);
        group_prd_name=(TextView)itemView.findViewById(R.id.group_prd_name);
        group_prd_price=(TextView)itemView.findViewById(R.id.group_prd_price);
        group_prd_member_price=(TextView)itemView.findViewById(R.id.group_prd_member_price);
        btn_purchase=(TextView)itemView.findViewById(R.id.btn_purchase);
    }
}
