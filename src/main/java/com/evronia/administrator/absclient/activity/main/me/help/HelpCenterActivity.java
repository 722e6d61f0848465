/*
 * Shows the help center's list of FAQ categories and sends the user onward from it. Setup wires
 * the header to a search popup, prepares the list and requests the categories once. A successful
 * response is parsed into HelpCenterModel objects and handed to a new HelpCenterAdapter. Tapping a
 * row opens HelpCenterClassifyActivity for that category, and submitting a search opens
 * HelpCenterSearchListActivity with the typed keywords.
 */
package com.evronia.administrator.absclient.activity.main.me.help;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.main.me.help.classify.HelpCenterClassifyActivity;
import com.evronia.administrator.absclient.activity.main.me.help.search.HelpCenterSearchListActivity;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.widget.decoration.HelperCenterDecoration;
import com.evronia.administrator.absclient.widget.popup.help.HelpPopupWindow;
import com.android.volley.toolbox.HitRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelpCenterActivity extends AbsActivity
{

    private RecyclerView recuclerView = null;
    private HelpCenterAdapter adapter = null;
    /**
     * Replaced on every successful response. The row-click callback reads this field at click
     * time, so it indexes the same list the current adapter was built from.
     */
    public List<HelpCenterModel> list = null;
    private View center_hear_layout = null;
    private HelpPopupWindow helpPopupWindow = null;

    @Override
    protected boolean allowSwipeBack()
    {
        return true;
    }

    @Override
    public int loadLayoutId()
    {
        return R.layout.me_help_center;
    }

    @Override
    public void initView()
    {
        super.setToolbarTitle("帮助中心");

        center_hear_layout = findViewById(R.id.center_hear_layout);
        // Each tap on the header builds and shows a new search popup.
        center_hear_layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showPopup();
            }
        });

        recuclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recuclerView.setLayoutManager(new LinearLayoutManager(this));
        recuclerView.addItemDecoration(new HelperCenterDecoration(HelpCenterActivity.this, 1));

        loadData();
    }


    private void showPopup()
    {
        // The field is overwritten on each call, so the dismiss in the callback reaches the popup
        // that raised the search.
        helpPopupWindow = new HelpPopupWindow(HelpCenterActivity.this);
        helpPopupWindow.setOnHelpPopupWindowListener(new HelpPopupWindow.OnHelpPopupWindowListener()
        {
            @Override
            public void onSearch(String search)
            {
                Bundle bundle = new Bundle();
                bundle.putString("keywords", search);
                // The search list screen reads the text back under the key "keywords". The popup
                // is dismissed only after that launch.
                lancherActivity(HelpCenterSearchListActivity.class, bundle);

                if (helpPopupWindow != null)
                {
                    helpPopupWindow.dismiss();
                }
            }
        });

        // showAsDropDown anchors the popup to the toolbar's bottom line from AbsActivity, so it
        // opens just below the toolbar.
        helpPopupWindow.showAsDropDown(super.base_toolbar_line);

    }

    private void loadData()
    {
        // The category request sends no parameters and no page number, and whatever "data" holds
        // is treated as the full list.
        HitRequest request = new HitRequest(HelpCenterActivity.this, MainUrl.GET_FAQ_TYPE(),
                null, new HitRequest.HitResponseListener()
        {
            @Override
            public void onResponse(JSONObject result)
            {
                if (result.optBoolean("success"))
                {
                    JSONArray mArray = result.optJSONArray("data");

                    // A fresh list is built even when "data" is absent or empty, so that case
                    // still installs an adapter, just with zero rows.
                    list = new ArrayList<HelpCenterModel>();
                    if (mArray != null && mArray.length() > 0)
                    {
                        Gson mGson = new Gson();
                        for (int i = 0; i < mArray.length(); i++)
                        {
                            JSONObject mObject = mArray.optJSONObject(i);
                            // Gson fills each model by matching the object's JSON keys to the
                            // same-named FQT_ fields.
                            HelpCenterModel model = mGson.fromJson(mObject.toString(), HelpCenterModel.class);
                            list.add(model);
                        }

                    }

                    adapter = new HelpCenterAdapter(HelpCenterActivity.this, list);

                    adapter.setOnHelpCenterAdapter(new HelpCenterAdapter.OnHelpCenterAdapterListener()
                    {
                        @Override
                        public void OnItemClick(int position)
                        {
                            Bundle bundle = new Bundle();
                            // The whole model travels under "data", and HelpCenterClassifyActivity
                            // reads it back for the category id and title.
                            bundle.putSerializable("data", list.get(position));
                            lancherActivity(HelpCenterClassifyActivity.class, bundle);
                        }
                    });
                    recuclerView.setAdapter(adapter);
                }
                else
                {
                    // Failures the server reports appear as a toast of its "msg". Transport errors
                    // go to the base class listener passed below.
                    showToast(result.optString("msg"));
                }
            }
        }, getErrorListener());

        executeRequest(request, false);

    }
}
