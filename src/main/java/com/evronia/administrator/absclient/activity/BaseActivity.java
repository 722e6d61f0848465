package com.evronia.administrator.absclient.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * Activity whose subclass sets its content view in onCreate and sets up its views in onSetupView,
 * which runs once onCreate has finished.
 */
public abstract class BaseActivity extends AbstractActivity {

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onSetupView();
    }

    /**
     * 初始化views及事件
     */
    public abstract void onSetupView();
}
