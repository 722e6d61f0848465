package com.evronia.administrator.absclient.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lsn.multiresolution.MultireSolutionManager;

/**
 * Fragment that inflates and scales its layout once, then calls initView and onCreated. Its data
 * is loaded by onLazyLoad, which runs once, the first time the fragment is shown to the user: as
 * the selected page of a ViewPager (setUserVisibleHint) or as a fragment that is added or shown
 * by a transaction (onResume, onHiddenChanged).
 */
public abstract class BaseLazyLoadFragment extends BaseFragment {

    private View rootView = null;

    /**
     * True once initView and onCreated have run, so onLazyLoad finds the views set up.
     */
    private boolean isCreated = false;

    private boolean isLoaded = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is kept, so a ViewPager that destroys and recreates the page shows the same
        // views and does not run initView again.
        if (rootView == null) {
            rootView = inflater.inflate(inflateViewResId(), container, false);
            MultireSolutionManager.scale(rootView);
            initView(rootView);
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!isCreated) {
            isCreated = true;
            onCreated();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        lazyLoad();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        lazyLoad();
    }

    private void lazyLoad() {
        // A ViewPager marks its pages that are not selected with a false hint, and a tab host
        // hides the fragments of the other tabs.
        if (isCreated && !isLoaded && isAdded() && !isHidden() && getUserVisibleHint()) {
            isLoaded = true;
            onLazyLoad();
        }
    }

    /**
     * @return 布局资源id
     */
    protected abstract int inflateViewResId();

    /**
     * 初始化views及事件
     */
    public abstract void initView(View view);

    /**
     * Runs once, after initView, when the view has been created.
     */
    public void onCreated() {
    }

    /**
     * 第一次对用户可见时加载数据
     */
    protected abstract void onLazyLoad();
}
