/*
 * Shows a pager of ad images from RecommendAdsModel entries, with one dot per ad and a
 * three-second auto-advance. setImageResources rebuilds the dots and sets a new adapter. The
 * adapter recycles page ImageViews, loads each picture with Universal Image Loader, and on load
 * resizes the page and the pager to the image's aspect ratio at a fixed width. The timer task
 * never reposts itself: it is rescheduled when the pager settles idle or a touch ends, and
 * cancelled by other touches.
 */
package com.evronia.administrator.absclient.widget.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.classify.model.RecommendAdsModel;
import com.evronia.administrator.absclient.utils.ImageLoaderUtil;
import com.evronia.administrator.absclient.utils.ViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页广告显示
 * 
 */
public class ImageCycleView extends FrameLayout {

	private CycleViewPager cycleViewPager = null;
	private LinearLayout viewGroup;
	private ImageCycleAdapter adapter;
	private ImageView mImageView = null;
	private View[] mImageViews = null;
	/**
	 * Pager position the timer moves to next, running from 1 to the ad count.
	 */
	private int mImageIndex = 1;

	private int width = 0;
	private int defualt_img = 0;

	public void resetWidth() {
		this.width = ViewUtil.getScreenWidth();
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		defualt_img = R.drawable.default_img_750x480;
		// Images are scaled to this width: screen width minus 60dp minus one pixel. resetWidth
		// widens later loads to the full screen.
		this.width = (int) (ViewUtil.getScreenWidth() - ViewUtil.dip2px(60) - 1);
		LayoutInflater.from(context).inflate(R.layout.view_banner_content, this, true);
		cycleViewPager = (CycleViewPager) findViewById(R.id.pager_banner);
		cycleViewPager.setOnPageChangeListener(new GuidePageChangeListener());
		cycleViewPager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Lifting a finger restarts the countdown when there are two or more ads. Any
				// other action cancels it, so auto-advance never moves a page under the finger.
				// Returning false leaves the touch to the pager. setImageResources must run before
				// the first touch, since mImageViews is read here.
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						if (mImageViews.length == 0 || mImageViews.length == 1) {

						} else {
							startImageTimerTask();
						}
						break;
					default:
						stopImageTimerTask();
						break;
				}
				return false;
			}
		});
		viewGroup = (LinearLayout) findViewById(R.id.viewGroup);
	}

	public ImageCycleView(Context context) {
		this(context, null);
	}

	public void setImageResources(List<RecommendAdsModel> adList, ImageCycleViewListener imageCycleViewListener) {
		// 清除所有子视图
		viewGroup.removeAllViews();

		// 重新添加
		int imageCount = adList == null ? 0 : adList.size();
		// One slot per ad even when no dots are made, so with one ad it holds a null entry.
		// Readers check the length before touching entries.
		mImageViews = new View[imageCount];
		if (imageCount > 1) {
			for (int i = 0; i < imageCount; i++) {
				mImageView = new ImageView(getContext());
				LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				mImageView.setLayoutParams(params);
				mImageViews[i] = mImageView;
				LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// The first dot starts selected and the others normal. onPageSelected switches all
				// but the current dot to normal.
				if (i == 0) {
					mImageViews[i].setBackgroundResource(R.drawable.banner_ads_dot_select);
				} else {
					mImageViews[i].setBackgroundResource(R.drawable.banner_ads_dot_normal);
					para.setMargins((int) ViewUtil.dip2px(10), 0, 0, 0);
				}
				viewGroup.addView(mImageViews[i], para);
			}
		}
		adapter = new ImageCycleAdapter(getContext(), adList, imageCycleViewListener);
		cycleViewPager.setAdapter(adapter);
		if (adList != null && adList.size() > 1) {
			startImageTimerTask();
		}
	}

	public void startImageCycle() {
		startImageTimerTask();
	}

	public void pushImageCycle() {
		stopImageTimerTask();
	}

	private Handler mHandler = new Handler();

	private Runnable mImageTimerTask = new Runnable() {
		@Override
		public void run() {
			if (mImageViews != null) {
				// Wraps after the last ad back to 1, e.g. with 3 ads position 3 becomes 1.
				if (++mImageIndex == mImageViews.length + 1) {
					mImageIndex = 1;
				}
				cycleViewPager.setCurrentItem(mImageIndex);
			}
		}
	};

	private void startImageTimerTask() {
		// Cancelling first keeps at most one tick pending.
		stopImageTimerTask();
		mHandler.postDelayed(mImageTimerTask, 3000);
	}

	private void stopImageTimerTask() {
		mHandler.removeCallbacks(mImageTimerTask);
	}

	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int state) {
			// Scheduling on idle is what keeps auto-advance going after each timer move.
			if (mImageViews.length == 0 || mImageViews.length == 1) {

			} else {
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					startImageTimerTask();
				}
			}
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int index) {
			// Positions 0 and n+1 leave the dots unchanged. Any other position p lights dot p-1
			// and becomes the timer's current position.
			if (index == 0 || index == mImageViews.length + 1) {
				return;
			}
			if (mImageViews.length == 0 || mImageViews.length == 1) {
				return;
			}
			mImageIndex = index;
			index--;
			mImageViews[index].setBackgroundResource(R.drawable.banner_ads_dot_select);
			for (int i = 0; i < mImageViews.length; i++) {
				if (index != i) {
					mImageViews[i].setBackgroundResource(R.drawable.banner_ads_dot_normal);
				}
			}
		}
	}

	/**
	 * 轮播控件的监听事件
	 */
	public static interface ImageCycleViewListener {
		/**
		 * 单击图片事件
		 * 
		 * @param ad
		 * @param position
		 * @param imageView
		 */
		public void onImageClick(RecommendAdsModel ad, int position, View imageView);

	}

	/**
	 * Only views created after this call start with the new image.
	 */
	public void setDefualt_img(int defualt_img) {
		this.defualt_img = defualt_img;
	}

	private class ImageCycleAdapter extends PagerAdapter {

		/** 图片视图缓存列表 */
		private ArrayList<ImageView> mImageViewCacheList;

		/** 图片资源列表 */
		private List<RecommendAdsModel> mAdList = new ArrayList<RecommendAdsModel>();

		/** 广告图片点击监听器 */
		private ImageCycleViewListener mImageCycleViewListener;

		private Context mContext;

		public ImageCycleAdapter(Context context, List<RecommendAdsModel> adList, ImageCycleViewListener imageCycleViewListener) {
			mContext = context;
			mAdList = adList;
			mImageCycleViewListener = imageCycleViewListener;
			mImageViewCacheList = new ArrayList<ImageView>();
		}

		@Override
		public int getCount() {
			return mAdList == null ? 0 : mAdList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView;
			if ((mAdList == null) || (mAdList.size() < position)) {
				return null;
			}
			final String imageUrl = mAdList.get(position).getPic();

			// Reuses the oldest view released by destroyItem. A reused view keeps its last bitmap
			// and size until the new load completes.
			if (mImageViewCacheList.isEmpty()) {
				imageView = new ImageView(mContext);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setImageResource(defualt_img);

				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);

				imageView.setLayoutParams(params);
			} else {
				imageView = mImageViewCacheList.remove(0);
			}

			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mImageCycleViewListener.onImageClick(mAdList.get(position), position, v);
				}
			});

			// The tag records the URL the view now shows, so a late load for an earlier URL is
			// ignored.
			imageView.setTag(imageUrl);
			container.addView(imageView);

			final ImageView finalImageView = imageView;

			ImageLoader.getInstance().loadImage(imageUrl, ImageLoaderUtil.getDefaultDisplayImageOptions(), new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String arg0, View arg1) {
				}

				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				}

				@Override
				public void onLoadingComplete(String tag, View arg1, Bitmap bitmap) {
					// A recycled view now showing another ad is left untouched.
					Object viewTag = finalImageView.getTag();
					if (viewTag != null && !viewTag.equals(imageUrl)) {
						return;
					}
					// A load for another URI, or one with no bitmap, shows the generic default
					// image instead.
					if ((tag == null) || (!tag.equals(imageUrl)) || (bitmap == null)) {
						finalImageView.setImageResource(R.drawable.default_img);
						return;
					}
					int w = bitmap.getWidth();
					int h = bitmap.getHeight();
					// E.g. width 1000 and a 750x480 bitmap give 1000*480/750 = 640. The page and
					// the pager both take this size, so the pager follows the most recently loaded
					// image.
					h = (width * h) / w;
					finalImageView.setImageBitmap(bitmap);
					ViewGroup.LayoutParams params = finalImageView.getLayoutParams();
					params.width = width;
					params.height = h;
					finalImageView.setLayoutParams(params);

					// The cast requires the pager's parent in the inflated layout to be a
					// FrameLayout.
					FrameLayout.LayoutParams para = (FrameLayout.LayoutParams) cycleViewPager.getLayoutParams();
					para.width = width;
					para.height = h;
					cycleViewPager.setLayoutParams(para);
					if (imageCycleViewHeightChangeListener != null) {
						imageCycleViewHeightChangeListener.onHeightChange(h);
					}
				}

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
				}

			});

			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			ImageView view = (ImageView) object;
			container.removeView(view);
			// Removed pages are cached for the next instantiateItem.
			mImageViewCacheList.add(view);
		}
	}

	public void setOnImageCycleViewHeightChangeListener(OnImageCycleViewHeightChangeListener imageCycleViewHeightChangeListener) {
		this.imageCycleViewHeightChangeListener = imageCycleViewHeightChangeListener;
	}

	private OnImageCycleViewHeightChangeListener imageCycleViewHeightChangeListener = null;

	public static interface OnImageCycleViewHeightChangeListener {
		public void onHeightChange(int height);
	}

}
