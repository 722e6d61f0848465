/*
 * Hosts a two-tab evaluation screen: tab 0 for all evaluations and tab 1 for those with pictures,
 * each backed by its own EvaluateListFragment. initView reads the product id and the two counts
 * from the intent extras, builds the tab titles and selects the first tab. onTabReselected hides
 * every created fragment, then shows or creates the one for the chosen tab inside R.id.content.
 * Fragments are kept in a two-slot array, so each is created at most once and releaseMemory can
 * reach them.
 */
package com.evronia.administrator.absclient.activity.main.home.product.evaluate_list;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.widget.tab.TabView;

public class EvaluateListActivity extends AbsActivity implements TabView.OnTabReselectedListener {

    /**
     * Indexed by tab; a slot stays null until its tab is first chosen.
     */
    private EvaluateListFragment[] list = null;

    private FragmentManager fragmentManager = null;

    private TabView tabView = null;

    @Override
    public void releaseMemory() {
        super.releaseMemory();
        if (list != null) {
            // Only fragments that have been created are released.
            for (EvaluateListFragment EvaluateListFragment : list) {
                if (EvaluateListFragment != null) {
                    EvaluateListFragment.releaseMemory();
                }
            }
        }
    }

    private int ID = 0;

    @Override
    public void initView() {
        setToolbarTitle("评价");
        // The intent must carry extras, because getExtras is used without a null check.
        Bundle bundle = getIntent().getExtras();
        ID = bundle.getInt("data", 0);

        int evalCount = bundle.getInt("evalcount", 0);

        String allTitle = "全部（" + evalCount + "）";

        // Counts above 999 are capped in the title, e.g. 1500 shows as 999+ while 999 shows as is.
        if (evalCount > 999) {
            allTitle = "全部（999+）";
        }

        int havePicCount = bundle.getInt("havepicevalcount", 0);

        String havePicTitle = "有图（" + havePicCount + "）";

        if (havePicCount > 999) {
            havePicTitle = "有图（999+）";
        }

        list = new EvaluateListFragment[2];
        fragmentManager = getSupportFragmentManager();
        tabView = (TabView) findViewById(R.id.tabView);
        tabView.setIndicatorColorResource(R.color.refPrimaryBlue);
        tabView.setTabTextColor(getResources().getColor(R.color.refPrimaryBlue), getResources().getColor(R.color.black));
        tabView.setTabs(new String[]{allTitle, havePicTitle});
        tabView.setOnTabReselectedListener(this);
        tabView.setSelection(0);
    }

    @Override
    public void onTabReselected(int index) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // 显示切换到的碎片和隐藏其他碎片的方法
        for (int i = 0; i < list.length; i++) {
            if (list[i] != null) {
                fragmentTransaction.hide(list[i]);
            }
        }
        // index must be 0 or 1, matching the two tabs and the array size.
        if (list[index] != null) {
            fragmentTransaction.show(list[index]);
        } else {
            EvaluateListFragment fragment = null;
            Bundle bundle = new Bundle();
            // typeid "0" goes with the all tab and "1" with the with-pictures tab; the fragment
            // sends it as a request parameter.
            switch (index) {
                case 0:
                    fragment = new EvaluateListFragment();
                    bundle.putString("typeid", "0");
                    break;

                case 1:
                    fragment = new EvaluateListFragment();
                    bundle.putString("typeid", "1");
                    break;
            }

            // The product id travels as a string under "ID".
            bundle.putString("ID", ID + "");
            fragment.setArguments(bundle);
            list[index] = fragment;
            fragmentTransaction.add(R.id.content, list[index]);
        }
        // Allows the commit even after the activity state is saved, accepting that this change may
        // be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public int loadLayoutId() {
        return R.layout.activity_product_detail_evaluate;
    }

    @Override
    protected boolean allowSwipeBack() {
        return true;
    }

}
