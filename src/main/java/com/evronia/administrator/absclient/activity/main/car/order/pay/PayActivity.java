/*
 * Lets the user choose a payment method for an order and carries the chosen payment through to a
 * result screen. On start it asks the UnionPay SDK for a secure-element pay type (seType). It then
 * requests the server's list of methods with that type and builds one row per method in
 * payContainer. Tapping a row fetches payment data from the server and hands it to the matching
 * SDK or activity; outcomes return through mHandler (Alipay), the WxPayEvent subscription (WeChat)
 * or onActivityResult (UnionPay and JianHang), and each path opens PayResultActivity or
 * OrderDetailActivity. payModel, taken from the launching intent, supplies the order code and id
 * for every request.
 */
package com.evronia.administrator.absclient.activity.main.car.order.pay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.main.car.order.pay.jianhang.JianHangPayActivity;
import com.evronia.administrator.absclient.activity.main.car.order.pay.yiwangtong.CreditCardActivity;
import com.evronia.administrator.absclient.activity.main.car.order.pay.yiwangtong.YizhifuActivity;
import com.evronia.administrator.absclient.activity.main.me.order.OrderActivity;
import com.evronia.administrator.absclient.activity.main.me.order.OrderModel;
import com.evronia.administrator.absclient.activity.main.me.order.detail.OrderDetailActivity;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.eventbus.CarReloadEvent;
import com.evronia.administrator.absclient.eventbus.PaySuccessEvent;
import com.evronia.administrator.absclient.eventbus.WxPayEvent;
import com.evronia.administrator.absclient.sqlite.ClickEnum;
import com.evronia.administrator.absclient.utils.ImageLoaderUtil;
import com.evronia.administrator.absclient.utils.TextUtil;
import com.evronia.administrator.absclient.widget.alert.AlertDialog;
import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;
import com.google.gson.Gson;
import com.lsn.multiresolution.MultireSolutionManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.UPQuerySEPayInfoCallback;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

public class PayActivity extends AbsActivity{
	public static final int PLUGIN_NEED_UPGRADE = 2;
	public static final int PLUGIN_NOT_INSTALLED = -1;
	public static final int PLUGIN_VALID = 0;

	private  LinearLayout payContainer = null;
	private View content_layout = null,error_layout = null;
	
	/**
	 * Read from the "fromType" extra, defaulting to 0; when it is -1, leaving through the dialog
	 * does not open the order list.
	 */
	private int fromType;
	/**
	 * Serializable "data" extra; the click handlers and result callbacks dereference it without a
	 * null check, except the Alipay failure branch in mHandler.
	 */
	private PayModel payModel = null;
	/**
	 * Created on the first successful WeChat order using the appid from that response, then reused
	 * for later taps.
	 */
	private IWXAPI msgApi = null;
	/**
	 * Message code used by the Alipay worker thread to hand its result map to mHandler on the main
	 * thread.
	 */
	private final int PAY_ZHIFUBAO = 100;
	/**
	 * Request code for JianHangPayActivity; onActivityResult tests it before reading any extras,
	 * because that screen's result is checked with the server rather than read from the intent.
	 */
	private final int REQUEST_CODE_JIANHANG_PAY = 2001;
	@Override
	public int loadLayoutId() {
		return R.layout.car_order_detail_pay;
	}

	@Override
	public void initView() {
		setToolbarTitle("支付方式");
		
		// Only the fromType read is guarded; if it throws, the trace is printed and fromType keeps
		// its default of 0.
		try {
			fromType = getIntent().getExtras().getInt("fromType",0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		payModel = (PayModel)getIntent().getExtras().getSerializable("data");
		payContainer = (LinearLayout)findViewById(R.id.payContainer);
		content_layout = findViewById(R.id.content_layout);
		error_layout = findViewById(R.id.error_layout);
		// The reload button on the error layout retries the list request with the seType last
		// reported by the SDK.
		findViewById(R.id.reload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadPayType(seType);
			}
		});
		// The toolbar back button goes through the same confirmation dialog as the hardware back
		// key.
		btn_toolbar_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showExistDlg();
			}
		});

		/**
		 * 立即支付，从银联硬件中获取支付类型，主要用于智能卡模块支付
		 */
		UPPayAssistEx.getSEPayInfo(getActivity(), new UPQuerySEPayInfoCallback() {
			@Override
			public void onResult(String infoDesc, String extJSON, int statusCode, Bundle additionalInfo) {
				/**
				 * 设置支付类型
				 */
				seType = extJSON;

				// The pay-type list is requested only from this callback or from onError, so the
				// rows appear after the SDK query finishes.
				loadPayType(seType);
			}

			@Override
			public void onError(String errDesc, String extJSON, String reqInfo, String respInfo) {
				// On an SDK error seType is cleared, so loadPayType sends no setype parameter.
				seType = "";
				loadPayType(seType);
			}
		});

		
		// Needed to receive WxPayEvent from the WeChat flow; it is paired with the unregister in
		// onDestroy.
		EventBus.getDefault().register(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press (repeat count 0) opens the dialog; super is not called, so
		// Activity's own back handling is bypassed and the page is left only through the dialog's
		// positive button.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			showExistDlg();
		}
		return false;
	}
	
	
	/**
	 * The negative button's listener is empty, so the user stays on the page. The positive button
	 * posts CarReloadEvent, opens OrderActivity with type 1 unless fromType is -1, then finishes.
	 */
	private void showExistDlg(){
		new AlertDialog(this).builder()
		.setMsg("要确认放弃付款吗？")
			.setNegativeButton("继续支付", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			}).setPositiveButton("确认离开", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EventBus.getDefault().post(new CarReloadEvent());
					if(fromType != -1){
						Bundle data = new Bundle();
						data.putInt("type", 1);
						lancherActivity(OrderActivity.class, data);
					}
					finish();
				}
			}).show(); 
	}
	/**
	 * Fetches the list of payment methods and builds one row per entry; setype is added only when
	 * it is non-empty. A "success" of false shows the server's msg and the error layout.
	 */
	private void loadPayType(String setype){
		Map<String, String> params = new HashMap<String,String>();
		if(!TextUtil.isEmpty(setype)) {
			params.put("setype",setype);
		}
		HitRequest request = new HitRequest(this, MainUrl.GET_PAY_TYPE(),params, new HitRequest.HitResponseListener() {
			@Override
			public void onResponse(JSONObject response) {
				hideLoadingDialog();
				if(response.optBoolean("success", false)){
					JSONArray typedatas = response.optJSONArray("data");
					if(typedatas != null){
						PayTypeModel model = null;
						Gson gson = new Gson();
						for (int i = 0 ; i < typedatas.length() ; i ++){
							// A 1-pixel divider goes before every row except the first, inset on
							// both sides by R.dimen.margin; three methods give three rows and two
							// dividers.
							if(i != 0){
								View view = new View(PayActivity.this);
								view.setBackgroundColor(getResources().getColor(R.color.commom_pressed_color));
								LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
								lp3.width = LinearLayout.LayoutParams.MATCH_PARENT;
								lp3.height = 1;
								int dp15 = (int)getResources().getDimension(R.dimen.margin);
								lp3.setMargins(dp15, 0, dp15, 0);
								payContainer.addView(view, lp3);
							}
							// Each array element is mapped to a PayTypeModel with Gson and turned
							// into a clickable row.
							model = gson.fromJson(typedatas.optJSONObject(i).toString(), PayTypeModel.class);
							payContainer.addView(createPayTypeItem(model));
						}
					}
					
					// The content is shown even when "data" is missing, which leaves an empty
					// list.
					content_layout.setVisibility(View.VISIBLE);
					error_layout.setVisibility(View.GONE);
				}else{
					showToast(response.optString("msg"));
					content_layout.setVisibility(View.GONE);
					error_layout.setVisibility(View.VISIBLE);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network error the content is hidden and the error layout with its reload
				// button is shown.
				hideLoadingDialog();
				content_layout.setVisibility(View.GONE);
				error_layout.setVisibility(View.VISIBLE);
			}
		});
		executeRequest(request);
	}
	
	/**
	 * Created lazily on the first row and reused for the remaining rows.
	 */
	private LayoutInflater inflater = null;
	/**
	 * Builds one row for a method. payId 5 and 6 use the UnionPay layout with an optional offers
	 * line and an icon whose width follows its image; every other id uses the generic layout with
	 * the method title. Each row is tagged with its model so the click handlers can read it back.
	 */
	private View createPayTypeItem(final PayTypeModel model){
		if(inflater == null){
			inflater = LayoutInflater.from(this);
		}
		ImageView menuIcon = null;
		TextView menuText = null;
		
		if(model.getPayId() == 5 || model.getPayId() == 6){
			View view = inflater.inflate(R.layout.activity_pay_type_item_yinlian, null,false);
			MultireSolutionManager.scale(view);
			view.setTag(model);

			TextView specialOffers = (TextView) view.findViewById(R.id.special_offers);
			// The offers line is cleared and hidden when the model has no special offer.
			if(TextUtil.isEmpty(model.getSpecial_offers())){
				specialOffers.setText("");
				specialOffers.setVisibility(View.GONE);
			}else {
				specialOffers.setText(model.getSpecial_offers());
				specialOffers.setVisibility(View.VISIBLE);
			}
			
			menuIcon = (ImageView)view.findViewById(R.id.menu_icon);
			
			ImageLoader.getInstance().displayImage(model.getImg(), menuIcon, ImageLoaderUtil.getDefaultDisplayImageOptions(),new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {


				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					try {
						int width = loadedImage.getWidth();
						int height = loadedImage.getHeight();
						// Keeps the image's aspect ratio at a height of 75 design units times the
						// screen scale. For example, a 200x100 image at scale 1 gives 200*75*1/100
						// = 150. Any failure, such as missing layout params, is swallowed and the
						// width is left as it was.
						int toWidth = (int)(width * 75* MultireSolutionManager.getScanl()/height); 
						ViewGroup.LayoutParams lp = view.getLayoutParams();
						lp.width = toWidth;
						view.setLayoutParams(lp);
					} catch (Exception e) {
					}

				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both ids request a UnionPay transaction number; 5 passes seType so the
					// secure-element path can be used, while 6 passes null.
					switch(model.getPayId()){
					case 5:
						saveClickRecorders(ClickEnum.PAY_METHOD, v, 5);
						getTn(seType);
						break;
					case 6:
						saveClickRecorders(ClickEnum.PAY_METHOD, v, 6);
						getTn(null);
						break;
					}
				}
			});
			return  view;
			
		}else {
			View view = inflater.inflate(R.layout.activity_pay_type_item, null,false);
			MultireSolutionManager.scale(view);
			view.setTag(model);

			menuIcon = (ImageView)view.findViewById(R.id.menu_icon);
			menuText = (TextView)view.findViewById(R.id.menu_text);
			menuText.setText(model.getTitle());
			ImageLoader.getInstance().displayImage(model.getImg(), menuIcon,ImageLoaderUtil.getDefaultDisplayImageOptions());
			
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Ids 1 and 2 start the WeChat and Alipay orders. Id 3 opens
					// CreditCardActivity and keeps this page open. Id 4 opens YizhifuActivity and
					// finishes this page, so no result returns here. Id 7 starts the JianHang flow
					// without recording the click, and any other id does nothing.
					switch(model.getPayId()){
					case 1:
						request_wechat();
						saveClickRecorders(ClickEnum.PAY_METHOD, v, 1);
						break;
					case 2:
						request_zhifubao();
						saveClickRecorders(ClickEnum.PAY_METHOD, v, 2);
						break;
					case 3:
						String title = "一网通支付";
						
						// The title comes from the row's tagged model; the literal is used only
						// when the tag is absent.
						if(v.getTag() != null && v.getTag() instanceof PayTypeModel){
							PayTypeModel paty = (PayTypeModel)v.getTag();
							title = paty.getTitle();
						}
						
						
						Bundle data = new Bundle();
						data.putSerializable("data", payModel);
						data.putString("title", title);
						lancherActivity(CreditCardActivity.class, data);
						saveClickRecorders(ClickEnum.PAY_METHOD, v, 3);
						break;
					case 4:
						saveClickRecorders(ClickEnum.PAY_METHOD, v, 4);
						String payName = "壹钱包";
						
						if(v.getTag() != null && v.getTag() instanceof PayTypeModel){
							PayTypeModel paty = (PayTypeModel)v.getTag();
							payName = paty.getTitle();
						}
						Bundle data4 = new Bundle();
						data4.putSerializable("data", payModel);
						data4.putString("title", payName);
						lancherActivity(YizhifuActivity.class, data4);
						finish();
						break;
					case 7:
						requestJianHangPay();
						break;
					}

				}
			});
			return view;
		}
	}
	
	/**
	 * Creates the Alipay order on the server; retcode 0 (a missing retcode reads as -1) means
	 * "data" holds the order string for the Alipay SDK, otherwise retmsg is shown.
	 */
	private void request_zhifubao(){
		Map<String, String> params = new HashMap<String,String>();
		params.put("purcode", payModel.getCode());
		HitRequest request = new HitRequest(this, MainUrl.ALIPAY_APP(),params, new HitRequest.HitResponseListener() {
			@Override
			public void onResponse(JSONObject response) {
				hideLoadingDialog();
				int retCode = response.optInt("retcode", -1);
				if(retCode == 0){
					pay_zhifubao(response.optString("data"));
				}else{
					showToast(response.optString("retmsg"));
				}
			}
		}, getErrorListener());
		executeRequest(request);
	}
	
	/**
	 * Creates the WeChat order on the server; on retcode 0 the PayReq fields are copied from the
	 * response and sent to WeChat. If WeChat is not installed, nothing is sent and no message is
	 * shown. The outcome arrives later as a WxPayEvent.
	 */
	private void request_wechat(){
		Map<String, String> params = new HashMap<String,String>();
		params.put("purcode", payModel.getCode());
		HitRequest request = new HitRequest(this, MainUrl.WX_CREATE_ORDER(),params, new HitRequest.HitResponseListener() {
			@Override
			public void onResponse(JSONObject response) {
				hideLoadingDialog();
				int retCode = response.optInt("retcode", -1);
				if(retCode == 0){
					if(msgApi == null){
						msgApi = WXAPIFactory.createWXAPI(PayActivity.this, response.optString("appid"));
					}
					if(msgApi.isWXAppInstalled()){
						/**
						- appId，公众账号ID；
						- partnerId，商户号；
						- prepayId，预支付交易会话ID；
						- packageValue，扩展字段；
						- nonceStr，随机字符串；
						- timeStamp，时间戳；
						- sign，签名值
						*/
						PayReq msgReq = new PayReq();
						msgReq.appId = response.optString("appid");
						msgReq.partnerId = response.optString("partnerid");
						msgReq.prepayId = response.optString("prepayid");
						msgReq.packageValue = response.optString("package");
						msgReq.nonceStr = response.optString("noncestr");
						msgReq.timeStamp = response.optString("timestamp");
						msgReq.sign =response.optString("sign");
						msgApi.sendReq(msgReq);
					}
				}else{
					showToast(response.optString("retmsg"));
				}
			}
		}, getErrorListener());
		executeRequest(request);
	}
	
	/**
	 * payV2 blocks until the Alipay flow ends, so it runs on a new thread and posts its result map
	 * to mHandler instead of touching the UI.
	 */
	private void pay_zhifubao(final String orderInfo){
		final Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(PayActivity.this);
				Map<String, String> result = alipay.payV2(orderInfo,true);

				Message msg = new Message();
				msg.what = PAY_ZHIFUBAO;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		
		Thread thread = new Thread(payRunnable);
		thread.start();
	}
	/**
	 * Created during construction on the main thread, so handleMessage runs there and can update
	 * the UI and start activities.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case PAY_ZHIFUBAO: {
					Map<String, String> result = (Map<String, String>) msg.obj;
					String resultStatus = result.get("resultStatus");
					if ("9000".trim().equals(resultStatus)) {
						// 判断resultStatus 为9000则代表支付成功
						updatePayStatus(result.get("result"));
					} else {
						// On failure, non-buy-now orders still post PaySuccessEvent, and the
						// result screen opens with success false.
						showToast("支付失败");
						if(payModel == null)
							return;
						
						if(!payModel.isBuyNow()){
							EventBus.getDefault().post(new PaySuccessEvent());
						}
						
						PayResultModel model = new PayResultModel();
						model.setSuccess(false);
						model.setBuyNow(payModel.isBuyNow());
						model.setPur_id(payModel.getPur_id());
						model.setCode(payModel.getCode());
						
						Bundle data = new Bundle();
						data.putSerializable("data", model);
						lancherActivity(PayResultActivity.class, data);
						finish();
					}
					break;
				}

				default:
					break;
			}
		};
	};

	private String seType = "";
	@Override
	public void releaseMemory() {
		super.releaseMemory();
	}

	/**
	 * Asks the server whether the UnionPay payment went through. Here retcode 1 means paid, unlike
	 * the 0 used by the other endpoints; any other code shows retmsg and leaves the user on this
	 * page.
	 */
	private void verify(){
		Map<String, String> params = new HashMap<String,String>();
		params.put("purcode", payModel.getCode());
		HitRequest request = new HitRequest(this, MainUrl.QUERY_UNIONPAY_PAY(),params, new HitRequest.HitResponseListener() {
			@Override
			public void onResponse(JSONObject response) {
				hideLoadingDialog();
				int retCode = response.optInt("retcode", -1);
				if(retCode == 1){
					if(!payModel.isBuyNow()){
						EventBus.getDefault().post(new PaySuccessEvent());
					}

					PayResultModel model = new PayResultModel();
					model.setSuccess(true);
					model.setBuyNow(payModel.isBuyNow());
					model.setPur_id(payModel.getPur_id());
					model.setCode(payModel.getCode());

					Bundle data = new Bundle();
					data.putSerializable("data", model);
					lancherActivity(PayResultActivity.class, data);
					finish();
				}else{
					showToast(response.optString("retmsg"));
				}
			}
		}, getErrorListener());
		executeRequest(request);
	} 
	
	/**
	 * Sends Alipay's "result" string to the server. The response body is not inspected: both a
	 * response and a network error open PayResultActivity with success true.
	 */
	private void updatePayStatus(String pay){
		Map<String, String> params = new HashMap<String,String>();
		params.put("result", pay);
		HitRequest request = new HitRequest(this, MainUrl.SYNC_NOTIFY(),params, new HitRequest.HitResponseListener() {
			@Override
			public void onResponse(JSONObject response) {
				if(!payModel.isBuyNow()){
					EventBus.getDefault().post(new PaySuccessEvent());
				}
				
				PayResultModel model = new PayResultModel();
				model.setSuccess(true);
				model.setBuyNow(payModel.isBuyNow());
				model.setPur_id(payModel.getPur_id());
				model.setCode(payModel.getCode());
				
				Bundle data = new Bundle();
				data.putSerializable("data", model);
				lancherActivity(PayResultActivity.class, data);
				finish();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if(!payModel.isBuyNow()){
					EventBus.getDefault().post(new PaySuccessEvent());
				}
				
				PayResultModel model = new PayResultModel();
				model.setSuccess(true);
				model.setBuyNow(payModel.isBuyNow());
				model.setPur_id(payModel.getPur_id());
				model.setCode(payModel.getCode());
				
				Bundle data = new Bundle();
				data.putSerializable("data", model);
				lancherActivity(PayResultActivity.class, data);
				finish();
			}
		});
		executeRequest(request);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Receives the WeChat outcome. Both branches post PaySuccessEvent for non-buy-now orders and
	 * open PayResultActivity; they differ only in the success flag.
	 */
	@Subscribe
	public void hanldeWxPaySuccessEvent(WxPayEvent event){
		if(event.isSuccess()){
			if(!payModel.isBuyNow()){
				EventBus.getDefault().post(new PaySuccessEvent());
			}

			PayResultModel model = new PayResultModel();
			model.setSuccess(true);
			model.setBuyNow(payModel.isBuyNow());
			model.setPur_id(payModel.getPur_id());
			model.setCode(payModel.getCode());

			Bundle data = new Bundle();
			data.putSerializable("data", model);
			lancherActivity(PayResultActivity.class, data);
			finish();
		}else{
			if(!payModel.isBuyNow()){
				EventBus.getDefault().post(new PaySuccessEvent());
			}
			
			PayResultModel model = new PayResultModel();
			model.setSuccess(false);
			model.setBuyNow(payModel.isBuyNow());
			model.setPur_id(payModel.getPur_id());
			model.setCode(payModel.getCode());
			
			Bundle data = new Bundle();
			data.putSerializable("data", model);
			lancherActivity(PayResultActivity.class, data);
			finish();
		}
		
	}
	
	/**
	 * Starts UnionPay with transaction number tn, using startSEPay when se is non-empty and
	 * startPay otherwise. The se argument only chooses the branch; startSEPay receives the seType
	 * field. When the wallet is not installed, the return code is not checked.
	 */
	public void request_yinlian(String tn,String se){
		//检查是否安装
		boolean isInstalled = UPPayAssistEx.checkWalletInstalled(this);
		if(isInstalled){
			/**
			 * 标准版支付
			 */
			int resCode = -1;
			if(TextUtil.isEmpty(se)){
				/**
				 * mode 环境
				 */
				resCode =  UPPayAssistEx.startPay(getActivity(), null, null, tn, MainUrl.UNIONPAY_SERVER_MODE);
			}else{
				resCode =UPPayAssistEx.startSEPay(getActivity(), null, null, tn, MainUrl.UNIONPAY_SERVER_MODE,seType);
			}
			
			// 2 and -1 match PLUGIN_NEED_UPGRADE and PLUGIN_NOT_INSTALLED; either one prompts the
			// user to install the payment plugin.
			if(resCode == 2 || resCode == -1){ //需要重新安装控件
				final AlertDialog dialog = new AlertDialog(PayActivity.this).builder();
				dialog.setTitle("提示");
				dialog.setMsg("完成购买需要安装银联支付控件，是否安装？");
				dialog.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}

				});
				dialog.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UPPayAssistEx.installUPPayPlugin(getActivity());
					}
				});
				dialog.show();
				

			}
			
		} else {
			if(TextUtil.isEmpty(se)){
				/**
				 * mode 环境
				 */
				UPPayAssistEx.startPay(getActivity(), null, null, tn, MainUrl.UNIONPAY_SERVER_MODE);
			}else {
				/**
				 * mode 环境
				 */
				UPPayAssistEx.startSEPay(getActivity(), null, null, tn, MainUrl.UNIONPAY_SERVER_MODE,seType);
			}
		}
	}
	
	
	/**
	 * Asks the server for JianHang payment data. On success with a "data" key, it opens
	 * JianHangPayActivity for a result with that data and the purchase id; otherwise the server's
	 * msg is shown.
	 */
	private void requestJianHangPay(){
		Map<String, String> params = new HashMap<String,String>();
		params.put("purcode", payModel.getCode());
		HitRequest request = new HitRequest(this, MainUrl.ccbPay(),params, new HitRequest.HitResponseListener() {
			@Override
			public void onResponse(JSONObject response) {
				hideLoadingDialog();
				boolean success = response.optBoolean("success");
				if(success && response.has("data")){
					String payData = response.optString("data");
					Bundle data = new Bundle();
					data.putString("data", payData);
					data.putInt("id", payModel.getPur_id());

					lancherActivity(JianHangPayActivity.class, data,REQUEST_CODE_JIANHANG_PAY);
				}else{
					showToast(response.optString("msg"));
				}
			}
		}, getErrorListener());
		executeRequest(request);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent arg2) 
	{ 
			super.onActivityResult(requestCode, resultCode, arg2); 
			
			// The JianHang result is checked with the server whatever resultCode is, and the
			// method returns before the UnionPay handling below.
			if(requestCode == REQUEST_CODE_JIANHANG_PAY){
				jianHangPayResult();
				return;
			}
			
            // UnionPay returns a "pay_result" extra; only "success" (in any case) leads to server
            // verification, and other values are ignored.
            if (arg2 == null) 
            { 
                    return; 
            } 
            Bundle bundle = arg2.getExtras(); 
            String msg = bundle.getString("pay_result"); 
            if(msg != null && msg.equalsIgnoreCase("success")) { 
                verify(); 
            } 
	}
	
	/**
	 * Requests a UnionPay transaction number; retcode 0 means "data" holds it and it is passed on
	 * with the same se.
	 */
	private void getTn(final String se){
		Map<String, String> params = new HashMap<String,String>();
		params.put("purcode", payModel.getCode());
		params.put("paytype", se);
		HitRequest request = new HitRequest(this, MainUrl.GET_UNIONPAY_PAY(),params, new HitRequest.HitResponseListener() {
			@Override
			public void onResponse(JSONObject response) {
				hideLoadingDialog();
				int retCode = response.optInt("retcode", -1);
				if(retCode == 0){
					request_yinlian(response.optString("data"),se);
				}else{
					showToast(response.optString("retmsg"));
				}
			}
		}, getErrorListener());
		executeRequest(request);
	} 
	
	/**
	 * Asks the server for the JianHang outcome. Success opens the result screen. A failed response
	 * or a network error posts PaySuccessEvent for every order and opens OrderDetailActivity with
	 * refresh set; in the failure branch the toast is shown after finish.
	 */
	private void jianHangPayResult(){
		Map<String, String> params = new HashMap<String,String>();
		params.put("purcode", payModel.getCode());
		HitRequest request = new HitRequest(this, MainUrl.ccbPayResult(),params, new HitRequest.HitResponseListener() {
			@Override
			public void onResponse(JSONObject response) {
				hideLoadingDialog();
				boolean success = response.optBoolean("success");
				if(success){
					if(!payModel.isBuyNow()){
						EventBus.getDefault().post(new PaySuccessEvent());
					}

					PayResultModel model = new PayResultModel();
					model.setSuccess(true);
					model.setBuyNow(payModel.isBuyNow());
					model.setPur_id(payModel.getPur_id());
					model.setCode(payModel.getCode());

					Bundle data = new Bundle();
					data.putSerializable("data", model);
					lancherActivity(PayResultActivity.class, data);
					finish();
				}else{
					EventBus.getDefault().post(new PaySuccessEvent());
					OrderModel model = new OrderModel();
					model.setPUR_ID(payModel.getPur_id());
					Bundle data = new Bundle();
					data.putSerializable("data", model);
					data.putBoolean("refresh", true);
					lancherActivity(OrderDetailActivity.class, data);
					finish();
					showToast(response.optString("msg"));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				EventBus.getDefault().post(new PaySuccessEvent());
				OrderModel model = new OrderModel();
				model.setPUR_ID(payModel.getPur_id());
				Bundle data = new Bundle();
				data.putSerializable("data", model);
				data.putBoolean("refresh", true);
				lancherActivity(OrderDetailActivity.class, data);
				finish();
			}
		});
		executeRequest(request);
	}
}
