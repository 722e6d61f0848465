/*
 * A dialog that slides up from the bottom and builds one centred text row per menu string, with
 * row backgrounds chosen by position, thin grey dividers between rows and a separate red cancel
 * row. Tapping any row calls the listener, if one is set, with the row index or a cancel callback,
 * and then dismisses the dialog. All layout happens in the constructor, so the strings cannot
 * change afterwards.
 */
package com.evronia.administrator.absclient.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;

/***
 * 底部弹出菜单项目
 * 
 * 
 */
public class PopupBottomMenu extends Dialog {
	/**
	 * Read only when a row is clicked, so it can be set any time after construction; while null,
	 * clicks only dismiss.
	 */
	private MenuSelectListener listener = null;

	public PopupBottomMenu(Context context, String[] menus) {
		super(context, R.style.transparentFrameWindowStyle);
		initView(context, menus);
	}

	/**
	 * Converts via applyDimension with the context's metrics; at density 2.0, 10dp becomes 20px.
	 */
	public float dip2px(Context context, float dipValue) {
		return applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue,
				getDisplayMetrics(context));
	}

	/**
	 * A null context falls back to the system display metrics.
	 */
	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context == null ? Resources.getSystem().getDisplayMetrics()
				: context.getResources().getDisplayMetrics();
	}

	/**
	 * The same unit formulas as TypedValue. For points, 72 make an inch, so 36pt at an xdpi of 320
	 * gives 160px. Units that are not listed return 0.
	 */
	public static float applyDimension(int unit, float value,
			DisplayMetrics metrics) {
		switch (unit) {
		case TypedValue.COMPLEX_UNIT_PX:
			return value;
		case TypedValue.COMPLEX_UNIT_DIP:
			return value * metrics.density;
		case TypedValue.COMPLEX_UNIT_SP:
			return value * metrics.scaledDensity;
		case TypedValue.COMPLEX_UNIT_PT:
			return value * metrics.xdpi * (1.0f / 72);
		case TypedValue.COMPLEX_UNIT_IN:
			return value * metrics.xdpi;
		case TypedValue.COMPLEX_UNIT_MM:
			return value * metrics.xdpi * (1.0f / 25.4f);
		}
		return 0;
	}

	/** 得到设备屏幕的高度 **/
	public int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	private void initView(final Context context, String[] menus) {
		// Null or empty menus throw, so every dialog has at least one row besides cancel.
		if (menus == null || menus.length == 0) {
			throw new IllegalArgumentException("menu length must be greater than 0. ");
		}
		// Inflated without a parent; the outer layout params are supplied later by setContentView.
		LinearLayout contentView = (LinearLayout) getLayoutInflater().inflate(R.layout.popup_bottom_menu_layout, null);
		LinearLayout menuContainer = (LinearLayout) contentView.findViewById(R.id.menuContainer);
		// 设置菜单项
		if (menus.length == 1){
			// 只有一项我们只能放一个选项部分
			TextView menuNameView = new TextView(context);
			// A single item uses the same background selector as the cancel row and reports index
			// 0.
			menuNameView.setGravity(Gravity.CENTER);
			menuNameView.setText(menus[0]);
			int padding = (int) dip2px(context, 10);
			menuNameView.setPadding(padding, padding, padding, padding);
			menuNameView.setBackgroundResource(R.drawable.popup_menu_cancel_selector);
			menuNameView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                  if(listener !=null)
					  listener.onMenuClick(0);
					dismiss();
				}
			});
			menuContainer.addView(menuNameView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		}else if(menus.length==2){
            // 只有两项我们只能用两个
			// 上半部分
			TextView menuNameView = new TextView(context);
			menuNameView.setGravity(Gravity.CENTER);
			menuNameView.setText(menus[0]);
			int padding = (int) dip2px(context, 10);
			menuNameView.setPadding(padding, padding, padding, padding);
			menuNameView.setBackgroundResource(R.drawable.popup_menu_top_selector);
			menuNameView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null)
						listener.onMenuClick(0);
					dismiss();
				}
			});
			// This one params object is reused for the bottom row below.
			LayoutParams topLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			menuContainer.addView(menuNameView, topLayoutParams);

			// 分割线
			View view = new View(context);
			view.setBackgroundColor(Color.parseColor("#DAD9DB"));
			menuContainer.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) dip2px(context, 0.5f)));

			// 底部

			TextView menuBottomView = new TextView(context);
			menuBottomView.setGravity(Gravity.CENTER);
			menuBottomView.setText(menus[1]);
			menuBottomView.setPadding(padding, padding, padding, padding);
			menuBottomView.setBackgroundResource(R.drawable.popup_menu_bottom_selector);
			menuBottomView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null)
						listener.onMenuClick(1);
					dismiss();
				}
			});
			menuContainer.addView(menuBottomView, topLayoutParams);

        } else {
			// 有两项以上就使用动态
			int padding = (int) dip2px(context, 10);
			// These two params objects are shared by every row and divider added in the loop.
			LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			LayoutParams layoutParams_space = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					(int) dip2px(context, 0.5f));

			// With n items, the first row gets the top background, the last the bottom one and the
			// rest the middle one; each row after the first is preceded by a divider. Four menus
			// give top, divider, middle, divider, middle, divider, bottom.
			for (int i = 0; i < menus.length; i++) {
				// A final copy is needed so each anonymous listener captures its own index.
				final int index = i;
				TextView menuNameView = new TextView(context);
				menuNameView.setGravity(Gravity.CENTER);
				menuNameView.setText(menus[i]);
				menuNameView.setPadding(padding, padding, padding, padding);
				menuNameView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null)
							listener.onMenuClick(index);
						dismiss();
					}
				});
				if (i == 0) {
					menuNameView.setBackgroundResource(R.drawable.popup_menu_top_selector);
					menuContainer.addView(menuNameView, layoutParams);
				} else if (i == menus.length - 1) {

					View view = new View(context);
					view.setBackgroundColor(Color.parseColor("#DAD9DB"));
					menuContainer.addView(view, layoutParams_space);

					menuNameView.setBackgroundResource(R.drawable.popup_menu_bottom_selector);
					menuContainer.addView(menuNameView, layoutParams);

				} else {
					View view = new View(context);
					view.setBackgroundColor(Color.parseColor("#DAD9DB"));
					menuContainer.addView(view, layoutParams_space);

					menuNameView.setBackgroundResource(R.drawable.popup_menu_middle_selector);
					menuContainer.addView(menuNameView, layoutParams);
				}
			}
		}

		// 设置取消按钮
		TextView cancelMenuView = new TextView(context);
		// 总是是红色
		cancelMenuView.setGravity(Gravity.CENTER);
		// Added to contentView rather than menuContainer, so the 10dp top margin sets it apart
		// from the menu rows.
		cancelMenuView.setText("取消");
		cancelMenuView.setTextColor(Color.parseColor("#ffcc0000"));
		int cancel_padding = (int) dip2px(context, 10);
		cancelMenuView.setPadding(cancel_padding, cancel_padding, cancel_padding, cancel_padding);
		cancelMenuView.setBackgroundResource(R.drawable.popup_menu_cancel_selector);
		cancelMenuView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel reports through onCancelClick, not through an index.
				if (listener != null)
					listener.onCancelClick();
				dismiss();
			}
		});
		LayoutParams inputCodeLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		inputCodeLayoutParams.setMargins(0, (int) dip2px(context, 10), 0, 0);
		contentView.addView(cancelMenuView, inputCodeLayoutParams);

		// 设置显示位置
		setContentView(contentView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Window window = getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Setting y to the full screen height, together with a full-width and wrap-content size,
		// places the window at the bottom of the screen.
		wl.y = getScreenHeight(context);
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		// Applies the changed attributes to the window.
		onWindowAttributesChanged(wl);
		// A touch outside also closes the dialog, but without calling onCancelClick.
		setCanceledOnTouchOutside(true);
	}

	public void setOnMenuSelectListener(MenuSelectListener listener) {
		this.listener = listener;
	}

	public interface MenuSelectListener {
		void onMenuClick(int index);

		void onCancelClick();
	}
}
