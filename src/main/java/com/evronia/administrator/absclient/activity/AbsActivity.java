/*
 * Gives activities a shared base screen: a common layout holding a toolbar, a divider line and a
 * content container into which each subclass's own layout is inflated. onCreate is final and runs
 * the setup in a fixed order, then calls initView last, so subclasses hook in only through
 * loadLayoutId, hasToolbar, isAutoScanView and initView. The toolbar title and back button fields
 * are filled only when hasToolbar returns true, which is why the title and colour setters check
 * them for null. The toolbar back button and the home menu item both lead to onBackPressed.
 */
package com.evronia.administrator.absclient.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evronia.administrator.absclient.R;
import com.lsn.multiresolution.MultireSolutionManager;

public abstract class AbsActivity extends AbstractActivity {

    /**
     * Container inside the base layout that receives the subclass layout; it is set during
     * onCreate.
     */
    public LinearLayout rootView = null;

    public View toolbar_layout = null;

    public TextView toolbar_title = null;

    /**
     * Stays null when hasToolbar returns false.
     */
    public TextView btn_toolbar_back = null;

    public View base_toolbar_line = null;

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusbarState();
        // The base layout is inflated without a parent so it can be scaled before it is attached
        // as the content view.
        View root = LayoutInflater.from(this).inflate(R.layout.activity_base, null, false);

        //rootView屏幕适配
        MultireSolutionManager.scale(root);
        //rootView显示在页面上
        setContentView(root);
        initNoNetworkView();
        base_toolbar_line = findViewById(R.id.base_toolbar_line);

        // Must run after setContentView, because findViewById searches the content that is already
        // attached.
        rootView = (LinearLayout) findViewById(R.id.base_root_content);
        View view = LayoutInflater.from(this).inflate(loadLayoutId(), null, false);

        if (isAutoScanView()) {
            MultireSolutionManager.scale(view);
        }

        // The subclass layout fills the whole container in both directions.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        rootView.addView(view, params);

        // toolbar_layout has to be looked up before the branch below, which uses it in both arms.
        initToolbar();


        if (hasToolbar()) {
            toolbar_layout.setVisibility(View.VISIBLE);
            toolbar_title = (TextView) findViewById(R.id.toolbar_title);
            btn_toolbar_back = (TextView) findViewById(R.id.btn_toolbar_back);
            btn_toolbar_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            btn_toolbar_back.setVisibility(View.VISIBLE);
        } else {
            toolbar_layout.setVisibility(View.GONE);
        }

        // Runs last so subclass code can rely on the content view and the toolbar fields being in
        // place.
        initView();
    }

    /**
     * 加载视图
     *
     * @return 布局资源id
     */
    public abstract int loadLayoutId();

    /**
     * <p>hasToolbar</p>
     *
     * @return boolean 返回类型
     *         <p>功能描述:是否使用默认的Appbar,默认true,若使用自定义appbar,此处return false即可</p>
     */
    public boolean hasToolbar() {
        return true;
    }

    /**
     * 是否需要自动适配
     *
     * @return 是否自动适配
     */
    public boolean isAutoScanView() {
        return true;
    }

    /**
     * 初始化views及事件
     */
    public abstract void initView();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }

        // Returns true for every item, so the selection counts as handled even when it is not the
        // home item.
        return true;
    }

    /**
     * <p>hideToolbar</p>
     *
     *         <p>功能描述:隐藏toolbar</p>
     */
    public void hideToolbar() {
        if (toolbar_layout != null) {
            toolbar_layout.setVisibility(View.GONE);
        }
    }

    /**
     * <p>initToolbar</p>
     *
     *         <p>功能描述:初始化toolbar</p>
     */
    private void initToolbar() {
        toolbar_layout = findViewById(R.id.toolbar_layout);
    }

    /**
     * <p>setToolbarTitle</p>
     *
     * @param title 字符串
     *         <p>功能描述:设置toolbar 标题</p>
     */
    public final void setToolbarTitle(String title) {
        if (toolbar_title != null) {
            toolbar_title.setText(title);
        }
    }

    public final void setToolbarTitleTextColor(int color) {
        if (toolbar_title != null) {
            toolbar_title.setTextColor(color);
        }
    }

    public final void setToolbarBackColor(int color) {
        if (btn_toolbar_back != null) {
            btn_toolbar_back.setTextColor(color);
        }
    }

    /**
     * Paints the toolbar and its container, then gives the divider line the same colour and a
     * height of zero so that no separating line stays visible; toolbar_layout and
     * base_toolbar_line must already have been set by onCreate.
     */
    public final void setToolbarBackgroundColor(int color) {
        View view = toolbar_layout.findViewById(R.id.toolbar);
        view.setBackgroundColor(color);
        base_toolbar_line.setBackground(null);
        base_toolbar_line.setBackgroundColor(color);
        ViewGroup.LayoutParams linearParams = base_toolbar_line.getLayoutParams();
        linearParams.height = 0;
        base_toolbar_line.setLayoutParams(linearParams);
        toolbar_layout.setBackgroundColor(color);
    }

}
