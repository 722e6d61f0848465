/*
 * Feeds a RecyclerView that lists product search results followed by recommended products, with
 * extra rows for an empty-result view, a recommendation title and a no-more footer. getItemCount
 * and getItemViewType work out those rows from the two lists and hasMoreData. onCreateViewHolder
 * inflates and scales one layout per view type, and onBindViewHolder maps each adapter position
 * back to an index in list or recommandList before filling the card. updateView swaps both lists
 * and refreshes, viewMode picks grid or linear cards for product rows, and taps on a product go to
 * the OnSearchProductListener set by the host.
 */
package com.evronia.administrator.absclient.activity.main.classify.search;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;
import com.evronia.administrator.absclient.utils.DoubleUtil;
import com.evronia.administrator.absclient.widget.img.PrdImgView;
import com.lsn.multiresolution.MultireSolutionManager;

import java.util.List;

/**
 * Shows search results and then recommended products in one list. With an empty result list,
 * position 0 is the empty-result view, position 1 is the recommendation title (or the no-more
 * footer when nothing is recommended), and recommended items start at 2. Otherwise results fill
 * 0 to size-1, position size holds the title (or the
 * no-more footer when nothing is recommended), and recommended items follow it.
 */
public class SearchProductAdapter extends RecyclerView.Adapter<SearchProductAdapter.BaseViewHolder> {


    /**
     * Kept only to read the money_text resource string while binding prices.
     */
    private Context context = null;
    /**
     * Built once from the constructor's context and reused for every inflate in
     * onCreateViewHolder.
     */
    private LayoutInflater inflater = null;
    /**
     * Search results; null and empty are treated alike, and both give the single empty-result row
     * at position 0.
     */
    private List<ProductModel> list = null;
    /**
     * Recommended products shown after the results; null or empty drops the title row and every
     * recommended row.
     */
    private List<ProductModel> recommandList = null;
    /**
     * Card style for product rows, returned by getItemViewType for them: 0 inflates the grid
     * layout and 1 the linear one. It must stay 0 or 1, because types 2 to 4 mark the extra rows.
     */
    private int viewMode = 0;
    /**
     * Only consulted when there are no recommendations: false adds the no-more footer row and true
     * leaves it out. It starts true until updateView passes a value.
     */
    private boolean hasMoreData=true;

    /**
     * The lists are stored by reference, so later changes to them appear after the next notify.
     */
    public SearchProductAdapter(Context context, List<ProductModel> list, List<ProductModel> recommandList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.recommandList = recommandList;
    }

    /**
     * Replaces both lists and the footer flag together, then redraws the whole list, because the
     * row count and the place of every extra row depend on all three.
     */
    public void updateView( List<ProductModel> list, List<ProductModel> recommandList,boolean hasMoreData) {
        this.list = list;
        this.recommandList = recommandList;
        this.hasMoreData=hasMoreData;
        notifyDataSetChanged();
    }

    public int getViewMode() {
        return viewMode;
    }

    /**
     * Reports whether a position holds an extra row rather than a product. With empty results,
     * positions 0 and 1 both count (empty view, then title or footer). Otherwise only position
     * list.size() counts, e.g. 5 for five results.
     */
    public boolean isTitle(int position) {

        if (list == null||list.size()==0) {
            if(position==0||position==1)
                return true;
        }else {
            if (position == list.size())
                return true;
        }
        return false;
    }

    /**
     * Only stores the mode; nothing is redrawn until the adapter is notified, for example through
     * updateView.
     */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    @Override
    public int getItemCount() {
        // Worked example: 3 results and 4 recommendations give 3 + 1 title + 4 = 8 rows. No
        // results, no recommendations and hasMoreData false give 1 empty row + 1 footer = 2.
        int cnt = 0;

        // An empty or null result list still takes one row for the empty-result view.
        if (list == null||list.size()==0) {
            cnt++;
        } else {
            cnt += list.size();
        }
        // The title row appears only together with at least one recommended product.
        if (recommandList != null && recommandList.size() > 0) {
            cnt++;
            cnt += recommandList.size();
        }else{
            // Without recommendations, the footer row exists only once the caller reports no more
            // data; with hasMoreData true, nothing follows the results.
            if(!hasMoreData)
                cnt++;
        }
        return cnt;
    }

    @Override
    public int getItemViewType(int position) {
        // Product rows fall through with the current viewMode; only the extra rows get the fixed
        // types 2 (empty result), 3 (recommendation title) and 4 (no-more footer).
        int ret = viewMode;
        if (list == null||list.size()==0) {

            if (position ==0) {
                ret = 2;
            } else if(position ==1){
                // Position 1 is the title when there is something to recommend, otherwise the
                // footer type.
                ret = (recommandList!=null&&recommandList.size()>0) ? 3 : 4;
            }
        } else {
            if(recommandList!=null&&recommandList.size()>0) {
                // The row right after the last result, e.g. position 5 for five results, is the
                // title or the footer; later positions keep viewMode.
                if (list.size() == position)
                    ret = 3;
            }else{
                if (list.size() == position)
                    ret = 4;
            }
        }
        return ret;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        BaseViewHolder holder = null;

        // Each branch inflates without attaching to parent, since RecyclerView attaches the view
        // itself, then scales the view with MultireSolutionManager before wrapping it in a holder.
        if (viewType == 0) {
            View itemview = inflater
                    .inflate(R.layout.prd_item_grid, parent, false);
            MultireSolutionManager.scale(itemview);
            holder = new ViewHolder(itemview);
        } else if (viewType == 1) {
            View itemview = inflater
                    .inflate(R.layout.prd_item_linear, parent, false);
            MultireSolutionManager.scale(itemview);
            holder = new LinearViewHolder(itemview);
        } else if (viewType == 2) {
            View itemview = inflater
                    .inflate(R.layout.view_empty_product_search, parent, false);
            MultireSolutionManager.scale(itemview);
            holder = new FooterViewHolder(itemview);
        } else if (viewType == 3) {
            View itemview = inflater
                    .inflate(R.layout.classify_main_search_recommand_title, parent, false);
            MultireSolutionManager.scale(itemview);
            holder = new FooterViewHolder(itemview);
        } else {
            View itemview = inflater
                    .inflate(R.layout.view_abs_refresh_footer_nomore, parent, false);
            MultireSolutionManager.scale(itemview);
            holder = new NomoreViewHolder(itemview);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {

        // Grid mode branches on positions, not view types. The extra rows are skipped by position,
        // and every other position is cast to ViewHolder, which matches because product rows were
        // created as type 0.
        if (this.getViewMode() == 0) {

            if (list == null||list.size()==0) {
                // The empty-result view and the title or footer rows carry no data to bind.
                if (position == 0 || position == 1) {

                } else {
                    ViewHolder viewHolder = (ViewHolder) holder;
                    // With no results, position 2 maps to recommandList index 0, position 3 to
                    // index 1, and so on.
                    final int finalPosition = position - 2;
                    viewHolder.prdImgView.loadImg(recommandList.get(finalPosition).getWPP_LIST_PIC());
                    viewHolder.prdImgView.setPrdTagDsec(recommandList.get(finalPosition).getPRD_TAG_DESC(), recommandList.get(finalPosition).getPRD_TAG_COLOR());
                    viewHolder.prdImgView.showSaleOut(recommandList.get(finalPosition).isPRD_VALID_FLAG());

                    if (recommandList.get(finalPosition).isPRD_ACT_FLAG()) {
                        viewHolder.prd_act_flag.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.prd_act_flag.setVisibility(View.GONE);
                    }
                    // The listener reads recommandList at tap time through the captured index, so
                    // it uses whichever list the adapter holds when the tap happens.
                    viewHolder.item_root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (listener != null) {
                                listener.onItemClick(recommandList.get(finalPosition));
                            }
                        }
                    });

                    // The trailing newline is added only for grid cards; linear cards set the
                    // plain name.
                    viewHolder.prd_name.setText(recommandList.get(finalPosition).getPRD_NAME() + "\n");

                    // Price text is the money_text resource string followed by the value formatted
                    // by DoubleUtil.parseValue.
                    viewHolder.prd_price.setText(context.getResources().getString(R.string.money_text) + DoubleUtil.parseValue(recommandList.get(finalPosition).getPRD_PRICE()));

                    // The member price is shown, struck through, only when it is a non-blank
                    // number above the regular price. Null, blank, equal or lower values clear the
                    // text, and text Double.parseDouble cannot read throws into the catch, which
                    // clears it too. Example: price 80 with member price "100" shows a struck 100,
                    // while "abc" shows nothing.
                    try {
                        if (recommandList.get(finalPosition).getPRD_MEMBER_PRICE() != null && !recommandList.get(finalPosition).getPRD_MEMBER_PRICE().trim().equals("")) {
                            if (recommandList.get(finalPosition).getPRD_PRICE() < Double.parseDouble(recommandList.get(finalPosition).getPRD_MEMBER_PRICE())) {
                                viewHolder.prd_member_price.setText(context.getResources().getString(R.string.money_text) + DoubleUtil.parseValue(recommandList.get(finalPosition).getPRD_MEMBER_PRICE()));

                                // OR-ing with the current flags adds the strike-through line while
                                // keeping whatever flags the paint already has.
                                viewHolder.prd_member_price.getPaint().setFlags(viewHolder.prd_member_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                            } else {
                                viewHolder.prd_member_price.setText("");
                            }
                        } else {
                            viewHolder.prd_member_price.setText("");
                        }
                    } catch (Exception e) {
                        viewHolder.prd_member_price.setText("");
                    }
                }
            } else{
                // With results present, position list.size() is the title or footer row and has
                // nothing to bind.
                if (position == list.size()) {
                } else if (position < list.size()) {

                    ViewHolder viewHolder = (ViewHolder) holder;
                    viewHolder.prdImgView.loadImg(list.get(position).getWPP_LIST_PIC());
                    viewHolder.prdImgView.setPrdTagDsec(list.get(position).getPRD_TAG_DESC(), list.get(position).getPRD_TAG_COLOR());
                    viewHolder.prdImgView.showSaleOut(list.get(position).isPRD_VALID_FLAG());

                    if (list.get(position).isPRD_ACT_FLAG()) {
                        viewHolder.prd_act_flag.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.prd_act_flag.setVisibility(View.GONE);
                    }
                    // The tap resolves list.get(position) when it happens, using the position this
                    // row was bound at.
                    viewHolder.item_root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (listener != null) {
                                listener.onItemClick(list.get(position));
                            }
                        }
                    });


                    viewHolder.prd_name.setText(list.get(position).getPRD_NAME() + "\n");

                    viewHolder.prd_price.setText(context.getResources().getString(R.string.money_text) + DoubleUtil.parseValue(list.get(position).getPRD_PRICE()));

                    try {
                        if (list.get(position).getPRD_MEMBER_PRICE() != null && !list.get(position).getPRD_MEMBER_PRICE().trim().equals("")) {
                            if (list.get(position).getPRD_PRICE() < Double.parseDouble(list.get(position).getPRD_MEMBER_PRICE())) {
                                viewHolder.prd_member_price.setText(context.getResources().getString(R.string.money_text) + DoubleUtil.parseValue(list.get(position).getPRD_MEMBER_PRICE()));

                                viewHolder.prd_member_price.getPaint().setFlags(viewHolder.prd_member_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                            } else {
                                viewHolder.prd_member_price.setText("");
                            }
                        } else {
                            viewHolder.prd_member_price.setText("");
                        }
                    } catch (Exception e) {
                        viewHolder.prd_member_price.setText("");
                    }
                } else {
                    ViewHolder viewHolder = (ViewHolder) holder;
                    // Skips the results and the title row: with 5 results, position 6 gives 6 - 5
                    // - 1 = 0, the first recommended product.
                    final int finalPosition = position - list.size() - 1;
                    viewHolder.prdImgView.loadImg(recommandList.get(finalPosition).getWPP_LIST_PIC());
                    viewHolder.prdImgView.setPrdTagDsec(recommandList.get(finalPosition).getPRD_TAG_DESC(), recommandList.get(finalPosition).getPRD_TAG_COLOR());
                    viewHolder.prdImgView.showSaleOut(recommandList.get(finalPosition).isPRD_VALID_FLAG());

                    if (recommandList.get(finalPosition).isPRD_ACT_FLAG()) {
                        viewHolder.prd_act_flag.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.prd_act_flag.setVisibility(View.GONE);
                    }
                    viewHolder.item_root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (listener != null) {
                                listener.onItemClick(recommandList.get(finalPosition));
                            }
                        }
                    });

                    viewHolder.prd_name.setText(recommandList.get(finalPosition).getPRD_NAME() + "\n");

                    viewHolder.prd_price.setText(context.getResources().getString(R.string.money_text) + DoubleUtil.parseValue(recommandList.get(finalPosition).getPRD_PRICE()));

                    try {
                        if (recommandList.get(finalPosition).getPRD_MEMBER_PRICE() != null && !recommandList.get(finalPosition).getPRD_MEMBER_PRICE().trim().equals("")) {
                            if (recommandList.get(finalPosition).getPRD_PRICE() < Double.parseDouble(recommandList.get(finalPosition).getPRD_MEMBER_PRICE())) {
                                viewHolder.prd_member_price.setText(context.getResources().getString(R.string.money_text) + DoubleUtil.parseValue(recommandList.get(finalPosition).getPRD_MEMBER_PRICE()));

                                viewHolder.prd_member_price.getPaint().setFlags(viewHolder.prd_member_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                            } else {
                                viewHolder.prd_member_price.setText("");
                            }
                        } else {
                            viewHolder.prd_member_price.setText("");
                        }
                    } catch (Exception e) {
                        viewHolder.prd_member_price.setText("");
                    }
                }
            }
        } else {
            // Linear mode checks the view type first, so positions typed 2 to 4 are left
            // untouched; product rows are type 1 here because viewMode is 1.
            if (getItemViewType(position) == 1) {
                if (list == null||list.size()==0) {
                    if (position == 0 || position == 1) {

                    } else {
                        LinearViewHolder viewHolder = (LinearViewHolder) holder;
                        // Same mapping as in grid mode: with no results, position 2 is the first
                        // recommended product.
                        final int finalPosition = position - 2;

                        viewHolder.item_root.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                if (listener != null) {
                                    listener.onItemClick(recommandList.get(finalPosition));
                                }
                            }
                        });
                        viewHolder.prdImgView.loadImg(recommandList.get(finalPosition).getWPP_LIST_PIC());
                        viewHolder.prdImgView.setPrdTagDsec(recommandList.get(finalPosition).getPRD_TAG_DESC(), recommandList.get(finalPosition).getPRD_TAG_COLOR());
                        viewHolder.prdImgView.showSaleOut(recommandList.get(finalPosition).isPRD_VALID_FLAG());
                        viewHolder.prd_name.setText(recommandList.get(finalPosition).getPRD_NAME());
                        viewHolder.prd_price.setText(context.getResources().getString(R.string.money_text) + DoubleUtil.parseValue(recommandList.get(finalPosition).getPRD_PRICE()));
                        if (recommandList.get(finalPosition).isPRD_ACT_FLAG()) {
                            viewHolder.prd_act_flag.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.prd_act_flag.setVisibility(View.GONE);
                        }
                        try {
                            if (recommandList.get(finalPosition).getPRD_MEMBER_PRICE() != null && !recommandList.get(finalPosition).getPRD_MEMBER_PRICE().trim().equals("")) {
                                if (recommandList.get(finalPosition).getPRD_PRICE() < Double.parseDouble(recommandList.get(finalPosition).getPRD_MEMBER_PRICE())) {
                                    viewHolder.prd_member_price.setText(context.getResources().getString(R.string.money_text) + DoubleUtil.parseValue(recommandList.get(finalPosition).getPRD_MEMBER_PRICE()));

                                    viewHolder.prd_member_price.getPaint().setFlags(viewHolder.prd_member_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                    // Unlike grid cards, linear cards also toggle the member price
                                    // view's visibility, so its space collapses when no member
                                    // price is shown.
                                    viewHolder.prd_member_price.setVisibility(View.VISIBLE);
                                } else {
                                    viewHolder.prd_member_price.setText("");
                                    viewHolder.prd_member_price.setVisibility(View.GONE);
                                }
                            } else {
                                viewHolder.prd_member_price.setText("");
                                viewHolder.prd_member_price.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            viewHolder.prd_member_price.setText("");
                            viewHolder.prd_member_price.setVisibility(View.GONE);
                        }
                    }
                } else if (position == list.size()) {
                } else if (position < list.size()) {

                    // Result rows bind like the grid branch, but with no newline after the name
                    // and with the member price view shown or hidden.
                    LinearViewHolder viewHolder = (LinearViewHolder) holder;


                    viewHolder.item_root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (listener != null) {
                                listener.onItemClick(list.get(position));
                            }
                        }
                    });

                    viewHolder.prdImgView.loadImg(list.get(position).getWPP_LIST_PIC());
                    viewHolder.prdImgView.setPrdTagDsec(list.get(position).getPRD_TAG_DESC(), list.get(position).getPRD_TAG_COLOR());
                    viewHolder.prdImgView.showSaleOut(list.get(position).isPRD_VALID_FLAG());

                    viewHolder.prd_name.setText(list.get(position).getPRD_NAME());
                    viewHolder.prd_price.setText(context.getResources().getString(R.string.money_text) + DoubleUtil.parseValue(list.get(position).getPRD_PRICE()));
                    if (list.get(position).isPRD_ACT_FLAG()) {
                        viewHolder.prd_act_flag.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.prd_act_flag.setVisibility(View.GONE);
                    }
                    try {
                        if (list.get(position).getPRD_MEMBER_PRICE() != null && !list.get(position).getPRD_MEMBER_PRICE().trim().equals("")) {
                            if (list.get(position).getPRD_PRICE() < Double.parseDouble(list.get(position).getPRD_MEMBER_PRICE())) {
                                viewHolder.prd_member_price.setText(context.getResources().getString(R.string.money_text) + DoubleUtil.parseValue(list.get(position).getPRD_MEMBER_PRICE()));

                                viewHolder.prd_member_price.getPaint().setFlags(viewHolder.prd_member_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                viewHolder.prd_member_price.setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.prd_member_price.setText("");
                                viewHolder.prd_member_price.setVisibility(View.GONE);
                            }
                        } else {
                            viewHolder.prd_member_price.setText("");
                            viewHolder.prd_member_price.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        viewHolder.prd_member_price.setText("");
                        viewHolder.prd_member_price.setVisibility(View.GONE);
                    }

                } else {

                    LinearViewHolder viewHolder = (LinearViewHolder) holder;

                    // Index past the results and the title row, e.g. 3 results and position 4 give
                    // 4 - 3 - 1 = 0.
                    final int finalPosition = position - list.size() - 1;

                    viewHolder.item_root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (listener != null) {
                                listener.onItemClick(recommandList.get(finalPosition));
                            }
                        }
                    });
                    viewHolder.prdImgView.loadImg(recommandList.get(finalPosition).getWPP_LIST_PIC());
                    viewHolder.prdImgView.setPrdTagDsec(recommandList.get(finalPosition).getPRD_TAG_DESC(), recommandList.get(finalPosition).getPRD_TAG_COLOR());
                    viewHolder.prdImgView.showSaleOut(recommandList.get(finalPosition).isPRD_VALID_FLAG());
                    viewHolder.prd_name.setText(recommandList.get(finalPosition).getPRD_NAME());
                    viewHolder.prd_price.setText(context.getResources().getString(R.string.money_text) + DoubleUtil.parseValue(recommandList.get(finalPosition).getPRD_PRICE()));
                    if (recommandList.get(finalPosition).isPRD_ACT_FLAG()) {
                        viewHolder.prd_act_flag.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.prd_act_flag.setVisibility(View.GONE);
                    }
                    try {
                        if (recommandList.get(finalPosition).getPRD_MEMBER_PRICE() != null && !recommandList.get(finalPosition).getPRD_MEMBER_PRICE().trim().equals("")) {

                            if (recommandList.get(finalPosition).getPRD_PRICE() < Double.parseDouble(recommandList.get(finalPosition).getPRD_MEMBER_PRICE())) {
                                viewHolder.prd_member_price.setText(context.getResources().getString(R.string.money_text) + DoubleUtil.parseValue(recommandList.get(finalPosition).getPRD_MEMBER_PRICE()));

                                viewHolder.prd_member_price.getPaint().setFlags(viewHolder.prd_member_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                viewHolder.prd_member_price.setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.prd_member_price.setText("");
                                viewHolder.prd_member_price.setVisibility(View.GONE);
                            }
                        } else {
                            viewHolder.prd_member_price.setText("");
                            viewHolder.prd_member_price.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        viewHolder.prd_member_price.setText("");
                        viewHolder.prd_member_price.setVisibility(View.GONE);
                    }

                }
            }
        }
    }

    /**
     * Holder for grid cards (type 0); item_root is the whole card and serves as the click target.
     */
    public class ViewHolder extends BaseViewHolder {
        View item_root = null;
        PrdImgView prdImgView = null;
        TextView prd_name = null;
        TextView prd_act_flag = null;
        TextView prd_price = null;
        TextView prd_member_price = null;

        public ViewHolder(View itemView) {
            super(itemView);
            item_root = itemView;
            item_root = itemView;
            prdImgView = (PrdImgView) itemView.findViewById(R.id.prdImgView);
            prd_name = (TextView) itemView.findViewById(R.id.prd_name);
            prd_act_flag = (TextView) itemView.findViewById(R.id.prd_act_flag);
            prd_price = (TextView) itemView.findViewById(R.id.prd_price);
            prd_member_price = (TextView) itemView
                    .findViewById(R.id.prd_member_price);
        }
    }

    /**
     * Holder for linear cards (type 1); it looks up the same view ids as ViewHolder, but in the
     * linear layout.
     */
    public class LinearViewHolder extends BaseViewHolder {
        View item_root = null;
        PrdImgView prdImgView = null;
        TextView prd_name = null;
        TextView prd_act_flag = null;
        TextView prd_price = null;
        TextView prd_member_price = null;

        public LinearViewHolder(View itemView) {
            super(itemView);
            item_root = itemView;
            prdImgView = (PrdImgView) itemView.findViewById(R.id.prdImgView);
            prd_name = (TextView) itemView.findViewById(R.id.prd_name);
            prd_act_flag = (TextView) itemView.findViewById(R.id.prd_act_flag);
            prd_price = (TextView) itemView.findViewById(R.id.prd_price);
            prd_member_price = (TextView) itemView
                    .findViewById(R.id.prd_member_price);
        }
    }

    /**
     * Wraps the no-more footer; nothing is bound to it.
     */
    public class NomoreViewHolder extends BaseViewHolder {

        View item_root = null;

        public NomoreViewHolder(View itemView) {
            super(itemView);
            item_root = itemView;

        }
    }

    /**
     * Wraps the empty-result view and the recommendation title, both fixed layouts with no bound
     * data.
     */
    public class FooterViewHolder extends BaseViewHolder {

        View item_root = null;

        public FooterViewHolder(View itemView) {
            super(itemView);
            item_root = itemView;

        }
    }

    /**
     * Common supertype, so onCreateViewHolder can return any of the four holders and
     * onBindViewHolder can cast by mode and position.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * Callback for taps on product rows, receiving the result or recommended ProductModel behind
     * the tapped card.
     */
    public interface OnSearchProductListener {

        public void onItemClick(ProductModel prdModel);
    }

    /**
     * Null until setOnSearchProductListener is called; taps made while it is null are ignored.
     */
    private OnSearchProductListener listener = null;

    public void setOnSearchProductListener(OnSearchProductListener listener) {
        this.listener = listener;
    }

}
