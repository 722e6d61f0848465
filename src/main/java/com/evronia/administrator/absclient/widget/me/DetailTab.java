/*
 * A RelativeLayout that inflates me_detail_tab into itself and exposes setters for its three
 * TextViews: an icon, a label and a number. Every constructor ends in initView, so the child
 * references are bound before any setter can run. Callers fill icon and label together with
 * setTabData and set the count on its own with setNumberText.
 */
package com.evronia.administrator.absclient.widget.me;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;

public class DetailTab extends RelativeLayout{

    private TextView tab_icon = null;
    private TextView tab_text = null;
    private TextView number_text = null;

    public DetailTab(Context context)
    {
        super(context);
        initView();
    }

    public DetailTab(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public DetailTab(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DetailTab(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Inflates with attachToRoot set to true, so the layout's children become children of this
     * view, which is why findViewById on this view finds them.
     */
    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.me_detail_tab, this, true);
        tab_icon = (TextView)findViewById(R.id.tab_icon);
        tab_text = (TextView)findViewById(R.id.tab_text);
        number_text = (TextView)findViewById(R.id.number_text);
    }

    /**
     * iconId goes to TextView.setText(int), which looks up a string resource, so it must be a
     * string resource id; an unknown id throws Resources.NotFoundException.
     */
    public void setTabData(int iconId, String tabText){
        tab_icon.setText(iconId);
        tab_text.setText(tabText);
    }

    public void setNumberText(String numberText){
        number_text.setText(numberText);
    }

}
