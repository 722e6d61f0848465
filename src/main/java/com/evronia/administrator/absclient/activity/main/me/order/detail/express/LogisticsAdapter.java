/*
 * Adapts a list of LogisticsModel for an expandable list: each model is one group, and every group
 * reports exactly one child, whose view hands the model's getData() list to a
 * LogisticsContentListView. Group views are recycled but looked up and rebound by id on each call;
 * child views are inflated only when none is recycled and are not scaled. The list is held by
 * reference and no method here replaces it.
 */
package com.evronia.administrator.absclient.activity.main.me.order.detail.express;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.widget.logistics.LogisticsContentListView;
import com.lsn.multiresolution.MultireSolutionManager;

import java.util.List;

/**
 * One group per parcel (carrier, tracking number, status); its single child lists the parcel's
 * tracking steps in a LogisticsContentListView.
 */
public class LogisticsAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater = null;
    private List<LogisticsModel> list = null;

    public LogisticsAdapter(Context context, List<LogisticsModel> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getGroupCount() {
        // A null list means no groups, so nothing is drawn before data is given.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every parcel reports exactly one child, even one with no tracking steps; that child
        // receives whatever getData returns.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child object is the parcel's whole step list rather than one step, matching the
        // single child per group.
        return list.get(groupPosition).getData();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are bare positions, so they are reported as unstable across data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.me_order_logistics_group, parent, false);
            MultireSolutionManager.scale(convertView);
        }
        // The carrier and tracking number get fixed Chinese captions, so EXP_CODE 123 shows as
        // "运单编号：123"; the status is shown as received.
        LogisticsModel model = list.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.express_name)).setText("物流公司：" + model.getEXP_NAME());
        ((TextView) convertView.findViewById(R.id.express_code)).setText("运单编号：" + model.getEXP_CODE());
        ((TextView) convertView.findViewById(R.id.express_status)).setText(model.getEXP_STATUS());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Unlike the group view, the child view is not passed through MultireSolutionManager.
            convertView = inflater.inflate(R.layout.me_order_logistics_child, parent, false);
        }
        ((LogisticsContentListView) convertView.findViewById(R.id.contentListView)).setContentList(list.get(groupPosition).getData());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children cannot be selected, so tapping the step list does nothing.
        return false;
    }
}
