/*
 * A read-only row for a product already chosen in a package. It shows the picture, sold-out state,
 * name, member price, size and colour, and an "x N" count taken from the PkgRecorder entries for
 * the group pst_id. setData is given the product directly and matches selections by integer
 * PRD_ID. setMenuData first looks up prd_id in selectDetailPrd, returns without changes if it is
 * absent, and matches by string id. Only setMenuData installs a long-press handler, which reports
 * (prd_id, pst_id) to the listener set by setOnViewPkgLongClickListener.
 */
package com.evronia.administrator.absclient.widget.product.pkg;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;
import com.evronia.administrator.absclient.activity.main.home.product.pkg.PackageDetailModel;
import com.evronia.administrator.absclient.activity.main.home.product.pkg.PackageModel;
import com.evronia.administrator.absclient.activity.main.home.product.pkg.PkgPrdRecorder;
import com.evronia.administrator.absclient.activity.main.home.product.pkg.PkgRecorder;
import com.evronia.administrator.absclient.widget.img.PrdImgView;
import com.lsn.multiresolution.MultireSolutionManager;

import java.util.List;

/**
 * 查看套餐商品-列表
 */
public class ViewPkgPrdItemView extends LinearLayout {

    public ViewPkgPrdItemView(Context context) {
        super(context);
        initView(context);
    }

    public ViewPkgPrdItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ViewPkgPrdItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ViewPkgPrdItemView(Context context, AttributeSet attrs, int defStyleAttr,
                              int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private PrdImgView prdImgView;

    private TextView prd_name;

    private TextView prd_price;

    private TextView order_detail;

    private TextView tv_qty;

    private View line_layout;

    /**
     * Called by every constructor. It inflates with attachToRoot true, scales, then looks up the
     * children; all later methods need these lookups.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.product_package_adapter_prd_view_item, this, true);
        MultireSolutionManager.scale(this);

        prdImgView = (PrdImgView) findViewById(R.id.prdImgView);
        prd_name = (TextView) findViewById(R.id.prd_name);
        order_detail = (TextView) findViewById(R.id.order_detail);
        prd_price = (TextView) findViewById(R.id.prd_price);
        tv_qty = (TextView) findViewById(R.id.tv_qty);
        line_layout=findViewById(R.id.line_layout);
    }


    public void setData(ProductModel item, int pst_id, List<PkgRecorder> recorderlist) {
        prdImgView.loadImg(item.getWPP_LIST_PIC());
        prdImgView.showSaleOut(item.isPRD_VALID_FLAG());
        prd_name.setText(item.getPRD_NAME());

        if (item.getPRD_MEMBER_PRICE() != null && !item.getPRD_MEMBER_PRICE().trim().equals("")) {
            prd_price.setText(getResources().getString(R.string.money_text) + item.getPRD_MEMBER_PRICE());
        } else {
            prd_price.setText(getResources().getString(R.string.money_text) + "0");
        }
        order_detail.setText("尺寸：" + item.getPRD_SPEC() + "  颜色：" + item.getPRD_COLOR());

        // Stays 0 when no recorder has this pst_id or none of its ids matches the product.
        int select_qty=0;

        //按 pst_id 在recorderlist里获取该商品的选择数量
        for(PkgRecorder pkgRecorder:recorderlist){
            if(pkgRecorder.getPst_id()==pst_id){
                //在这个里面找
                List<PkgPrdRecorder> pkgPrdRecorderList=pkgRecorder.getList();
                for(PkgPrdRecorder pkgPrdRecorder:pkgPrdRecorderList){
                    for(String prdId:pkgPrdRecorder.getSelectIds()){
                        // Each stored id is parsed as an int, so a non-numeric id throws
                        // NumberFormatException, and nothing here catches it.
                        if(Integer.parseInt(prdId)==item.getPRD_ID()){
                            ///找到了，获取数量
                            select_qty=pkgPrdRecorder.getSelect(item.getPRD_ID());
                            // This break leaves only the id loop; the remaining PkgPrdRecorder
                            // entries are still scanned. If several of them list the product, the
                            // last one's count is shown.
                            break;
                        }
                    }
                }
                break;
            }
        }
        tv_qty.setText("x" + select_qty);
    }


    public void setMenuData(final PackageModel model, List<PackageDetailModel> selectDetailPrd, final int prd_id, List<PkgRecorder> recordlist, final int pst_id) {
        ProductModel menu = null;
        if (selectDetailPrd != null && selectDetailPrd.size() > 0) {
            // The label lets the inner match leave both loops at once, so the first product with
            // prd_id across all detail groups wins.
            find:
            for (int i = 0; i < selectDetailPrd.size(); i++) {
                List<ProductModel> pMenu = selectDetailPrd.get(i).getPrdlist();

                if (pMenu != null && pMenu.size() > 0) {
                    for (int j = 0; j < pMenu.size(); j++) {
                        if (pMenu.get(j).getPRD_ID() == prd_id) {
                            menu = pMenu.get(j);
                            break find;
                        }
                    }
                }
            }
        }

        // When prd_id is not found, the row keeps whatever it showed before, and no long-press
        // handler is set by this call.
        if(menu==null) return;
        int select_qty=0;
        //遍历pkg数量方法
        loop1:
        for(PkgRecorder pkgRecorder:recordlist){
            // Unlike setData, this keeps scanning every recorder with a matching pst_id until one
            // yields a positive count.
            if(pkgRecorder.getPst_id()!=pst_id) continue;
            List<PkgPrdRecorder> pkgPrdRecorderList=pkgRecorder.getList();
            for(PkgPrdRecorder pkgPrdRecorder:pkgPrdRecorderList){
                for(String prdId:pkgPrdRecorder.getSelectIds()){
                    // Ids are compared as strings, so no parsing happens. A stored "07" would not
                    // match product id 7.
                    if((menu.getPRD_ID()+"").equals(prdId)){
                        ///找到了，获取数量
                        select_qty=pkgPrdRecorder.getIdQty((menu.getPRD_ID()+""));
                        break;
                    }
                }
                // A matching entry whose count is 0 does not end the search; the next entry or
                // recorder is tried.
                if (select_qty > 0) {
                    break loop1;
                }
            }
        }

        prdImgView.loadImg(menu.getWPP_LIST_PIC());
        prdImgView.showSaleOut(menu.isPRD_VALID_FLAG());
        prd_name.setText(menu.getPRD_NAME());

        if (menu.getPRD_MEMBER_PRICE() != null && !menu.getPRD_MEMBER_PRICE().trim().equals("")) {
            prd_price.setText(getResources().getString(R.string.money_text) + menu.getPRD_MEMBER_PRICE());
        } else {
            prd_price.setText(getResources().getString(R.string.money_text) + "0");
        }
        order_detail.setText("尺寸：" + menu.getPRD_SPEC() + "  颜色：" + menu.getPRD_COLOR());
        tv_qty.setText("x" + select_qty);


        // The handler captures prd_id and pst_id from this call. Returning false reports the long
        // press as not consumed.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null)
                    listener.onViewPkgItemClick(prd_id, pst_id);
                return false;
            }
        });
    }


    /**
     * true hides the separator with GONE so it takes no space; false shows it.
     */
    public void hideLine(boolean bool) {
        if (bool) {
            line_layout.setVisibility(View.GONE);
        } else {
            line_layout.setVisibility(View.VISIBLE);
        }
    }


    /********
     * 长按事件
     *********************************************************/
    private OnViewPkgLongClickListener listener = null;


    /**
     * 设置长按事件
     *
     * @param listener
     */
    public void setOnViewPkgLongClickListener(OnViewPkgLongClickListener listener) {
        this.listener = listener;
    }

    /**
     * 查看套餐商品列表 - 长按事件接口
     */
    public interface OnViewPkgLongClickListener {
        /**
         * Receives the prd_id and pst_id passed to setMenuData.
         */
        public void onViewPkgItemClick(int prd_id, int pst_id);
    }
}
