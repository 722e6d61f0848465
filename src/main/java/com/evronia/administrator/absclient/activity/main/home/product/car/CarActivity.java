/*
 * Hosts a CarFragment in the fragmentContent container as a standalone, swipe-back screen. The
 * base toolbar and its line are hidden.
 */
package com.evronia.administrator.absclient.activity.main.home.product.car;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.main.car.CarFragment;

public class CarActivity extends AbsActivity {

    private FragmentManager fragmentManager = null;
    private CarFragment carFragment = null;

    @Override
    public void initView() {
        toolbar_layout.setVisibility(View.GONE);
        base_toolbar_line.setVisibility(View.GONE);
        fragmentManager = getSupportFragmentManager();
        // When the activity is recreated, the fragment manager has already restored a CarFragment
        // into the container, so it is reused instead of adding a second copy on top.
        if (fragmentManager.findFragmentById(R.id.fragmentContent) instanceof CarFragment) {
            carFragment = (CarFragment) fragmentManager.findFragmentById(R.id.fragmentContent);
            return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        // Arguments are set before the fragment is added, because setArguments is rejected once a
        // fragment's state has been saved.
        bundle.putBoolean("hasBackBtn",true);
        carFragment = new CarFragment();
        carFragment.setArguments(bundle);
        fragmentTransaction.add(R.id.fragmentContent, carFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected boolean allowSwipeBack() {
        return true;
    }

    @Override
    public int loadLayoutId() {
        return R.layout.product_detail_car;
    }
}
