/*
 * A reusable row that inflates its own layout and offers setters for a title text, a content text
 * and an optional trailing image. Every constructor routes through initView, so the three child
 * views are cached before any setter can run.
 */
package com.evronia.administrator.absclient.widget.order.detail;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;

public class OrderDetailRowItem extends RelativeLayout {
    private TextView rowTitle = null;
    private TextView rowContent = null;
    private ImageView menu_array = null;

    public OrderDetailRowItem(Context context) {
        super(context);
        initView(context);
    }

    public OrderDetailRowItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OrderDetailRowItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OrderDetailRowItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with attachToRoot true makes this RelativeLayout the parent of the layout's
        // views, so findViewById on this view finds them straight after.
        LayoutInflater.from(context).inflate(R.layout.view_order_detail_row_item, this, true);
        rowTitle = (TextView) findViewById(R.id.rowTitle);
        rowContent = (TextView) findViewById(R.id.rowContent);
        menu_array = (ImageView) findViewById(R.id.menu_array);
    }

    public void setRowTitle(String title) {
        rowTitle.setText(title);
    }

    public void setRowContent(String content) {
        rowContent.setText(content);
    }

    /**
     * Sets both texts in one call, with the same effect as calling the two single setters.
     */
    public void setRowData(String title, String content) {
        rowTitle.setText(title);
        rowContent.setText(content);
    }

    /**
     * Id 0 hides the image with INVISIBLE rather than GONE, so the icon keeps its space and the
     * texts do not shift; any other id shows the view and sets that drawable.
     */
    public void setMenuArrAyRes(int id) {
        if (id == 0) {
            menu_array.setVisibility(INVISIBLE);
        } else {
            menu_array.setVisibility(VISIBLE);
            menu_array.setImageResource(id);
        }
    }
}
