/*
 * Runs a payment for a hybrid page: execute reads the callback name and params, and for type "pay"
 * sendPay fetches a signed order from spUrl on a background thread. The order goes to
 * threadHandler as message 0, which starts another thread that calls the payment SDK. Its raw
 * result comes back as message 1, which is mapped to success and msg and passed to
 * hybridView.callback. The callback field is shared state between the request and the later reply.
 */
package com.sl.components.hybrid.plugins;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.sl.alipay.PayResult;
import com.sl.components.hybrid.HybridView;
import com.sl.components.hybrid.IHybridAction;
import com.sl.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AliPlugin implements IHybridAction {
	protected HybridView hybridView;
	protected Activity activity;
	/**
	 * Set by each execute and read only when the pay result arrives, so a second execute before
	 * then redirects the earlier payment's reply.
	 */
	protected String callback;
	
	public AliPlugin(HybridView hybridView){
		this.hybridView = hybridView;
		this.activity = (Activity)hybridView.getContext();

	}

	public void execute(JSONObject command) {
		
		try {
			// Any missing key throws JSONException and execute returns silently, so the page gets
			// no callback at all.
			callback = command.getString("callback");
			JSONObject params = command.getJSONObject("params");
			if(params.getString("type").equalsIgnoreCase("pay")){
				sendPay(params.getString("spUrl"), params.getString("orderCode"));
			}
		} catch (JSONException e) {
			return;
		}
	
	}
	
	/**
	 * The no-arg Handler delivers messages on the looper of the thread that built this plugin, so
	 * both message kinds are handled there.
	 */
	private Handler threadHandler = new Handler() { 
	    public void handleMessage(Message msg) { 
	    	Bundle bundle = msg.getData();
	    	switch (msg.what) { 
	            case 0: 
	            	final String orderSpec = bundle.getString("orderSpec");
	            	final String signedString = bundle.getString("signedString");
	            	Runnable payRunnable = new Runnable() {  
	        		    @Override  
	        		    public void run() {  
	        		    	// For orderSpec a=1 and signedString S this gives
	        		    	// a=1&sign="S"&sign_type="RSA".
	        		    	String payInfo = orderSpec + "&sign=\"" + signedString + "\"&sign_type=\"RSA\"";
	        		    	PayTask alipay = new PayTask(activity);  
	        		        
	        				// pay blocks until the user finishes, which is why it runs on its own
	        				// thread and posts its result back as message 1.
	        				String result = alipay.pay(payInfo);  
	        				Message msg = new Message();  
	        				msg.what = 1;  
	        				msg.obj = result;  
	        				threadHandler.sendMessage(msg);  
	        		    }  
	        		};  
	        		// 在子线程中调用支付
	        		Thread payThread = new Thread(payRunnable);  
	        		payThread.start();  
	                break; 
	            case 1: 	
	            	PayResult payResult = new PayResult((String) msg.obj);
	    			payResult.getResult();
	    			String resultStatus = payResult.getResultStatus();
	    			Map<String, Object> result = new HashMap<String, Object>();
	    			// Only 9000 counts as success; 8000 is pending but still reported as not
	    			// successful.
	    			if (TextUtils.equals(resultStatus, "9000")) {
	    				result.put("success", true);
	    				result.put("msg", "支付成功");
	    			} else {
	    				// “8000”代表支付结果还在等待确认
	    				if (TextUtils.equals(resultStatus, "8000")) {
	    					result.put("success", false);
	    					result.put("msg", "支付结果确认中");
	    				} else {
	    					// 其他值就判断为支付失败
	    					result.put("success", false);
	    					result.put("msg", "支付失败");
	    				}
	    			}
	            	
	    			hybridView.callback(callback, result);

	                break; 
	            default: 
	                break; 
	        } 
	        
	    }; 
	}; 	
	
	public void sendPay(final String spUrl, final String orderCode) {  
	    new Thread() {
	    	public void run() {
	    		Message msg = new Message();
	    		Bundle bundle = new Bundle();
	    		// The code appends "?", so spUrl must not already carry a query; orderCode "A B"
	    		// is sent as order_no=A%20B.
	    		String resultStr = HttpUtil.get(spUrl + "?plat=android&order_no=" + Uri.encode(orderCode));

				try {
					JSONObject res = new JSONObject(resultStr);
					bundle.putString("retcode", res.getString("retcode"));
					bundle.putString("orderSpec", res.getString("orderSpec"));
					bundle.putString("signedString", res.getString("signedString"));
				} catch (JSONException e) {
					bundle.putString("retcode", "500");
					bundle.putString("retmsg", "服务器返回错误，未获取到json对象");
				}
				msg.setData(bundle);
	    		// Message 0 hands the order fields to threadHandler, which starts the payment.
	    		msg.what = 0;
	    		threadHandler.sendMessage(msg);
	    	}
	    }.start();
	}  
	
	
}
