/*
 * Hosts the special-topic tabs: it fetches the topic categories, shows them in a tab strip and
 * keeps one child fragment per tab in R.id.specialContent. On each successful response loadData
 * rebuilds the tab list with a tab of id 0 first and a tab of id -1 last, and sizes the fragments
 * array to match. A tab selection stores its index in position, and showTab then shows or lazily
 * creates the matching fragment. The search button opens a popup that reads and changes the sort
 * order of the current SpecialListFragment.
 */
package com.evronia.administrator.absclient.activity.main.special;

import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.BaseLazyLoadFragment;
import com.evronia.administrator.absclient.activity.main.classify.model.LevelModel;
import com.evronia.administrator.absclient.activity.main.special.look.LookFragment;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.widget.empty.ErrorView;
import com.evronia.administrator.absclient.widget.home.HomeCategoryTabStrip;
import com.evronia.administrator.absclient.widget.popup.PopupModel;
import com.evronia.administrator.absclient.widget.popup.SpecialPopwindow;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 专题
 */
public class SpecialFragment extends BaseLazyLoadFragment {


    @Override
    protected int inflateViewResId() {
        return R.layout.special_main;
    }

    private FragmentManager fragmentManager;
    private int menuIndex = 0;//0代表最新  1代表热门
    private List<PopupModel> popupModelList = null;
    private SpecialPopwindow specialPopwindow = null;//隐藏的筛选框

    private View abs_content_layout = null;
    private ErrorView errorView = null;
    private HomeCategoryTabStrip homeCategoryTabStrip = null;
    private List<LevelModel> list = null;
    private View title_bar = null;
    private TextView btn_toolbar_search = null;

    /**
     * One slot per tab, in the same order as list; a slot stays null until its tab is first shown,
     * after which that fragment is reused.
     */
    private Fragment[] fragments = null;
    /**
     * Index of the selected tab, written by the tab strip listener and read by showTab and
     * showPop.
     */
    private int position = 0;

    @Override
    public void initView(View view) {
        abs_content_layout = view.findViewById(R.id.abs_content_layout);
        errorView = view.findViewById(R.id.errorView);
        errorView.setOnErrorListener(new ErrorView.OnErrorListener() {
            @Override
            public void onReload() {
                // Retries the category request from scratch; page is reset along with it.
                page = 0;
                loadData();
            }
        });
        homeCategoryTabStrip = view.findViewById(R.id.homeCategoryTabStrip);
        homeCategoryTabStrip.setOnCategoryItemClickListener(new HomeCategoryTabStrip.OnCategoryItemClickListener() {
            @Override
            public void onTabSelect(LevelModel model, int position) {
                // position must be stored before showTab, which indexes fragments with it.
                SpecialFragment.this.position = position;
                showTab(model);
            }
        });
        title_bar = view.findViewById(R.id.special_title_bar);
        btn_toolbar_search = view.findViewById(R.id.btn_toolbar_search);
        btn_toolbar_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop();
            }
        });

        // Two sort options; index 0 corresponds to orderbyStr "1" and index 1 to "2" in
        // SpecialListFragment.
        popupModelList = new ArrayList<>();
        popupModelList.add(new PopupModel("最新发布"));
        popupModelList.add(new PopupModel("最热推荐"));
    }

    @Override
    protected void onLazyLoad() {

    }

    @Override
    public void onCreated() {
        super.onCreated();
        // Tab fragments go into this fragment's child fragment manager, into R.id.specialContent.
        fragmentManager = getChildFragmentManager();
        // The request starts after fragmentManager is assigned, since showTab, reached from tab
        // selection, uses it.
        loadData();
    }

    private void loadData() {
        executeRequest(new HitRequest(getContext(), MainUrl.SUBJECT_ACT_TYPE(), null
                , new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideProgressDialog();
                // When success is false the previous list is kept; if none was ever built, the
                // error view is shown below.
                if (response.optBoolean("success")) {
                    JSONArray data = response.optJSONArray("data");
                    // The tab list is rebuilt on each success: a tab with id 0 first, one tab per
                    // server entry with its NAME and ID, then a tab with id -1 last. Three server
                    // entries therefore give five tabs.
                    list = new ArrayList<>();
                    LevelModel levelModel = new LevelModel();
                    levelModel.setPCG_NAME("全部");
                    levelModel.setPCG_ID(0);
                    list.add(levelModel);
                    if (data != null && data.length() > 0) {
                        for (int i = 0; i < data.length(); i++) {
                            LevelModel model = new LevelModel();
                            model.setPCG_NAME(data.optJSONObject(i).optString("NAME"));
                            model.setPCG_ID(data.optJSONObject(i).optInt("ID"));
                            list.add(model);
                        }
                    }

                    LevelModel lastModel = new LevelModel();
                    lastModel.setPCG_NAME("精选晒单");
                    lastModel.setPCG_ID(-1);
                    list.add(lastModel);

                    // Replaced with empty slots of the new size, so previously created tab
                    // fragments are no longer referenced from this array.
                    fragments = new Fragment[list.size()];

                }
                // After any successful response list holds at least the two added tabs, so the
                // error branch is reached only before the first success.
                if (list != null && list.size() != 0) {
                    abs_content_layout.setVisibility(View.VISIBLE);
                    btn_toolbar_search.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                    homeCategoryTabStrip.setMenuData(list, 0);
                } else {
                    abs_content_layout.setVisibility(View.GONE);
                    btn_toolbar_search.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                abs_content_layout.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                // reloadJsonData is called only for timeout, network and no-connection errors;
                // other errors leave the error view for a manual reload.
                if (error instanceof TimeoutError || error instanceof NetworkError || error instanceof NoConnectionError) {
                    reloadJsonData();
                }
            }
        }));
        // Shown after the request is queued; both listeners hide it.
        showProgressDialog();
    }

    private void showTab(LevelModel model) {
        // Every existing tab fragment is hidden, then only the selected one is shown or added, all
        // within one transaction.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] != null) {
                fragmentTransaction.hide(fragments[i]);
            }
        }

        // The -1 tab hides the search button, so showPop, which casts the current fragment to
        // SpecialListFragment, is not reached from the LookFragment shown there.
        if (model.getPCG_ID() == -1) {
            btn_toolbar_search.setVisibility(View.GONE);
        } else {
            btn_toolbar_search.setVisibility(View.VISIBLE);
        }

        if (fragments[position] != null) {
            fragmentTransaction.show(fragments[position]);
        } else {
            // The -1 tab gets a LookFragment, every other tab a SpecialListFragment; both receive
            // the tab id as the "typeId" argument.
            if (model.getPCG_ID() == -1) {
                LookFragment fragment = new LookFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("typeId", model.getPCG_ID());
                fragment.setArguments(bundle);
                fragments[position] = fragment;
                fragmentTransaction.add(R.id.specialContent, fragments[position]);
            } else {
                SpecialListFragment fragment = new SpecialListFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("typeId", model.getPCG_ID());
                fragment.setArguments(bundle);
                fragments[position] = fragment;
                fragmentTransaction.add(R.id.specialContent, fragments[position]);
            }
        }
        // commitAllowingStateLoss commits even after the host's state has been saved, in which
        // case this transaction may be lost on state restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 显示筛选框
     */
    private void showPop() {
        try {
            // The shown tab's current sort picks the highlighted option: "1" maps to index 0 and
            // any other value to index 1. Any exception inside the try, including a failed cast,
            // ends the method without a popup.
            if ("1".equals(((SpecialListFragment) fragments[position]).getOrderbyStr())) {
                menuIndex = 0;
            } else {
                menuIndex = 1;
            }
            specialPopwindow = new SpecialPopwindow(getContext(), menuIndex);
            if (menuIndex >= 0) {
                // Marks exactly one PopupModel as selected, the one at menuIndex.
                for (int i = 0; i < popupModelList.size(); i++) {
                    if (i == menuIndex) {
                        popupModelList.get(i).setSelect(true);
                    } else {
                        popupModelList.get(i).setSelect(false);
                    }
                }
            }
            specialPopwindow.setOnSpecialPopwindowListener(new SpecialPopwindow.OnSpecialPopwindowListener() {
                @Override
                public void onItemClick(int position) {
                    // The parameter is the chosen option index, so the selected tab is reached
                    // through SpecialFragment.this.position. Option 0 sends "1", option 1 sends
                    // "2", and resetOrderbyStr reloads that tab from page 0.
                    menuIndex = position;
                    if (fragments[SpecialFragment.this.position] != null) {
                        ((SpecialListFragment) fragments[SpecialFragment.this.position]).resetOrderbyStr(menuIndex == 0 ? "1" : "2");
                    }
                }
            });
            specialPopwindow.setMenuList(popupModelList);
            // The popup is anchored to the title bar.
            specialPopwindow.showPopupWindow(title_bar);
            specialPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                }
            });
        } catch (Exception e) {

        }

    }
}
