/*
 * A list row for picking one product inside a package group. It inflates its layout, then
 * setMenuData fills the picture, name and member price from the product at
 * PPG_PRD_LIST[position].PRD_List[index]. It also totals the selections recorded in
 * pkglist[position] and turns the row's draw button on or off against the group's
 * PST_OPTIONAL_QTY. A tap on the button reports (position, index) to the listener set by
 * setOnPkgPrdItemListener. The overridden setEnabled keeps the button's background and enabled
 * state in step with the row.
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
import com.evronia.administrator.absclient.activity.main.home.product.pkg.PackageDetailModel;
import com.evronia.administrator.absclient.activity.main.home.product.pkg.PackageModel;
import com.evronia.administrator.absclient.activity.main.home.product.pkg.PackagePrdModel;
import com.evronia.administrator.absclient.activity.main.home.product.pkg.PkgPrdRecorder;
import com.evronia.administrator.absclient.activity.main.home.product.pkg.PkgRecorder;
import com.evronia.administrator.absclient.widget.img.PrdImgView;
import com.lsn.multiresolution.MultireSolutionManager;

import java.util.List;

/**
 * 选择套餐商品-列表
 */
public class PkgPrdItemView extends LinearLayout {

    public PkgPrdItemView(Context context) {
        super(context);
        initView(context);
    }

    public PkgPrdItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PkgPrdItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PkgPrdItemView(Context context, AttributeSet attrs, int defStyleAttr,
                          int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private PrdImgView prdImgView;
    private TextView prd_name;
    private TextView prd_price;
    private TextView btn_draw;

    /**
     * Every constructor ends here. The layout is inflated with attachToRoot true, so its children
     * become children of this view. It is scaled before the child lookups, and line_layout is
     * found here for hideLine.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.product_package_adapter_prd_item, this, true);
        MultireSolutionManager.scale(this);

        prdImgView = (PrdImgView) findViewById(R.id.prdImgView);
        prd_name = (TextView) findViewById(R.id.prd_name);
        prd_price = (TextView) findViewById(R.id.prd_price);
        btn_draw = (TextView) findViewById(R.id.btn_draw);
        line_layout=findViewById(R.id.line_layout);
    }

    /**
     * Stays null until setOnPkgPrdItemListener runs; the click handler checks for null, so taps
     * before that do nothing.
     */
    private OnPkgPrdItemListener listener = null;

    /**
     * 显示
     *
     * @param model
     * @param position
     */
    public void setMenuData(final PackageModel model, final int position, final int index, List<PkgRecorder> pkglist) {
        // position picks the package group and index the product inside it. Both must be in range
        // or get() throws. pkglist must be ordered the same way as PPG_PRD_LIST, because it is
        // read with the same position further down.
        prdImgView.loadImg(model.getPPG_PRD_LIST().get(position)
                .getPRD_List().get(index).getPrdobj().getWPP_LIST_PIC());

        prd_name.setText(model.getPPG_PRD_LIST().get(position)
                .getPRD_List().get(index).getPrdobj().getPRD_NAME());
        // A null or blank member price shows money_text followed by "0". Any other value is shown
        // as the raw string and is not parsed.
        if (model.getPPG_PRD_LIST().get(position)
                .getPRD_List().get(index).getPrdobj().getPRD_MEMBER_PRICE() != null &&
                !model.getPPG_PRD_LIST().get(position)
                        .getPRD_List().get(index).getPrdobj().getPRD_MEMBER_PRICE().trim().equals("")) {
            prd_price.setText(getResources().getString(R.string.money_text) + model.getPPG_PRD_LIST().get(position)
                    .getPRD_List().get(index).getPrdobj().getPRD_MEMBER_PRICE());
        } else {
            prd_price.setText(getResources().getString(R.string.money_text) + "0");
        }


        // A new handler is installed on each call. It reads the listener field at click time, so a
        // listener set after setMenuData still receives the click.
        btn_draw.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, index);
                }
            }
        });

        PackagePrdModel packagePrdModel = model.getPPG_PRD_LIST().get(position);
        int qty = packagePrdModel.getPST_OPTIONAL_QTY();//备选数量

        //当前已经选择的数量
        List<PkgPrdRecorder> pkgPrdRecorderList = pkglist.get(position).getList();
        // Adds up getSelect over every recorder of this group. For example, two recorders with 1
        // each give select_qty 2; with qty 2 the row is disabled. An empty list gives 0, which
        // stays enabled unless qty is 0 or less.
        int select_qty = 0;
        for (int i = 0; i < pkgPrdRecorderList.size(); i++) {
            select_qty += pkgPrdRecorderList.get(i).getSelect();
        }
        if (select_qty < qty) {
            //可以选
            setEnabled(true);
        } else {
            //已经选够了
            setEnabled(false);
        }
    }




    private View line_layout;
    /**
     * true removes the separator with GONE, so it takes no space; false shows it again.
     */
    public void hideLine(boolean bool){
        if(bool){
            line_layout.setVisibility(View.GONE);
        }else{
            line_layout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Disabling this LinearLayout does not disable its children, so btn_draw is switched here too.
     * Without that, a full group's button could still fire onItemClick. The background swap shows
     * the state.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            btn_draw.setBackgroundResource(R.drawable.login_btn_bg_shape_2);
        } else {
            btn_draw.setBackgroundResource(R.drawable.btn_gray_bg_shape);
        }
        btn_draw.setEnabled(enabled);
    }

    /**
     * 设置单击事件
     *
     * @param listener
     */
    public void setOnPkgPrdItemListener(OnPkgPrdItemListener listener) {
        this.listener = listener;
    }


    /**
     * 选择套餐商品列表 - 单击事件接口
     */
    public interface OnPkgPrdItemListener {
        /**
         * pst_position receives the position given to setMenuData and prd_position the index.
         */
        public void onItemClick(int pst_position, int prd_position);
    }
}
