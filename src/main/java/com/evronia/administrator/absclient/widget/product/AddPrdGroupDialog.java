/*
 * A bottom-sheet dialog for choosing a product's color, size and quantity, which passes the
 * matching product variant to a listener. onCreate builds color and size tags from the spec data
 * in productMsgModel and greys out sizes that the current color does not list. Both tag listeners
 * update color_index or size_index and then call setGoodsData. setGoodsData finds the variant in
 * the product list with that color and size, refreshes the picture, stock and price, and stores
 * the variant for the add button. setActive and setAmount may be called before the dialog is
 * shown, because they keep their values until amount_view exists.
 */
package com.evronia.administrator.absclient.widget.product;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;
import com.evronia.administrator.absclient.activity.main.home.product.ProductMsgModel;
import com.evronia.administrator.absclient.activity.main.me.gift.ProductColor;
import com.evronia.administrator.absclient.activity.main.me.gift.SpecialModel;
import com.evronia.administrator.absclient.activity.main.me.gift.flowtag.SelectorAdapter;
import com.evronia.administrator.absclient.activity.main.me.gift.flowtag.SelectorModel;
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

public class AddPrdGroupDialog extends Dialog{
    private ImageView img = null;
    private TextView price_text = null,inventory_text = null,tip_text = null;
    private int persion = 0;
    private double price = 0;
    //规格标签
    private FlowTagLayout sizeFlowTagLayout = null;
    private SelectorAdapter sizeAdapter = null;
    //颜色标签
    private FlowTagLayout colorFlowTagLayout = null;
    private SelectorAdapter colorAdapter = null;
    /**
     * color_index points into getColors() and size_index into getSpecs(); setGoodsData reads both
     * to build its lookup key.
     */
    private int color_index = 0,size_index = 0;

    private ProductMsgModel productMsgModel = null;
    private AmountView amount_view = null;
    /**
     * active and amount are held here until onCreate creates amount_view and applies them.
     */
    private boolean active = true;
    private int amount = 1;
    /**
     * sizeList runs parallel to getSpecs(), so position i is spec i; states are 0 available, 1
     * selected, 2 not offered by the current color.
     */
    private List<SelectorModel> sizeList = null;
    /**
     * This is null when the current color and size match no variant, and the add button ignores
     * clicks while it is null.
     */
    private ProductModel selectedProductGiftModel = null;
    /**
     * Updated only when a variant matches, so after a failed lookup these still hold the last
     * matched pair.
     */
    private String selectColor = null,selectSize = null;
    private OnAddPrdDialogListener listener = null;
    private ScrollView scrollView;



    public void setActive(boolean active) {
        this.active = active;
        if(amount_view != null)
            amount_view.setActiveable(active);
    }

    public void setAmount(int amount) {
        this.amount = amount;
        if(amount_view != null)
            amount_view.setAmount(amount);
    }

    public AddPrdGroupDialog(Context context, ProductMsgModel productMsgModel,int persion,double price) {
        this(context, R.style.ShareDialogStyle);
        this.productMsgModel = productMsgModel;
        this.persion = persion;
        this.price = price;
    }

    /**
     * This constructor leaves productMsgModel null, but onCreate dereferences it, so only the
     * four-argument constructor prepares a dialog that can be shown.
     */
    public AddPrdGroupDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.add_car_dialog_group, null, false);
        setContentView(view);
        MultireSolutionManager.scale(view);
        scrollView = (ScrollView)findViewById(R.id.scrollView);

        amount_view = (AmountView)findViewById(R.id.amount_view);
        amount_view.setActiveable(active);
        // This starting stock cap comes from the product's own data; setGoodsData replaces it with
        // the matched variant's stock.
        amount_view.setGoods_storage(productMsgModel.getData().getPRD_NUM());
        amount_view.setAmount(amount);
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.btn_drawing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedProductGiftModel == null) {
                    return;
                }
                if(listener != null){
                    // The variant's price is overwritten with the group price before the listener
                    // sees it, and this happens only when a listener is set.
                    selectedProductGiftModel.setPRD_PRICE(productMsgModel.getGppmodel().getGPP_PRICE());
                    listener.onAddPrd(amount_view.getAmount(),selectColor,selectSize,selectedProductGiftModel);
                }
            }
        });
        img = (ImageView)findViewById(R.id.img);
        price_text = (TextView)findViewById(R.id.price_text);
        inventory_text = (TextView)findViewById(R.id.inventory_text);
        tip_text = (TextView)findViewById(R.id.tip_text);


        // 单选模式
        colorFlowTagLayout = (FlowTagLayout)findViewById(R.id.colorFlowTagLayout);
        colorFlowTagLayout.setTagCheckedMode(1);
        colorFlowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                // The previously selected spec string is read before color_index changes, so the
                // old size can be kept if the new color also offers it.
                String size = productMsgModel.getPrhspec().getSpecs().get(size_index).getSpec();
                //noinspection PointlessArithmeticExpression
                color_index = selectedList.get(0) + 0;
                int index = -1;
                int firstEnable = -1;
                // For example, specs [S,M,L] with a new color offering [M,L] and S selected
                // before: S gets state 2, M and L get 0, firstEnable becomes 1 and index 0, so the
                // check below moves the selection to M.
                for(int i = 0;i < productMsgModel.getPrhspec().getSpecs().size(); i++) {
                    String fitSize = productMsgModel.getPrhspec().getSpecs().get(i).getSpec();
                    boolean flg = false;
                    for(int j = 0;j < productMsgModel.getPrhspec().getColors().get(color_index).getSpecs().size(); j++) {
                        String flotString = productMsgModel.getPrhspec().getColors().get(color_index).getSpecs().get(j).getSpec();
                        if(fitSize.equals(flotString)) {
                            flg = true;
                            //选中第一个有货标识
                            if(firstEnable == -1) {
                                firstEnable = i;
                            }
                            break;
                        }
                    }
                    //记录原先选中的规格
                    if(size.equals(fitSize)) {
                        index = i;
                    }
                    //根据库存设置状态 有库存未选中 无库存灰色
                    if(flg) {
                        sizeList.get(i).setState(0);
                    }else {
                        sizeList.get(i).setState(2);
                    }
                }
                //本来选中的无货时，选中第一个有货
                if(sizeList.get(index).getState() ==  2 && firstEnable != -1) {
                    index = firstEnable;
                }
                size_index = index;
                if(sizeList.size() > 0)
                    sizeList.get(size_index).setState(1);
                // The adapter is refilled so the tags redraw with the new states.
                sizeAdapter.clearAndAddAll(sizeList);

                setGoodsData();
                // Quantity goes back to 1 on every color change, and likewise on every size change
                // below.
                setAmount(1);
            }
        });
        colorAdapter = new SelectorAdapter(getContext());
        colorFlowTagLayout.setAdapter(colorAdapter);
        sizeFlowTagLayout = (FlowTagLayout)findViewById(R.id.sizeFlowTagLayout);
        sizeFlowTagLayout.setTagCheckedMode(1);
        sizeFlowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                //noinspection PointlessArithmeticExpression
                size_index = selectedList.get(0) + 0;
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
        // Color 0 is the default unless a color equals the product's own PRD_COLOR.
        color_index = 0;
        List<SelectorModel> selectorModelList = new ArrayList<>();
        for(int i = 0;i < productMsgModel.getPrhspec().getColors().size();i++) {
            ProductColor productColor = productMsgModel.getPrhspec().getColors().get(i);
            SelectorModel selectorModel = new SelectorModel(productColor.getColor());
            selectorModelList.add(selectorModel);
            if(productColor.getColor().equals(productMsgModel.getData().getPRD_COLOR())) {
                color_index = i;
            }
        }
        if(selectorModelList.size() > color_index)
            selectorModelList.get(color_index).setState(1);
        colorAdapter.onlyAddAll(selectorModelList);
        List<SpecialModel> specsList = productMsgModel.getPrhspec().getSpecs();
        sizeList = new ArrayList<>();
        // Tags show getDis_spec text, while all matching uses getSpec.
        if(specsList != null && specsList.size() > 0) {
            for(SpecialModel specialModel : specsList) {
                SelectorModel selectorModel = new SelectorModel(specialModel.getDis_spec());
                sizeList.add(selectorModel);
            }
        }
        //判断选中
        int index = -1;
        for(int i = 0;i < productMsgModel.getPrhspec().getSpecs().size();i++) {
            String fitSize = productMsgModel.getPrhspec().getSpecs().get(i).getSpec();
            if(fitSize.equals(productMsgModel.getData().getPRD_SPEC())) {
                index = i;
            }
            boolean flg = false;
            for(int j = 0;j < productMsgModel.getPrhspec().getColors().get(color_index).getSpecs().size(); j++) {
                String flotString = productMsgModel.getPrhspec().getColors().get(color_index).getSpecs().get(j).getSpec();
                if(fitSize.equals(flotString)) {
                    flg = true;
                    // 尚无选中时，选中第一个有货
                    if(index == -1) {
                        index = i;
                    }
                    break;
                }
            }
            if(flg) {
                sizeList.get(i).setState(0);
            }else {
                sizeList.get(i).setState(2);
            }
        }
        // If no spec matched and none was available, the first spec is selected.
        size_index = index == -1 ? 0 : index;
        if(sizeList.size() > 0)
            sizeList.get(size_index).setState(1);
        sizeAdapter.onlyAddAll(sizeList);
        setGoodsData();
        //Window的一些设置
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.bottom_menu_animstyle );
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = ViewUtil.getScreenHeight(); // 新位置Y坐标
        lp.width = -1; // 宽度
        lp.height = -2; // 高度
        WindowManager m = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics d = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(d);
        // The height is fixed at two thirds of the screen height, for example 1280 for a
        // 1920-pixel screen; the width fills the screen.
        getWindow().setLayout(-1, (int) (ViewUtil.getScreenHeight() * 2 / 3));
        onWindowAttributesChanged(lp);
        onWindowAttributesChanged(lp);
        setCanceledOnTouchOutside(true);
        // The sheet opens scrolled to the top.
        scrollView.smoothScrollTo(0,0);
    }

    /**
     * Resolves the product matching the current color and size and updates the picture, stock,
     * price and stock cap from it. When no product matches, the tip text changes and the
     * previous selection is cleared.
     */
    private void setGoodsData() {
        String color = productMsgModel.getPrhspec().getColors().get(color_index).getColor();
        String size = productMsgModel.getPrhspec().getSpecs().get(size_index).getSpec();
        // The tip is set before the lookup, so it names the chosen pair even when no variant
        // exists for it.
        tip_text.setText("已选\"" + size + "\" \"" + color + "\"");
        ProductModel productGiftModel = null;
        for(int i = 0;i < productMsgModel.getPrhspec().getPrdlist().size();i++) {
            // A variant matches only when both strings are equal, and the first match in
            // getPrdlist() is used.
            if(color.equals(productMsgModel.getPrhspec().getPrdlist().get(i).getPRD_COLOR()) && size.equals(productMsgModel.getPrhspec().getPrdlist().get(i).getPRD_SPEC())) {
                productGiftModel = productMsgModel.getPrhspec().getPrdlist().get(i);
                break;
            }
        }
        // On a miss the picture, stock and price still show the previous variant, and onSelected
        // is not called.
        if(productGiftModel == null) {
            selectedProductGiftModel = null;
            return;
        }
        ImageLoader.getInstance().displayImage(productGiftModel.getWPP_LIST_PIC(), img, ImageLoaderUtil.getDefaultDisplayImageOptions());
        inventory_text.setText("库存" + productGiftModel.getPRD_NUM() + "件");
        // The shown price is always the group price from getGppmodel(), not the variant's own
        // price.
        price_text.setText("¥"+ productMsgModel.getGppmodel().getGPP_PRICE());
        // The quantity cap follows the matched variant's stock.
        amount_view.setGoods_storage(productGiftModel.getPRD_NUM());
        selectedProductGiftModel = productGiftModel;
        selectColor = color;
        selectSize = size;
        if(listener != null)
            listener.onSelected(selectedProductGiftModel);
    }

    /**
     * onSelected fires on each successful lookup, including the first one in onCreate. onAddPrd
     * fires from the add button.
     */
    public interface OnAddPrdDialogListener {
        void onAddPrd(int amount,String selectColor,String selectSize, ProductModel selectedProductGiftModel );
        void onSelected(ProductModel selectedProductGiftModel );
    }

    /**
     * The listener must be set before the dialog is shown to receive the onSelected call made
     * during onCreate.
     */
    public void setOnAddPrdDialogListener(OnAddPrdDialogListener listener) {
        this.listener = listener;
    }
}
