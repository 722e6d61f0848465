/*
 * Builds a vertical list of product rows for one package group, filled in one of two ways.
 * setMenuDataList reuses PkgPrdItemView rows, one per product entry of the group, and reports row
 * clicks. setViewList rebuilds the list with one ViewPkgPrdItemView per product id already picked
 * in the group's record, and reports long presses. Both report through the one listener from
 * setOnPkgListViewListener, which each callback reads when the event fires, so the listener may be
 * set before or after filling. Each method casts children to its own row type, so one instance is
 * filled by only one of them.
 */
package com.evronia.administrator.absclient.widget.product.pkg;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;
import com.evronia.administrator.absclient.activity.main.home.product.pkg.PackageDetailModel;
import com.evronia.administrator.absclient.activity.main.home.product.pkg.PackageModel;
import com.evronia.administrator.absclient.activity.main.home.product.pkg.PackagePrdModel;
import com.evronia.administrator.absclient.activity.main.home.product.pkg.PkgPrdRecorder;
import com.evronia.administrator.absclient.activity.main.home.product.pkg.PkgRecorder;

import java.util.Iterator;
import java.util.List;

public class PackageListView extends LinearLayout {


    private OnPkgListViewListener listener = null;

    public PackageListView(Context context) {
        super(context);
        initView(context);
    }

    public PackageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PackageListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }

    @TargetApi(21)
    public PackageListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }


    private void initView(Context context) {
        this.setOrientation(VERTICAL);
    }

    /**
     * Rows are reused: missing PkgPrdItemView rows are added, and extra rows are hidden and lose
     * their listener. Example: 5 rows and 3 entries bind rows 0 to 2, hide the line of row 2 and
     * hide rows 3 and 4.
     */
    public void setMenuDataList(final PackageModel packageModel, final int position, final List<PkgRecorder> recorders) {

        final List<PackageDetailModel> data_Detail_List = packageModel.getPPG_PRD_LIST().get(position).getPRD_List();

        if (data_Detail_List == null || data_Detail_List.size() == 0) {

            this.setVisibility(GONE);

            return;
        }
        this.setVisibility(VISIBLE);

        int count = this.getChildCount();

        if (count < data_Detail_List.size()) {
            for (int i = 0; i < data_Detail_List.size() - count; i++) {
                this.addView(new PkgPrdItemView(getContext()));
            }

        }

        int n = this.getChildCount();


        for (int i = 0; i < n; i++) {


            PkgPrdItemView itemView = (PkgPrdItemView) this.getChildAt(i);
            if (i == data_Detail_List.size() - 1) {
                itemView.hideLine(true);
            } else {
                itemView.hideLine(false);
            }


            if (i < data_Detail_List.size()) {
                itemView.setMenuData(packageModel, position, i, recorders);
                itemView.setVisibility(VISIBLE);

                itemView.setOnPkgPrdItemListener(new PkgPrdItemView.OnPkgPrdItemListener() {
                    @Override
                    public void onItemClick(int index, int prd_id) {

                        if (listener != null) {
                            // The index the row reports is used on recorders to find the pst_id
                            // sent along with the product id.
                            listener.onItemClick(prd_id, recorders.get(index).getPst_id());
                        }

                    }
                });
            } else {
                itemView.setVisibility(GONE);
                itemView.setOnPkgPrdItemListener(null);
            }
        }


    }

    /**
     * Clears all rows, then uses only the first record whose pst_id equals the group's PST_ID. If
     * no record matches, or that record's list is null, the view stays visible but empty.
     */
    public void setViewList(final PackageModel packageModel, final PackagePrdModel packagePrdModel, List<PkgRecorder> recorders) {
        List<PackageDetailModel> data_Detail_List = packagePrdModel.getPRD_List();
        if (data_Detail_List == null || data_Detail_List.size() == 0) {
            this.setVisibility(GONE);
            return;
        }

        this.setVisibility(VISIBLE);
        this.removeAllViews();

        for (final PkgRecorder pkgRecorder : recorders) {
            if (pkgRecorder.getPst_id() == packagePrdModel.getPST_ID()) {


                if (pkgRecorder.getList() != null) {

                    Iterator<PkgPrdRecorder> iterator = pkgRecorder.getList().iterator();
                    while (iterator.hasNext()) {
                        PkgPrdRecorder pkgPrdRecorder = iterator.next();

                        // each selected id adds at most one item view
                        selectLoop:
                        for (String s : pkgPrdRecorder.getSelectIds()) {

                            for (PackageDetailModel packageDetailModel : packagePrdModel.getPRD_List()) {

                                for (ProductModel productModel : packageDetailModel.getPrdlist()) {
                                    // Each selected id is parsed as an int and looked up in every
                                    // entry's product list, and a non-numeric id makes
                                    // Integer.parseInt throw. Rows appear in record order, then in
                                    // id order.
                                    if (productModel.getPRD_ID() == Integer.parseInt(s)) {
                                        final ViewPkgPrdItemView pkgPrdItemView = new ViewPkgPrdItemView(getContext());
                                        pkgPrdItemView.hideLine(false);
                                        pkgPrdItemView.setData(productModel, pkgRecorder.getPst_id(), recorders);


                                        pkgPrdItemView.setOnViewPkgLongClickListener(new ViewPkgPrdItemView.OnViewPkgLongClickListener() {
                                            @Override
                                            public void onViewPkgItemClick(int pkg_id, int prd_id) {

                                            }
                                        });



                                        final ProductModel productModel1 = productModel;
                                        // The long press sends the product id and the group's
                                        // pst_id and returns true, so the press is consumed.
                                        pkgPrdItemView.setOnLongClickListener(new OnLongClickListener() {
                                            @Override
                                            public boolean onLongClick(View v) {
                                                if (listener != null) {
                                                    listener.onItemLongClick(productModel1.getPRD_ID(), pkgRecorder.getPst_id());
                                                }
                                                return true;
                                            }
                                        });

                                        addView(pkgPrdItemView);
                                        continue selectLoop;
                                    }

                                }
                            }


                        }



                    }
                }
                break;
            }
        }

        // The bottom row hides its divider line; when there are no rows, nothing changes.
        int count = this.getChildCount();

        if (count > 0) {
            ((ViewPkgPrdItemView) this.getChildAt(count - 1)).hideLine(true);
        }

        return;

    }

    public void setOnPkgListViewListener(OnPkgListViewListener listener) {

        this.listener = listener;
    }

    /**
     * id carries a product's PRD_ID, and pst_id identifies the group record it belongs to.
     */
    public interface OnPkgListViewListener {
        void onItemClick(int id, int pst_id);

        void onItemLongClick(int id, int pst_id);
    }
}
