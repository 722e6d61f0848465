/*
 * Turns the per-pool pick list into display rows, one per pool that has at least one picked
 * product, each holding the pool's name, optional quantity and only the package products that were
 * picked. Building the rows matches the string ids in each PkgPrdRecorder against the package
 * model, first by a product's own id, then by the ids in its sub-product list. The constructor and
 * updateView run the same build, and updateView then redraws the list. Each row hands the full
 * pick list to a PackageListView and passes its long presses through OnViewPkgItemLongListener to
 * the owning screen.
 */
package com.evronia.administrator.absclient.activity.main.home.product.pkg.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;
import com.evronia.administrator.absclient.activity.main.home.product.pkg.PackageDetailModel;
import com.evronia.administrator.absclient.activity.main.home.product.pkg.PackageModel;
import com.evronia.administrator.absclient.activity.main.home.product.pkg.PackagePrdModel;
import com.evronia.administrator.absclient.activity.main.home.product.pkg.PkgPrdRecorder;
import com.evronia.administrator.absclient.activity.main.home.product.pkg.PkgRecorder;
import com.evronia.administrator.absclient.widget.product.pkg.PackageListView;
import com.lsn.multiresolution.MultireSolutionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Row positions count only pools with picks, so they can differ from pool indices in list and in
 * the model.
 */
public class ViewPkgAdapter extends BaseAdapter
{
    private PackageModel packageModel;
    private List<PkgRecorder> list = null;
    private LayoutInflater inflater = null;
    private OnViewPkgItemLongListener listener = null;
    /**
     * The rows built from list; getCount, getItem and getView all read this, not list.
     */
    private List<PackagePrdModel> packagePrdModels;

    /**
     * The activity reads the first int as a product id and the second as a pool id.
     */
    public interface OnViewPkgItemLongListener
    {
        void onItemLongClick(int prdid, int poolid);
    }

    /**
     * list.get(i) and packageModel.getPPG_PRD_LIST().get(i) must describe the same pool, since the
     * row copies its pool fields from the model at index i.
     */
    public ViewPkgAdapter(Context context, PackageModel packageModel, List<PkgRecorder> list)
    {
        this.inflater = LayoutInflater.from(context);
        this.packageModel = packageModel;
        this.list = list;
        packagePrdModels = new ArrayList<>();
        // A null list gives zero rows rather than failing.
        if (list != null)
        {
            for (int i = 0; i < list.size(); i++)
            {
                PkgRecorder r = list.get(i);
                boolean contain = false;
                if (r.getList() != null)
                {
                    for (PkgPrdRecorder a : r.getList())
                    {
                        // A pool is shown as soon as any of its recorders reports a positive
                        // getSelect(); a null recorder list counts as nothing picked.
                        if (a.getSelect() > 0)
                        {
                            contain = true;
                            break;
                        }
                    }
                }
                if (contain)
                {
                    PackagePrdModel m = new PackagePrdModel();
                    // Copies the pool's id, package id, name and optional quantity from the model
                    // entry at the same index into the new row.
                    m.setPST_ID(packageModel.getPPG_PRD_LIST().get(i).getPST_ID());
                    m.setPST_PPG_ID(packageModel.getPPG_PRD_LIST().get(i).getPST_PPG_ID());
                    m.setPST_NAME(packageModel.getPPG_PRD_LIST().get(i).getPST_NAME());
                    m.setPST_OPTIONAL_QTY(packageModel.getPPG_PRD_LIST().get(i).getPST_OPTIONAL_QTY());
                    List<PackageDetailModel> a = new ArrayList<>();
                    // Each package product from the model is kept only if some recorder's selected
                    // ids include it with a positive quantity from getIdQty.
                    for (PackageDetailModel detailModel : packageModel.getPPG_PRD_LIST().get(i).getPRD_List())
                    {
                        List<PkgPrdRecorder> b = r.getList();
                        boolean con = false;
                        for (PkgPrdRecorder c : b)
                        {
                            for (String d : c.getSelectIds())
                            {
                                // Ids are compared as strings: the product's numeric id is turned
                                // into text before equals.
                                if (("" + detailModel.getPrdobj().getPRD_ID()).equals(d) && c.getIdQty(d) > 0)
                                {
                                    a.add(detailModel);
                                    con = true;
                                    break;
                                }
                            }
                        }
                        // The sub-product search runs only for products not already matched by
                        // their own id.
                        if (!con)
                        {
                            for (PkgPrdRecorder c : b)
                            {
                                for (String d : c.getSelectIds())
                                {
                                    // A detail already kept, or one without a sub-product list, has
                                    // nothing more to match, so this leaves the id loop of the current recorder.
                                    if (con || detailModel.getPrdlist() == null)
                                    {
                                        break;
                                    }
                                    for (ProductModel pm : detailModel.getPrdlist())
                                    {
                                        if (("" + pm.getPRD_ID()).equals(d) && c.getIdQty(d) > 0)
                                        {
                                            a.add(detailModel);
                                            con = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The row's product list holds only matched products, in the model's order.
                    m.setPRD_List(a);
                    packagePrdModels.add(m);
                }
            }
        }
    }

    /**
     * Repeats the constructor's row build on new data, then asks the list to redraw.
     */
    public void updateView(PackageModel packageModel, List<PkgRecorder> list)
    {
        this.packageModel = packageModel;
        this.list = list;
        packagePrdModels = new ArrayList<>();
        if (list != null)
        {
            for (int i = 0; i < list.size(); i++)
            {
                PkgRecorder r = list.get(i);
                boolean contain = false;
                if (r.getList() != null)
                {
                    for (PkgPrdRecorder a : r.getList())
                    {
                        if (a.getSelect() > 0)
                        {
                            contain = true;
                            break;
                        }
                    }
                }
                if (contain)
                {
                    PackagePrdModel m = new PackagePrdModel();
                    m.setPST_ID(packageModel.getPPG_PRD_LIST().get(i).getPST_ID());
                    m.setPST_PPG_ID(packageModel.getPPG_PRD_LIST().get(i).getPST_PPG_ID());
                    m.setPST_NAME(packageModel.getPPG_PRD_LIST().get(i).getPST_NAME());
                    m.setPST_OPTIONAL_QTY(packageModel.getPPG_PRD_LIST().get(i).getPST_OPTIONAL_QTY());
                    List<PackageDetailModel> a = new ArrayList<>();
                    for (PackageDetailModel detailModel : packageModel.getPPG_PRD_LIST().get(i).getPRD_List())
                    {
                        List<PkgPrdRecorder> b = r.getList();
                        boolean con = false;
                        for (PkgPrdRecorder c : b)
                        {
                            for (String d : c.getSelectIds())
                            {
                                if (("" + detailModel.getPrdobj().getPRD_ID()).equals(d) && c.getIdQty(d) > 0)
                                {
                                    a.add(detailModel);
                                    con = true;
                                    break;
                                }
                            }
                        }
                        if(!con)
                        {
                            for (PkgPrdRecorder c : b)
                            {
                                for (String d : c.getSelectIds())
                                {
                                    if(con || detailModel.getPrdlist() == null)
                                    {
                                        break;
                                    }
                                    for(ProductModel pm : detailModel.getPrdlist())
                                    {
                                        if(("" + pm.getPRD_ID()).equals(d) && c.getIdQty(d) > 0)
                                        {
                                            a.add(detailModel);
                                            con = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    m.setPRD_List(a);
                    packagePrdModels.add(m);
                }
            }
        }
        // Without this the ListView keeps showing the rows from the previous build.
        notifyDataSetChanged();
    }

    public void setOnViewPkgItemLongListener(OnViewPkgItemLongListener listener)
    {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // The null check covers a missing row list; after the constructor it is never null.
        return packagePrdModels == null ? 0 : packagePrdModels.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the PackagePrdModel row, not a PkgRecorder from list.
        return packagePrdModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable ids, so the position is used.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates and scales a row only when no recycled view is given; recycled views reuse the
        // ViewHolder stored in their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.product_package_view_adapter, parent,
                    false);
            // Scaling runs once per inflated view, so recycled rows are not scaled again.
            MultireSolutionManager.scale(convertView);
            holder.pst_name = (TextView) convertView
                    .findViewById(R.id.pst_name);
            holder.pst_optional_qty = (TextView) convertView
                    .findViewById(R.id.pst_optional_qty);
            holder.packageListView = (PackageListView) convertView.findViewById(R.id.packageListView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.pst_name.setText(packagePrdModels.get(position).getPST_NAME());
        // The quantity is shown through parseNum, so 3 appears as a Chinese numeral and 12 as
        // "12".
        holder.pst_optional_qty.setText("此分组任选" + parseNum(packagePrdModels.get(position).getPST_OPTIONAL_QTY()));

        // Gets the full package model and the full pick list along with this row, so the inner
        // view can look up quantities for the row's products.
        holder.packageListView.setViewList(packageModel, packagePrdModels.get(position), list);
        // A new listener is set on every bind, so a recycled view always reports to the current
        // adapter's listener.
        holder.packageListView.setOnPkgListViewListener(new PackageListView.OnPkgListViewListener()
        {
            @Override
            public void onItemClick(int position, int poolid)
            {

            }

            @Override
            public void onItemLongClick(int position, int itemid)
            {
                // Long presses are dropped while no listener is set; the two ints are passed on
                // unchanged and in the same order.
                if (listener != null)
                {
                    listener.onItemLongClick(position, itemid);
                }
            }
        });
        return convertView;
    }

    /**
     * Maps 1 to 10 to single Chinese numeral characters for the row label.
     */
    private String parseNum(int num)
    {
        String s = null;
        switch (num)
        {
            case 1:
                s = "一";
                break;
            case 2:
                s = "二";
                break;
            case 3:
                s = "三";
                break;
            case 4:
                s = "四";
                break;
            case 5:
                s = "五";
                break;
            case 6:
                s = "六";
                break;
            case 7:
                s = "七";
                break;
            case 8:
                s = "八";
                break;
            case 9:
                s = "九";
                break;
            case 10:
                s = "十";
                break;
            // Zero, negative numbers and values above 10 fall back to plain decimal text, for
            // example 0 gives "0".
            default:
                s = "" + num;
                break;
        }
        return s;
    }

    /**
     * 用来存储findViewById得到的View
     *
     */
    class ViewHolder {
        PackageListView packageListView;
        TextView pst_name;
        TextView pst_optional_qty;
    }
}
