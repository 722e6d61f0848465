/*
 * Hosts MultiImageSelectorFragment and turns its callbacks into an activity result. initView reads
 * InitData from the "initData" extra, with defaults if it is absent, and passes it to the fragment
 * through its arguments. Each finishing callback puts a path list under "list", sets RESULT_OK and
 * finishes.
 */
package com.evronia.administrator.absclient.activity.main.me.setting.feedback.selector;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * 多图选择入口
 * 使用方法
 *         InitData model = new InitData();
 model.selected_list = listStr;
 model.mode_multi =false;
 model.show_camera = true;
 ImageSelectorActivity.lancherActivity(activity, model, ADD_PIC_REQUEST_CODE);
 * //
 *          if(requestCode == ADD_PIC_REQUEST_CODE && resultCode == RESULT_OK && data != null) {

            listStr = data.getStringArrayListExtra("list");

            getPic();
        }
 *
 * */

public class ImageSelectorActivity extends AbsActivity implements MultiImageSelectorFragment.Callback {

    /**
     * Becomes the very list object in initData.selected_list when preselected paths are given, so
     * single and camera results add onto the preselection.
     */
    private ArrayList<String> resultList =new ArrayList<>();
    private MultiImageSelectorFragment fragment = null;

    private InitData initData=null;



    /**
     * The caller gets the picked paths in onActivityResult through
     * getStringArrayListExtra("list").
     */
    public static void lancherActivity(Activity activity, InitData initData, int requestCode) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra("initData", initData);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onSelectedChanged(int count) {

    }

    @Override
    public void onSingleImageSelected(String path) {
        Intent data = new Intent();
        // With preselected ["a"] and a single pick of "b", the result is ["a", "b"].
        resultList.add(path);
        data.putStringArrayListExtra(RESULT_DATA, resultList);
        this.setResult(RESULT_OK, data);
        this.finish();
    }

    private final String RESULT_DATA ="list";
    @Override
    public void onCameraShot(File file) {
        if (file != null) {
            // notify system the image has change
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            this.sendBroadcast(intent);

            Intent data = new Intent();
            resultList.add(file.getAbsolutePath());
            data.putStringArrayListExtra(RESULT_DATA, resultList);
            this.setResult(RESULT_OK, data);
            this.finish();
        }
    }

    @Override
    public void onCompelete(ArrayList<String> path) {

        Intent data = new Intent();
        // Returns the fragment's list as given. resultList is not used here.
        data.putExtra(RESULT_DATA, path);

        this.setResult(RESULT_OK, data);
        this.finish();
    }

    @Override
    public void initView() {
        setToolbarTitle("选择图片");

        Intent intent =getIntent();
        if(intent.hasExtra("initData")){
            initData =(InitData)intent.getSerializableExtra("initData");
        }
        // Missing options fall back to InitData defaults.
        if(initData==null){
            initData =new InitData();
        }

        Bundle bundle =new Bundle();
        bundle.putSerializable("initData", initData);

        // After the activity is recreated, the existing fragment is reused instead of a second one
        // being added to the same container.
        if (getSupportFragmentManager().findFragmentById(R.id.image_grid) instanceof MultiImageSelectorFragment) {
            fragment = (MultiImageSelectorFragment) getSupportFragmentManager().findFragmentById(R.id.image_grid);
        } else {
            fragment =  new MultiImageSelectorFragment();
            fragment.setArguments(bundle);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.image_grid, fragment)
                    .commit();
        }
        //传入默认值，把默认值加入resultList
        if(initData.selected_list!=null && initData.selected_list.size()>0){
            resultList = initData.selected_list;
        }

    }

    @Override
    public int loadLayoutId() {
        return R.layout.activity_default;
    }


}
