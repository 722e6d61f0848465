/*
 * Shows a third-level category screen as a tab strip with a leading "全部" (all) tab, one lazily
 * created ThirdClassifyFragment per tab in the R.id.content container, and a toolbar with back,
 * search and back-to-top buttons. initView reads the LevelModel passed under "data" in the intent,
 * then builds the tab list from either the application's custom list (loadCustom) or its cached
 * category tree (loadMenuList). Both size the fragments array to the tab count before handing the
 * tabs and the initially selected index to the tab strip. A tab selection reaches onTabClick,
 * which stores the selected index, updates the toolbar title and shows that tab's fragment,
 * creating it on first use. The stored index is what the back-to-top button scrolls.
 */
package com.evronia.administrator.absclient.activity.main.classify.third;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.main.classify.model.LevelModel;
import com.evronia.administrator.absclient.activity.main.classify.search.ClassifySearchActivity;
import com.evronia.administrator.absclient.application.AbsApplication;
import com.evronia.administrator.absclient.sqlite.ClickEnum;
import com.evronia.administrator.absclient.widget.IconTextView;
import com.evronia.administrator.absclient.widget.home.HomeCategoryTabStrip;

import java.util.ArrayList;
import java.util.List;

/***
 *
 * 三级分类
 *
 */

public class ThirdClassifyActivity extends AbsActivity {

    //分类实体类
    private LevelModel levelModel=null;

    // 全部产品
    private boolean isAll = false;
    //pid
    private String parent_pcg_id;
    //列表ID
    private String p_id;

    // 分类数据列表
    private HomeCategoryTabStrip tab_menu_list = null;

    // 分类列表数据
    private ThirdClassifyFragment[] fragments = null;
    /**
     * Back-to-top button; it starts GONE and is toggled through showScrollBtn.
     */
    private View iconTextView = null;
    private IconTextView btn_toolbar_search = null;

    /**
     * Index of the currently selected tab. It is set in onTabClick and read by the back-to-top
     * click handler to pick the fragment to scroll.
     */
    private int position = 0;

    public ThirdClassifyActivity() {
        levelModel = null;
        isAll = false;
        parent_pcg_id ="";
        p_id = "";
        tab_menu_list = null;
        fragments = null;
        iconTextView = null;
        btn_toolbar_search = null;
        position = 0;
    }

    @Override
    public int loadLayoutId() {
        return R.layout.classify_main_search_list;
    }

    @Override
    public void releaseMemory() {
        // The base class releases first; then the tab views are cleared and each fragment created
        // so far releases its own data. Any exception is caught and printed instead of propagated.
        super.releaseMemory();
        try {
            tab_menu_list.removeAllViews();
            if (fragments != null) {
                for (int i = 0; i < fragments.length; i++) {
                    if (fragments[i] != null) {
                        fragments[i].releaseMemory();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        findViewById(R.id.base_toolbar_line).setVisibility(View.GONE);
        // 返回
        findViewById(R.id.btn_toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doExist();
            }
        });

        // The search button opens ClassifySearchActivity and records the click under
        // ClickEnum.CLASSIFY_SEARCH.
        btn_toolbar_search = ((IconTextView) findViewById(R.id.btn_toolbar_search));
        // 搜索
        btn_toolbar_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lancherActivity(ClassifySearchActivity.class);
                saveClickRecorders(ClickEnum.CLASSIFY_SEARCH, v, null);
            }
        });
        btn_toolbar_search.setIconText(R.string.icon_home_search, R.color.icon_home_search);
        btn_toolbar_search.setVisibility(View.VISIBLE);


        // 标题
        tab_menu_list = ((HomeCategoryTabStrip) findViewById(R.id.tab_menu_list));
        tab_menu_list.setOnCategoryItemClickListener(new HomeCategoryTabStrip.OnCategoryItemClickListener() {
            @Override
            public void onTabSelect(LevelModel menuModel, int position) {
                String pcgid = null;
                // An id of -1 marks the synthetic "全部" tab that loadMenuList inserts. It resolves
                // to p_id, the id of the second-level parent, so that tab lists the whole parent.
                // The custom "全部" tab uses id 0, so in custom mode it is passed on as "0".
                if (menuModel.getPCG_ID() == -1) {
                    pcgid = p_id;
                } else {
                    pcgid = menuModel.getPCG_ID() + "";
                }
                onTabClick(menuModel, position, pcgid);
            }
        });

        // 返回顶部
        iconTextView = findViewById(R.id.iconTextView);
        iconTextView.setVisibility(View.GONE);
        iconTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 当前列表滚动到顶部
                if (fragments[position] != null) {
                    fragments[position].scrollToTop();
                }
            }
        });
        //获取数据
        Bundle bundle = getIntent().getExtras();
        // With no LevelModel under "data", no tab data or fragment array is built.
        levelModel= (LevelModel) bundle.getSerializable("data");
        if(levelModel==null){
            return;
        }
        //是否是 自定义数据
        if(levelModel.isCustom()){
            loadCustom();
        }else{
            // The isAll flag is read only for non-custom data. When set, levelModel is a
            // second-level node, and its id is kept as parent_pcg_id for the first tab's fragment.
            isAll = bundle.getBoolean("isAll", false);
            if(isAll){
                parent_pcg_id =levelModel.getPCG_ID() + "";
            }
            setToolbarTitle(levelModel.getPCG_NAME());
            loadMenuList();
        }
    }

    // 监听Back键按下事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press of a held key finishes the activity. Returning false leaves
        // every key event unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            doExist();
        }
        return false;
    }

    private void doExist() {
        finish();
    }

    /****
     *自定义数据
     *
     */
    private void loadCustom(){
        //分类缓存对象
        AbsApplication applicationVo = AbsApplication.getInstance();
        // A null or empty custom list leaves the tab strip empty and the fragment array null.
        List<LevelModel> data = applicationVo.getCustomList();
        if (data == null || data.size() == 0) {
            return;
        }
        int temp = 0;
        List<LevelModel> lists = new ArrayList<>();
        lists.addAll(data);

        // temp counts entries until the first one whose id equals levelModel's. For example, with
        // ids [5, 7, 9] and levelModel id 7, the loop stops at temp = 1.
        for (int i = 0; i < lists.size(); i++) {
            if (this.levelModel.getPCG_ID() == lists.get(i).getPCG_ID()) {
                break;
            }
            temp++;
        }
        // 未找到时默认第一项
        if (temp >= lists.size()) {
            temp = 0;
        }
        // The increment shifts the index past the "全部" entry inserted at position 0. In the
        // example, 1 becomes 2, which is still the item with id 7; a missing id gives 1, the first
        // real item.
        temp++;

        // The custom "全部" entry gets id 0, not the -1 used in loadMenuList, so onTabSelect passes
        // its id through unchanged.
        LevelModel all = new LevelModel();
        all.setPCG_ID(0);
        all.setPCG_NAME("全部");
        lists.add(0, all);

        //初始化fragment
        this.fragments = new ThirdClassifyFragment[lists.size()];
        // The fragment array has one slot per tab, "全部" included, and is filled lazily by
        // onTabClick.
        tab_menu_list.setMenuData(lists, temp);

    }

    private void loadMenuList() {

        //分类缓存对象
        AbsApplication applicationVo = AbsApplication.getInstance();
        // The cached list is a three-level tree: each first-level node's getData holds
        // second-level nodes, whose getData holds third-level nodes.
        List<LevelModel> data = applicationVo.getClassifyDataList();
        if (data == null) {
            return;
        }

        // 复制分类数据到新数组
        List<LevelModel> firstLevel = new ArrayList<>();
        // The tabs come from this copy; the cached list itself is not changed.
        for (int i = 0; i < data.size(); i++) {
            firstLevel.add(data.get(i));
        }

        // 初始化分应该的标题默认位置

        List<LevelModel> threeLevels = new ArrayList<>();
        int threeposition = -1;
        String title = null;

        if (!isAll) { // 非全部

            int one_position = -1;
            int two_position = -1;

            // Every third-level node is compared with levelModel's id. A match records its index
            // among its siblings, its parent's id in p_id, its parent's name as the title, and the
            // first- and second-level indices used below.
            for (int i = 0; i < firstLevel.size(); i++) {
                for (int j = 0; firstLevel.get(i).getData() != null
                        && j < firstLevel.get(i).getData().size(); j++) {
                    for (int c = 0; firstLevel.get(i).getData().get(j).getData() != null
                            && c < firstLevel.get(i).getData().get(j)
                            .getData().size(); c++) {
                        if (firstLevel.get(i).getData().get(j).getData()
                                .get(c).getPCG_ID() == levelModel.getPCG_ID()) {
                            threeposition = c;
                            p_id = "" + firstLevel.get(i).getData()
                                    .get(j).getPCG_ID();
                            one_position = i;
                            two_position = j;

                            title = firstLevel.get(i).getData().get(j)
                                    .getPCG_NAME();
                            break;
                        }
                    }
                }
            }

            // The tabs become "全部" (id -1) followed by the matched node's siblings. When nothing
            // matched, threeLevels stays empty.
            if (threeposition != -1) {
                LevelModel alllevel = new LevelModel();
                alllevel.setPCG_ID(-1);
                alllevel.setPCG_NAME("全部");

                List<LevelModel> temp = firstLevel.get(one_position)
                        .getData().get(two_position).getData();

                threeLevels = new ArrayList<LevelModel>();
                if (temp != null) {
                    threeLevels.addAll(temp);
                }
                threeLevels.add(0, alllevel);
            }

        } else {
            int two_position = -1;
            int three_position = -1;
            // In the all mode, levelModel is matched against second-level nodes, and its children
            // become the tabs. three_position here is the second-level index, not a tab index.
            for (int i = 0; i < firstLevel.size(); i++) {
                for (int j = 0; firstLevel.get(i).getData() != null
                        && j < firstLevel.get(i).getData().size(); j++) {
                    if (firstLevel.get(i).getData().get(j).getPCG_ID() == levelModel.getPCG_ID()) {
                        two_position = i;
                        three_position = j;
                        break;
                    }
                }

            }

            if (three_position != -1) {
                LevelModel alllevel = new LevelModel();
                alllevel.setPCG_ID(-1);
                alllevel.setPCG_NAME("全部");

                List<LevelModel> temp = firstLevel.get(two_position).getData().get(three_position).getData();

                threeLevels = new ArrayList<LevelModel>();

                if (temp != null) {
                    threeLevels.addAll(temp);
                }
                //添加“全部”选项
                threeLevels.add(0, alllevel);
            }

        }

        // 重新设置标签
        if (!isAll)
            setToolbarTitle(title == null ? levelModel.getPCG_NAME() : title);

        //重新加载数据
        threeposition++;

        // When nothing matched, threeposition is still -1 and the increment makes it 0, which
        // selects "全部". A match at child index c becomes c + 1 because of the inserted "全部" entry.
        fragments = new ThirdClassifyFragment[threeLevels.size()];
        tab_menu_list.setMenuData(threeLevels, threeposition);

    }

    private void onTabClick(LevelModel menuModel, int position, String pcgid) {
        this.position = position;
        // 重新设置标签
        setToolbarTitle(menuModel.getPCG_NAME());
        setTitle(menuModel);
        // 重新加载数据
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Every created fragment is hidden first, so only the selected one stays visible.
        // Fragments are kept rather than replaced, so a tab keeps its state when revisited. A slot
        // still empty takes the page the fragment manager restored for it, if any.
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] == null) {
                fragments[i] = (ThirdClassifyFragment) fm.findFragmentByTag("page" + i);
            }
            if (fragments[i] != null) {
                ft.hide(fragments[i]);
            }
        }
        if (fragments[position] != null) {
            ft.show(fragments[position]);
        } else {
            // A new fragment receives the category id as "pcgid" and "type" "1" for custom data or
            // "0" otherwise.
            ThirdClassifyFragment thirdClassifyFragment = new ThirdClassifyFragment();
            Bundle arguments = new Bundle();
            arguments.putString("pcgid", pcgid);
            // 设置类型
            if (levelModel.isCustom()) {
                arguments.putString("type", "1");
            } else {
                arguments.putString("type", "0");
            }
            // Only the first tab in the all mode also gets isAll and parent_pcg_id.
            if (isAll) {
                if (position == 0) {
                    arguments.putBoolean("isAll", isAll);
                    arguments.putString("parent_pcg_id", parent_pcg_id);
                }
            }
            thirdClassifyFragment.setArguments(arguments);
            fragments[position] = thirdClassifyFragment;
            // The "page" + index tag lets the lookup above find this fragment again in an empty
            // slot.
            ft.add(R.id.content, fragments[position], "page" + position);

        }
        // Hides, shows and the possible add take effect together in this single transaction.
        ft.commit();
    }

    private void setTitle(LevelModel threeLevel) {

        //分类缓存对象
        AbsApplication applicationVo = AbsApplication.getInstance();
        // With no cached tree, the tab name set by onTabClick remains the toolbar title.
        List<LevelModel> data = applicationVo.getClassifyDataList();
        if (data == null || data.size() == 0) {
            return;
        }

        // In the all mode the title is the name of the second-level node whose id matches
        // levelModel, whichever tab was chosen.
        if (isAll) {
            for (int i = 0; i < data.size(); i++) {
                for (int j = 0; ((data.get(i).getData() != null) && j < data
                        .get(i).getData().size()); j++) {
                    if (data.get(i).getData().get(j).getPCG_ID() == levelModel
                            .getPCG_ID()) {
                        setToolbarTitle(data.get(i).getData().get(j)
                                .getPCG_NAME());
                        break;
                    }
                }
            }

        } else {

            // Custom data takes its title from levelModel's PCG_TITLE instead of searching the
            // tree.
            if(levelModel.isCustom()){
                setToolbarTitle(levelModel
                        .getPCG_TITLE());
            }else{

                for (int i = 0; i < data.size(); i++) {
                    for (int j = 0; ((data.get(i).getData() != null) && j < data
                            .get(i).getData().size()); j++) {
                        for (int x = 0; ((data.get(i).getData().get(j)
                                .getData() != null) && x < data.get(i)
                                .getData().get(j).getData().size()); x++) {
                            // For the "全部" tab (id -1) the third-level node is looked up by
                            // levelModel's id; for other tabs, by the chosen tab's id. Either way
                            // the title becomes the name of the matching node's second-level
                            // parent.
                            if (threeLevel.getPCG_ID() == -1) {
                                if (data.get(i).getData().get(j).getData()
                                        .get(x).getPCG_ID() == levelModel
                                        .getPCG_ID()) {
                                    setToolbarTitle(data.get(i).getData().get(j)
                                            .getPCG_NAME());
                                    break;
                                }
                            } else {
                                if (data.get(i).getData().get(j).getData()
                                        .get(x).getPCG_ID() == threeLevel
                                        .getPCG_ID()) {
                                    setToolbarTitle(data.get(i).getData().get(j)
                                            .getPCG_NAME());
                                    break;
                                }
                            }

                        }
                    }
                }

            }
        }
    }

    public void showScrollBtn(boolean isShow) {
        // GONE rather than INVISIBLE, so the hidden button takes no layout space.
        if (isShow) {
            iconTextView.setVisibility(View.VISIBLE);
        } else {
            iconTextView.setVisibility(View.GONE);
        }
    }

    /**
     * 滑动返回配置
     *
     * @return true 开启滑动返回， false 不开起滑动返回
     */
    @Override
    protected boolean allowSwipeBack() {
        return true;
    }

}
