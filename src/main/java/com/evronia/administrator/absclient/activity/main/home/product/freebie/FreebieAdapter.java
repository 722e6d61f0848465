/*
 * Displays one freebie package as a RecyclerView list with a header row showing the title and
 * subtitle, one row per product, and a trailing no-more footer. The header shifts adapter
 * positions one ahead of list indices, and the footer sits after the last product. Each product
 * row shows image, tag, sold-out state, name, a size and colour line and a struck-through price.
 * Taps go to the listener set through setOnFreebieAdapterListener, which is read at click time, so
 * it can be set after binding.
 */
package com.evronia.administrator.absclient.activity.main.home.product.freebie;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;
import com.evronia.administrator.absclient.widget.img.PrdImgView;
import com.lsn.multiresolution.MultireSolutionManager;

import java.util.List;

public class FreebieAdapter extends RecyclerView.Adapter<FreebieAdapter.BaseViewHolder> {
    private Context context = null;
    private LayoutInflater inflater = null;
    private List<ProductModel> list = null;
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder to choose the
     * layout and holder class.
     */
    private final int VIEW_TYPE_HEADER = 0;
    private final int VIEW_TYPE_CONTENT = 1;
    private final int VIEW_TYPE_NOMORE = 2;
    /**
     * Header texts, fixed at construction; updateView does not change them.
     */
    private String acttitle;
    private String actsubtitle;

    public FreebieAdapter(Context context,List<ProductModel> list,String acttitle,String actsubtitle){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.acttitle = acttitle;
        this.actsubtitle = actsubtitle;
    }

    /**
     * Replaces the backing list and redraws every row, header and footer included.
     */
    public void updateView(List<ProductModel> list){
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            return new HeaderViewHolder(inflater.inflate(R.layout.activity_prd_freebie_list_header,parent,false));
        }else if(viewType == VIEW_TYPE_NOMORE){
            return new NomoreViewHolder(inflater.inflate(R.layout.view_abs_refresh_footer_nomore,parent,false));
        } else {
            return new ViewHolder(inflater.inflate(R.layout.activity_prd_freebie_item_linear ,parent,false));
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields no rows at all, so neither header nor footer shows.
        // Otherwise two extra rows are added, so 3 products give 5 rows.
        return list == null || list.size() == 0 ? 0 : list.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header, 1 through size are products and size + 1 is the footer. With 3
        // products, position 3 is content and 4 is the footer. list.size() is read without a null
        // check because a null list makes getItemCount 0, so no position is asked for.
        if (position == 0) {
            return VIEW_TYPE_HEADER;
        } else if (position < (list.size() + 1)) {
            return VIEW_TYPE_CONTENT;
        } else {
            return VIEW_TYPE_NOMORE;
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_HEADER) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            headerHolder.freebieRule.setText(acttitle);
            headerHolder.freebieDesc.setText(actsubtitle);
        } else if(getItemViewType(position) == VIEW_TYPE_NOMORE){
            // footer has nothing to bind
        }else {
            // Step past the header so the position indexes into list: adapter position 1 is list
            // index 0.
            position = position - 1;
            ViewHolder holder1 = (ViewHolder) holder;
            holder1.prdImgView.loadImg(list.get(position).getWPP_LIST_PIC());
            // 添加标签
            holder1.prdImgView.setPrdTagDsec(list.get(position).getPRD_TAG_DESC(), list.get(position).getPRD_TAG_COLOR());
            //添加售罄标签
            holder1.prdImgView.showSaleOut(list.get(position).isPRD_VALID_FLAG());
            holder1.prd_name.setText(list.get(position).getPRD_NAME() + "\n");
            holder1.prd_desc.setText("尺寸：" + list.get(position).getPRD_SPEC() + "  颜色：" + list.get(position).getPRD_COLOR());
            holder1.prd_price.setText(context.getResources().getString(R.string.money_text)+ list.get(position).getPRD_PRICE());
            // OR-ing adds strike-through while keeping the paint's other flags. The flag is only
            // ever added, never cleared, so every product row shows its price struck through.
            holder1.prd_price.getPaint().setFlags(holder1.prd_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // The click handler captures the shifted index, so a tap reports the element at that
            // index. It reads list when the click happens, so after updateView it takes the
            // element from the new list.
            final int finalPosition = position;
            holder1.item_root.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Taps are ignored until a listener is registered.
                    if(listener != null){
                        listener.onItemClick(list.get(finalPosition));
                    }
                }
            });
        }
    }

    public void setOnFreebieAdapterListener(OnFreebieAdapterListener listener) {
        this.listener = listener;
    }

    private OnFreebieAdapterListener listener = null;

    /**
     * Every holder type passes its root view to MultireSolutionManager.scale when created.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder{

        public BaseViewHolder(View itemView) {
            super(itemView);
            MultireSolutionManager.scale(itemView);
        }
    }

    public class NomoreViewHolder extends BaseViewHolder {

        public NomoreViewHolder(View itemView) {
            super(itemView);
        }
    }

    class HeaderViewHolder extends BaseViewHolder {

        TextView freebieDesc;
        TextView freebieRule;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            freebieDesc = (TextView) itemView.findViewById(R.id.freebieDesc);
            freebieRule = (TextView) itemView.findViewById(R.id.freebieRule);
        }
    }

    class ViewHolder extends BaseViewHolder {
        View item_root = null;
        View checkbox = null;
        PrdImgView prdImgView = null;
        TextView prd_name = null;
        TextView prd_desc = null;
        TextView prd_price = null;

        public ViewHolder(View itemView) {
            super(itemView);
            this.item_root = itemView;
            checkbox = itemView.findViewById(R.id.checkbox);
            // The product item layout carries a checkbox that this list hides in every row.
            checkbox.setVisibility(View.GONE);
            prdImgView = (PrdImgView) itemView.findViewById(R.id.prdImgView);
            // Set once per holder, before any row is bound, so each product row carries this
            // sold-out image.
            prdImgView.setSaleImgResid(R.drawable.icon_prd_sale_out_donate);
            prd_name = (TextView) itemView.findViewById(R.id.prd_name);
            prd_desc = (TextView) itemView.findViewById(R.id.prd_desc);
            prd_price = (TextView) itemView.findViewById(R.id.prd_price);
        }
    }

    public interface OnFreebieAdapterListener{
        void onItemClick(ProductModel model);
    }
}
