/*
 * Shows a bottom-sheet dialog where the user picks a color and a size for a product, sets a
 * quantity and confirms. The color and size lists come from the product's spec data. Each color
 * pick re-marks which sizes that color offers and moves the size selection if it must. After every
 * color or size pick, setGoodsData finds the matching product entry and refreshes the image,
 * price, stock and selection summary. Confirming needs a cached login and a matched product; it
 * then passes the choice to the listener and closes the dialog.
 */
package com.evronia.administrator.absclient.widget.product;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.login.LoginActivity;
import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;
import com.evronia.administrator.absclient.activity.main.home.product.ProductMsgModel;
import com.evronia.administrator.absclient.activity.main.me.gift.ProductColor;
import com.evronia.administrator.absclient.activity.main.me.gift.SpecialModel;
import com.evronia.administrator.absclient.activity.main.me.gift.flowtag.SelectorAdapter;
import com.evronia.administrator.absclient.activity.main.me.gift.flowtag.SelectorModel;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.model.UserData;
import com.evronia.administrator.absclient.model.UserInfoModel;
import com.evronia.administrator.absclient.utils.ImageLoaderUtil;
import com.evronia.administrator.absclient.utils.ViewUtil;
import com.evronia.administrator.absclient.widget.ammount.AmountView;
import com.evronia.administrator.flowtag.FlowTagLayout;
import com.evronia.administrator.flowtag.OnTagClickListener;
import com.evronia.administrator.flowtag.OnTagSelectListener;
import com.lsn.multiresolution.MultireSolutionManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AddPrdDialog extends Dialog {


    private ImageView img = null;
    private TextView price_text = null;
    private TextView inventory_text = null;
    private TextView tip_text = null;
    private FlowTagLayout sizeFlowTagLayout = null;
    private SelectorAdapter sizeAdapter = null;
    private FlowTagLayout colorFlowTagLayout = null;
    private SelectorAdapter colorAdapter = null;
    /**
     * Indexes into the spec data's colors and specs lists. They set which product setGoodsData
     * looks up.
     */
    private int color_index = 0;
    private int size_index = 0;
    private ProductMsgModel productMsgModel = null;
    private AmountView amount_view = null;
    /**
     * Kept here so setActive and setAmount can run before onCreate builds amount_view; onCreate
     * then applies the stored values.
     */
    private boolean active = true;
    private int amount = 1;
    private List<SelectorModel> sizeList = null;

    public void setActive(boolean active){
        this.active = active;
        if(amount_view != null)
            amount_view.setActiveable(active);
    }

    public void setAmount(int amount){
        this.amount = amount;
        if(amount_view != null)
            amount_view.setAmount(amount);
    }

    /**
     * Logged in only when both cached strings, keyed by the UserData and UserInfoModel class
     * names, are non-null and not blank.
     */
    public final boolean isLogin(){
        String user_info = AppCache.getString(UserData.class.getName(),null);
        String user_data_info = AppCache.getString(UserInfoModel.class.getName(),null);
        if(user_info == null || user_info.trim().equals("") ||
                user_data_info == null || user_data_info.trim().equals("") )
            return false;
        return  true;
    }


    private String btnText = null;
    /**
     * Both product constructors defer view setup to onCreate, which reads productMsgModel, so it
     * must not be null.
     */
    public AddPrdDialog(Context context, ProductMsgModel productMsgModel) {
        this(context, R.style.ShareDialogStyle);
        this.productMsgModel = productMsgModel;
        btnText = "加入购物车";
    }
    public AddPrdDialog(Context context, ProductMsgModel productMsgModel,String btnText) {
        this(context, R.style.ShareDialogStyle);
        this.productMsgModel = productMsgModel;
        this.btnText = btnText;
    }

    public AddPrdDialog(Context context, int theme) {
        super(context, theme);

    }

    private ScrollView scrollView;

    private TextView btn_drawing = null;

    private ProductModel selectedProductGiftModel = null;

    private String selectColor = null;
    private String selectSize = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is scaled before any view is looked up, so later sizes all use the scaled
        // values.
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View dvi = inflater.inflate(R.layout.add_car_dialog,null,false);
        this.setContentView(dvi);
        MultireSolutionManager.scale(dvi);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        amount_view = (AmountView) findViewById(R.id.amount_view);
        amount_view.setActiveable(active);
        amount_view.setAmount(amount);
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        btn_drawing = (TextView) findViewById(R.id.btn_drawing);
        btn_drawing.setText(btnText);
        btn_drawing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a login this opens LoginActivity and returns without dismissing, so the
                // dialog is still open when the user comes back.
                if(!isLogin()){
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    getContext().startActivity(intent);
                    return;
                }
                // Null when the chosen color and size match no product entry, so confirming then
                // does nothing.
                if(selectedProductGiftModel == null)
                    return;


                if(listener != null) {
                    // The image's window position and drawable go to the listener together with
                    // the choice; the dialog is dismissed whether or not a listener is set.
                    int[] src_location = new int[2];
                    img.getLocationInWindow(src_location);
                    Drawable drawable = img.getDrawable();
                    listener.onAddPrd(amount_view.getAmount(), selectColor, selectSize, selectedProductGiftModel, drawable, src_location);
                }
                dismiss();
            }
        });

        img = (ImageView) findViewById(R.id.img);
        price_text = (TextView) findViewById(R.id.price_text);
        inventory_text = (TextView) findViewById(R.id.inventory_text);
        tip_text = (TextView) findViewById(R.id.tip_text);

        colorFlowTagLayout = (FlowTagLayout) findViewById(R.id.colorFlowTagLayout);
        colorFlowTagLayout.setTagCheckedMode(1);
        colorFlowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                //size_list
                String size_name = productMsgModel.getPrhspec().getSpecs().get(size_index).getSpec();
                int index = selectedList.get(0);
                color_index = index;
                int topIndex = -1;
                int bottomIndex = -1;
                // disable sizes the chosen color doesn't offer; keep the current size if still available
                for (int i = 0; i < productMsgModel.getPrhspec().getSpecs().size(); i++) {
                    String size = productMsgModel.getPrhspec().getSpecs().get(i).getSpec();
                    boolean find = false;
                    for (int j = 0; j < productMsgModel.getPrhspec().getColors().get(color_index).getSpecs().size(); j++) {
                        String size_sub = productMsgModel.getPrhspec().getColors().get(color_index).getSpecs().get(j).getSpec();
                        if (size.equals(size_sub)) {
                            find = true;
                            if(bottomIndex == -1)
                                bottomIndex = i;
                            break;
                        }
                    }
                    if (size_name.equals(size))
                        topIndex = i;
                    if(find == true){
                        sizeList.get(i).setState(0);
                    }else{
                        sizeList.get(i).setState(2);
                    }

                }
                // Keep the previous size unless the new color disables it. Otherwise fall back to
                // the first size the color offers, if it offers any.
                index = topIndex;
                if(sizeList.get(index).getState() == 2 && bottomIndex != -1)
                    index = bottomIndex;
                size_index = index;

                if (sizeList.size() > 0) {
                    // Overwrites the 0/2 state of the chosen size with 1. clearAndAddAll then
                    // redraws the size tags from the updated list.
                    sizeList.get(size_index).setState(1);

                }
                sizeAdapter.clearAndAddAll(sizeList);
                setGoodsData();

                // Each new color or size pick resets the quantity to 1.
                setAmount(1);
            }
        });
        colorAdapter = new SelectorAdapter(getContext());
        colorFlowTagLayout.setAdapter(colorAdapter);
        sizeFlowTagLayout = (FlowTagLayout) findViewById(R.id.sizeFlowTagLayout);
        sizeFlowTagLayout.setTagCheckedMode(1);
        sizeFlowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                int index = selectedList.get(0);
                size_index = index;
                setGoodsData();
                setAmount(1);
            }
        });
        sizeFlowTagLayout.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
            }
        });
        sizeAdapter = new SelectorAdapter(getContext());
        sizeFlowTagLayout.setAdapter(sizeAdapter);

        // Starts at the first color, but if any color name equals the product's own PRD_COLOR, the
        // last such match wins. The size guard covers an empty color list.
        color_index = 0;
        List<SelectorModel> colorList = new ArrayList<>();
        for (int i = 0; i < productMsgModel.getPrhspec().getColors().size(); i++) {
            ProductColor productColor = productMsgModel.getPrhspec().getColors().get(i);
            colorList.add(new SelectorModel(productColor.getColor()));
            if (productColor.getColor().equals(productMsgModel.getData().getPRD_COLOR())) {
                color_index = i;
            }
        }
        if (colorList.size() > color_index) {
            colorList.get(color_index).setState(1);
        }
        colorAdapter.onlyAddAll(colorList);
        sizeList = new ArrayList<>();
        if (productMsgModel.getPrhspec().getSpecs() != null && productMsgModel.getPrhspec().getSpecs().size() > 0)
            for (SpecialModel specialModel : productMsgModel.getPrhspec().getSpecs()) {
                // Tags show getDis_spec, while all matching below compares getSpec.
                sizeList.add(new SelectorModel(specialModel.getDis_spec()));
            }

        // Picks the starting size. The product's own PRD_SPEC wins wherever it is. Otherwise the
        // first size the color offers is used, and 0 if neither exists. Example: sizes [S, M, L],
        // color offers [M, L], PRD_SPEC L. M sets index 1 first, then L overrides it to 2.
        int index = -1;
        for (int i = 0; i < productMsgModel.getPrhspec().getSpecs().size(); i++) {
            String size = productMsgModel.getPrhspec().getSpecs().get(i).getSpec();
            if (size.equals(productMsgModel.getData().getPRD_SPEC())) {
                index = i;
            }
            boolean find = false;
            for (int j = 0; j < productMsgModel.getPrhspec().getColors().get(color_index).getSpecs().size(); j++) {
                String size_sub = productMsgModel.getPrhspec().getColors().get(color_index).getSpecs().get(j).getSpec();
                if (size.equals(size_sub)) {
                    find = true;
                    if(index == -1)
                        index = i;
                    break;
                }
            }
            if(find == true){
                sizeList.get(i).setState(0);
            }else{
                sizeList.get(i).setState(2);
            }
        }

        size_index = index == -1 ? 0 : index;

        if (sizeList.size() > 0) {
            sizeList.get(size_index).setState(1);

        }
        sizeAdapter.onlyAddAll(sizeList);
        // Runs the first lookup, which can already call listener.onSelected if a listener was set
        // before the dialog was shown.
        setGoodsData();

        Window dialogWindow = this.getWindow();
        dialogWindow.setWindowAnimations(R.style.bottom_menu_animstyle);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        // Starts the window at the screen's bottom edge, with the bottom_menu animation, so it
        // opens as a bottom sheet.
        lp.y = ViewUtil.getScreenHeight(); // 新位置Y坐标
        lp.width = (int) ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = (int) ViewGroup.LayoutParams.WRAP_CONTENT; // 高度

        WindowManager windowManager = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);

        // Full width and a height of 1430 scaled by MultireSolutionManager's factor. This runs
        // after the params edits above, so this height is the one in effect.
        getWindow().setLayout(-1, (int)(MultireSolutionManager.getScanl() * 1430));

        onWindowAttributesChanged(lp);
        setCanceledOnTouchOutside(true);
        scrollView.smoothScrollTo(0,0);
    }

    /**
     * Finds the product entry whose color and size match the current indexes with a linear scan of
     * prdlist; the first match wins.
     */
    private void setGoodsData() {
        String selectColor = productMsgModel.getPrhspec().getColors().get(color_index).getColor();
        String selectSize = productMsgModel.getPrhspec().getSpecs().get(size_index).getSpec();
        // Example: size M and color Red give 已选"M" "Red".
        tip_text.setText("已选\"" + selectSize + "\" \"" + selectColor + "\"");
        ProductModel productGiftModel = null;
        for (ProductModel model : productMsgModel.getPrhspec().getPrdlist()) {
            if (selectColor.equals(model.getPRD_COLOR()) && selectSize.equals(model.getPRD_SPEC())) {
                productGiftModel = model;
                break;
            }
        }
        // With no matching product, the summary text still changes and the selected product is
        // cleared, but the image, price and stock stay as they were.
        if (productGiftModel == null) {
            selectedProductGiftModel = null;
            return;
        }

        // Only a matched product reaches here, so a failed match leaves the old image, price and
        // stock showing.
        ImageLoader.getInstance().displayImage(productGiftModel.getWPP_LIST_PIC(), img, ImageLoaderUtil.getDefaultDisplayImageOptions());
        price_text.setText("¥" + productGiftModel.getPRD_PRICE());

        inventory_text.setText("库存" + productGiftModel.getPRD_NUM() + "件");
        // Caps the quantity selector at 99. Stock 150 gives a cap of 99, and stock 12 gives 12.
        amount_view.setGoods_storage(productGiftModel.getPRD_NUM() > 99 ? 99 : productGiftModel.getPRD_NUM());


        selectedProductGiftModel = productGiftModel;

        // The locals above share the fields' names. These lines are what store the choice that the
        // confirm button sends to onAddPrd.
        this.selectColor = selectColor;
        this.selectSize = selectSize;

        if(listener != null){
            listener.onSelected(selectedProductGiftModel);
        }

    }

    private OnAddPrdDialogListener listener = null;
    public void setOnAddPrdDialogListener(OnAddPrdDialogListener listener){
        this.listener = listener;
    }
    /**
     * onSelected fires on every successful lookup, including the first one in onCreate. onAddPrd
     * fires only on confirm, with the amount, color and spec names, the matched product, and the
     * image's drawable and window position.
     */
    public static  interface OnAddPrdDialogListener{
        public void onAddPrd(int amount,String colorName,String skuName,ProductModel productModel,Drawable drawable,int[] src_location);
        public void onSelected(ProductModel productModel);
    }

}
