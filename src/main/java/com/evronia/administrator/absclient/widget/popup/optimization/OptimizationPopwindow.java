/*
 * Shows a screen-wide drop-down ListView of LevelModel entries below an anchor view, with each row
 * showing the entry's PCG_NAME text. The constructor stores the caller's selected index,
 * setMenuList installs an adapter over the list, and showPopupWindow places the window under the
 * anchor. Row highlighting comes from each model's select flag, while the click rule uses the
 * stored index. A click on a different row reports its position to the listener, and any row click
 * or a click on the content view dismisses the window.
 */
package com.evronia.administrator.absclient.widget.popup.optimization;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.classify.model.LevelModel;
import com.evronia.administrator.absclient.utils.ViewUtil;
import com.lsn.multiresolution.MultireSolutionManager;

import java.util.List;

public class OptimizationPopwindow extends PopupWindow {

    private Context context = null;

    private ListView listView = null;

    private List<LevelModel> list = null;

    /**
     * Set only by the constructor and compared with clicked positions. Clicks never update it,
     * because each click dismisses the window.
     */
    private int selectedIndex = -1;

    private OnSpecialPopwindowListener listener = null;

    public OptimizationPopwindow(Context context, int selectedIndex) {
        super();
        this.context = context;
        this.selectedIndex = selectedIndex;

        View view = LayoutInflater.from(context).inflate(R.layout.view_special_list, null, false);

        setContentView(view);
        setWidth(ViewUtil.getScreenWidth());
        // -1 is MATCH_PARENT. On Android 7.0 and later showPopupWindow sets the height to the
        // space below the anchor.
        setHeight(-1);
        setFocusable(true); // 设置popupwindow是否能够被点击或是外部区域,默认为false
        setOutsideTouchable(true); // 如果触控的外部区域是否可以关闭PopupWindow，默认为false
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#aaaaaaaa")));

        listView = (ListView) view.findViewById(R.id.listView);
        listView.setDividerHeight(1);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index,
                                    long id) {
                // A click on the row that matches selectedIndex skips the callback. For example,
                // with selectedIndex 1, a click on row 1 only dismisses the window, while a click
                // on row 3 reports 3 and then dismisses.
                if (listener != null && OptimizationPopwindow.this.selectedIndex != index) {
                    listener.onItemClick(index);
                }
                OptimizationPopwindow.this.dismiss();
            }
        });

        // The list's own item clicks are handled above, so this handler only dismisses the window.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptimizationPopwindow.this.dismiss();
            }
        });
    }

    /**
     * Each call builds a new adapter over the given list without copying it. Changes to the models
     * show only after the list is redrawn, and a null list gives an empty ListView.
     */
    public void setMenuList(List<LevelModel> list) {
        this.list = list;
        SpecailAdapter adapter = new SpecailAdapter(list, context);
        listView.setAdapter(adapter);
    }

    public void showPopupWindow(View parent) {
        // The height is the display height minus the anchor's visible bottom edge from
        // getGlobalVisibleRect. For example, a 2000-pixel display with the anchor ending at 450
        // gives a 1550-pixel window that fills the rest of the screen below the anchor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            parent.getGlobalVisibleRect(rect);
            setHeight(parent.getResources().getDisplayMetrics().heightPixels - rect.bottom);
        }
        // Below Android 7.0, the MATCH_PARENT height from the constructor is kept and the window
        // is shown at the same anchor position.
        showAsDropDown(parent, 0, 0);
    }

    public void setOnSpecialPopwindowListener(OnSpecialPopwindowListener listener) {
        this.listener = listener;
    }

    public interface OnSpecialPopwindowListener {
        void onItemClick(int which);
    }

    /**
     * Adapter over the LevelModel list, with one row per entry and the row position used as the
     * item id.
     */
    private class SpecailAdapter extends BaseAdapter {

        private List<LevelModel> list = null;

        private Context context = null;

        private LayoutInflater inflater = null;

        public SpecailAdapter(List<LevelModel> list, Context context) {
            super();
            this.list = list;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list reports zero rows, so getItem and getView are never called and never
            // touch it.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated only when the ListView passes no recycled view. Its child
            // views are cached in a ViewHolder stored as the row's tag, and recycled rows read
            // them back instead of searching again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.optimization_popup_item,
                        parent, false);
                // Scaling runs once per inflated row, before its views are cached, and is not
                // repeated when the row is reused.
                MultireSolutionManager.scale(convertView);
                holder.rootView = convertView.findViewById(R.id.rootView);
                holder.menu_text = (TextView) convertView.findViewById(R.id.menu_text);
                holder.menu_icon = (TextView) convertView.findViewById(R.id.menu_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The icon is hidden on every bind, so no row ever shows it, recycled or new.
            holder.menu_icon.setVisibility(View.GONE);
            holder.menu_text.setText(list.get(position).getPCG_NAME());
            // Both branches set the selected state, background and text colour together. This is
            // what keeps a recycled row from carrying over the highlight of the position it showed
            // before.
            if (list.get(position).isSelect()) {
                holder.rootView.setSelected(true);
                holder.rootView.setBackgroundColor(context.getResources()
                        .getColor(R.color.activity_bg));
                holder.menu_text.setTextColor(context.getResources().getColor(
                        R.color.colorPrimary));
            } else {
                holder.rootView.setSelected(false);
                holder.menu_text.setTextColor(context.getResources().getColor(R.color.black));
                holder.rootView.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
            return convertView;
        }

        class ViewHolder {
            View rootView;
            TextView menu_text;
            TextView menu_icon;

        }
    }
}
