/*
 * Shows a bottom sheet where the user picks a colour, a size and an amount for one product entry
 * of one package group, then adds that amount to a shared selection record. The constructor stores
 * the package data, the record list and two indexes. position picks the group in both PPG_PRD_LIST
 * and the record list, and index picks the product entry inside that group. onCreate builds colour
 * and size tags from that entry, and each tag change calls setGoodsData, which finds the variant
 * for the chosen pair and keeps it in productModel. The add button reads productModel and the
 * amount view, writes the new count into the record at the same position and index, passes the
 * whole list to the listener and closes.
 */
package com.evronia.administrator.absclient.widget.product.pkg;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;
import com.evronia.administrator.absclient.activity.main.home.product.pkg.PackageDetailModel;
import com.evronia.administrator.absclient.activity.main.home.product.pkg.PackageModel;
import com.evronia.administrator.absclient.activity.main.home.product.pkg.PackagePrdModel;
import com.evronia.administrator.absclient.activity.main.home.product.pkg.PkgPrdRecorder;
import com.evronia.administrator.absclient.activity.main.home.product.pkg.PkgRecorder;
import com.evronia.administrator.absclient.activity.main.me.gift.ProductColor;
import com.evronia.administrator.absclient.activity.main.me.gift.SpecialModel;
import com.evronia.administrator.absclient.activity.main.me.gift.flowtag.SelectorAdapter;
import com.evronia.administrator.absclient.activity.main.me.gift.flowtag.SelectorModel;
import com.evronia.administrator.absclient.utils.ViewUtil;
import com.evronia.administrator.absclient.widget.ammount.AmountView;
import com.evronia.administrator.absclient.widget.img.PrdImgView;
import com.evronia.administrator.flowtag.FlowTagLayout;
import com.evronia.administrator.flowtag.OnTagClickListener;
import com.evronia.administrator.flowtag.OnTagSelectListener;
import com.lsn.multiresolution.MultireSolutionManager;

import io.vov.vitamio.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class
            AddPkgPrdDialog extends Dialog {

    private ScrollView scrollView;
    private PrdImgView prdImgView = null;
    private TextView price_text = null;
    private TextView inventory_text = null;
    private TextView tip_text = null;

    private FlowTagLayout sizeFlowTagLayout = null;
    private SelectorAdapter sizeAdapter = null;
    private FlowTagLayout colorFlowTagLayout = null;
    private SelectorAdapter colorAdapter = null;
    /**
     * Indexes into the entry's getColors() and getSpecs(). Both start at 0, so the first colour
     * and the first size are the ones looked up when the dialog opens.
     */
    private int color_index = 0;
    private int size_index = 0;
    private AmountView amount_view = null;
    private PackageModel packageModel;
    /**
     * Group index, used on packageModel.getPPG_PRD_LIST() and on list alike, so both must hold the
     * groups in the same order.
     */
    private int position;
    /**
     * Entry index inside the group, used on getPRD_List() and on the group record's getList().
     */
    private int index;
    /**
     * Selection records shared with the caller; the add button changes them in place and hands
     * this same list to the listener.
     */
    private List<PkgRecorder> list = null;
    private TextView btn_drawing = null;

    /**
     * One tag per size of the entry, in getSpecs() order, so tag k and spec k share an index in
     * every loop below.
     */
    private List<SelectorModel> sizeList = null;

    /**
     * Variant matching the current colour and size, or null when none matches; only setGoodsData
     * sets it.
     */
    private ProductModel productModel = null;
    private String selectColor = null;
    private String selectSize = null;

    private OnPkgDialogListener listener = null;

    public AddPkgPrdDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * onCreate reads position and index without checks, so they must be valid in both packageModel
     * and list.
     */
    public AddPkgPrdDialog(Context context, PackageModel packageModel, List<PkgRecorder> list, int position, int index) {
        this(context, R.style.ShareDialogStyle);
        this.packageModel = packageModel;
        this.list = list;
        this.position = position;
        this.index = index;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.add_car_dialog_pkg, null, false);
        this.setContentView(rootView);
        MultireSolutionManager.scale(rootView);

        scrollView = (ScrollView) findViewById(R.id.scrollView);

        // optional is the group's quota, and select sums getSelect() over every record of the
        // group; left is their difference. Example: quota 3 with records holding 1 and 1 gives
        // select 2 and left 1.
        PackagePrdModel packagePrdModel = packageModel.getPPG_PRD_LIST().get(position);
        int optional = packagePrdModel.getPST_OPTIONAL_QTY();

        List<PkgPrdRecorder> recorders = list.get(position).getList();
        int select = 0;

        for (int i = 0; i < recorders.size(); i++) {
            select += recorders.get(i).getSelect();
        }

        amount_view = (AmountView) findViewById(R.id.amount_view);
        amount_view.setActiveable(true);
        // What is left of the group's quota; nothing more is added once it is used up.
        final int left = optional - select;
        amount_view.setGoods_storage(left);
        // The amount always opens at 1, not 0 or the existing pick, since it is added to that pick.
        amount_view.setAmount(1);

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btn_drawing = (TextView) findViewById(R.id.btn_drawing);
        btn_drawing.setText("加入套餐");
        btn_drawing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // productModel is null while setGoodsData finds no colour and size variant, so
                // the button does nothing then.
                if (productModel == null) {
                    return;
                }
                if (!productModel.isPRD_VALID_FLAG()) {

                    Toast.makeText(getContext(), "该商品库存不足", Toast.LENGTH_SHORT).show();
                } else {
                    // Example: with left 1, an amount of 2 shows the group-full toast and leaves
                    // every record unchanged.
                    int selectAmount = amount_view.getAmount();
                    if (selectAmount > left) {
                        Toast.makeText(getContext(), "此分组已选满", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Adds to the count already held for this variant id, so picking the same
                    // variant twice accumulates.
                    int oldSelect = list.get(position).getList().get(index).getSelect(productModel.getPRD_ID());
                    list.get(position).getList().get(index).select(productModel.getPRD_ID(), oldSelect + selectAmount);


                    // The listener gets the whole record list rather than only the changed entry.
                    if (listener != null) {
                        listener.onSelected(list);
                    }
                    dismiss();
                }

            }

        });

        prdImgView = (PrdImgView) findViewById(R.id.prdImgView);
        price_text = (TextView) findViewById(R.id.price_text);
        inventory_text = (TextView) findViewById(R.id.inventory_text);
        tip_text = (TextView) findViewById(R.id.tip_text);

        colorFlowTagLayout = (FlowTagLayout) findViewById(R.id.colorFlowTagLayout);
        colorFlowTagLayout.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_SINGLE);
        colorFlowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                // Re-marks every size for the new colour: state 0 when the colour offers that
                // size, 2 when it does not, then 1 for the size that ends up chosen.
                color_index = selectedList.get(0);
                String oldSize = packageModel.getPPG_PRD_LIST().get(position).getPRD_List().get(index).getSpecs().get(size_index).getSpec();
                color_index = selectedList.get(0);
                // old_index finds the previously chosen size by spec name; new_index keeps the
                // first size the new colour offers.
                int old_index = -1;
                int new_index = -1;
                for (int k = 0; k < packageModel.getPPG_PRD_LIST().get(position).getPRD_List().get(index).getSpecs().size(); k++) {
                    String sizeName = packageModel.getPPG_PRD_LIST().get(position).getPRD_List().get(index).getSpecs().get(k).getSpec();


                    boolean findSize = false;
                    for (int j = 0; j < packageModel.getPPG_PRD_LIST().get(position).getPRD_List().get(index).getColors().get(color_index).getSpecs().size(); j++) {
                        if (sizeName.equals(packageModel.getPPG_PRD_LIST().get(position).getPRD_List().get(index).getColors().get(color_index).getSpecs().get(j).getSpec())) {
                            findSize = true;
                            if (new_index == -1) {
                                new_index = k;
                            }
                            break;
                        }
                    }

                    if (oldSize.equals(sizeName)) {
                        old_index = k;

                    }

                    if (findSize) {
                        sizeList.get(k).setState(0);
                    } else {

                        sizeList.get(k).setState(2);


                    }


                }
                // This local hides the field index only inside this callback; everywhere else
                // index still picks the product entry.
                int index;

                // The old size stays selected if the new colour offers it. Otherwise the selection
                // moves to the first size that does, if there is one.
                if (sizeList.get(old_index).getState() == 2 && new_index != -1) {
                    index = new_index;
                } else {
                    index = old_index;
                }


                // Example: sizes S, M, L with S chosen and a new colour offering only M and L give
                // S state 2 and new_index 1, so M becomes the chosen size.
                size_index = index;
                if (sizeList.size() > 0) {
                    sizeList.get(size_index).setState(1);
                }

                // The adapter is refilled so the tags redraw, then setGoodsData looks up the
                // variant for the new colour and size pair.
                sizeAdapter.clearAndAddAll(sizeList);
                setGoodsData();
            }
        });

        // Colour tags come from the entry's getColors() in order, and the first is preselected,
        // which needs at least one colour.
        colorAdapter = new SelectorAdapter(getContext());
        colorFlowTagLayout.setAdapter(colorAdapter);
        List<SelectorModel> colorList = new ArrayList<>();

        for (ProductColor productColor : packageModel.getPPG_PRD_LIST().get(position).getPRD_List().get(index).getColors()) {
            colorList.add(new SelectorModel(productColor.getColor()));
        }
        colorList.get(0).setState(1);
        colorAdapter.onlyAddAll(colorList);


        sizeFlowTagLayout = (FlowTagLayout) findViewById(R.id.sizeFlowTagLayout);
        sizeFlowTagLayout.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_SINGLE);

        sizeFlowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                // Only size_index changes here; the availability marks set for the current colour
                // stay as they are.
                size_index = selectedList.get(0);
                setGoodsData();
            }
        });

        sizeFlowTagLayout.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {

            }
        });

        sizeAdapter = new SelectorAdapter(getContext());
        sizeFlowTagLayout.setAdapter(sizeAdapter);
        sizeList = new ArrayList<>();
        // Tag labels use getDis_spec(), while the matching below and in setGoodsData compares
        // getSpec().
        if (packageModel.getPPG_PRD_LIST().get(position).getPRD_List().get(index).getSpecs() != null && packageModel.getPPG_PRD_LIST().get(position).getPRD_List().get(index).getSpecs().size() > 0) {
            for (SpecialModel specialModel : packageModel.getPPG_PRD_LIST().get(position).getPRD_List().get(index).getSpecs()) {
                sizeList.add(new SelectorModel(specialModel.getDis_spec()));
            }
        }

        // Availability is marked against the first colour, since color_index is still 0 at this
        // point.
        for (int i = 0; i < packageModel.getPPG_PRD_LIST().get(position).getPRD_List().get(index).getSpecs().size(); i++) {
            String sizeName = packageModel.getPPG_PRD_LIST().get(position).getPRD_List().get(index).getSpecs().get(i).getSpec();


            boolean findSize = false;
            for (int j = 0; j < packageModel.getPPG_PRD_LIST().get(position).getPRD_List().get(index).getColors().get(color_index).getSpecs().size(); j++) {
                if (sizeName.equals(packageModel.getPPG_PRD_LIST().get(position).getPRD_List().get(index).getColors().get(color_index).getSpecs().get(j).getSpec())) {
                    findSize = true;
                    break;
                }
            }


            if (findSize) {
                sizeList.get(i).setState(0);
            } else {

                sizeList.get(i).setState(2);


            }


        }

        // The first size is marked chosen to match size_index 0, replacing whatever mark the loop
        // above gave it.
        if (sizeList.size() > 0) {
            sizeList.get(0).setState(1);
        }

        sizeAdapter.clearAndAddAll(sizeList);

        // Fills the image, price, stock and tip for the first colour and size before the dialog is
        // shown.
        setGoodsData();

        android.view.Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.bottom_menu_animstyle);   //添加动画
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = ViewUtil.getScreenHeight(); //设置Dialog距离底部的距离

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        // Full width, with a height of two thirds of the screen; for example, a 1920 px tall
        // screen gives 1280 px.
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.getScreenHeight() * 2 / 3);
        this.onWindowAttributesChanged(lp);
        // Tapping outside closes the dialog without touching any record.
        this.setCanceledOnTouchOutside(true);
        // Opens the content scrolled to its top.
        scrollView.smoothScrollTo(0, 0);

    }


    /**
     * Searches the entry's getPrdlist() for the first variant whose PRD_COLOR and PRD_SPEC equal
     * the chosen colour and spec, then shows it and stores it. The tip text is updated even when
     * nothing matches.
     */
    private void setGoodsData() {
        String color = packageModel.getPPG_PRD_LIST().get(position).getPRD_List().get(index).getColors().get(color_index).getColor();
        String size = packageModel.getPPG_PRD_LIST().get(position).getPRD_List().get(index).getSpecs().get(size_index).getSpec();

        tip_text.setText("已选\"" + size + "\" \"" + color + "\"");


        ProductModel productForSelectModel = null;
        for (ProductModel productGiftModel : packageModel.getPPG_PRD_LIST().get(position).getPRD_List().get(index).getPrdlist()) {
            if (color.equals(productGiftModel.getPRD_COLOR()) && size.equals(productGiftModel.getPRD_SPEC())) {
                productForSelectModel = productGiftModel;

                break;
            }
        }

        // With no matching variant, the image, price and stock are left as they were, and
        // productModel is cleared.
        if (productForSelectModel == null) {
            Log.d("productGiftModel", "null");
            productModel = null;
            return;
        }

        // The variant's valid flag drives three things: the sale-out mark, the grey or blue button
        // colour below, and the low-stock toast on the add button.
        prdImgView.loadImg(productForSelectModel.getWPP_LIST_PIC());
        prdImgView.showSaleOut(productForSelectModel.isPRD_VALID_FLAG());
        price_text.setText("¥" + productForSelectModel.getPRD_PRICE());
        inventory_text.setText("库存" + productForSelectModel.getPRD_NUM() + "件");

        productModel = productForSelectModel;
        selectColor = color;
        selectSize = size;

        if (!productModel.isPRD_VALID_FLAG()) {
            btn_drawing.setBackgroundColor(Color.parseColor("#b1b1b2"));
        } else {
            btn_drawing.setBackgroundColor(getContext().getResources().getColor(R.color.refPrimaryBlue));
        }
    }


    @Override
    public void show() {
        super.show();
    }

    /**
     * Called once per successful add, after the records are changed and before the dialog closes.
     */
    public interface OnPkgDialogListener {
        void onSelected(List<PkgRecorder> list);
    }

    public void setOnPkgDialogListener(OnPkgDialogListener listener) {
        this.listener = listener;
    }
}
