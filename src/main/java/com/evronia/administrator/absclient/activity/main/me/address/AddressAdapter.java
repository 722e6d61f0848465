/*
 * Builds the ListView rows for a list of AddressModel, showing name, mobile, the province, city
 * and address text, and a default badge. The checkbox is driven by the MBA_ID given to the
 * constructor when it is above 0, otherwise by each address's default flag. Row views are reused
 * through a ViewHolder kept in the view's tag, and checkbox taps are passed to an optional
 * OnAddressListener with that row's model.
 */
package com.evronia.administrator.absclient.activity.main.me.address;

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

public class AddressAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private List<AddressModel> list = null;
    /**
     * At -1 or 0 the default flag decides the checked row instead of an id match.
     */
    private int MBA_ID = -1;
    private OnAddressListener listener = null;

    public AddressAdapter(Context context, List<AddressModel> list, int MBA_ID) {
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.MBA_ID = MBA_ID;
    }

    /**
     * Swaps the list reference and redraws; a null list shows no rows.
     */
    public void updateView(List<AddressModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Inflation, scaling and view lookups run only for a new row; reused rows take their
        // holder from the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.me_address_item, viewGroup, false);
            MultireSolutionManager.scale(view);
            holder.checkbox = (ImageView) view.findViewById(R.id.checkbox);
            holder.receive_name = (TextView) view.findViewById(R.id.receive_name);
            holder.receive_mobile = (TextView) view.findViewById(R.id.receive_mobile);
            holder.default_selected = (TextView) view.findViewById(R.id.default_selected);
            holder.address_text = (TextView) view.findViewById(R.id.address_text);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if (list.get(i).isMBA_DEFAULT_FLAG()) {
            holder.default_selected.setVisibility(View.VISIBLE);
        } else {
            holder.default_selected.setVisibility(View.GONE);
        }
        // E.g. MBA_ID 7 checks only the address whose id is 7, while 0 checks the default
        // addresses.
        if (MBA_ID > 0) {
            holder.checkbox.setSelected(MBA_ID == list.get(i).getMBA_ID());
        } else {
            holder.checkbox.setSelected(list.get(i).isMBA_DEFAULT_FLAG());
        }
        holder.receive_name.setText(list.get(i).getMBA_NAME());
        holder.receive_mobile.setText(list.get(i).getMBA_MOBILE());
        holder.address_text.setText("收货地址：" + list.get(i).getPRV_DESC() + " " + list.get(i).getCTY_DESC() + " " + list.get(i).getMBA_ADDRESS());
        // Set again on every bind so a reused row reports its current position; listener is read
        // at click time, so it may be registered after binding.
        holder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCheckBoxClick(list.get(i));
                }
            }
        });
        return view;
    }

    public void setOnAddressListener(OnAddressListener listener) {
        this.listener = listener;
    }

    class ViewHolder {
        ImageView checkbox;
        TextView receive_name, receive_mobile, default_selected, address_text;
    }

    public interface OnAddressListener {
        void onCheckBoxClick(AddressModel model);
    }
}
