/*
 * Binds each record to a row with an image, name, purchase-time text, detail button, count badge
 * and divider. Rows are reused through a ViewHolder kept in the view's tag. Detail-button clicks
 * pass the row position to the listener that the activity sets.
 */
package com.evronia.administrator.absclient.activity.main.me.housekeep;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.utils.ImageLoaderUtil;
import com.jauker.widget.BadgeView;
import com.lsn.multiresolution.MultireSolutionManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HouseKeepAdapter extends BaseAdapter {
    private Context context = null;
    private LayoutInflater inflater = null;
    private List<HouseKeepModel> list = null;
    private HouseKeeperAdapterListener listener = null;

    /**
     * Row views found once per inflated row and stored as the row's tag, so reused rows skip
     * findViewById.
     */
    class ViewHolder {
        ImageView imageview;
        TextView prd_name;
        TextView prd_time;
        TextView btn_view_detail;
        View line;
        BadgeView badgeView;
    }

    public interface HouseKeeperAdapterListener {

        void onItemClick(int position);
    }

    public HouseKeepAdapter(Context context, List<HouseKeepModel> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    public void updateView(List<HouseKeepModel> list){
        // Keeps the caller's list reference, so later changes the activity makes to that list show
        // after the next notify.
        this.list = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.me_housekeep_list_item, parent, false);
            MultireSolutionManager.scale(convertView);

            holder.imageview = (ImageView)convertView.findViewById(R.id.imageview);
            holder.prd_name = (TextView)convertView.findViewById(R.id.prd_name);
            holder.prd_time = (TextView)convertView.findViewById(R.id.prd_time);
            holder.btn_view_detail = (TextView)convertView.findViewById(R.id.btn_view_detail);
            holder.line = convertView.findViewById(R.id.line);

            // Each inflated row gets one badge attached to its image; later binds only change its
            // text and visibility.
            holder.badgeView = new BadgeView(context);
            holder.badgeView.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
            holder.badgeView.setBackground(12, context.getResources().getColor(R.color.colorPrimary));
            holder.badgeView.setTargetView(holder.imageview);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageLoader.getInstance().displayImage(list.get(position).getWPP_M_PIC(), holder.imageview, ImageLoaderUtil.getDefaultDisplayImageOptions());
        holder.prd_name.setText(list.get(position).getPRH_NAME());
        holder.prd_time.setText("最新购入时间：" + list.get(position).getPUR_DT_DESC());
        // The listener is set on every bind so a recycled row reports its current position, not
        // the one it was created for.
        holder.btn_view_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, clicks do nothing.
                if(listener!=null){
                    listener.onItemClick(position);
                }
            }
        });
        // A positive LPK_QTY shows as badge text, e.g. 3 shows "3"; zero or less hides it. Both
        // branches set visibility because recycled rows keep their old state.
        if(list.get(position).getLPK_QTY() > 0){
            holder.badgeView.setVisibility(View.VISIBLE);
            holder.badgeView.setText(list.get(position).getLPK_QTY() + "");
        }else{
            holder.badgeView.setVisibility(View.GONE);
        }
        // Only the last row hides its divider.
        if(position == list.size() - 1){
            holder.line.setVisibility(View.GONE);
        }else{
            holder.line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public void setHouseKeeperAdapterListener(HouseKeeperAdapterListener listener){
        this.listener = listener;
    }
}
