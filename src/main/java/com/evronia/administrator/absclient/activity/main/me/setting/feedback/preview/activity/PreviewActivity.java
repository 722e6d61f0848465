/*
 * Full-screen pager that previews a list of ImageModel pictures and lets the user delete the one
 * on screen. initView reads the list and start offset from the intent extras, wires the views,
 * then calls getPic, which builds one fragment per picture and shows the offset page. Deleting
 * keeps modelList and fragments aligned by index and rebuilds the adapter. On leaving, if anything
 * was deleted, the shortened list is returned as the "list" extra with RESULT_OK. The two
 * lancherActivity helpers start the screen for a result.
 */
package com.evronia.administrator.absclient.activity.main.me.setting.feedback.preview.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.main.me.setting.feedback.preview.HackyViewPager;
import com.evronia.administrator.absclient.activity.main.me.setting.feedback.selector.ImageModel;
import com.evronia.administrator.absclient.widget.IconTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片显示界面
 * 
 * 进入方式1
 * <code>
 *         Intent intent = new Intent(getContext(), PreviewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("list", imageUrlList);
			bundle.putInt("offset", str);
			intent.putExtras(bundle);
			startActivity(intent);
 * </code>
 * 
 * 进入方式2
 * <code>
 * PreviewActivity.lancherActivity(this,list,offset,requestCode);
 * </code>
 * 
 */
public class PreviewActivity extends AbsActivity {
	private HackyViewPager pager;
	/**
	 * Replaced by the "list" extra in initView and returned to the caller after a deletion.
	 */
	private ArrayList<ImageModel> modelList = new ArrayList<>();
	private Bitmap mBitmap = null;
	/**
	 * Kept index-aligned with modelList: the delete handler removes the same index from both
	 * lists.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private PreviewImgAdapter pagerAdapter;
	/**
	 * Page to show first. It is clamped to a valid index in initView and moved back after a
	 * delete.
	 */
	int offset = 0;
	private ImageView pic_save;
	private TextView pic_size;

	RelativeLayout buttom_layout;
	View main_layout;

	private boolean no_bottom = false;
	private IconTextView btn_remove = null;

	/**
	 * Set by any delete. Only then does onBackPressed attach a result, so a plain back press
	 * leaves the caller's list untouched.
	 */
	private boolean isDelete =false;

	/**
	 * An empty list skips everything, so the pager gets no adapter and the counter text is never
	 * set.
	 */
	private void getPic() {

		if (modelList.size() > 0) {
			for (int i = 0; i < modelList.size(); i++) {
				ImageModel model = modelList.get(i);
				fragments.add(PreviewImgFragment.newInstance(i, model.path,
						true));
			}
			pagerAdapter = new PreviewImgAdapter(getSupportFragmentManager(),
					fragments, this);
			pager.setAdapter(pagerAdapter);
			pager.setCurrentItem(offset);
			// The page listener is attached only after this, so the first counter text has to be
			// set by hand.
			setPicDetail(offset);
			pager.setOnPageChangeListener(new MyOnPageChangeListener());

		}
	}

	@Override
	public int loadLayoutId() {
		return R.layout.activity_pic_view;
	}


	@Override
	public void initView() {
		setToolbarTitle("预览");
		btn_remove = (IconTextView) findViewById(R.id.btn_toolbar_search);
		btn_remove.setVisibility(View.VISIBLE);
		btn_remove.setIconText(R.string.icon_feedback_remove,R.color.icon_feedback_remove);

		btn_remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isDelete = true;
				int picSize =modelList.size();
				int index = pager.getCurrentItem();
				if(picSize>0&&index<picSize){
					// Deleting the last picture clears the list and leaves at once, so the caller
					// receives an empty list.
					if(picSize==1){
						modelList.clear();
						onBackPressed();
					}else{
						// A fresh adapter is built over the shortened fragment list instead of
						// notifying the old one, and the pager's child views are dropped first.
						pager.removeAllViewsInLayout();
						modelList.remove(index);
						fragments.remove(index);
						// Stays on the same index, which now holds the next picture, unless the
						// last one was removed. With 3 pictures and index 2 deleted, size 2 <= 2
						// gives offset 1. With index 0 deleted, offset stays 0.
						offset = modelList.size()<=index?index-1:index;
						pagerAdapter = new PreviewImgAdapter(getSupportFragmentManager(), fragments, PreviewActivity.this);
						pager.setAdapter(pagerAdapter);
						pager.setCurrentItem(offset);
						setPicDetail(offset);
					}

				}
			}
		});


		Bundle bundle = new Bundle();
		bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("list")) {
				modelList = (ArrayList<ImageModel>) bundle
						.getSerializable("list");
			}
			// A missing or null "list" extra becomes an empty list, so the size() calls below and
			// in getPic do not throw.
			if (modelList == null) {
				modelList = new ArrayList<>();
			}

			if (bundle.containsKey("offset")) {
				offset = bundle.getInt("offset");
				// An out-of-range offset falls back to the first page. With 3 pictures, an offset
				// of 5 or -1 becomes 0.
				if (offset < 0 || offset > modelList.size() - 1)
					offset = 0;
			}

		}

		pager = (HackyViewPager) findViewById(R.id.pager);
		buttom_layout = (RelativeLayout) findViewById(R.id.news_image_news_detail_buttom_layout);
		if (no_bottom) {
			buttom_layout.setVisibility(View.GONE);
		}
		main_layout = findViewById(R.id.news_image_news_detail_main_layout);
		pic_size = (TextView) findViewById(R.id.news_image_news_detail_top_title);

		pic_save = (ImageView) findViewById(R.id.news_image_news_detail_buttom_download);
		pic_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// Must run last, because it needs pager and pic_size found above and modelList and offset
		// read from the extras.
		getPic();
	}

	private void setPicDetail(int position) {

		// Shows a one-based position over the total. Position 0 of 4 pictures shows "1/4".
		String str = String.valueOf(position + 1) + "/";
		str += String.valueOf(modelList.size());
		pic_size.setText(str);
	}

	/**
	 * Closes through onBackPressed so the deletion result is still delivered.
	 */
	public void setInterface() {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		if (isDelete){
			Intent data = new Intent();
			data.putExtra("list",modelList);
			setResult(RESULT_OK, data);
		}
		super.onBackPressed();
		// Replaces the default exit animation with a cross-fade.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			setPicDetail(arg0);
		}
	}

	/**
	 * 进入方法
	 * 
	 * @param activity
	 */
	public static void lancherActivity(Activity activity,
			ArrayList<ImageModel> list,int offset,int requestCode) {
		// A null list is left out of the bundle, so the preview opens with an empty list and no
		// adapter.
		Intent intent = new Intent(activity, PreviewActivity.class);
		Bundle bundle = new Bundle();
		if (list != null)
			bundle.putSerializable("list", list);
		bundle.putInt("offset", offset);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent,requestCode);
	}

	public static void lancherActivity(Fragment fragment,
									   ArrayList<ImageModel> list, int offset,int requestCode) {
		// Started from the fragment, so the result comes back to that fragment's onActivityResult.
		Intent intent = new Intent(fragment.getActivity(), PreviewActivity.class);
		Bundle bundle = new Bundle();
		if (list != null)
			bundle.putSerializable("list", list);
		bundle.putInt("offset", offset);
		intent.putExtras(bundle);
		fragment.startActivityForResult(intent,requestCode);
	}


}
