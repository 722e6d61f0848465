/*
 * Lists articles as PrdArticleItemView rows inside the inner LinearLayout inflated from
 * R.layout.prd_article_list, reusing rows across calls. setArticleList adds rows until there are
 * enough, binds and shows the first N, and hides the rest. Clicks go to the listener from
 * setOnPrdArticleListViewListener.
 */
package com.evronia.administrator.absclient.widget.product.article;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.home.product.ArticleModel;

import java.util.List;

/**
 * 商品文章列表组件
 * 
 */
public class PrdArticleListView extends LinearLayout {

	private LinearLayout listview = null;
	private OnPrdArticleListViewListener listener = null;

	public PrdArticleListView(Context context) {
		super(context);
		initView();
	}

	public PrdArticleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public PrdArticleListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public PrdArticleListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.prd_article_list, this, true);
		listview = (LinearLayout) findViewById(R.id.listview);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		try {
			// Rows are removed from the inner container, not from this view, so the next
			// setArticleList after reattach builds every row anew.
			listview.removeAllViews();
		} catch (Exception ex) {
		}
	}

	public void setArticleList(final List<ArticleModel> articles) {
		// Null or empty input hides this view and keeps any existing rows.
		if (articles == null || articles.size() == 0) {
			setVisibility(View.GONE);
			return;
		}

		setVisibility(View.VISIBLE);

		int childCount = listview.getChildCount();
		// This method only adds rows: with 1 row and 3 articles it adds 2, and with 4 rows and 2
		// articles it adds none.
		if (articles.size() > childCount) {
			int addViewCount = articles.size() - childCount;
			for (int index = 0; index < addViewCount; index++) {
				PrdArticleItemView articleView = new PrdArticleItemView(getContext());
				listview.addView(articleView);
			}
		}

		childCount = listview.getChildCount();
		for (int index = 0; index < childCount; index++) {
			PrdArticleItemView articleViw = (PrdArticleItemView) listview.getChildAt(index);
			if (index < articles.size()) {
				articleViw.setVisibility(View.VISIBLE);
				final int itemIndex = index;
				articleViw.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener is looked up at click time and reports the article at this
						// row's index in the list passed to this call.
						if (listener != null)
							listener.onItemClick(articles.get(itemIndex));
					}
				});
				articleViw.setArticleData(articles.get(index));
				// true is passed only for the row of the last article.
				articleViw.hideLine(index == articles.size() - 1);
			} else {
				// The surplus row is only hidden, and its earlier click listener and data stay
				// attached until a later call reuses it.
				articleViw.setVisibility(View.GONE);
			}
		}
	}

	public void setOnPrdArticleListViewListener(final OnPrdArticleListViewListener listener) {
		this.listener = listener;
	}

	public interface OnPrdArticleListViewListener {
		void onItemClick(final ArticleModel article);
	}
}
