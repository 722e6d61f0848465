/*
 * Shows the gifts of one full-gift promotion in a RecyclerView: a header row with the activity
 * title and subtitle, then one row per FullDonateModel. Selection state is one prdId. In
 * single-select mode only the row whose PRD_ID matches is checked. In multi-select mode any
 * positive prdId checks every row. A tap does not change prdId itself; it reports the wanted id,
 * or 0 to clear, through OnSelectFreebieAdapterListener, and the owning activity stores it and
 * calls updateView(int) to redraw.
 */
package com.evronia.administrator.absclient.activity.main.home.product.car.full_donate;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.widget.car.donate.full.FullDonateModel;
import com.evronia.administrator.absclient.widget.img.PrdImgView;
import com.lsn.multiresolution.MultireSolutionManager;

import java.util.List;

/**
 * 满赠
 */
public class SelectFullAdapter extends RecyclerView.Adapter<SelectFullAdapter.BaseViewHolder> {

    private Context context = null;
    private LayoutInflater inflater = null;
    private List<FullDonateModel> list = null;
    /**
     * Set only in multi-select mode, when at least one product has PRD_VALID_FLAG false; taps then
     * cannot select anything.
     */
    private boolean isSaleOut = false;//是否有商品下架

    private final int VIEW_TYPE_HEADER = 0;
    private final int VIEW_TYPE_CONTENT = 1;
    private String acttitle;
    private String actsubtitle;
    private boolean selectsign;//是否多选
    private OnSelectFreebieAdapterListener listener = null;
    /**
     * Zero means nothing is selected; in multi-select mode any positive value means the whole list
     * is chosen.
     */
    private int prdId;//当前选择 prdId=0不选 可选择多个
    public SelectFullAdapter(Context context, List<FullDonateModel> list, String acttitle, String actsubtitle,
                             boolean selectsign, int prdId) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.acttitle = acttitle;
        this.actsubtitle = actsubtitle;
        this.selectsign = selectsign;
        this.prdId = prdId;

        // The scan stops at the first invalid product; in single-select mode the loop runs but
        // never sets the flag, so isSaleOut stays false.
        if (list != null){
            for (FullDonateModel productModel : list){
                if (selectsign){//多选
                    if (!productModel.isPRD_VALID_FLAG()){//有产品失效
                        isSaleOut = true;
                        break;
                    }
                }
            }
        }
        // Drops any preselection passed in, so a multi-select list with an unavailable gift opens
        // with every box unchecked.
        if (isSaleOut){
            this.prdId = 0;
        }
    }

    //选中单个商品
    public void updateView(int prdId) {
        this.prdId = prdId;
        notifyDataSetChanged();
    }

    /**
     * Only the list is replaced; isSaleOut and prdId keep the values they had before.
     */
    public void updateView(List<FullDonateModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType ==VIEW_TYPE_HEADER)
            return new HeaderViewHolder(inflater.inflate(R.layout.activity_prd_freebie_list_header, parent, false));
        else
            return new ViewHolder(inflater.inflate(R.layout.activity_prd_freebie_item_linear, parent, false));

    }

    @Override
    public int getItemCount() {
        // Adds one slot for the header row, so 3 gifts give 4 items; a null or empty list gives 0,
        // which hides the header as well.
        return list == null || list.size() == 0 ? 0 : list.size() + 1;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {

        int viewtype = getItemViewType(position);
        if (viewtype == VIEW_TYPE_HEADER) {
            HeaderViewHolder viewHolder = (HeaderViewHolder) baseViewHolder;
            viewHolder.freebieRule.setText(acttitle);
            viewHolder.freebieDesc.setText(actsubtitle);
        } else {
            // Shifts past the header, so adapter position 1 maps to list index 0.
            position = position - 1;
            ViewHolder viewHolder = (ViewHolder) baseViewHolder;
            viewHolder.prdImgView.loadImg(list.get(position).getWPP_LIST_PIC());
            viewHolder.prdImgView.setPrdTagDsec(list.get(position).getPRD_TAG_DESC(), list.get(position).getPRD_TAG_COLOR());
            viewHolder.prdImgView.showSaleOut(list.get(position).isPRD_VALID_FLAG());
            viewHolder.prd_name.setText(list.get(position).getPRD_NAME() + "\n");
            viewHolder.prd_desc.setText("尺寸：" + list.get(position).getPRD_SPEC() + "  颜色：" + list.get(position).getPRD_COLOR());
            viewHolder.prd_price.setText(context.getResources().getString(R.string.money_text) + list.get(position).getPRD_PRICE());
            // OR-ing keeps the paint's existing flags and adds strike-through, so the price shows
            // crossed out.
            viewHolder.prd_price.getPaint().setFlags(viewHolder.prd_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            if (selectsign) {//多选
                // Every row gets the same state, because a multi-select choice covers the whole
                // list.
                if (prdId > 0){
                    viewHolder.checkbox.setSelected(true);
                } else {
                    viewHolder.checkbox.setSelected(false);
                }
            } else {//单选
                // An invalid product stays unchecked even when its id equals prdId.
                viewHolder.checkbox.setSelected(prdId == list.get(position).getPRD_ID() && list.get(position).isPRD_VALID_FLAG());
            }

            // Copied into a final local for the anonymous listener, since position was reassigned
            // above.
            final int clickPosition = position;
            viewHolder.item_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Tapping a checked row reports 0, which clears the choice; in
                        // multi-select mode this unchecks every row.
                        if (viewHolder.checkbox.isSelected()) {
                            listener.onSelectChange(0);
                        } else {
                            // In multi-select mode with an unavailable gift, a tap reports 0 and
                            // shows a stock toast instead of selecting.
                            if (isSaleOut && selectsign) {//有的商品已下架
                                listener.onSelectChange(0);
                                Toast.makeText(context, "赠品库存不足", Toast.LENGTH_SHORT).show();
                            } else {
                                // In single-select mode an invalid product cannot be chosen, and
                                // nothing is reported to the listener.
                                if (!list.get(clickPosition).isPRD_VALID_FLAG() && !selectsign){//产品失效不允许选择
                                    Toast.makeText(context, "赠品库存不足", Toast.LENGTH_SHORT).show();
                                } else {
                                    // The check only appears once the listener calls
                                    // updateView(int) with this id.
                                    listener.onSelectChange(list.get(clickPosition).getPRD_ID());
                                }
                            }
                        }
                    }
                }
            });

        }
    }

    public void setOnSelectFreebieAdapterListener(OnSelectFreebieAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header; every other position is a content row.
        if (position == 0)
            return VIEW_TYPE_HEADER;
        return VIEW_TYPE_CONTENT;
    }

    class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
            // Scales each inflated row through MultireSolutionManager once, when its holder is
            // created.
            MultireSolutionManager.scale(itemView);
        }
    }

    class HeaderViewHolder extends BaseViewHolder {

        TextView freebieDesc;
        TextView freebieRule;

        public HeaderViewHolder(View viewRoot) {
            super(viewRoot);
            freebieDesc = (TextView) viewRoot.findViewById(R.id.freebieDesc);
            freebieRule = (TextView) viewRoot.findViewById(R.id.freebieRule);
        }
    }

    class ViewHolder extends BaseViewHolder  {

        View item_root = null;
        View checkbox = null;
        PrdImgView prdImgView = null;
        TextView prd_name = null;
        TextView prd_desc = null;
        TextView prd_price = null;

        public ViewHolder(View viewRoot) {
            super(viewRoot);

            item_root = viewRoot;
            checkbox = (View) viewRoot.findViewById(R.id.checkbox);
            prdImgView = (PrdImgView)viewRoot.findViewById(R.id.prdImgView);
            // Sets the image that showSaleOut uses for the rows of this gift list.
            prdImgView.setSaleImgResid(R.drawable.icon_prd_sale_out_donate);
            prd_name = (TextView)viewRoot.findViewById(R.id.prd_name);
            prd_desc = (TextView)viewRoot.findViewById(R.id.prd_desc);
            prd_price = (TextView) viewRoot.findViewById(R.id.prd_price);
        }

    }

    /**
     * Receives the product id a tap asks for, or 0 for no selection.
     */
    public interface OnSelectFreebieAdapterListener {

        void onSelectChange(int prdId);
    }
}
