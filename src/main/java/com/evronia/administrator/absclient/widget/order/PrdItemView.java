/*
 * Displays one product row with a picture, a name, size and colour text, a price and a quantity,
 * plus a state button and a selection icon. initView inflates car_list_item_extract_prd and looks
 * up the children once. setViewData then fills them from an AolPrdModel and switches between an
 * active look and a disabled look according to isAoLa. Taps on the state button go to the
 * OnPrdItemViewListener set on this row, with no argument identifying which row was tapped.
 */
package com.evronia.administrator.absclient.widget.order;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.widget.img.PrdImgView;
import com.lsn.multiresolution.MultireSolutionManager;

public class PrdItemView extends LinearLayout {

	private View btn_prd_state = null;
	private PrdImgView prdImgView = null;
	private TextView prd_name = null;
	private TextView prd_desc = null;
	private TextView prd_price = null;
	private TextView prd_merber_price = null;
	private TextView prd_number = null;
	private ImageView prd_select_state = null;

	/**
	 * Checked on each tap; PrdListView replaces it every time it rebinds this row.
	 */
	private OnPrdItemViewListener listener = null;

	public PrdItemView(Context context) {
		super(context);
		initView(context);
	}

	public PrdItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PrdItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	@TargetApi(21)
	public PrdItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.car_list_item_extract_prd, this, true);
		MultireSolutionManager.scale(this);

		btn_prd_state = findViewById(R.id.btn_prd_state);
		// Registered once at inflation; the listener field is read at tap time, so it can be set
		// or swapped later without re-registering.
		btn_prd_state.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onStateClick();
				}
			}
		});

		prdImgView = (PrdImgView) findViewById(R.id.prdImgView);
		prdImgView.setUseAnima(false);
		prd_name = (TextView) findViewById(R.id.prd_name);
		prd_desc = (TextView) findViewById(R.id.prd_desc);
		prd_price = (TextView) findViewById(R.id.prd_price);
		prd_merber_price = (TextView) findViewById(R.id.prd_merber_price);
		prd_number = (TextView) findViewById(R.id.prd_number);
		prd_select_state = (ImageView) findViewById(R.id.prd_select_state);
	}

	public void setViewData(final AolPrdModel prdModel, boolean isAoLa, boolean isSelect) {
		prdImgView.loadImg(prdModel.getWPP_LIST_PIC());
		prdImgView.showSaleOut(prdModel.isPRD_VALID_FLAG());

		prd_name.setText(prdModel.getPRD_NAME());
		prd_desc.setText("尺寸：" + prdModel.getPRD_SPEC() + "  颜色：" + prdModel.getPRD_COLOR());
		// In active mode the state button is visible, the price uses colorPrimary, and the icon
		// uses the state selector with isSelect applied. When isAoLa is true the button is gone,
		// the price uses the disabled colour, the icon is a fixed disabled radio image, and
		// isSelect has no effect.
		if(!isAoLa){
			btn_prd_state.setVisibility(View.VISIBLE);
			prd_price.setText(getResources().getString(R.string.money_text) + prdModel.getPRD_PRICE());
			prd_price.setTextColor(getResources().getColor(R.color.colorPrimary));
			// The member price is set INVISIBLE in both modes, so it keeps its space in the layout
			// while showing nothing.
			prd_merber_price.setVisibility(View.INVISIBLE);
			prd_number.setText("x" + prdModel.getSPB_QTY());
			prd_select_state.setImageResource(R.drawable.address_img_state_selector);
			prd_select_state.setSelected(isSelect);
		}else{
			btn_prd_state.setVisibility(View.GONE);
			prd_price.setText(getResources().getString(R.string.money_text) + prdModel.getPRD_PRICE());
			prd_price.setTextColor(getResources().getColor(R.color.abs_color_icon_disable));
			prd_merber_price.setVisibility(View.INVISIBLE);
			prd_number.setText("x" + prdModel.getSPB_QTY());
			prd_select_state.setImageResource(R.drawable.radiobtn_common_disable);
		}
	}

	public void setOnPrdItemViewListener(OnPrdItemViewListener l){
		listener = l;
	}

	public interface OnPrdItemViewListener{
		void onStateClick();
	}
}
