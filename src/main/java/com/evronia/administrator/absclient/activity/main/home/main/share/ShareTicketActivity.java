/*
 * Lists coupon entries fetched from SHARE_ACT_LIST in a vertical list and passes a tapped entry's
 * URL to IntentUtil.handleClick. initView sets a title, wires an ErrorView whose reload repeats
 * loadData, builds the list, divider and adapter, then loads once. A successful response shows the
 * list, takes the toolbar title from the response and adds the returned items to the list shared
 * with the adapter. A failed request hides the list and shows the error view instead.
 */
package com.evronia.administrator.absclient.activity.main.home.main.share;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.utils.IntentUtil;
import com.evronia.administrator.absclient.widget.empty.ErrorView;
import com.evronia.administrator.absclient.widget.refresh.divider.DividerLine;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.lsn.multiresolution.MultireSolutionManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分享领券
 */
public class ShareTicketActivity extends AbsActivity implements OnRefreshListener,OnLoadMoreListener
{
	private SwipeToLoadLayout swipeToLoadLayout = null;
	private RecyclerView recyclerView = null;
	/**
	 * Shared by reference with the adapter, and loadData fills it in place.
	 */
	private List<ShareTicketModel> list = null;
	private ShareTicketAdapter adapter = null;
	private ErrorView errorView = null;

	@Override
    public void releaseMemory()
    {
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
		Intent intent = getIntent();
		// The "title" extra is used only when it is present and non-null. Otherwise a fixed
		// default title is shown until a successful response replaces it.
		if(intent!=null && intent.hasExtra("title") && intent.getStringExtra("title")!=null)
		{
			setToolbarTitle(intent.getStringExtra("title"));
		}
		else
		{
			setToolbarTitle("领券");
		}
		errorView = (ErrorView) findViewById(R.id.errorView);
		errorView.setOnErrorListener(new ErrorView.OnErrorListener() {
			@Override
			public void onReload() {
				loadData();
			}
		});
		swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
		swipeToLoadLayout.setOnRefreshListener(this);
		swipeToLoadLayout.setOnLoadMoreListener(this);
		swipeToLoadLayout.setLoadMoreEnabled(false);
		swipeToLoadLayout.setRefreshEnabled(false);
		recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		DividerLine divider = new DividerLine();
		divider.setColor(getResources().getColor(R.color.activity_bg));
		// Divider height is the ticket_item_divider_height dimension multiplied by the
		// MultireSolutionManager scale factor, then truncated to whole pixels.
		divider.setSize((int) (getResources().getDimension(R.dimen.ticket_item_divider_height) * MultireSolutionManager.getScanl()));
		recyclerView.addItemDecoration(divider);
		list = new ArrayList<ShareTicketModel>();
		adapter  = new ShareTicketAdapter(this, list);
		adapter.setOnShareTicketAdapterListener(new ShareTicketAdapter.OnShareTicketAdapterListener() {
			@Override
			public void onItemClick(int position) {
				// Reads the model at the tapped position from this screen's list, which is the
				// same object the adapter binds.
				IntentUtil.handleClick(getActivity(),list.get(position).getUrl());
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
		return R.layout.ticket_list;
	}
	/**
	 * Empty because refresh and load-more are disabled in initView; both handlers exist only to
	 * satisfy the listener interfaces.
	 */
	@Override
	public void onRefresh()
	{
	}

	@Override
	public void onLoadMore()
	{
	}
	private void loadData()
	{
		// Sends no request parameters.
		executeRequest(new HitRequest(this, MainUrl.SHARE_ACT_LIST(), null,
				new HitRequest.HitResponseListener()
				{
					@Override
						public void onResponse(JSONObject json)
						{
							hideLoadingDialog();
							// Any response, even an unsuccessful one, swaps the error view out for
							// the list.
							swipeToLoadLayout.setVisibility(View.VISIBLE);
							errorView.setVisibility(View.GONE);
							try
							{
								if (json.optBoolean("success"))
								{
									// The server title overrides the one set in initView;
									// optString yields an empty string when the key is absent.
									setToolbarTitle(json.optString("title"));
									JSONArray array = json.optJSONArray("data");
									// New items are appended after any items already in the list.
									if(array!=null && array.length()>0){
										if(list == null)list = new ArrayList<ShareTicketModel>();
										Gson gson = new Gson();
										for(int i=0;i<array.length();i++){
											list.add(gson.fromJson(array.optJSONObject(i).toString(), ShareTicketModel.class));
										}
									}
									// Runs even when the array is empty or missing, so the adapter
									// rebinds after every successful response.
									adapter.updateView(list);
								}
								else
								{
									// On an unsuccessful response the server's msg text is shown
									// as a toast and the list is left unchanged.
									showToast(json.optString("msg"));
								}
							} catch (Exception e){
								e.printStackTrace();
							}
						}
				}, new Response.ErrorListener(){
					@Override
					public void onErrorResponse(VolleyError e)
					{
						hideLoadingDialog();
						// Network or server errors hide the list and show the ErrorView, whose
						// reload calls loadData again.
						swipeToLoadLayout.setVisibility(View.GONE);
						errorView.setVisibility(View.VISIBLE);
					}
		}));
	}
}
