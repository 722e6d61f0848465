package com.evronia.administrator.absclient.activity.main;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.evronia.administrator.absclient.activity.AbstractActivity;
import com.evronia.administrator.absclient.utils.IntentUtil;
import com.evronia.administrator.absclient.utils.SystemUtils;

/**
 * 推送点击事件
 */
public class SchemeActivity extends AbstractActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception, including an intent without data, is printed and the screen still
        // finishes.
        try {
            String str = getIntent().getData().toString();
            str = str.replaceFirst("abschinapp://", "");

            // Starting MainActivity first gives the handled target a main screen underneath.
            if (!SystemUtils.isMainActivityAlive(this,MainActivity.class.getName())){
                lancherActivity(MainActivity.class);
            }
            IntentUtil.handleMsgClick(SchemeActivity.this, str);
            finish();
        }catch (Exception e){
            e.printStackTrace();
            finish();
        }
    }


}
