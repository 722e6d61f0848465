/*
 * Shows the products returned for one baaId in a two-column grid and opens ProductDetailActivity
 * for a tapped product. The baaId comes in as the int extra "data". initView wires the layout, the
 * adapter and the click handler, then calls loadData, and the response handler decides what the
 * screen does. An empty result shows a toast. A single product skips the grid, opens its detail
 * page and finishes this screen. Two or more products fill the list shared with the adapter.
 * Refresh and load-more are switched off in initView, so the load at start is the one that fills
 * the screen.
 */
package com.evronia.administrator.absclient.activity.main.home.main.optimization.detail.prd;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.main.home.product.ProductDetailActivity;
import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.utils.ViewUtil;
import com.evronia.administrator.absclient.widget.decoration.DividerItemDecoration;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductListActivity extends AbsActivity implements OnRefreshListener,OnLoadMoreListener
{
	private SwipeToLoadLayout swipeToLoadLayout   = null;
	private RecyclerView    recyclerView = null;
	private DividerItemDecoration itemDecoration = null;
	private List<ProductModel>  list     = null;
	private ProductAdapter adapter = null;
	/**
	 * Sent as baaId on every request. It is read from the launching intent and defaults to 0 when
	 * the key is absent.
	 */
	private int baaId = 0;
	@Override
    public void releaseMemory()
    {
		// Detaches the adapter and clears the list it shares, so rows and models are dropped
		// together.
		super.releaseMemory();
		if(recyclerView!=null)
		{
			recyclerView.setAdapter(null);
			recyclerView.removeAllViews();
		}
		if(list!=null)
		{
			list.clear();
		}
    }
	@Override
	public void initView() 
	{
		setToolbarTitle("");
		// getExtras() must return a bundle here; the key "data" holds the id.
		baaId = getIntent().getExtras().getInt("data",0);
		this.swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
		this.recyclerView      = (RecyclerView) findViewById(R.id.swipe_target);
		// Adds bottom padding only; the value is the margin dimension passed through
		// ViewUtil.dip2px.
		this.recyclerView.setPadding(0, 0, 0, (int) ViewUtil.dip2px(getResources().getDimension(R.dimen.margin)));
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
		recyclerView.setLayoutManager(gridLayoutManager);
		this.swipeToLoadLayout.setOnRefreshListener(this);
		this.swipeToLoadLayout.setOnLoadMoreListener(this);
		this.swipeToLoadLayout.setLoadMoreEnabled(false);
		this.swipeToLoadLayout.setRefreshEnabled(false);
		// The adapter receives this same list object, so loadData fills it in place before calling
		// updateView.
		this.list = new ArrayList<ProductModel>();
		adapter  = new ProductAdapter(this, list);
		adapter.setOnProductAdapterListener(new ProductAdapter.OnProductAdapterListener(){
			@Override
			public void onItemClick(ProductModel model)
			{
				Bundle bundle=new Bundle();
				// The product id is passed under the same "data" key that this screen reads its
				// own id from.
				bundle.putInt("data", model.getPRD_ID());
				lancherActivity(ProductDetailActivity.class, bundle);
			}	
		});
		recyclerView.setAdapter(this.adapter);
		loadData();
	}
	@Override
	protected boolean allowSwipeBack()
	{
		return true;
	}
	@Override
	public int loadLayoutId()
	{
		return R.layout.commom_google_recycler_layout;
	}
	@Override
	public void onRefresh()
	{
		// page is inherited. Resetting it to 0 makes the next response replace the list instead of
		// appending to it.
		page = 0;
		loadData();
	}
	
	@Override
	public void onLoadMore()
	{
		// Leaves page unchanged; while page is above 0, the next response appends to the list.
		loadData();
	}
	private void loadData()
	{	
		Map<String,String> request = new HashMap<String,String>();
		request.put("baaId", baaId+"");
		executeRequest(new HitRequest(this, MainUrl.GET_ADACT_PROD_LIST(), request,
				new HitRequest.HitResponseListener()
				{
					@Override
						public void onResponse(JSONObject json)
						{
							// Both callbacks close the loading dialog and stop the load-more
							// spinner first, whatever the response contains.
							hideLoadingDialog();
							swipeToLoadLayout.setLoadingMore(false);
							try
							{
								// A response whose success flag is false or missing changes
								// nothing on screen.
								if (json.optBoolean("success"))
								{
									JSONArray array = json.optJSONArray("data");
									if(array==null || array.length()==0)
									{
										//找不到商品，提示
										showToast("暂无相关商品");
										setToolbarTitle("相关商品");
									}
									else
									{
										// With exactly one product the grid is skipped: its detail
										// page opens and this activity finishes with a fade, so
										// going back does not return to this screen.
										if(array.length()==1)
										{
											//商品的总数为1件，进入商品详情页
											Gson gson = new Gson();
											ProductModel model = gson.fromJson(array.optJSONObject(0).toString(), ProductModel.class);
											Bundle bundle=new Bundle();
											bundle.putInt("data", model.getPRD_ID());
											lancherActivity(ProductDetailActivity.class, bundle);
											ProductListActivity.this.finish();
											overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
										}
										else
										{
											setToolbarTitle("相关商品");
											Gson gson = new Gson();
											if(list == null)list = new ArrayList<ProductModel>();
											// Page 0 replaces the earlier rows; any other page
											// appends after them.
											if(page==0)list.clear();
											for(int i=0;i<array.length();i++){
												list.add(gson.fromJson(array.optJSONObject(i).toString(), ProductModel.class));
											}
											// The divider is rebuilt before the adapter redraws
											// because the divider takes the current item count.
											updateItemDecoration();
											adapter.updateView(list);
										}
									}
								}
							} catch (Exception e){
								// Exceptions while reading or converting the response are only
								// logged.
								e.printStackTrace();
							}
						}
				}, new Response.ErrorListener(){
					@Override
					public void onErrorResponse(VolleyError e)
					{
						hideLoadingDialog();
						swipeToLoadLayout.setLoadingMore(false);
					}
		}));
	}
	/**
	 * Swaps the grid divider. The previous one is removed first so dividers do not stack across
	 * loads. The new one gets 2 columns, the activity_bg color and the current list size (0 when
	 * the list is null).
	 */
	private void updateItemDecoration(){
		if(itemDecoration!=null){
			recyclerView.removeItemDecoration(itemDecoration);
		}
		itemDecoration = new DividerItemDecoration(this,2,R.color.activity_bg,list==null?0 :list.size(),0);
		recyclerView.addItemDecoration(itemDecoration);
	}
}
