/*
 * Caches the views of a single recommended-product cell, its image, name, activity flag, price and
 * member price, each looked up by id once when the holder is created.
 */
package com.evronia.administrator.absclient.activity.main.home.main.HomeBaseHolder;

import android.view.View;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.widget.img.PrdImgView;

public class RecommandHolder extends BaseHomeHolder{
    /**
     * Initialised to null and then overwritten in the constructor; a missing id leaves the field
     * null rather than failing here.
     */
    public PrdImgView prdImgView=null;
    public TextView prd_name=null;
    public TextView prd_act_flag=null;
    public TextView prd_price=null;
    public TextView prd_member_price=null;
    public RecommandHolder(View itemView) {
        super(itemView);
        prdImgView=(PrdImgView)itemView.findViewById(R.id.prdImgView);
        prd_name=(TextView)itemView.findViewById(R.id.prd_name);
        prd_act_flag=(TextView)itemView.findViewById(R.id.prd_act_flag);
        prd_price=(TextView)itemView.findViewById(R.id.prd_price);
        prd_member_price=(TextView)itemView.findViewById(R.id.prd_member_price);
    }
}
