/*
 * Shows the saved recipient phone numbers passed in the "list" extra as one row each, marking the
 * row that equals the "mobile" extra, or the first row when none does. A tap moves the mark with
 * updateView, and a confirmed long press calls delete, which removes the row and its list entry
 * and writes the rest back to AppCache. On back, the label of the first row reporting isSelected()
 * goes back to the caller as "data".
 */
package com.evronia.administrator.absclient.activity.main.me.accumulate_points.donate;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.model.UserData;
import com.evronia.administrator.absclient.widget.alert.AlertDialog;
import com.evronia.administrator.absclient.widget.menu_me.point.PointMobileRowView;
import com.google.gson.Gson;

import java.util.ArrayList;

public class DonateMobileActivity extends AbsActivity{

    /**
     * Kept parallel to the rows in container, so the same index can remove both in delete.
     */
    private ArrayList<String> list = null;
    private LinearLayout container = null;
    private String mobile = null;

    @Override
    public void initView() {
        setToolbarTitle("历史号码");

        list = getIntent().getExtras().getStringArrayList("list");
        mobile = getIntent().getExtras().getString("mobile", "");
        container = (LinearLayout)findViewById(R.id.history_container);
        // Stays 0 when nothing matches, so the first row is marked; if a number occurs twice, the
        // last match wins.
        int index = 0;
        for(int i=0; i<list.size(); i++) {
            if(list.get(i).equals(mobile)) {
                index = i;
            }
            PointMobileRowView view = new PointMobileRowView(DonateMobileActivity.this);
            view.setLable(list.get(i));
            // Only the final row hides its line.
            view.hideLine(i == list.size()-1);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is looked up at click time, not taken from i, because deletions
                    // shift later rows down.
                    updateView(container.indexOfChild(view));
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AlertDialog dialog = new AlertDialog(DonateMobileActivity.this).builder();
                    dialog.setMsg("确定要删除此手机号码吗？");
                    dialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override public void onClick(View v) {}});
                    dialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override public void onClick(View v) {
                          // Looked up again when confirmed, for the same reason as the tap
                          // handler.
                          delete(container.indexOfChild(view));
                        }});
                    dialog.show();
                    return true;
                }
            });
            container.addView(view);
        }
        updateView(index);
    }

    /**
     * Marks only the row at index and clears the rest; an index past the end clears every row.
     */
    private void updateView(int index) {
        for(int i=0; i<container.getChildCount(); i++) {
            PointMobileRowView view = (PointMobileRowView)container.getChildAt(i);
            view.setMenuFlag(i == index);
        }
    }

    private void delete(int index) {
        container.removeViewAt(index);
        container.invalidate();
        list.remove(index);
        // Joins the remaining numbers with commas, e.g. ["a","b"] gives "a,b"; an empty list
        // stores "".
        String data = "";
        for(String mobile : list) {
            if(data.length() == 0) {
                data += mobile;
            } else {
                data += "," + mobile;
            }
        }
        UserData userData = new Gson().fromJson(AppCache.getString(UserData.class.getName(), null), UserData.class);
        // The key adds the signed-in user's mobile, so each account keeps its own history.
        AppCache.putString("DonateMobile_" + userData.getMobile(), data);
        if(container.getChildCount() == 0) {
           // Closes with no result set once the last row is gone; the caller then sees no "data".
           finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Stays empty when no row is selected, and RESULT_OK is still returned.
        String result = "";
        for(int i=0; i<container.getChildCount(); i++) {
            PointMobileRowView  view = (PointMobileRowView)container.getChildAt(i);
            if(view.isSelected()) {
                result = view.getLable();
                break;
            }
        }
        Intent intent = new Intent();
        intent.putExtra("data", result);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    protected boolean allowSwipeBack() {
        return true;
    }

    @Override
    public int loadLayoutId() {
        return R.layout.me_point_donate_mobile;
    }
}
