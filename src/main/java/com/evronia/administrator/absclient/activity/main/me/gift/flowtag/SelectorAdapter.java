package com.evronia.administrator.absclient.activity.main.me.gift.flowtag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags for a FlowTagLayout. A tag in state 1 is drawn selected and one in state 2 disabled. The
 * adapter keeps its own copy of the models, so callers may pass the same list again after
 * changing its states.
 */
public class SelectorAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private List<SelectorModel> list = new ArrayList<SelectorModel>();

    public SelectorAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces all tags.
     */
    public void clearAndAddAll(List<SelectorModel> models) {
        list.clear();
        list.addAll(models);
        notifyDataSetChanged();
    }

    /**
     * Appends tags to those already shown.
     */
    public void onlyAddAll(List<SelectorModel> models) {
        list.addAll(models);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SelectorModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : inflater.inflate(R.layout.me_gift_selector_item, parent, false));
        SelectorModel model = list.get(position);
        view.setText(model.getText());
        view.setEnabled(model.getState() != 2);
        view.setSelected(model.getState() == 1);
        return view;
    }
}
