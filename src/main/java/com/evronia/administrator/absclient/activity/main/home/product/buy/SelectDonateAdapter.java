/*
 * Shows the gift groups in an AnimatedExpandableListView: each ActModel is a group row with its
 * title and subtitle, and each FullDonateModel in its data is a child row with image, name, size,
 * color, struck-through price and a checkbox. The adapter keeps no selection of its own; each
 * checkbox mirrors its model's selected flag. A click checks stock and then only reports the
 * requested toggle to the listener, which changes the models and calls updateView to redraw.
 */
package com.evronia.administrator.absclient.activity.main.home.product.buy;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.widget.car.donate.full.FullDonateModel;
import com.evronia.administrator.absclient.widget.img.PrdImgView;
import com.evronia.administrator.absclient.widget.logistics.AnimatedExpandableListView;

import java.util.List;

public class SelectDonateAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    private LayoutInflater inflater = null;
    /**
     * The activity passes its own list, so selection changes made there appear on the next redraw.
     */
    private List<ActModel> list = null;
    /**
     * Optional; while it is null, clicks on child rows do nothing.
     */
    private SelectDonateAdapter.OnSelectDonateAdapterListener listener = null;
	private Context context=null;
    public SelectDonateAdapter(Context context, List<ActModel> list) {

        inflater = LayoutInflater.from(context);
	    this.context=context;
        this.list = list;
    }

    public interface OnSelectDonateAdapterListener{
        /**
         * isSelect is the requested new state, always the negation of the clicked child's current
         * selected flag.
         */
        void onChildItemClick(int groupPosition, int childPosition, int prdId,boolean isSelect);
    }

    public void updateView(List<ActModel> list) {
        // Replaces the reference and asks the list to rebind every visible row from the models.
        this.list = list;
        notifyDataSetChanged();
    }


    @Override
    public int getGroupCount() {
        // A null list shows no groups.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        List<FullDonateModel> listChild = list.get(groupPosition).getData();
        // A group whose data is null counts as having no children.
        return listChild == null ? 0 : listChild.size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so ids are not expected to survive
        // list changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }



    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, final ViewGroup parent) {
        SelectDonateAdapter.GroupViewHolder holder = null;
        // Rows are inflated once and then reused through the holder stored in the view's tag.
        if (convertView == null) {
            holder = new SelectDonateAdapter.GroupViewHolder();
            convertView = inflater.inflate(R.layout.buy_select_donate_item_group, parent, false);
            holder.freebieRule = (TextView) convertView.findViewById(R.id.freebieRule);
            holder.freebieDesc = (TextView) convertView.findViewById(R.id.freebieDesc);
            convertView.setTag(holder);
        } else {
            holder = (SelectDonateAdapter.GroupViewHolder) convertView.getTag();
        }

        holder.freebieRule.setText(list.get(groupPosition).getActtitle());
        holder.freebieDesc.setText(list.get(groupPosition).getActsubtitle());

        return convertView;
    }

    public  void setOnSelectDonateAdapterListener(SelectDonateAdapter.OnSelectDonateAdapterListener listener){
        this.listener = listener;
    }


    class GroupViewHolder {
        TextView freebieRule, freebieDesc;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The list itself never treats a child as selectable; taps go through item_root's own
        // click listener.
        return false;
    }

    @Override
    public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
        SelectDonateAdapter.ChildViewHolder holder = null;
        if (convertView == null) {
            holder = new SelectDonateAdapter.ChildViewHolder();
            convertView = inflater.inflate(R.layout.activity_prd_freebie_item_linear, parent, false);
            holder.item_root=convertView.findViewById(R.id.item_root);
            holder.checkbox=convertView.findViewById(R.id.checkbox);
            holder.prdImgView = (PrdImgView) convertView.findViewById(R.id.prdImgView);
            holder.prdImgView.setSaleImgResid(R.drawable.icon_prd_sale_out_donate);
            holder.prd_name = (TextView) convertView.findViewById(R.id.prd_name);
	        holder.prd_desc = (TextView) convertView.findViewById(R.id.prd_desc);
            holder.prd_price = (TextView) convertView.findViewById(R.id.prd_price);
            convertView.setTag(holder);
        } else {
            holder = (SelectDonateAdapter.ChildViewHolder) convertView.getTag();
        }
        // Every bind reads the model afresh, since a recycled view may have shown a different
        // child before.
        holder.prdImgView.loadImg(list.get(groupPosition).getData().get(childPosition).getWPP_LIST_PIC());
        holder.prdImgView.setPrdTagDsec(list.get(groupPosition).getData().get(childPosition).getPRD_TAG_DESC(), list.get(groupPosition).getData().get(childPosition).getPRD_TAG_COLOR());
        holder.prdImgView.showSaleOut(list.get(groupPosition).getData().get(childPosition).isPRD_VALID_FLAG());
        holder.prd_name.setText(list.get(groupPosition).getData().get(childPosition).getPRD_NAME() + "\n");
        holder.prd_desc.setText("尺寸："+list.get(groupPosition).getData().get(childPosition).getPRD_SPEC()+"  颜色："+list.get(groupPosition).getData().get(childPosition).getPRD_COLOR());
        holder.prd_price.setText(context.getResources().getString(R.string.money_text) + list.get(groupPosition).getData().get(childPosition).getPRD_PRICE());
        // The strike-through flag is OR'ed into the existing paint flags, so repeated binds of a
        // reused view keep it set without changing anything else.
        holder.prd_price.getPaint().setFlags(holder.prd_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The checkbox's selected state is the only view of the model's selected flag, and the
        // click handler reads it back.
        holder.checkbox.setSelected(list.get(groupPosition).getData().get(childPosition).isSelected());

        final SelectDonateAdapter.ChildViewHolder viewHolder=holder;

        // A new listener is attached on each bind so it captures this row's group and child
        // positions.
        holder.item_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){


                    // Deselecting is always passed on, with no stock check.
                    if(viewHolder.checkbox.isSelected()) {
                        listener.onChildItemClick(groupPosition, childPosition, list.get(groupPosition).getData().get(childPosition).getPRD_ID(), !list.get(groupPosition).getData().get(childPosition).isSelected());
                    } else {

                        // In a single-choice group only the clicked gift's valid flag is checked;
                        // if it is false a toast is shown and nothing changes.
                        if(!list.get(groupPosition).isSelectsign()) {
                            if(!list.get(groupPosition).getData().get(childPosition).isPRD_VALID_FLAG()) {
                                Toast.makeText(context, "赠品库存不足", Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                listener.onChildItemClick(groupPosition, childPosition, list.get(groupPosition).getData().get(childPosition).getPRD_ID(), !list.get(groupPosition).getData().get(childPosition).isSelected());
                            }
                        } else {
                            // A selectsign group is selected as a whole, so any gift without the
                            // valid flag blocks it; an empty or null child list ignores the click.
                            List<FullDonateModel> listChild = list.get(groupPosition).getData();
                            if(listChild != null && listChild.size()>0) {
                                for(FullDonateModel model : listChild) {
                                    if(!model.isPRD_VALID_FLAG()) {
                                        Toast.makeText(context, "赠品库存不足", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                                listener.onChildItemClick(groupPosition, childPosition, list.get(groupPosition).getData().get(childPosition).getPRD_ID(), !list.get(groupPosition).getData().get(childPosition).isSelected());
                            }
                        }

                    }
                }


            }
        });

        return convertView;
    }

    class ChildViewHolder {
        View item_root=null;
        View checkbox=null;
        PrdImgView prdImgView = null;
        TextView prd_name = null;
	    TextView prd_desc = null;
        TextView prd_price = null;
    }
}
