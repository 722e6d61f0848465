/*
 * Shows giveaway products in a RecyclerView as one header row carrying the activity title and
 * description, followed by one row per DonatePrdModel. The constructor takes the list, the
 * selectsign mode and the currently chosen product id, and works out isSaleOut once from the stock
 * flags. Each bind reads prdId to decide which checkboxes look selected. A row click only reports
 * the wanted id through OnSelectFreebieAdapterListener, so the screen has to call updateView(int)
 * before the new selection appears.
 */
package com.evronia.administrator.absclient.activity.main.home.product.car.freebie;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.widget.car.donate.DonatePrdModel;
import com.evronia.administrator.absclient.widget.img.PrdImgView;
import com.lsn.multiresolution.MultireSolutionManager;

import java.util.List;

public class SelectFreebieAdapter extends RecyclerView.Adapter<SelectFreebieAdapter.BaseViewHolder> {

    private Context context = null;
    private LayoutInflater inflater = null;
    private List<DonatePrdModel> list = null;
    /**
     * Id of the chosen product, with 0 meaning none; it changes only in the constructor and
     * updateView(int), never on a click.
     */
    private int prdId;
    /**
     * Set only in the constructor: true when selectsign is on and at least one item has
     * PRD_VALID_FLAG false.
     */
    private boolean isSaleOut = false;//赠品是否库存不足

    private String acttitle;//顶部赠品活动标题
    private String actsubtitle;//顶部赠品活动描述
    private boolean selectsign;//是否选择赠品

    private final int VIEW_TYPE_HEADER = 0;
    private final int VIEW_TYPE_CONTENT = 1;

    public SelectFreebieAdapter(Context context, List<DonatePrdModel> list, String title, String desc, boolean selectsign, int prd_id) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
        acttitle = title;
        actsubtitle = desc;

        this.selectsign = selectsign;
        prdId = prd_id;

        //庫存不足，取消選中的商品
        if (list != null) {
            // With selectsign false the loop never sets isSaleOut. For example, with three items,
            // the second out of stock and selectsign true, the loop stops at the second item,
            // isSaleOut becomes true and prdId is then forced to 0.
            for (DonatePrdModel donatePrdModel : list) {
                //只有勾选赠品时才判断库存
                if (selectsign) {
                    if (donatePrdModel.isPRD_VALID_FLAG() == false) {
                        isSaleOut = true;
                        break;
                    }
                }

            }
        }
        // Clearing prdId makes every row render unselected in selectsign mode, because that mode
        // tests prdId > 0.
        if (isSaleOut) {
            this.prdId = 0;
        }
    }

    public void updateView(int prdId) {
        this.prdId = prdId;
        notifyDataSetChanged();
    }

    /**
     * Swaps only the list; isSaleOut and prdId keep the values worked out at construction.
     */
    public void updateView(List<DonatePrdModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            return new HeaderViewHolder(inflater.inflate(R.layout.activity_prd_freebie_list_header, parent, false));
        } else {
            return new ViewHolder(inflater.inflate(R.layout.activity_prd_freebie_item_linear, parent, false));
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields no rows at all, header included; otherwise the header adds
        // one, so 4 items give 5 rows.
        return list == null || list.size() == 0 ? 0 : list.size() + 1;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_HEADER) {
            HeaderViewHolder holderHeader = (HeaderViewHolder) holder;
            holderHeader.freebieRule.setText(acttitle);
            holderHeader.freebieDesc.setText(actsubtitle);
        } else {
            // Row positions are offset by the header: position 3 reads list item 2.
            final int index = position - 1;
            final ViewHolder viewHolder = (ViewHolder) holder;

            viewHolder.prdImgView.loadImg(list.get(index).getWPP_LIST_PIC());
            viewHolder.prdImgView.setPrdTagDsec(list.get(index).getPRD_TAG_DESC(), list.get(index).getPRD_TAG_COLOR());
            viewHolder.prdImgView.showSaleOut(list.get(index).isPRD_VALID_FLAG());

            viewHolder.prd_name.setText(list.get(index).getPRD_NAME() + "\n");
            viewHolder.prd_desc.setText("尺寸：" + list.get(index).getPRD_SPEC() + "  颜色：" + list.get(index).getPRD_COLOR());
            viewHolder.prd_price.setText(context.getResources().getString(R.string.money_text) + list.get(index).getPRD_PRICE());
            // The strike-through flag is OR-ed into the existing paint flags; since every content
            // row sets it, recycled holders stay consistent.
            viewHolder.prd_price.getPaint().setFlags(viewHolder.prd_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            //勾选赠品时，只要已有选中的赠品即显示选中
            if (selectsign) {
                if (prdId > 0) {
                    viewHolder.checkbox.setSelected(true);
                } else {
                    viewHolder.checkbox.setSelected(false);
                }
            } else {
                // Outside selectsign mode only the row whose PRD_ID equals prdId is marked, and
                // only if it is in stock; prdId 12 on an out-of-stock item 12 marks no row.
                viewHolder.checkbox.setSelected(prdId == list.get(index).getPRD_ID() && list.get(index).isPRD_VALID_FLAG() ? true : false);
            }

            viewHolder.item_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set a click does nothing, not even the stock toast.
                    if (listener != null) {
                        // Clicking a row that shows as selected reports 0 instead of the row's id.
                        if (viewHolder.checkbox.isSelected()) {
                            listener.onSelectChange(0);
                        } else {
                            // In selectsign mode any item found short of stock at construction
                            // blocks selection: 0 is reported and a toast is shown.
                            if (isSaleOut && selectsign) {
                                listener.onSelectChange(0);
                                Toast.makeText(context, "赠品库存不足", Toast.LENGTH_SHORT).show();
                            } else if (list.get(index).isPRD_VALID_FLAG() || selectsign) {
                                listener.onSelectChange(list.get(index).getPRD_ID());
                            } else {
                                // In plain mode an out-of-stock row only shows the toast and
                                // reports nothing.
                                Toast.makeText(context, "赠品库存不足", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_HEADER;
        } else {
            return VIEW_TYPE_CONTENT;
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

            item_root = itemView;

            checkbox = itemView.findViewById(R.id.checkbox);

            prdImgView = (PrdImgView) itemView.findViewById(R.id.prdImgView);
            // Set once per holder, since holders are reused across rows.
            prdImgView.setSaleImgResid(R.drawable.icon_prd_sale_out_donate);
            prd_name = (TextView) itemView.findViewById(R.id.prd_name);
            prd_desc = (TextView) itemView.findViewById(R.id.prd_desc);
            prd_price = (TextView) itemView.findViewById(R.id.prd_price);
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

    class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);

            // Runs in the base constructor, so the inflated view is passed to
            // MultireSolutionManager.scale before the subclass constructors look up child views.
            MultireSolutionManager.scale(itemView);
        }
    }

    private OnSelectFreebieAdapterListener listener = null;

    public void setOnSelectFreebieAdapterListener(OnSelectFreebieAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * onSelectChange receives 0 when the clicked row was selected or selectsign stock is short;
     * otherwise it receives the clicked row's PRD_ID.
     */
    public interface OnSelectFreebieAdapterListener {
        /**
         * 選中赠品項
         *
         * @param prd_id
         */
        void onSelectChange(int prd_id);
    }
}
