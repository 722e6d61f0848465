/*
 * Shows one row per add-on package, each with its product list, a selection check, the package
 * price and, when higher, the struck-through sum of product prices. The selection mode is chosen
 * at construction. In normal mode a row's check flips its own flag, and the adapter reports the
 * comma-joined selected ids through onSelectChange. In exclusive mode it only forwards the row
 * position to onExcludeSelect and leaves the flags to the listener, which then calls updateView.
 * getSelectedAolIds reads the same flags when the owner submits.
 */
package com.evronia.administrator.absclient.activity.main.home.product.car.extract;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.car.AolPrdsModel;
import com.evronia.administrator.absclient.utils.DoubleUtil;
import com.evronia.administrator.absclient.widget.car.extract.SelectExtractListView;
import com.evronia.administrator.absclient.widget.order.AolPrdModel;
import com.lsn.multiresolution.MultireSolutionManager;

import java.util.List;

public class ExtractAdapter extends RecyclerView.Adapter<ExtractAdapter.ViewHolder> {
    private List<AolPrdsModel> aolPrds = null;
    private LayoutInflater inflater = null;
    private Context context = null;
    /**
     * When true, at most one row may be selected, and the adapter leaves every flag change to the
     * listener.
     */
    private boolean excludeSelect=false;
    public ExtractAdapter(Context context, List<AolPrdsModel> list,boolean excludeSelect) {
        aolPrds = list;
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.excludeSelect=excludeSelect;
    }

    /**
     * The list may be the same object already held; notifyDataSetChanged rebinds every row either
     * way.
     */
    public void updateView(List<AolPrdsModel> list) {
        aolPrds = list;
        notifyDataSetChanged();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(R.layout.car_extract_adapter, parent, false);
        MultireSolutionManager.scale(convertView);
        ViewHolder viewHolder = new ViewHolder(convertView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Binds the row's products and its checked state. The listener is replaced on each bind,
        // so a recycled view always reports the position it currently shows.
        holder.selectExtractListView.setDataList(aolPrds.get(position).getPrdList(),aolPrds.get(position).isSelected());
        holder.selectExtractListView.setOnSelectExtractListViewListener(new SelectExtractListView.OnSelectExtractListViewListener() {

            @Override
            public void onCheck(boolean flag) {

                // Guards against a position that no longer exists after the list was replaced with
                // a shorter one.
                if(aolPrds==null|| aolPrds.size()<=position){
                    return;
                }

                if(excludeSelect){
                    if(listener!=null){
                        listener.onExcludeSelect(position,flag);
                    }
                }else{
                   aolPrds.get(position).setSelected(flag);
                    if(listener!=null) {
                        // Joins the ids of all selected rows in list order, following the same
                        // rule as getSelectedAolIds. For example, rows with AOL_ID 3 and 7
                        // selected give "3,7".
                        StringBuilder ids=new StringBuilder();
                        if(aolPrds!=null) {
                            for (int i = 0; i < aolPrds.size(); i++) {
                                if (aolPrds.get(i).isSelected()) {
                                    if (ids.length() > 0) {
                                        ids.append(",");
                                    }
                                    ids.append(aolPrds.get(i).getAOL_ID());
                                }
                            }
                        }
                        listener.onSelectChange(ids.toString());
                    }
                }
            }
        });
        holder.extract_price.setText(context.getResources().getString(R.string.money_text) + aolPrds.get(position).getAOL_AMOUNT());
        // Sums price times quantity over the row's products, and an unparsable price is logged and
        // skipped. For example, prices "10.5" x2 and "4" x1 give 25.0.
        double total = 0;
        if(aolPrds.get(position).getPrdList()!=null){
            for(AolPrdModel model:aolPrds.get(position).getPrdList()){
                try {
                    total+=Double.parseDouble(model.getPRD_PRICE())*model.getSPB_QTY();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }


        // The summed price is shown, struck through, only when it exceeds the package amount as
        // returned by DoubleUtil.getTwoDecimal. With a total of 25.0 and an amount of 20, the row
        // shows both prices.
        if (total > DoubleUtil.getTwoDecimal(aolPrds.get(position).getAOL_AMOUNT()) ) {
            holder.member_price.setText(context.getResources().getString(R.string.money_text) + DoubleUtil.parseValue(total));
            holder.member_price.getPaint().setFlags(holder.member_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.member_price.setText("");
        }

        // Counts the items across the row's products; the view is hidden right after being filled,
        // so the count is not shown.
        int a = 0;
        if (aolPrds.get(position).getPrdList() != null) {
            for (AolPrdModel model : aolPrds.get(position).getPrdList()) {
                a += model.getSPB_QTY();
            }
        }
        holder.package_product_size.setText("x" + a);
        holder.package_product_size.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return aolPrds == null ? 0 : aolPrds.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        SelectExtractListView selectExtractListView = null;
        TextView extract_price = null;
        TextView member_price = null;
        TextView package_product_size = null;

        public ViewHolder(View itemView) {
            super(itemView);
            selectExtractListView = (SelectExtractListView) itemView.findViewById(R.id.selectExtractListView);
            extract_price = (TextView) itemView.findViewById(R.id.extract_price);
            member_price = (TextView) itemView.findViewById(R.id.member_price);
            package_product_size = (TextView) itemView.findViewById(R.id.package_product_size);
        }

    }

    /**
     * Returns the comma-joined AOL_IDs of the selected rows in list order, or an empty string when
     * no row is selected.
     */
    public String getSelectedAolIds(){
        StringBuilder ids=new StringBuilder();
        if(aolPrds!=null) {
            for (int i = 0; i < aolPrds.size(); i++) {
                if (aolPrds.get(i).isSelected()) {
                    if (ids.length() > 0) {
                        ids.append(",");
                    }
                    ids.append(aolPrds.get(i).getAOL_ID());
                }
            }
        }
        return ids.toString();
    }



    private OnExtractAdapterListener listener=null;
    public interface OnExtractAdapterListener{
        public void onSelectChange(String ids);
        public void onExcludeSelect(int position,boolean check);
    }

    public void setOnExtractAdapterListener(OnExtractAdapterListener listener){
        this.listener=listener;
    }
}
