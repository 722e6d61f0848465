package com.evronia.administrator.absclient.activity.main.me.msg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.lsn.multiresolution.MultireSolutionManager;

import java.util.List;

/**
 * Adapter for the message rows. It reads from the list it was handed, so the caller's later edits
 * to that list show up after notifyDataSetChanged.
 */
public class MsgAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private Context context = null;
    private List<MsgModel> list;


    public MsgAdapter(Context context, List<MsgModel> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    public void updateView(List<MsgModel> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are drawn and nothing throws.
        return this.list == null ? 0 : this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder vh = null;
        // A new row is inflated and its child views looked up once. A recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            vh = new ViewHolder();
            view = inflater.inflate(R.layout.me_msg_list_item, parent, false);

            // Scaling runs only on a newly inflated row. A recycled row keeps the scaling it
            // already has.
            MultireSolutionManager.scale(view);
            vh.title = (TextView) view.findViewById(R.id.title);
            vh.msg_time = (TextView) view.findViewById(R.id.msg_time);
            vh.detail = (TextView) view.findViewById(R.id.detail);
            vh.icon_bg = (ImageView) view.findViewById(R.id.icon_bg);
            vh.msg_unread_tip = (TextView) view.findViewById(R.id.msg_unread_tip);

            view.setTag(vh);
        } else {
            view = convertView;
            vh = (ViewHolder) view.getTag();
        }
        vh.title.setText(list.get(position).getMSG_RMT_DESC());
        vh.msg_time.setText(list.get(position).getMSG_DT());
        vh.detail.setText(list.get(position).getMSG_TITLE());
        // Source id 3 gets the logistics icon. Every other id, unknown ones included, gets the
        // notice icon.
        if (list.get(position).getMSG_RMT_ID() == 3) {
            vh.icon_bg.setImageResource(R.drawable.icon_msg_type_wuliu);
        } else {
            vh.icon_bg.setImageResource(R.drawable.icon_msg_type_tongzhi);
        }

        // LPM_STATUS false means unread. Both branches set visibility because a recycled row still
        // carries the last row's state.
        if (!list.get(position).isLPM_STATUS()) {
            vh.msg_unread_tip.setVisibility(View.VISIBLE);
        } else {
            vh.msg_unread_tip.setVisibility(View.GONE);
        }
        return view;
    }

    class ViewHolder {
        TextView title;
        TextView msg_time;
        TextView detail;
        ImageView icon_bg;
        TextView msg_unread_tip;
    }

}
