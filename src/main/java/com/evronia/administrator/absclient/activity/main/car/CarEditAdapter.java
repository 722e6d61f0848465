/*
 * Feeds a list view in edit mode with two kinds of rows: single cart products from one list,
 * followed by packages from a second list shown in reverse order. getCount adds both list sizes,
 * getItemViewType splits positions at the product count, and getView inflates and caches a holder
 * per row type, then rebinds data and click handlers on every call. Deletes, quantity changes and
 * spec edits are not applied here but forwarded to the registered OnItemDelClickListener. Check
 * changes are written straight into the models, and updateItem then reports the new total and
 * selected counts through the same listener.
 */
package com.evronia.administrator.absclient.activity.main.car;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.utils.ImageLoaderUtil;
import com.evronia.administrator.absclient.widget.car.order.EditListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CarEditAdapter extends BaseAdapter {

    /**
     * Products occupy positions 0 to list.size()-1; getCount and getItemViewType treat a null list
     * as empty, while getSize and updateItem need it non-null.
     */
    private List<CarModel> list = null;
    /**
     * Packages fill the positions after the products, drawn in reverse order of this list.
     */
    private List<CarPackageModel> packageModelList = null;
    private LayoutInflater inflater = null;
    /**
     * Every call site checks this for null, so with no listener set the delete, edit and count
     * callbacks do nothing.
     */
    private OnItemDelClickListener listener = null;

    public CarEditAdapter(Context context, List<CarModel> list, List<CarPackageModel> packageModelList) {
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.packageModelList = packageModelList;
    }

    public List<CarModel> getList() {
        return list;
    }

    public List<CarPackageModel> getPackageList() {
        return packageModelList;
    }

    /**
     * Replaces only the product list reference; the package list stays as it was.
     */
    public void updateView(List<CarModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void updateView(List<CarModel> list, List<CarPackageModel> packageModelList) {
        this.list = list;
        this.packageModelList = packageModelList;
        notifyDataSetChanged();
    }

    public void updateViewPackage(List<CarPackageModel> packageModelList) {
        this.packageModelList = packageModelList;
        notifyDataSetChanged();
    }

    /**
     * Sets the same flag on every product and package, skipping a null list, then redraws; unlike
     * the row check handlers it does not push new counts to the listener.
     */
    public void selectAll(boolean selectAll) {

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setSelected(selectAll);
            }
        }
        if (packageModelList != null) {
            for (int i = 0; i < packageModelList.size(); i++) {
                packageModelList.get(i).setSelected(selectAll);
            }
        }
        notifyDataSetChanged();
    }

    // 0 是全部数量,1是选中数量
    public int[] getSize() {
        // Counts each list in one pass, for example three products with two selected plus one
        // selected package give {4, 3}; both lists must be non-null here.
        int[] size = new int[2];
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelected()) {
                size[1] += 1;
            }
            size[0] += 1;
        }
        for (int i = 0; i < packageModelList.size(); i++) {
            if (packageModelList.get(i).isSelected()) {
                size[1] += 1;
            }
            size[0] += 1;
        }
        return size;
    }

    /**
     * Same total as getCount, with a null list counting as zero.
     */
    public int getListSize() {
        int size = 0;
        size = list == null ? 0 : list.size();
        size += packageModelList == null ? 0 : packageModelList.size();
        return size;
    }

    @Override
    public int getCount() {
        // With 3 products and 2 packages the list shows 5 rows.
        int count = 0;
        count = list == null ? 0 : list.size();
        count += packageModelList == null ? 0 : packageModelList.size();
        return count;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so a row's id changes when rows before it are removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the product count, or every position when the product list is
        // null, is a package row.
        int type = 0;
        if (list != null && position < list.size()) {
            type = 0;
        } else {
            type = 1;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Two types make the list hand getView only a recycled view of the same type, so the
        // getTag casts below match.
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        PackageViewHolder packageHolder = null;
        View view = convertView;
        // A fresh view is inflated for its type and its subviews are looked up once into a holder
        // kept as the view's tag.
        if (convertView == null) {
            int type = getItemViewType(position);
            if (type == 0) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.car_list_item_edit, parent, false);
                holder.product_title_container = view.findViewById(R.id.product_title_container);
                holder.product_title_type = (TextView) view.findViewById(R.id.product_title_type);
                holder.product_title_text = (TextView) view.findViewById(R.id.product_title_text);
                holder.img = (ImageView) view.findViewById(R.id.img);
                holder.goods_num = (TextView) view.findViewById(R.id.goods_num);
                holder.order_detail = (TextView) view.findViewById(R.id.order_detail);
                holder.btn_car_del = view.findViewById(R.id.btn_car_del);
                holder.checkbox = view.findViewById(R.id.checkbox);
                holder.btn_decrease = view.findViewById(R.id.btn_decrease);
                holder.btn_add = view.findViewById(R.id.btn_add);
                holder.btn_edit_size = view.findViewById(R.id.btn_edit_size);
                view.setTag(holder);
            } else if (type == 1) {
                packageHolder = new PackageViewHolder();
                view = inflater.inflate(R.layout.car_list_item_edit_package, parent, false);
                packageHolder.product_title_type = (TextView) view.findViewById(R.id.product_title_type);
                packageHolder.product_title_text = (TextView) view.findViewById(R.id.product_title_text);
                packageHolder.edtt_listview = (EditListView) view.findViewById(R.id.edtt_listview);
                view.setTag(packageHolder);
            }
        } else {
            // Recycled view: reuse the holder saved in its tag, which getViewTypeCount keeps of
            // the matching class.
            int type = getItemViewType(position);
            if (type == 0) {
                holder = (ViewHolder) convertView.getTag();
            } else if (type == 1) {
                packageHolder = (PackageViewHolder) convertView.getTag();
            }
        }

        int type = getItemViewType(position);
        if (type == 0) {
            // Product rows come first, so position indexes list directly.
            ImageLoader.getInstance().displayImage(list.get(position).getPRD_PIC(), holder.img, ImageLoaderUtil.getDefaultDisplayImageOptions());
            holder.goods_num.setText("" + list.get(position).getSPB_QTY());
            holder.order_detail.setText("尺寸：" + list.get(position).getPRD_SPEC() + "  颜色：" + list.get(position).getPRD_COLOR());

            //删除
            holder.btn_car_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Handlers are set again on every bind because a recycled view keeps the
                    // previous row's handlers; each closes over this call's final position.
                    if (listener != null) {
                        listener.onDeleteProduct(list.get(position));
                    }
                }
            });

            //选择
            holder.checkbox.setSelected(list.get(position).isSelected());
            holder.checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view's own selected state is the toggle source; the new value is
                    // mirrored into the model so later rebinds, selectAll and getSize see it, and
                    // updateItem reports the new counts.
                    boolean selected = !v.isSelected();
                    v.setSelected(selected);
                    list.get(position).setSelected(selected);
                    updateItem();
                }
            });
            //数量减
            holder.btn_decrease.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (list.get(position).getSPB_WAC_DESC() != null && list.get(position).getSPB_WAC_DESC().trim().equals("月礼")
                            || list.get(position).getSPB_WAC_DESC() != null && list.get(position).getSPB_WAC_DESC().trim().equals("团购")) {//如果是月礼或团购，不能够调节数量
                        return;
                    }
                    // Quantity is never asked to go below 1: at 1 the click is ignored, at 3 the
                    // listener is asked for 2; the model itself is not changed here.
                    if (list.get(position).getSPB_QTY() <= 1) {
                        return;
                    }
                    if (listener != null) {
                        listener.onEditNumber(list.get(position), list.get(position).getSPB_QTY() - 1);
                    }
                }
            });
            //数量增
            holder.btn_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (list.get(position).getSPB_WAC_DESC() != null && list.get(position).getSPB_WAC_DESC().trim().equals("月礼")
                            || list.get(position).getSPB_WAC_DESC() != null && list.get(position).getSPB_WAC_DESC().trim().equals("团购")) {//如果是月礼或团购，不能够调节数量
                        return;
                    }
                    // No upper bound is checked; quantity 3 asks the listener for 4.
                    if (listener != null) {
                        listener.onEditNumber(list.get(position), list.get(position).getSPB_QTY() + 1);
                    }
                }
            });
            //标识
            if (list.get(position).getSPB_WAC_DESC() != null && !list.get(position).getSPB_WAC_DESC().trim().equals("")) {
                // Color.parseColor throws IllegalArgumentException if the background string is not
                // a color it accepts; the secondary title text appears only for the 月礼 tag.
                holder.product_title_container.setVisibility(View.VISIBLE);
                holder.product_title_type.setBackgroundColor(Color.parseColor(list.get(position).getSPB_WAC_BGCOLOR()));
                holder.product_title_type.setText(list.get(position).getSPB_WAC_DESC());
                if (list.get(position).getSPB_WAC_DESC().trim().equals("月礼")) {
                    holder.product_title_text.setVisibility(View.VISIBLE);
                } else {
                    holder.product_title_text.setVisibility(View.GONE);
                }
            } else {
                // Hiding the container matters because a recycled view may still show the previous
                // row's badge.
                holder.product_title_container.setVisibility(View.GONE);
            }

            holder.btn_edit_size.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (list.get(position).getSPB_WAC_DESC() != null && !list.get(position).getSPB_WAC_DESC().trim().equals("") && !list.get(position).getSPB_WAC_DESC().trim().equals("null")) {//有活动标识的商品，不能够修改规格
                        return;
                    }
                    // The badge check above treats the literal text null as a tag, while the test
                    // here does not, so such a row shows a badge yet still allows spec editing.
                    if (listener != null) {
                        listener.onEditSize(list.get(position));
                    }
                }
            });
        } else if (type == 1) {
            // 套餐倒序显示
            int index = packageModelList.size() - (position - (list == null ? 0 : list.size())) - 1;

            // Package rows always show the name line, and their tag color must also be accepted by
            // Color.parseColor.
            packageHolder.product_title_type.setBackgroundColor(Color.parseColor(packageModelList.get(index).getSPB_WAC_BGCOLOR()));
            packageHolder.product_title_type.setText(packageModelList.get(index).getSPB_WAC_DESC());

            packageHolder.product_title_text.setVisibility(View.VISIBLE);
            packageHolder.product_title_text.setText(packageModelList.get(index).getPPG_NAME());

            // The nested list gets the package's item list; its delete and check callbacks are
            // rebound on each bind and close over this call's index.
            packageHolder.edtt_listview.setDataList(packageModelList.get(index).getPackageList());
            packageHolder.edtt_listview.setOnEditListViewItemClickListener(new EditListView.OnEditListViewItemClickListener() {
                @Override
                public void onDeleteClick() {
                    if (listener != null) {
                        listener.onDeletePackage(packageModelList.get(index));
                    }
                }

                @Override
                public void onCheck(boolean isCheck) {
                    // Package check state lives on the package model, after which the shared
                    // counts are recalculated.
                    packageModelList.get(index).setSelected(isCheck);
                    updateItem();
                }
            });
            // Applies the stored selection to the nested list so a recycled view does not keep
            // another package's check state.
            packageHolder.edtt_listview.setListCheckState(packageModelList.get(index).isSelected());
        }
        return view;
    }

    /**
     * Recounts the same way as getSize but pushes the result as onclick(total, selected) instead
     * of returning it; both lists must be non-null.
     */
    private void updateItem() {
        int[] size = new int[2];
        for (CarModel model : list) {
            if (model.isSelected()) {
                size[1] += 1;
            }
            size[0] += 1;
        }
        for (CarPackageModel model : packageModelList) {
            if (model.isSelected()) {
                size[1] += 1;
            }
            size[0] += 1;
        }
        if (listener != null) {
            listener.onclick(size[0], size[1]);
        }
    }

    public void setOnItemDelClickListener(OnItemDelClickListener listener) {
        // Only one listener is kept; a later call replaces it and null turns the callbacks off.
        this.listener = listener;
    }

    public interface OnItemDelClickListener {
        void onDeletePackage(CarPackageModel carPackageModel);

        void onDeleteProduct(CarModel carModel);

        /**
         * Receives the total row count and how many of those rows are selected, sent by updateItem
         * after each check change.
         */
        void onclick(int size, int selectedSize);

        /**
         * num is the requested quantity; the adapter never writes it to the model itself.
         */
        void onEditNumber(CarModel carModel, int num);

        void onEditSize(CarModel carModel);
    }

    /**
     * Caches a product row's subviews, filled once when the row is inflated.
     */
    class ViewHolder {
        View product_title_container = null;
        TextView product_title_type = null;
        TextView product_title_text = null;
        ImageView img = null;
        TextView goods_num = null;
        TextView order_detail = null;
        View btn_car_del = null;
        View checkbox = null;
        View btn_decrease = null;
        View btn_add = null;

        View btn_edit_size = null;
    }

    /**
     * Caches a package row's subviews, including the nested list that shows the package's items.
     */
    class PackageViewHolder {
        TextView product_title_type = null;
        TextView product_title_text = null;
        EditListView edtt_listview = null;
    }

}
