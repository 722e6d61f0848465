/*
 * A RelativeLayout row inflated from menu_point_mobile_row_item, with a label, a flag image and a
 * divider line. initView inflates the layout, passes this view to MultireSolutionManager.scale and
 * then binds the children. The row keeps its own selected flag: setMenuFlag updates both the flag
 * and the image, while the overridden isSelected and setSelected read and write only the flag.
 */
package com.evronia.administrator.absclient.widget.menu_me.point;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.lsn.multiresolution.MultireSolutionManager;

public class PointMobileRowView extends RelativeLayout
{

    private TextView menu_text = null;
    private ImageView menu_falg = null;

    private boolean selected = false;
    private View line = null;

    public PointMobileRowView(Context context)
    {
        super(context);
        initView(context);
    }

    public PointMobileRowView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public PointMobileRowView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PointMobileRowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.menu_point_mobile_row_item, this, true);
        // Runs after inflate, so the inflated children are already part of this view when it is
        // handed to MultireSolutionManager.scale.
        MultireSolutionManager.scale(this);
        menu_text = (TextView) findViewById(R.id.menu_text);
        menu_falg = (ImageView) findViewById(R.id.menu_falg);
        line = findViewById(R.id.line);
    }

    public void setLable(String text)
    {
        menu_text.setText(text);
    }

    public String getLable(){
        return menu_text.getText().toString();
    }

    /**
     * An unselected row still gets switch_img_close but is made INVISIBLE, so the image keeps its
     * layout space.
     */
    public void setMenuFlag(boolean isSelected){
        selected = isSelected;
        if(selected){
            menu_falg.setImageResource(R.drawable.switch_img_open);
            menu_falg.setVisibility(VISIBLE);
        }else{
            menu_falg.setImageResource(R.drawable.switch_img_close);
            menu_falg.setVisibility(INVISIBLE);
        }
    }

    /**
     * Unlike the other overload, this one sets the same resId whichever state applies; only the
     * visibility depends on isSelected.
     */
    public void setMenuFlag(boolean isSelected, int resId){
        selected = isSelected;
        if(selected){
            menu_falg.setVisibility(VISIBLE);
        }else{
            menu_falg.setVisibility(INVISIBLE);
        }
        menu_falg.setImageResource(resId);
    }

    /**
     * Passing true removes the divider with GONE; passing false shows it again.
     */
    public void hideLine(boolean isHide){
        if(isHide){
            line.setVisibility(GONE);
        }else {
            line.setVisibility(VISIBLE);
        }
    }

    /**
     * Replaces View's selection state with the local flag. setSelected does not call super, so the
     * view's own selected and drawable state stay as they are, and the flag image is not redrawn.
     */
    @Override
    public boolean isSelected(){
        return selected;
    }
    @Override
    public void setSelected(boolean select){
        selected = select;
    }


}
