/*
 * Shows a full-screen search popup with a text field and a cancel button. Tapping the content view
 * or the cancel button dismisses it. Pressing the keyboard's search action with non-blank text
 * hides the keyboard and passes the untrimmed text to the listener. Half a second after
 * construction, a timer asks the input method to show the keyboard for the field.
 */
package com.evronia.administrator.absclient.widget.popup.help;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.utils.ViewUtil;
import com.evronia.administrator.absclient.utils.soft.SoftInputUtil;

import java.util.Timer;
import java.util.TimerTask;

public class HelpPopupWindow extends PopupWindow{
	
	private Context context = null;
	
	private EditText edittext = null;
	
	private HelpPopupWindow.OnHelpPopupWindowListener listener = null;
	
	public HelpPopupWindow(Context context){
		super();
		this.context = context;
		
		View view = LayoutInflater.from(context).inflate(R.layout.me_help_popup_window, null, false);
		
		setContentView(view);
		
		/*
		 * 可取消
		 */
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HelpPopupWindow.this.dismiss();
			}
		});
		
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HelpPopupWindow.this.dismiss();
			}
		});
		
		edittext = (EditText)view.findViewById(R.id.edittext);
		edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is handled. Blank or whitespace-only text is ignored, and
				// with no listener set the keyboard stays up and nothing is reported.
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					String text = edittext.getText().toString();
					if(!text.trim().equals("")){
						if(listener != null){
							SoftInputUtil.hideSoftKeyboard(edittext, context);
							listener.onSearch(text);
						}
					}
				}
				// Returning false lets the editor's default handling of the action run as well.
				return false;
			}
		});
		
		setWidth(ViewUtil.getScreenWidth());
		// Height is MATCH_PARENT, so the popup covers the whole area it is shown in.
		setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		setFocusable(true);										//设置popupwindow是否能够被点击或是外部区域,默认为false
		setOutsideTouchable(true);								//如果触控的外部区域是否可以关闭PopupWindow，默认为false
		setBackgroundDrawable(new ColorDrawable(Color.parseColor("#aaaaaaaa")));
		
		// One-shot timer: the task cancels its own Timer and then calls showSoftInput from the
		// timer's background thread, not the UI thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask()
		{
			public void run()
			{
				timer.cancel();
				InputMethodManager inputManager = (InputMethodManager) edittext
						.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(edittext, 0);
			}
		}, 500);
	}
	
	public void setOnHelpPopupWindowListener(OnHelpPopupWindowListener listener){
		this.listener = listener;
	}
	
	public interface OnHelpPopupWindowListener{
		void onSearch(String key);
	}
}
