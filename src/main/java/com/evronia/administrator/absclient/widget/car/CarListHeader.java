/*
 * A header bar for a list that inflates its own layout, shows a free-shipping message built from
 * two amounts passed by the caller, and forwards taps on its button to one registered listener.
 * Every constructor runs initView, so the child views exist before setText or any tap.
 */
package com.evronia.administrator.absclient.widget.car;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;

public class CarListHeader extends LinearLayout {

    private TextView text = null;
    private TextView btn_jion_in = null;
    /**
     * Only one listener is held: registering again replaces it, and while it is null, taps on the
     * button do nothing.
     */
    private OnCarListHeaderListener listener = null;

    public CarListHeader(Context context) {
        super(context);
        initView(context);
    }

    public CarListHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CarListHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CarListHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context){
        // Attaching with true makes this LinearLayout the parent of the inflated children, so the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.car_list_header,this,true);

        text = (TextView)findViewById(R.id.text);
        btn_jion_in = (TextView)findViewById(R.id.btn_jion_in);
        btn_jion_in.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onClick();
                }
            }
        });

    }

    public void setText(String total,String balance){
        // Both strings are inserted as given, with no number formatting: total "99" and balance
        // "20" produce a message saying free shipping starts at ¥99 and 20 yuan more is needed.
        text.setText("全场购物满￥"+total+"，您还差"+balance+"元即可免运费");
    }

    public void setOnCarListHeaderListener(OnCarListHeaderListener listener) {
        this.listener = listener;
    }

    public static interface OnCarListHeaderListener{
        public void onClick();
    }
}
