/*
 * Shows a search screen for the user's order history. Past keywords are kept in AppCache as one
 * string joined by HISTORY_SPLIT_FLAG, under a key tied to the current user's mobile number, and
 * setHistoryLayout turns that string into tag views. Pressing the keyboard's search action first
 * reports the keyword through saveSearchKey and then calls loadData; tapping a history tag calls
 * loadData without recording the keyword. Only a successful order-list response moves the keyword
 * to the front of the history, clears the field and opens SearchHistoryResultActivity. initView
 * must run first, because the history methods use the views it looks up.
 */
package com.evronia.administrator.absclient.activity.main.me.order.history.search;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.model.UserData;
import com.evronia.administrator.absclient.utils.DeviceUtil;
import com.evronia.administrator.absclient.widget.alert.AlertDialog;
import com.evronia.administrator.flowtag.FlowLayout;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class SearchOrderActivity extends AbsActivity {

    /**
     * Prefix of the AppCache history key; getHistoryKey appends the mobile number so each account
     * keeps its own list.
     */
    private final String HISTORY_SEARCH="history_order_search_";
    /**
     * split reads this as a regular expression; since it holds only commas, it matches itself
     * literally.
     */
    private final String HISTORY_SPLIT_FLAG=",,,,,";

    private View btn_cancel = null;
    private EditText edittext = null;
    private View btn_clear = null;
    private FlowLayout searchListFlowLayout = null;
    private View none_history = null;

    @Override
    protected boolean allowSwipeBack() {
        return true;
    }

    @Override
    public int loadLayoutId() {
        return R.layout.me_order_list_search;
    }

    @Override
    public int getStatusBarTintColor(){
        return Color.BLACK;
    }


    @Override
    public void releaseMemory() {
        super.releaseMemory();
        // Drops the tag views built by setHistoryLayout; the field is assigned in initView, so
        // this relies on initView having run.
        searchListFlowLayout.removeAllViews();
    }

    @Override
    public void initView() {
        this.hideToolbar();
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchOrderActivity.this.onBackPressed();
            }
        });

        edittext = (EditText)findViewById(R.id.edittext);
        edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                // Only the IME search action triggers a query, and blank or whitespace-only input
                // is ignored. Returning false leaves the event unconsumed, so default editor
                // handling still runs.
                if(actionId==EditorInfo.IME_ACTION_SEARCH){
                    String text = edittext.getText().toString();
                    if(!text.trim().equals("")){
                        // saveSearchKey reads the field itself, so it is called before loadData,
                        // whose success handler clears the field.
                        saveSearchKey();
                        loadData(text,true);
                    }
                }
                return false;
            }
        });

        btn_clear = findViewById(R.id.btn_clear);
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog(SearchOrderActivity.this).builder()
                        .setMsg("确定要清除搜索历史？")
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {}
                        }).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After the key is reset, setHistoryLayout reads it again and shows the
                        // empty-state view when nothing is stored.
                        AppCache.putString(getHistoryKey(), null);
                        setHistoryLayout();
                    }
                }).show();
            }
        });

        searchListFlowLayout = (FlowLayout)findViewById(R.id.searchListFlowLayout);
        none_history = findViewById(R.id.none_history);
        setHistoryLayout();

        // The task runs once, 500 ms later, on the timer's own thread. It cancels the timer so
        // that thread ends, then asks the input method to show the keyboard for the search field.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                InputMethodManager inputManager =(InputMethodManager)edittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(edittext, 0);
            }
        },500);
    }

    /**
     * With no user data the bare prefix is the key, so every signed-out session shares one
     * history; otherwise, for example, mobile 12345 gives history_order_search_12345.
     */
    private String getHistoryKey(){
        UserData userdata = getUserData();
        if(userdata==null){
            return HISTORY_SEARCH;
        }
        return HISTORY_SEARCH+userdata.getMobile();
    }

    /**
     * Rebuilds the history area from storage on each call. Clearing all tags first keeps repeated
     * calls from adding duplicates; then it shows either the empty-state view or one clickable tag
     * per stored keyword together with the clear button.
     */
    private void setHistoryLayout(){
        String history = AppCache.getString(getHistoryKey(),null);
        searchListFlowLayout.removeAllViews();

        if(history==null||history.trim().equals("")){
            searchListFlowLayout.setVisibility(View.GONE);
            btn_clear.setVisibility(View.GONE);
            none_history.setVisibility(View.VISIBLE);
        }else{
            searchListFlowLayout.setVisibility(View.VISIBLE);
            btn_clear.setVisibility(View.VISIBLE);
            none_history.setVisibility(View.GONE);
            // Tags are added in stored order, which saveSearchHistory keeps newest first.
            String[] historys = history.split(HISTORY_SPLIT_FLAG);
            // One MarginLayoutParams instance is shared by all tags. The dp margins are converted
            // to pixels for the screen density, so 10dp at density 2.0 becomes 20px.
            MarginLayoutParams layoutParams = new MarginLayoutParams(
                    MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            layoutParams.rightMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            layoutParams.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
            layoutParams.bottomMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());

            for(String _key:historys){
                TextView textView = new TextView(this);
                textView.setGravity(Gravity.CENTER);
                textView.setText(_key);
                textView.setBackgroundResource(R.drawable.hot_key_item_bg);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // isSearch is false here, so repeating a search from a tag leaves the
                        // history order as it is.
                        loadData(((TextView)view).getText().toString(),false);
                    }
                });
                searchListFlowLayout.addView(textView, layoutParams);
            }
        }
    }

    // Newest keyword first; at most 8 entries are kept
    private void saveSearchHistory(String keyword){
        // The keyword is trimmed, so matching and the stored value use the same text.
        keyword = keyword.trim();
        // With nothing stored yet, the keyword becomes the only entry.
        String history = AppCache.getString(getHistoryKey(),null);
        if(history==null||history.trim().equals("")){
            AppCache.putString(getHistoryKey(), keyword);
        }else{
            int index = -1;
            // Finds the first exact match; index stays -1 when the keyword is new.
            String[] historys = history.split(HISTORY_SPLIT_FLAG);
            for(int p=0;p<historys.length;p++){
                if(keyword.trim().equals(historys[p])){
                    index = p;
                    break;
                }
            }
            if(index==-1){
                // A new keyword is prepended while fewer than 8 entries exist, so the list grows
                // to at most 8.
                if(historys.length<8){
                    AppCache.putString(getHistoryKey(), keyword+HISTORY_SPLIT_FLAG+history);
                }else{
                    // When the list is full, each entry shifts one slot right and the last
                    // (oldest) entry is lost; then the keyword takes slot 0. For example,
                    // [a,b,c,d,e,f,g,h] becomes [k,a,b,c,d,e,f,g].
                    for(int i=historys.length-1;i>0;i--){
                        historys[i] = historys[i-1];
                    }
                    historys[0] = keyword;

                    StringBuilder stringBuilder = new StringBuilder();
                    for(int i=0;i<historys.length;i++){
                        if(i!=0) stringBuilder.append(HISTORY_SPLIT_FLAG);
                        stringBuilder.append(historys[i]);
                    }
                    AppCache.putString(getHistoryKey(), stringBuilder.toString());
                }
            }else{
                // The keyword is already newest, so nothing is stored; the early return also skips
                // the setHistoryLayout refresh.
                if(index==0){
                    return;
                }
                // Moves an existing keyword to the front. Only slots 1..index shift right, which
                // overwrites the old copy at index, and slot 0 gets the keyword. For example,
                // [a,b,c,d] with c at index 2 becomes [c,a,b,d].
                for(int i=historys.length-1;i>=0;i--){
                    if(i==0){
                        historys[i] = keyword;
                        break;
                    }else{
                        if(i<=index){
                            historys[i] = historys[i-1];
                        }
                    }
                }
                // Re-joins the entries with the separator placed only between them, never before
                // the first.
                StringBuilder stringBuilder = new StringBuilder();
                for(int i=0;i<historys.length;i++){
                    if(i!=0) stringBuilder.append(HISTORY_SPLIT_FLAG);
                    stringBuilder.append(historys[i]);
                }
                AppCache.putString(getHistoryKey(), stringBuilder.toString());
            }
        }
        setHistoryLayout();
    }

    /**
     * Requests the first page (page 0, 20 items) of orders matching text, with fixed status "0"
     * and type "1" values. isSearch decides whether a successful result is added to the history.
     */
    private void loadData(final String text, final boolean isSearch) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("pspcode", this.getPspcode());
        param.put("status", "0");
        param.put("page", "0");
        param.put("pagesize", "20");
        param.put("type", "1");
        param.put("keyword", text);

        HitRequest request = new HitRequest(this, MainUrl.ORDER_LIST(), param, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                // The loading dialog is hidden for every response that reaches this listener;
                // request errors go to getErrorListener instead.
                hideLoadingDialog();
                // When success is true, the keyword is recorded (for typed searches), the field is
                // cleared, and the result screen receives the keyword plus the whole JSON response
                // as a string. Otherwise the server's msg is shown as a toast.
                if(response.optBoolean("success")){
                    if(isSearch) saveSearchHistory(text);
                    edittext.setText("");
                    Bundle bundle = new Bundle();
                    bundle.putString("keyword", text);
                    bundle.putString("data", response.toString());
                    lancherActivity(SearchHistoryResultActivity.class,bundle);
                }else{
                    showToast(response.optString("msg"));
                }
            }
        }, this.getErrorListener());
        request.setOnTokenListener(this);
        executeRequest(request);
    }

    /**
     * Reports the typed keyword to the search-keyword endpoint, separately from the order query.
     * pspcode comes from the UserData JSON cached under its class name and stays empty when
     * nothing is cached or parsing yields null.
     */
    private void saveSearchKey(){
        String data = AppCache.getString(UserData.class.getName(), null);
        String pspCode = "";
        if (data != null && !data.trim().equals("")) {
            Gson gson = new Gson();
            UserData userData = gson.fromJson(data, UserData.class);
            if (userData != null) {
                pspCode = userData.getPSP_CODE();
            }
        }
        Map<String, String> param = new HashMap<String, String>();
        param.put("keyword", edittext.getText().toString());
        param.put("pspcode", pspCode);
        param.put("uuid", DeviceUtil.getDeviceId(this));

        // The response and any error are only printed, so this call has no effect on the screen.
        // executeRequest is given false here, while loadData uses the one-argument form.
        HitRequest request = new HitRequest(this, MainUrl.ADD_SEARCH_KEYWORD(), param, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.print(""+response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                System.out.print("");
            }
        });
        executeRequest(request,false);
    }
}
