/*
 * Bottom dialog for claiming a free gift product. The user picks one color and one size from two
 * single-choice tag rows. Each change runs setGoodsData, which finds the product in the model's
 * product list with that color name and spec code, shows its picture, price and stock, and keeps
 * it as the current selection. The claim button runs addCar, which posts that product's id, fre_id
 * and the cached user's code. On success it notifies the listener, posts CarReloadEvent and
 * dismisses. Both listeners share color_index and size_index, so size_index has to be remapped
 * whenever the color changes.
 */
package com.evronia.administrator.absclient.widget.gift;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;
import com.evronia.administrator.absclient.activity.main.me.gift.CarProductModel;
import com.evronia.administrator.absclient.activity.main.me.gift.ProductColor;
import com.evronia.administrator.absclient.activity.main.me.gift.SpecialModel;
import com.evronia.administrator.absclient.activity.main.me.gift.flowtag.SelectorAdapter;
import com.evronia.administrator.absclient.activity.main.me.gift.flowtag.SelectorModel;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.eventbus.CarReloadEvent;
import com.evronia.administrator.absclient.model.UserData;
import com.evronia.administrator.absclient.utils.ImageLoaderUtil;
import com.evronia.administrator.absclient.utils.RequestManager;
import com.evronia.administrator.absclient.utils.ViewUtil;
import com.evronia.administrator.absclient.widget.LoadingDialog;
import com.evronia.administrator.absclient.widget.ammount.AmountView;
import com.evronia.administrator.flowtag.FlowTagLayout;
import com.evronia.administrator.flowtag.OnTagClickListener;
import com.evronia.administrator.flowtag.OnTagSelectListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;
import com.google.gson.Gson;
import com.lsn.multiresolution.MultireSolutionManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class DrawDialog extends Dialog {

    private ImageView img = null;
    private TextView price_text = null;
    private TextView inventory_text = null;
    private TextView tip_text = null;

    private FlowTagLayout sizeFlowTagLayout = null;//尺寸
    private SelectorAdapter sizeAdapter = null;

    private FlowTagLayout colorFlowTagLayout = null;//颜色
    private SelectorAdapter colorAdapter = null;

    /**
     * onCreate reads this model directly, so only the three-argument constructor gives a dialog
     * that can be shown.
     */
    private CarProductModel model = null;
    /**
     * Position in model.getColors(); starts at 0 to match the color tag that is selected by
     * default.
     */
    private int color_index = 0;//选择的颜色index
    /**
     * Position in the current color's own spec list, not in model.getSpecs(); the size listener
     * converts a tag position into it.
     */
    private int size_index = 0;//选择的尺寸index

    /**
     * Sent unchanged as the "freid" request parameter.
     */
    private int fre_id;//免费领取需要传递的id

    private AmountView amount_view = null;

    private TextView btn_drawing = null;

    /**
     * Product matching the current color and size, or null when no product matches; the claim
     * button does nothing while it is null.
     */
    private ProductModel selectedProductGiftModel = null;

    public DrawDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public DrawDialog(Context context,CarProductModel model,int fre_id) {
        this(context, R.style.ShareDialogStyle);
        this.model = model;
        this.fre_id = fre_id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View content = LayoutInflater.from(getContext()).inflate(R.layout.gift_draw_layout,null,false);
        setContentView(content);
        MultireSolutionManager.scale(content);

        amount_view = (AmountView)findViewById(R.id.amount_view);
        amount_view.setActiveable(false);//设置不可编辑

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        btn_drawing = (TextView) findViewById(R.id.btn_drawing);
        btn_drawing.setText("立即领取");
        btn_drawing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Claiming is skipped rather than reported when the current combination has no
                // product.
                if(selectedProductGiftModel != null){
                    addCar();
                }
            }
        });

        img = (ImageView)findViewById(R.id.img);
        price_text = (TextView)findViewById(R.id.price_text);
        inventory_text = (TextView)findViewById(R.id.inventory_text);
        tip_text = (TextView)findViewById(R.id.tip_text);

        //颜色
        colorFlowTagLayout = (FlowTagLayout)findViewById(R.id.colorFlowTagLayout);
        colorFlowTagLayout.setTagCheckedMode(1);//单选
        colorFlowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                // Resetting size_index to 0 points at the first spec in the new color's own list,
                // so setGoodsData below never reads an index left over from the old color.
                color_index = selectedList.get(0);//取第一个选中项
                size_index = 0;//重置尺寸的index

                // Every spec in model.getSpecs() gets a tag, so tag positions stay aligned with
                // that list. A spec the color lacks is disabled, and the first spec it has is
                // marked selected. Example: specs S, M, L and a color with M, L give S disabled, M
                // selected, L selectable.
                List<SelectorModel> sizeModels = new ArrayList<SelectorModel>();
                if(model.getSpecs() != null && model.getSpecs().size() > 0){
                    int sizeFind = -1;//-1=还没找到，0=刚找到第一个可用尺寸，1=第一个之后的可用尺寸
                    for(int i = 0;i < model.getSpecs().size();i ++){//遍历尺寸，找到可用的
                        SpecialModel specialModel = model.getSpecs().get(i);//尺寸Model
                        SelectorModel sizeModel = new SelectorModel(specialModel.getDis_spec());
                        boolean isFind = false;

                        // Specs are matched by getSpec codes, while the tag shows getDis_spec
                        // text.
                        for(SpecialModel color_specs : model.getColors().get(color_index).getSpecs()){
                            if(color_specs.getSpec().equals(specialModel.getSpec())){
                                isFind = true;
                                if(sizeFind == -1){
                                    sizeFind = 0;
                                }else if(sizeFind == 0){
                                    sizeFind = 1;
                                }
                                break;
                            }
                        }

                        if(isFind){
                            if(sizeFind == 0){//刚刚找到，并且没有赋值
                                sizeFind = 1;
                                sizeModel.setState(1);//选中
                            }else{//找到了一个了
                                sizeModel.setState(0);//可选
                            }
                        }else{
                            sizeModel.setState(2);//不可选
                        }

                        sizeModels.add(sizeModel);

                    }
                }
                // Replaces every size tag, unlike onlyAddAll used for the first fill.
                sizeAdapter.clearAndAddAll(sizeModels);

                setGoodsData();
            }
        });
        colorAdapter = new SelectorAdapter(getContext());
        colorFlowTagLayout.setAdapter(colorAdapter);
        List<SelectorModel> colorModels = new ArrayList<SelectorModel>();
        for(ProductColor color : model.getColors()){
            SelectorModel colorModel = new SelectorModel(color.getColor());
            colorModels.add(colorModel);
        }
        colorModels.get(0).setState(1);//默认选中第一个
        colorAdapter.onlyAddAll(colorModels);

        //尺寸
        sizeFlowTagLayout = (FlowTagLayout)findViewById(R.id.sizeFlowTagLayout);
        sizeFlowTagLayout.setTagCheckedMode(1);//单选
        sizeFlowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {

                List<SpecialModel> sizeList = model.getSpecs();
                // The tag position indexes model.getSpecs(), so the spec code is looked up there
                // first.
                int index = selectedList.get(0);//取第一个选中项

                String selectSpec = sizeList.get(index).getSpec();

                //查找这个尺寸在当前颜色的尺寸列表中的位置
                for(int i = 0;i < model.getColors().get(color_index).getSpecs().size();i ++){
                    if(selectSpec.equals(model.getColors().get(color_index).getSpecs().get(i).getSpec())){
                        size_index = i;
                        break;
                    }
                }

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
        // The first fill mirrors the color listener but checks against color 0, the color selected
        // by default. firstFound stays -1 when that color has none of the specs, and then no size
        // tag is selected.
        List<SelectorModel> sizeModels = new ArrayList<SelectorModel>();
        int firstFound = -1;
        if(model.getSpecs() != null && model.getSpecs().size() > 0){
            for(int i = 0;i < model.getSpecs().size();i ++){//遍历尺寸，找到可用的
                SpecialModel specialModel = model.getSpecs().get(i);//尺寸Model
                SelectorModel sizeModel = new SelectorModel(specialModel.getDis_spec());
                boolean isFind = false;
                for(SpecialModel color_specs : model.getColors().get(color_index).getSpecs()){
                    if(color_specs.getSpec().equals(specialModel.getSpec())){
                        isFind = true;
                        break;
                    }
                }

                if(isFind){
                    if(firstFound == -1){
                        firstFound = i;
                    }
                    sizeModel.setState(0);//可选
                }else{
                    sizeModel.setState(2);//不可选
                }

                sizeModels.add(sizeModel);
            }
        }
        if(firstFound >= 0){
            // The first available tag is marked selected.
            sizeModels.get(firstFound).setState(1);//默认选中第一个
        }
        sizeAdapter.onlyAddAll(sizeModels);

        // Fills the picture, price and stock for the default color and size_index 0 before the
        // dialog first appears.
        setGoodsData();


        Window window = getWindow();
        window.setWindowAnimations(R.style.bottom_menu_animstyle);
        // Full-width, content-height window; the changed attributes are applied through
        // onWindowAttributesChanged.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = ViewUtil.getScreenHeight();

        //set width,height
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

        onWindowAttributesChanged(wl);

        setCanceledOnTouchOutside(true);
    }

    /**
     * Reads the color name and the spec code at size_index of the current color. The current color
     * therefore needs at least one spec.
     */
    private void setGoodsData(){
        String color = model.getColors().get(color_index).getColor();
        String size = model.getColors().get(color_index).getSpecs().get(size_index).getSpec();
        tip_text.setText("已选\""+size+"\" \"" + color + "\"");

        ProductModel selectProductModel = null;

        // The first product whose PRD_COLOR equals the color name and whose PRD_SPEC equals the
        // spec code wins.
        for(ProductModel productModel : model.getPrdlist()){
            if(color.equals(productModel.getPRD_COLOR()) && size.equals(productModel.getPRD_SPEC())){
                selectProductModel = productModel;
                break;
            }
        }

        // With no match, picture, price and stock keep the last matched product, and
        // selectedProductGiftModel is cleared.
        if(selectProductModel == null){//没有匹配的商品
            selectedProductGiftModel = null;
            return ;
        }

        ImageLoader.getInstance().displayImage(selectProductModel.getPRD_PIC(),img,ImageLoaderUtil.getDefaultDisplayImageOptions());
        price_text.setText("¥" + selectProductModel.getPRD_PRICE());
        inventory_text.setText("库存" + selectProductModel.getPRD_NUM() + "件");

        selectedProductGiftModel = selectProductModel;
    }

    /**
     * Sends a claim for selectedProductGiftModel. The user comes from JSON cached in AppCache
     * under UserData's class name, parsed with Gson.
     */
    private void addCar(){
        UserData userData = (new Gson()).fromJson(AppCache.getString(UserData.class.getName(), null), UserData.class);

        Map<String, String> params = new HashMap<String, String>();
        params.put("prdid", selectedProductGiftModel.getPRD_ID()+"");
        params.put("freid", fre_id+"");
        params.put("pspcode", userData.getPSP_CODE());

        HitRequest request = new HitRequest(getContext(), MainUrl.ADD_MEMBER_BAG(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {

                // Both callbacks hide the progress dialog, so it closes whether the request
                // succeeds, is rejected or fails.
                hideProgressDialog();

                // A response without a true "success" field counts as a rejection, and its "msg"
                // text is shown to the user.
                if (response.optBoolean("success")) {
                    if(listener != null){
                        listener.onDrawSuccess(selectedProductGiftModel);
                    }
                    // CarReloadEvent is posted before the dialog closes, so subscribers can
                    // reload.
                    EventBus.getDefault().post(new CarReloadEvent());
                    Toast.makeText(getContext(),"领取成功",Toast.LENGTH_SHORT).show();
                    dismiss();
                }else{
                    Toast.makeText(getContext(),response.optString("msg"),Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only closes the progress dialog; no message is shown.
                hideProgressDialog();
            }
        });

        RequestManager.addRequest(request,this);

        // The progress dialog is shown after the request has been queued.
        showProgressDialog();
    }

    private Dialog progressDialog = null;

    /**
     * Creates the loading dialog once and reuses it for later requests.
     */
    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = LoadingDialog.createLoadingDialog(this.getContext());
        }
        progressDialog.show();
    }

    /**
     * Does nothing if no request has been started yet.
     */
    public void hideProgressDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Optional; when it is null a successful claim still toasts, posts the event and dismisses.
     */
    private DrawDialogListener listener = null;
    public void setOnDrawDialogListener(DrawDialogListener listener){
        this.listener = listener;
    }

    /**
     * onDrawSuccess receives the product that was claimed, once for each successful response.
     */
    public interface DrawDialogListener{
        void onDrawSuccess(ProductModel selectProductModel);
    }
}
