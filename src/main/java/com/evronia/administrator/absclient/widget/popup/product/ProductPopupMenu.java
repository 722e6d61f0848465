/*
 * Shows a small drop-down menu of four entries (home, search, collection, views) in a PopupWindow
 * and reports which one the user tapped. Each entry's click handler calls the matching method of
 * the registered OnPopupListener, if one is set, and then closes the popup, so a tap dismisses the
 * menu even when no listener is registered.
 */
package com.evronia.administrator.absclient.widget.popup.product;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.utils.ViewUtil;

public class ProductPopupMenu extends PopupWindow{

    private Context context = null;
    private OnPopupListener listener = null;

    public ProductPopupMenu(Context context){
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View menuView = inflater.inflate(R.layout.view_product_popup_window, null, false);
        setContentView(menuView);

        menuView.findViewById(R.id.pop_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setOnPopupListener may be called before
                // or after the popup is shown.
                if(listener != null){
                   listener.onHomeClick();
                }
                dismiss();
            }
        });

        menuView.findViewById(R.id.pop_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onSearchClick();
                }
                dismiss();
            }
        });
        menuView.findViewById(R.id.pop_collection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onCollectionClick();
                }
                dismiss();
            }
        });
        menuView.findViewById(R.id.pop_views).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onViewsClick();
                }
                dismiss();
            }
        });


        // Width is a fixed 120 dp converted to pixels; the height follows the inflated content.
        this.setWidth((int)ViewUtil.dip2px(120));
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Focusable together with outside-touchable lets a touch outside the popup or the back key
        // close it.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // A background drawable is set so that outside touches can dismiss the window; its alpha
        // byte is 00, so it draws nothing.
        this.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00aaaaaa")));
    }


    public void setOnPopupListener(OnPopupListener listener){
        this.listener = listener;
    }

    /**
     * Callbacks for the four menu entries; exactly one fires per tap, just before the popup is
     * dismissed.
     */
    public interface OnPopupListener{
        void onHomeClick();
        void onSearchClick();
        void onCollectionClick();
        void onViewsClick();
    }




}
