/*
 * Binds PointsModel rows of the points history, with the tab index fixed at construction deciding
 * the sign and colour of every amount; updateView swaps in a new list. getView recycles rows
 * through a ViewHolder tag, hides a blank description, and passes the raw amount through
 * formatAmount, which strips any sign of its own so only the tab's sign is shown.
 */
package com.evronia.administrator.absclient.activity.main.me.accumulate_points;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.lsn.multiresolution.MultireSolutionManager;

import java.util.List;

/**
 * Rows of the points history. position is the tab: 0 income, shown with "+"; 1 expense, with "-".
 */
public class PointsAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private Activity activity = null;
    private List<PointsModel> list = null;
    /**
     * Holds the tab index, not a row position: 0 gives a "+" prefix in colorPrimary, any other
     * value gives "-" in black.
     */
    private int position = 0;

    public PointsAdapter(Activity activity, List<PointsModel> list, int position) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.list = list;
        this.position = position;
    }

    public void updateView(List<PointsModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.me_accumulate_point_item, parent, false);
            MultireSolutionManager.scale(convertView);
            vh = new ViewHolder();
            vh.point_title = (TextView) convertView.findViewById(R.id.point_title);
            vh.point_desc = (TextView) convertView.findViewById(R.id.point_desc);
            vh.point_time = (TextView) convertView.findViewById(R.id.point_time);
            vh.point_amount = (TextView) convertView.findViewById(R.id.point_amount);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        PointsModel model = list.get(i);
        vh.point_title.setText(model.getHPT_TITLE());
        vh.point_desc.setText(model.getHPT_DESC());
        // Visibility is set both ways on every bind, so a recycled row whose previous description
        // was hidden shows again when the new one has text; whitespace-only text counts as blank.
        vh.point_desc.setVisibility(model.getHPT_DESC() == null || model.getHPT_DESC().trim().equals("") ? View.GONE : View.VISIBLE);
        vh.point_time.setText(model.getHPT_DT());
        // For example, an amount of -20.0 on tab 1 prints as "-20", and 12.5 on tab 0 prints as
        // "+12.5".
        vh.point_amount.setText((position == 0 ? "+" : "-") + formatAmount(model.getHPT_POINT_AMOUNT()));
        vh.point_amount.setTextColor(activity.getResources().getColor(position == 0 ? R.color.colorPrimary : R.color.black));
        return convertView;
    }

    /**
     * Gson gives a number as a Double: whole values are shown without ".0"; the sign is the tab's.
     */
    private String formatAmount(Object amount) {
        // A missing amount shows as "0", with the tab's sign still prefixed.
        if (amount == null) return "0";
        if (amount instanceof Number) {
            // The absolute value drops any sign the data carries: -20.0 becomes 20.0, which equals
            // its floor and prints as "20", while 12.5 stays "12.5".
            double value = Math.abs(((Number) amount).doubleValue());
            return value == Math.floor(value) ? String.valueOf((long) value) : String.valueOf(value);
        }
        // Non-number values keep their text with every "-" and "+" removed, so the string "-30"
        // becomes "30".
        return amount.toString().replace("-", "").replace("+", "");
    }

    class ViewHolder {
        TextView point_title;
        TextView point_desc;
        TextView point_time;
        TextView point_amount;
    }
}
