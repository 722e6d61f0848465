/*
 * Shows a screen-wide drop-down ListView of PopupModel entries below an anchor view. The caller
 * passes the currently selected index to the constructor and fills the rows with setMenuList. The
 * inner adapter colours each row by the model's own select flag, while clicks are judged against
 * the stored index. A click on a different row reports its position to the listener, and every row
 * click, like a click on the content view itself, dismisses the window.
 */
package com.evronia.administrator.absclient.widget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.utils.ViewUtil;
import com.lsn.multiresolution.MultireSolutionManager;

import java.util.List;

public class SpecialPopwindow extends PopupWindow {

	private Context context = null;

	private ListView listView = null;

	private List<PopupModel> list = null;

	/**
	 * Set only by the constructor and never changed by clicks, because each click dismisses the
	 * window.
	 */
	private int selectedIndex = -1;

	private OnSpecialPopwindowListener listener = null;

	public SpecialPopwindow(Context context, int selectedIndex) {
		super();
		this.context = context;
		this.selectedIndex = selectedIndex;

		View view = LayoutInflater.from(context).inflate(R.layout.view_special_list, null, false);

		setContentView(view);
		setWidth(ViewUtil.getScreenWidth());
		// -1 is MATCH_PARENT. On API 24 and later, showPopupWindow replaces it with the space
		// below the anchor.
		setHeight(-1);
		setFocusable(true); // 设置popupwindow是否能够被点击或是外部区域,默认为false
		setOutsideTouchable(true); // 如果触控的外部区域是否可以关闭PopupWindow，默认为false
		setBackgroundDrawable(new ColorDrawable(Color.parseColor("#aaaaaaaa")));

		listView = (ListView) view.findViewById(R.id.listView);
		listView.setDividerHeight(1);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				// A click on the row already selected skips the callback. For example, with
				// selectedIndex 2, a click on row 2 only dismisses the window, while a click on
				// row 0 reports 0 first.
				if (listener != null && SpecialPopwindow.this.selectedIndex != index) {
					listener.onItemClick(index);
				}
				SpecialPopwindow.this.dismiss();
			}
		});

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SpecialPopwindow.this.dismiss();
			}
		});
	}

	/**
	 * Each call installs a new adapter over the same list reference. A null list gives an empty
	 * ListView through getCount.
	 */
	public void setMenuList(List<PopupModel> list) {
		this.list = list;
		SpecailAdapter adapter = new SpecailAdapter(list, context);
		listView.setAdapter(adapter);
	}

	public void showPopupWindow(View parent) {
		// From API 24 the height becomes the display height minus the anchor's visible bottom
		// edge. For example, a 1920-pixel display with the anchor ending at 300 gives a 1620-pixel
		// window.
		if (Build.VERSION.SDK_INT >= 24) {
			// 获取屏幕可显示区域（去除状态栏和导航栏后剩下的部分）
			// 获取可显示的高度
			int height = parent.getResources().getDisplayMetrics().heightPixels;
			// 获取parent的可见区域
			Rect rect = new Rect();
			parent.getGlobalVisibleRect(rect);
			// 设置PopupWindow的高度，高度可见区域的最大高度到内容区域的底部距离
			setHeight(height - rect.bottom);
			showAsDropDown(parent, 0, 0);
		} else {
			// Below API 24, the MATCH_PARENT height set in the constructor stays in effect.
			showAsDropDown(parent, 0, 0);
		}
	}

	public void setOnSpecialPopwindowListener(OnSpecialPopwindowListener listener) {
		this.listener = listener;
	}

	public interface OnSpecialPopwindowListener {
		void onItemClick(int which);
	}

	private class SpecailAdapter extends BaseAdapter {

		private List<PopupModel> list = null;

		private Context context = null;

		private LayoutInflater inflater = null;

		public SpecailAdapter(List<PopupModel> list, Context context) {
			super();
			this.list = list;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null list reports zero rows, so getView is never asked to read it.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A row is inflated only when no recycled view is passed in, and its child views are
			// cached in a ViewHolder tag that recycled rows read back.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.special_main_menu_item,
						parent, false);
				// Scaling runs once, only on freshly inflated rows, and not again when a row is
				// reused.
				MultireSolutionManager.scale(convertView);
				holder.rootView = (View) convertView.findViewById(R.id.rootView);
				holder.menu_text = (TextView) convertView.findViewById(R.id.menu_text);
				holder.menu_icon = (TextView) convertView.findViewById(R.id.menu_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The icon is hidden on every bind, so it never shows.
			holder.menu_icon.setVisibility(View.GONE);
			holder.menu_text.setText(list.get(position).getText());
			// Both branches set the selected state, background and text colour, so a recycled row
			// never keeps the look of the position it showed before.
			if (list.get(position).isSelect()) {
				holder.rootView.setSelected(true);
				holder.rootView.setBackgroundColor(context.getResources()
						.getColor(R.color.activity_bg));
				holder.menu_text.setTextColor(context.getResources().getColor(
						R.color.colorPrimary));
			} else {
				holder.rootView.setSelected(false);
				holder.menu_text.setTextColor(context.getResources().getColor(R.color.black));
				holder.rootView.setBackgroundColor(context.getResources().getColor(R.color.white));
			}
			return convertView;
		}

		class ViewHolder {
			View rootView;
			TextView menu_text;
			TextView menu_icon;

		}
	}
}
