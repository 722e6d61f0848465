/*
 * Shows a swipeable banner of images loaded by URL, with a row of dots at the bottom marking the
 * current page. setUrlList drives the whole view: it rebuilds the dots, resizes the reusable list
 * of page ImageViews, gives the ViewPager a fresh adapter, and starts a five-second auto-advance
 * only when there is more than one URL. The adapter loads each page with Glide and, when enabled,
 * resizes the banner to the loaded image's aspect ratio. Auto-play pauses when the view leaves the
 * window and resumes on reattach if it was playing.
 */
package com.evronia.administrator.absclient.widget.ads;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.utils.ViewUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

public class AdsBannerView extends FrameLayout{
	// 广告viewpage
	private ViewPager viewPager = null;

	// 小白点的父容器
	private LinearLayout lineDotLayout = null;

	// viewpager的适配器
	private ViewPagerAdapter adapter = null;

	// 存放图片URL的集合
	private List<String> urlList = null;

	// 当前显示的位置
	private int position = 0;

	// 存放imageView的集合
	private List<ImageView> imgList = null;

	// 占位图
	private int holderResid = 0;

	// 自动调整高度
	private boolean refreshHeight = true;

	// 屏幕宽度
	private int screenWidth = 0;

	// 定义循环切换的handler
	private Handler handler = new Handler(
			new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					// Only message 0 is handled. It advances one page and wraps from the last page
					// back to the first: with 3 images, page 2 goes to 0 and page 0 goes to 1.
					// While play is set it reposts the runnable, so each tick schedules the next
					// one.
					if (msg.what == 0) {
						int size = imgList.size();
						int current = viewPager.getCurrentItem();
						int currentIndex = current;
						if (current >= (size - 1)) {
							currentIndex = 0;
						} else {
							currentIndex++;
						}

						viewPager.setCurrentItem(currentIndex, true);
						if (play) {
							handler.postDelayed(runnable, 5000);
						}
					}
					return false;
				}
			});

	// 指定runnable
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// The runnable only forwards to the handler as message 0. The callback reads runnable
			// and play when it runs, after all fields are initialised.
			if (viewPager != null) {
				handler.sendEmptyMessage(0);
			}
		}
	};

	// 是否播放中
	private boolean play = false;

	// 重新附加到窗口时是否恢复播放
	private boolean resumePlay = false;

	private OnAdsBannerListener listener = null;

	public AdsBannerView(Context context) {
		super(context);
		initView();
	}

	public AdsBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public AdsBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	@TargetApi(21)
	public AdsBannerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView();
	}

	// 初始化
	private void initView() {
		imgList = new ArrayList<ImageView>();

		holderResid = R.drawable.default_img_750x420;

		screenWidth = ViewUtil.getScreenWidth();

		viewPager = new ViewPager(getContext());
		viewPager.setFadingEdgeLength(0);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) { }

			@Override
			public void onPageSelected(int arg0) {
				// position drives which dot is highlighted, so it follows every page change,
				// whether from a swipe or from auto-play.
				position = arg0;
				updateDotView();
			}
		});

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The pager is added first and fills the frame, so the dot row added after it draws on
		// top.
		addView(viewPager, lp);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(
				0,
				0,
				0,
				(int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP,
					15,
					getResources().getDisplayMetrics()));
		params.gravity = Gravity.CENTER_HORIZONTAL |	Gravity.BOTTOM;

		lineDotLayout = new LinearLayout(getContext());
		lineDotLayout.setOrientation(LinearLayout.HORIZONTAL);

		addView(lineDotLayout, params);
	}

	public void setHolderResid(int holderResid) {
		this.holderResid = holderResid;
	}

	public void setRefreshHeight(boolean refreshHeight) {
		this.refreshHeight = refreshHeight;
	}

	// 外部调用设置URL列表集合
	public void setUrlList(List<String> urlList) {
		// Dots and page views are rebuilt before play is decided. Play is stopped for zero or one
		// URL, so a single image never auto-advances.
		this.urlList = urlList;

		createDotViews();

		createListImg();

		if ((urlList != null) && (urlList.size() > 1)) {
			startPlay();
		} else {
			stopPlay();
		}
	}

	// 创建小白点
	private void createDotViews() {
		// Dots are hidden for zero or one URL. Otherwise dots are added or removed at the end so
		// there is exactly one per URL.
		if ((urlList == null) || (urlList.size() <= 1)) {
			lineDotLayout.setVisibility(GONE);
			return;
		}
		lineDotLayout.setVisibility(VISIBLE);

		int size = urlList.size();
		int childCount = lineDotLayout.getChildCount();

		
		if (size < childCount) { // 移除多余的
			lineDotLayout.removeViews(size, childCount - size);
		} else if (size > childCount) {
			for (int i = 0; i < (size - childCount); i++) {
				ImageView img = new ImageView(getContext());
				lineDotLayout.addView(img);
			}
		}

		childCount = lineDotLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			// Every dot after the first gets an 8dp left gap. The cast holds because addView gave
			// the dots LinearLayout params.
			if (i != 0) {
				View child = lineDotLayout.getChildAt(i);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
				params.setMargins(
						(int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP,
							8,
							getResources().getDisplayMetrics()),
						0, 0, 0);
				child.setLayoutParams(params);
			}
		}
		updateDotView();
	}

	// 更新小白点
	private void updateDotView() {
		int childCount = lineDotLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			ImageView img = (ImageView) lineDotLayout.getChildAt(i);
			if (i == position)
				img.setImageResource(R.drawable.banner_ads_dot_select);
			else {
				img.setImageResource(R.drawable.banner_ads_dot_normal);
			}
		}
	}

	// 创建 imageView的集合
	private void createListImg() {
		if (imgList == null) {
			imgList = new ArrayList<>();
		}

		// With no URLs the banner shows one cropped placeholder page. Clearing the tag means the
		// next non-empty list never matches a stale key.
		if ((urlList == null) || (urlList.size() == 0)) {
			imgList.clear();
			viewPager.setTag(null);
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setImageResource(holderResid);
			imgList.add(imageView);
		} else {

			// Joins the URLs with commas as an identity key, e.g. [a, b] gives "a,b". If the pager
			// tag already holds that key, the method returns before the adapter is replaced, so
			// passing the same list again keeps the current pages.
			String key = "";
			for (int i = 0; i < urlList.size(); i++) {
				if (i != 0) {
					key += "," + urlList.get(i);
				} else {
					key += urlList.get(i);
				}
			}
			if ((viewPager.getTag() != null) && (viewPager.getTag().toString().equals(key))) {
				return;
			}
			viewPager.setTag(key);
			// The view list grows with new ImageViews or is trimmed from the end to match the URL
			// count, keeping the views already present.
			int oldsize = imgList.size();
			if (imgList.size() < urlList.size()) {
				for (int i = 0; i < urlList.size() - oldsize; i++) {
					ImageView imageView = new ImageView(getContext());
					imgList.add(imageView);
				}
			} else if (imgList.size() > urlList.size()) {
				for (int i = 0; i < oldsize - urlList.size(); i++) {
					if (imgList.size() > urlList.size()) {
						imgList.remove(imgList.size() - 1);
					}
				}
			}
		}

		// Each page view is reset to the placeholder. Its click listener captures index i, which
		// is also the URL index because views and URLs are paired by position.
		if ((urlList != null) && (urlList.size() > 0)) {
			for (int i = 0; i < imgList.size(); i++) {
				final int index = i;
				ImageView imageView = imgList.get(i);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setImageResource(holderResid);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null)
							listener.onAdsItemClick(index);
					}
				});
			}
		}

		adapter = new ViewPagerAdapter(getContext(), imgList);
		viewPager.setAdapter(adapter);
	}

	private class ViewPagerAdapter extends PagerAdapter {

		// 存放图片的集合
		private List<ImageView> mListViews = null;

		public ViewPagerAdapter(Context context, List<ImageView> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE marks every page as stale on a data change, so pages are recreated
			// rather than kept.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(View container, int position) {

			final ImageView imageView = mListViews.get(position);

			if ((urlList != null) && (urlList.size() > position) && (urlList.get(position) != null)) {
				Glide.with(getContext())
						.load(urlList.get(position))
						.placeholder(holderResid)
						.listener(new RequestListener<String, GlideDrawable>() {
							@Override
							public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
								return false;
							}

							@Override
							public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
								try {
									// Forces the page to fill the pager. If refreshHeight is on,
									// the banner height is set to the image scaled to screen
									// width: a 750x420 image on a 1080px screen gives 1080*420/750
									// = 604px.
									ViewGroup.LayoutParams lp = imageView.getLayoutParams();
									if (lp == null) {
										lp = new ViewGroup.LayoutParams(
												ViewGroup.LayoutParams.MATCH_PARENT,
												ViewGroup.LayoutParams.MATCH_PARENT);
									}
									lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
									lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
									imageView.setLayoutParams(lp);
									if (refreshHeight) {
										int w = resource.getIntrinsicWidth();
										int h = resource.getIntrinsicHeight();
										h = (screenWidth * h) / w;
										refreshHeight(h);
									}
								} catch (Exception e) {}
								// Returning false lets Glide still put the drawable into the
								// ImageView. Any exception from resizing is swallowed before this.
								return false;
							}
						})
						.error(holderResid)
						.skipMemoryCache(true)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.into(imageView);
			}

			((ViewPager) container).addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	}

	// 启动播放
	public void startPlay() {
		// Dots are refreshed even when already playing. The play check stops a second timer from
		// being posted, and removing callbacks first clears any stale one.
		updateDotView();

		if (play) {
			return;
		}
		if (handler != null) {
			handler.removeCallbacks(runnable);
			play = true;
			handler.postDelayed(runnable, 5000);
		}
	}

	// 停止播放
	public void stopPlay() {
		updateDotView();

		if (handler != null) {
			play = false;
			handler.removeCallbacks(runnable);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (resumePlay) {
			resumePlay = false;
			startPlay();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// play is read before stopPlay clears it, so reattachment knows whether to resume.
		resumePlay = play;
		stopPlay();
		super.onDetachedFromWindow();
	}

	// 调整高度
	private void refreshHeight(int height) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		// A view with no parent yet has no layout params, so full-width ones are created.
		// Otherwise only the height changes.
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		}
		lp.height = height;
		setLayoutParams(lp);
	}

	// 监听点击事件
	public void setOnAdsBannerListener(OnAdsBannerListener listener) {
		this.listener = listener;
	}

	public interface OnAdsBannerListener {
		void onAdsItemClick(int position);
	}
}
