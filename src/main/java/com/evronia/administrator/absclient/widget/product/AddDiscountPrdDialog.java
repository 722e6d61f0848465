/*
 * Presents a bottom-sheet dialog for choosing the colour, size and quantity of one discounted
 * product, and hands the chosen variant to a listener. The DiscountModel given to the constructor
 * supplies the colour list, the spec list and the product variants. From these, onCreate builds
 * two single-choice tag rows and marks the sizes that the current colour does not offer as
 * unavailable. Every selection change runs setGoodsData, which finds the variant with that colour
 * and spec, updates the image, price and stock, and reports the variant through onSelected. The
 * add button needs a cached login and a matched variant before it passes the amount, the
 * selection, the image and the image's window position to onAddPrd.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.login.LoginActivity;
import com.evronia.administrator.absclient.activity.main.car.discount.DiscountModel;
import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;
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

public class AddDiscountPrdDialog extends Dialog {

    private ScrollView scrollView;
    private ImageView img = null;
    private TextView price_text = null;
    private TextView inventory_text = null;
    private TextView tip_text = null;

    private FlowTagLayout sizeFlowTagLayout = null;
    private SelectorAdapter sizeAdapter = null;

    private FlowTagLayout colorFlowTagLayout = null;
    private SelectorAdapter colorAdapter = null;

    /**
     * Indices into discountModel.getColors() and getSpecs(); the colour and size tag rows are
     * built in that same order, so tag positions and these indices match.
     */
    private int color_index = 0;
    private int size_index = 0;

    private DiscountModel discountModel = null;

    private AmountView amount_view = null;

    /**
     * Held in fields so that values given through setActive and setAmount before onCreate, while
     * amount_view does not exist yet, are applied once it is inflated.
     */
    private boolean active = true;
    private int amount = 1;

    /**
     * Parallel to discountModel.getSpecs(); an entry's state is 2 when the current colour offers
     * no such spec, 1 for the selected size and 0 otherwise.
     */
    private List<SelectorModel> sizeList = null;

    private String btnText = null;

    private TextView btn_drawing = null;

    public AddDiscountPrdDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    /**
     * The button label is fixed here and applied to btn_drawing in onCreate.
     */
    public AddDiscountPrdDialog(Context context, DiscountModel discountModel) {
        this(context, R.style.ShareDialogStyle);
        this.discountModel = discountModel;
        btnText = "加入购物车";
    }


    public void setActive(boolean active) {
        this.active = active;
        if (amount_view != null) {
            amount_view.setActiveable(active);
        }
    }


    /**
     * The dialog itself calls this with 1 after every colour or size change, so the quantity
     * restarts for each variant.
     */
    public void setAmount(int amount) {
        this.amount = amount;
        if (amount_view != null) {
            amount_view.setAmount(amount);
        }
    }

    private ProductModel selectedProductGiftModel = null;

    private String selectColor = null;
    private String selectSize = null;

    /**
     * Login is judged from the app cache: the user data entry and the user info entry must both be
     * present and non-blank, otherwise the result is false.
     */
    public final boolean isLogin() {
        String ud = AppCache.getString(UserData.class.getName(), null);
        String ui = AppCache.getString(UserInfoModel.class.getName(), null);
        if (ud == null || ud.trim().equals("")) return false;
        if (ui == null || ui.trim().equals("")) return false;
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = LayoutInflater.from(getContext()).inflate(R.layout.add_car_dialog, null, false);
        setContentView(v);
        MultireSolutionManager.scale(v);
        scrollView =  (ScrollView) findViewById(R.id.scrollView);
        amount_view = (AmountView)findViewById(R.id.amount_view);
        // Applies the values that setActive and setAmount stored before the dialog was created.
        amount_view.setActiveable(active);
        amount_view.setAmount(amount);

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        btn_drawing = (TextView)findViewById(R.id.btn_drawing);
        btn_drawing.setText(btnText);

        btn_drawing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a login the dialog stays open and the login screen is started instead.
                if(!isLogin()){
                    Intent i = new Intent(getContext(), LoginActivity.class);
                    getContext().startActivity(i);
                    return;
                }
                // When no variant matches the shown colour and size, the tap does nothing and the
                // dialog stays open.
                if(selectedProductGiftModel ==  null) return  ;
                if(listener != null){
                    // loc receives the image's x then y position in the window; img is assigned
                    // further down in onCreate, before any tap can arrive.
                    int[] loc = new int[2];
                    img.getLocationInWindow(loc);
                    Drawable drawable = img.getDrawable(); //获取控件的图片
                    listener.onAddPrd(amount_view.getAmount(), selectColor, selectSize , selectedProductGiftModel, drawable, loc);
                }
                dismiss();
            }
        });





        img = (ImageView)findViewById(R.id.img);
        price_text = (TextView)findViewById(R.id.price_text);
        inventory_text = (TextView)findViewById(R.id.inventory_text);
        tip_text = (TextView)findViewById(R.id.tip_text);
        colorFlowTagLayout = (FlowTagLayout) findViewById(R.id.colorFlowTagLayout);
        // Both rows use checked mode 1, and both handlers read only selectedList.get(0), so each
        // row has one selected tag.
        colorFlowTagLayout.setTagCheckedMode(1);
        colorFlowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                // Spec string of the size chosen before the colour change, used to keep that size
                // if the new colour also offers it.
                String temps = discountModel.getSpecs().get(size_index).getSpec();
                color_index = selectedList.get(0);
                int select_spec_index = -1;
                int last_select_index = -1;
                // For each spec, the loop marks it unavailable (2) when the new colour's spec list
                // lacks it, records the first available index, and records the index of the
                // previous size.
                for(int i=0 ; i < discountModel.getSpecs().size() ;i++){
                    boolean isInvalid = true;
                    String tempc = discountModel.getSpecs().get(i).getSpec();
                    for(int j=0;j < discountModel.getColors().get(color_index).getSpecs().size();j++ ){
                        if(tempc.equals(discountModel.getColors().get(color_index).getSpecs().get(j).getSpec())){
                            isInvalid = false;
                            if(select_spec_index == -1){
                                select_spec_index = i;
                            }
                            break;
                        }
                    }
                    if(temps.equals(tempc)){
                        last_select_index  = i;
                    }
                    if(isInvalid){
                        sizeList.get(i).setState(2);
                    }else{
                        sizeList.get(i).setState(0);
                    }
                }
                // The previous size is kept unless the new colour lacks it, in which case the
                // first available size is chosen. Example: with specs S, M and L, a previous size
                // of S, and a new colour that offers M and L, S gets state 2 and select_spec_index
                // is 1, so M becomes selected.
                size_index = last_select_index;
                // 转了颜色 之后 尺码情况
                if(sizeList.get(last_select_index).getState() == 2 && select_spec_index != -1){
                    size_index = select_spec_index;
                }
                if(sizeList.size() > 0){
                    sizeList.get(size_index).setState(1);
                }
                // The size row is refreshed from the rebuilt list, then the variant is looked up
                // again and the quantity restarts at 1.
                sizeAdapter.clearAndAddAll(sizeList);
                setGoodsData();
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
                // A size tap changes only size_index; availability states are recomputed only when
                // the colour changes.
                size_index = selectedList.get(0);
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



        // The first colour is selected unless one of the colours equals the colour of an already
        // selected variant.
        color_index = 0;
        List<SelectorModel> colorList = new ArrayList<>();
        for(int i=0;i<discountModel.getColors().size();i++){
            ProductColor productColor = discountModel.getColors().get(i);
            colorList.add(new SelectorModel(productColor.getColor()));
            if(selectedProductGiftModel != null && productColor.getColor().equals(selectedProductGiftModel.getPRD_COLOR())){
                color_index = i;
            }
        }
        // Guards an empty colour list, in which no tag can be marked.
        if(colorList.size() >  color_index){
            colorList.get(color_index).setState(1);
        }
        colorAdapter.onlyAddAll(colorList);


        // Labels come from getDis_spec, while every comparison uses getSpec.
        sizeList = new ArrayList<>();
        if(discountModel.getSpecs() != null && discountModel.getSpecs().size() > 0){
            for(SpecialModel model : discountModel.getSpecs()){
                sizeList.add(new SelectorModel(model.getDis_spec()));
            }
        }
        // This is the same availability pass as in the colour handler, except that a spec equal to
        // the selected variant's spec takes priority. Its assignment is unconditional, while the
        // first-available assignment only fills an index that is still -1.
        int select_spec_index = -1;
        for(int i=0 ; i < discountModel.getSpecs().size() ;i++){
            boolean isInvalid = true;
            String tempc = discountModel.getSpecs().get(i).getSpec();
            if(selectedProductGiftModel != null && tempc.equals(selectedProductGiftModel.getPRD_SPEC())){
                select_spec_index = i;
            }
            for(int j=0;j < discountModel.getColors().get(color_index).getSpecs().size();j++ ){
                if(tempc.equals(discountModel.getColors().get(color_index).getSpecs().get(j).getSpec())){
                    isInvalid = false;
                    if(select_spec_index == -1){
                        select_spec_index = i;
                    }
                    break;
                }
            }
            if(isInvalid){
                sizeList.get(i).setState(2);
            }else{
                sizeList.get(i).setState(0);
            }
        }
        // If there is neither a selected variant's spec nor any spec the colour offers, the first
        // size is chosen.
        size_index = select_spec_index == -1 ? 0 : select_spec_index;

        if(sizeList.size() > 0){
            sizeList.get(size_index).setState(1);
        }
        sizeAdapter.onlyAddAll(sizeList);
        setGoodsData();

        // Shows the dialog as a full-width sheet that uses the bottom_menu_animstyle animation,
        // with lp placing it at x 0 and y equal to the screen height.
        Window window = getWindow();
        window.setWindowAnimations(R.style.bottom_menu_animstyle);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = ViewUtil.getScreenHeight(); // 新位置Y坐标
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // The window is sized to full width and a height of 1430 units multiplied by the factor
        // that MultireSolutionManager.getScanl returns.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, (int)(MultireSolutionManager.getScanl() * 1430)); //窗口尺寸

        onWindowAttributesChanged(lp);
        setCanceledOnTouchOutside(true);
        // Starts the content at the top of the scroll view.
        scrollView.smoothScrollTo(0,0);
    }



    /**
     * tip_text shows the current spec and colour even when no variant matches them.
     */
    private void setGoodsData() {
        String color = discountModel.getColors().get(color_index).getColor();
        String spec = discountModel.getSpecs().get(size_index).getSpec();


        tip_text.setText("已选\"" + spec + "\" \"" + color + "\"");

        ProductModel productModel = null;


        // Picks the first variant whose colour and spec both equal the current pair.
        for(ProductModel productGiftModel : discountModel.getProddata()){
            if(color.equals(productGiftModel.getPRD_COLOR()) && spec.equals(productGiftModel.getPRD_SPEC())){
                productModel = productGiftModel;
                break;
            }
        }
        // With no matching variant, the image, price and stock keep the previous variant's values,
        // and the stored selection is cleared.
        if(productModel == null) {
            selectedProductGiftModel = null;
            return ;
        }
        ImageLoader.getInstance().displayImage(productModel.getWPP_LIST_PIC(), img, ImageLoaderUtil.getDefaultDisplayImageOptions());
        price_text.setText("¥" + productModel.getPRD_PRICE());
        inventory_text.setText("库存" + productModel.getPRD_NUM() + "件");
        // The storage value passed to the amount view is the stock capped at 99, so a stock of 150
        // passes 99 and a stock of 20 passes 20.
        amount_view.setGoods_storage(productModel.getPRD_NUM() <= 99 ? productModel.getPRD_NUM() : 99);

        // The selection fields are set only on a match, so the add button sends only the variant
        // of the shown colour and size.
        selectedProductGiftModel = productModel;
        selectColor = color;
        selectSize = spec;
        // onSelected fires on every successful lookup, including the one made in onCreate when the
        // listener was set before the dialog was first shown.
        if(listener != null){
            listener.onSelected(selectedProductGiftModel);
        }

    }
    private  OnAddDiscountPrdDialog listener = null;
    public void setOnAddDiscountPrdDialog(OnAddDiscountPrdDialog listener){
        this.listener = listener;
    }

    /**
     * onAddPrd receives the chosen quantity, the colour and spec strings, the matched variant, the
     * displayed image and the image's position in the window.
     */
    public interface  OnAddDiscountPrdDialog{
        void onSelected(ProductModel grm );
        void onAddPrd(int amount, String color, String size , ProductModel gr,  Drawable imageDrawable, int[] loc);

    }



}
