/*
 * Adapts PackageModel's groups to a ListView, giving one row per group with its name, its optional
 * quantity and a nested PackageListView of its products. The nested view receives the whole model,
 * the group position and the shared recorder list. Its item clicks come back here and are
 * forwarded to OnPkgAdapterListener as group and row indices. updateView swaps in new data and
 * triggers a redraw.
 */
package com.evronia.administrator.absclient.activity.main.home.product.pkg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.widget.product.pkg.PackageListView;
import com.lsn.multiresolution.MultireSolutionManager;

import java.util.List;

public class PackageAdapter extends BaseAdapter {

    private PackageModel packageModel = null;
    private List<PkgRecorder> list = null;
    private LayoutInflater inflater = null;

    /**
     * Keeps the caller's list reference rather than a copy, so selections changed through it show
     * on the next redraw.
     */
    public PackageAdapter(Context context, PackageModel packageModel, List<PkgRecorder> list) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.packageModel = packageModel;
        this.list = list;
    }

    public void updateView(PackageModel packageModel, List<PkgRecorder> list) {
        this.packageModel = packageModel;
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null group list counts as empty, so the list view shows no rows.
        return packageModel.getPPG_PRD_LIST() == null ? 0 : packageModel.getPPG_PRD_LIST().size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this assumes the group list is present.
        return packageModel.getPPG_PRD_LIST().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.product_package_adapter,
                    parent, false);
            MultireSolutionManager.scale(convertView);
            viewHolder.pst_name = (TextView) convertView
                    .findViewById(R.id.pst_name);
            viewHolder.pst_optional_qty = (TextView) convertView
                    .findViewById(R.id.pst_optional_qty);
            viewHolder.packageListView = (PackageListView) convertView
                    .findViewById(R.id.packageListView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.pst_name.setText(packageModel.getPPG_PRD_LIST().get(position).getPST_NAME());
        // An optional quantity from 1 to 10 is shown as the numeral from parseNum, while 12 falls
        // through as "12".
        viewHolder.pst_optional_qty.setText("此分组任选"+parseNum(packageModel.getPPG_PRD_LIST().get(position).getPST_OPTIONAL_QTY()));

        viewHolder.packageListView.setMenuDataList(packageModel,position,list);

        viewHolder.packageListView.setOnPkgListViewListener(new PackageListView.OnPkgListViewListener() {

            @Override
            public void onItemLongClick(int row, int pos) {
            }

            // position is the captured group index and row is the product's index inside it;
            // exceptions from the listener are printed and swallowed.
            @Override
            public void onItemClick(int row, int pos) {
                try {
                    if(listener != null){
                        listener.onItemPrdClick(position,row);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        return convertView;
    }

    private OnPkgAdapterListener listener = null;
    public void setOnPkgAdapterListener(OnPkgAdapterListener listener){
        this.listener = listener;
    }

    /**
     * Implemented by PackageActivity, which opens the product dialog for the given group and row.
     */
    public interface OnPkgAdapterListener
    {
        void onItemPrdClick(int pst_position,int prd_position);
    }

    class ViewHolder {
        PackageListView packageListView;
        TextView pst_name;
        TextView pst_optional_qty;
    }

    /**
     * Maps 1 through 10 to single numeral characters; any other value, including 0 and negatives,
     * is returned as its decimal string.
     */
    private String parseNum(int num) {
        switch (num) {
            case 1:
                return "一";
            case 2:
                return "二";
            case 3:
                return "三";
            case 4:
                return "四";
            case 5:
                return "五";
            case 6:
                return "六";
            case 7:
                return "七";
            case 8:
                return "八";
            case 9:
                return "九";
            case 10:
                return "十";
        }

        return "" + num;
    }
}
