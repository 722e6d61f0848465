/*
 * Drives a search screen: each change to the typed text requests suggestions, and the keyboard
 * search action, a tapped suggestion or a tapped keyword chip calls loadData, which on success
 * opens SearchResultActivity with the raw response. Search history lives in AppCache under one key
 * as a single string joined by a five-comma separator; saveSearchHistory rewrites it and
 * setHistoryLayout rebuilds the chips from it. Hot keywords are fetched into hotKeyList and shown
 * ten at a time by setRecommendData, with page and totalpage shared with the refresh button. Text
 * starting with "abschinapp:" skips the search and goes to IntentUtil. initView must run before
 * the other methods, since they use the views it looks up.
 */
package com.evronia.administrator.absclient.activity.main.classify.search;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.model.UserData;
import com.evronia.administrator.absclient.utils.DeviceUtil;
import com.evronia.administrator.absclient.utils.IntentUtil;
import com.evronia.administrator.absclient.widget.alert.AlertDialog;
import com.evronia.administrator.absclient.widget.refresh.divider.DividerLine;
import com.evronia.administrator.flowtag.FlowLayout;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;
import com.google.gson.Gson;
import com.lsn.multiresolution.MultireSolutionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 分类界面，的搜索
 ************************/


public class ClassifySearchActivity extends AbsActivity {
    /**
     * AppCache key holding the whole history as one joined string, or null once cleared.
     */
    private final String HISTORY_SEARCH = "history_search";
    /**
     * Entries are joined with this sequence and split on it; String.split reads it as a regex,
     * which here matches the five commas literally.
     */
    private final String HISTORY_SPLIT_FLAG = ",,,,,";
    private View btn_cancel = null;

    private EditText edittext = null;
    private View btn_clear = null, history_layout = null;
    private FlowLayout searchListFlowLayout = null;

    /**
     * Placeholder view shown instead of the history chips and clear button when no history is
     * stored.
     */
    private View none_history = null;//无历史
    private RecyclerView recyclerView;

    /**
     * Number of 10-keyword pages, set by loadHotKeyData; page is the 0-based index of the page now
     * shown.
     */
    private int totalpage = 0;
    int page = 0;

    /**
     * Filled by loadHotKeyData and read by setRecommendData, which shows a slice of it.
     */
    private List<String> hotKeyList = null;//热词列表
    private FlowLayout flowLayout = null;

    @Override
    protected boolean allowSwipeBack() {
        return true;
    }

    @Override
    public int getStatusBarTintColor() {
        return Color.BLACK;
    }

    /**
     * Uses both flow layouts found in initView, so it relies on initView having already run.
     */
    @Override
    public void releaseMemory() {
        super.releaseMemory();
        searchListFlowLayout.removeAllViews();
        flowLayout.removeAllViews();
        if (hotKeyList != null) {
            hotKeyList.clear();
        }
    }

    @Override
    public int loadLayoutId() {
        return R.layout.classify_main_search;
    }


    @Override
    public void initView() {
        hideToolbar();
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerLine divderRight = new DividerLine();
        divderRight.setColor(Color.BLACK);
        divderRight.setSize(1);
        float scanl = MultireSolutionManager.getScanl();
        float dimension = getResources().getDimension(R.dimen.left_margin);
        // The divider's left inset is the left_margin dimension multiplied by the resolution scale
        // factor, truncated to an int.
        int rightMargin = (int) (scanl * dimension);
        divderRight.setVerticalMarginLeft(rightMargin);
        recyclerView.addItemDecoration(divderRight);

        edittext = findViewById(R.id.edittext);
        edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled; both branches return false, so the event is
                // not marked as consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchStr = edittext.getText().toString();

                    // The full text, prefix included, goes to history, while IntentUtil gets the
                    // text with every occurrence of the prefix removed, not just the leading one.
                    if (searchStr != null && searchStr.startsWith("abschinapp:")) {
                        IntentUtil.handleClick(getActivity(), searchStr.replace("abschinapp:", ""));
                        saveSearchHistory(searchStr);
                    } else {
                        // The keyword is reported first; local history is written only after a
                        // successful search, because loadData saves it when isSearch is true.
                        if (!searchStr.trim().equals("")) {
                            saveSearchKey();//保存关键字
                            loadData(searchStr, true);
                        } else {
                            // A blank box searches the cached placeholder3 hint, the same value
                            // shown as the hint, unless it is missing, blank or the literal text
                            // "null"; otherwise nothing happens.
                            String placeholder = AppCache.getString("placeholder3", null);
                            if (placeholder != null && !placeholder.trim().equals("") && !placeholder.equalsIgnoreCase("null")) {
                                loadData(placeholder, true);
                            }
                        }
                    }

                    return false;
                }
                return false;
            }
        });

        edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit, including the setText("") in loadData, which passes an
                // empty string and so just hides the suggestion list.
                loadKeywords(s.toString());
            }
        });


        String placeholder = AppCache.getString("placeholder3", null);//热词的关键字
        // Same validity rule as the blank-search fallback, so the hint and the fallback search
        // always use the same placeholder.
        if (placeholder == null || placeholder.trim().equals("") || placeholder.equalsIgnoreCase("null")) {
            placeholder = "请输入关键字搜索";
        }
        edittext.setHint(placeholder);//默认热词

        btn_clear = findViewById(R.id.btn_clear);
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog(ClassifySearchActivity.this).builder().setMsg("确定要清除搜索历史？")
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Storing null makes setHistoryLayout take its empty branch and show the
                        // placeholder.
                        AppCache.putString(HISTORY_SEARCH, null);
                        setHistoryLayout();
                    }
                }).show();

            }
        });

        history_layout = findViewById(R.id.history_layout);//整个历史布局
        searchListFlowLayout = findViewById(R.id.searchListFlowLayout);//历史布添
        none_history = findViewById(R.id.none_history);

        // Created before the first request returns, so the refresh button and releaseMemory see an
        // empty list rather than null.
        hotKeyList = new ArrayList<>();//热词数据


        findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list means the keywords never arrived or came back empty, so refresh
                // refetches instead of paging.
                if (hotKeyList == null || hotKeyList.size() == 0) {
                    loadHotKeyData();
                } else {
                    // Wraps after the last page. With 20 keywords totalpage is 2, so the pages go
                    // 0, 1, 0. With 10 or fewer, totalpage is 1 and page stays 0.
                    if (page >= totalpage - 1) {
                        page = 0;
                    } else {
                        page++;
                    }
                    setRecommendData();
                }

            }
        });

        flowLayout = findViewById(R.id.flowLayout);


        /****初始化历史*****/
        setHistoryLayout();


        // flowLayout is looked up above, before this request's callback calls setRecommendData.
        loadHotKeyData();

        // Runs once after 500 ms on the Timer's own thread; cancel() stops that thread after this
        // single run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                timer.cancel();
                InputMethodManager inputManager = (InputMethodManager) edittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(edittext, 0);
            }
        }, 500);

    }


    /**
     * Removes all chips first, so repeated calls rebuild the list instead of adding duplicates;
     * null or blank history hides the chips and clear button and shows none_history.
     */
    private void setHistoryLayout() {
        String history = AppCache.getString(HISTORY_SEARCH, null);
        searchListFlowLayout.removeAllViews();

        if (history != null && !history.trim().equals("")) {
            searchListFlowLayout.setVisibility(View.VISIBLE);//显示历解
            btn_clear.setVisibility(View.VISIBLE);

            none_history.setVisibility(View.GONE);

            // split drops trailing empty strings, e.g. "a,,,,,b" gives ["a", "b"].
            String[] historyListArr = history.split(HISTORY_SPLIT_FLAG);

            // One params object is shared by every chip: 10 dp side margins and 5 dp top and
            // bottom margins, converted to pixels with the display metrics.
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            layoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
            layoutParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());

            for (String keyword : historyListArr) {
                TextView view = new TextView(this);
                view.setGravity(Gravity.CENTER);
                view.setText(keyword);
                view.setBackgroundResource(R.drawable.hot_key_item_bg);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String searchStr = ((TextView) v).getText().toString();
                            // A deep-link chip is handed to IntentUtil like a typed one; other
                            // chips search with isSearch false, so tapping a history entry does
                            // not reorder or re-save the history.
                            if (searchStr != null && searchStr.startsWith("abschinapp:")) {
                                IntentUtil.handleClick(getActivity(), searchStr.replace("abschinapp:", ""));
                                return;
                            }
                        } catch (Exception e) {
                        }
                        loadData(((TextView) v).getText().toString(), false);
                    }
                });
                searchListFlowLayout.addView(view, layoutParams);

            }

        } else {
            searchListFlowLayout.setVisibility(View.GONE);
            btn_clear.setVisibility(View.GONE);
            none_history.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Moves str to the front of the history and keeps at most 8 entries. str is trimmed, so an
     * existing match is found and stored with the same text.
     */
    private void saveSearchHistory(String str) {
        str = str.trim();
        String history = AppCache.getString(HISTORY_SEARCH, null);
        if (history != null && !history.trim().equals("")) {
            String[] historyArr = history.split(HISTORY_SPLIT_FLAG);

            int index = -1;
            for (int i = 0; i < historyArr.length; i++) {
                String item = historyArr[i];
                // Matching is exact and case-sensitive, so "Shoe" and "shoe" are kept as two
                // entries.
                if (str.trim().equals(item)) {
                    index = i;
                    break;
                }
            }

            if (index == -1) {//末添加
                // With fewer than 8 entries the new one is prepended, e.g. 3 entries become 4 with
                // str first.
                if (historyArr.length < 8) {//少于8不需要移动，直接拼到头
                    history = str + HISTORY_SPLIT_FLAG + history;
                    AppCache.putString(HISTORY_SEARCH, history);
                } else {//队列满了，开始移位
                    // With 8 entries each one moves right and the last is dropped, e.g. [a..h]
                    // plus x gives [x, a..g], still 8.
                    for (int j = historyArr.length - 1; j > 0; j--) {
                        historyArr[j] = historyArr[j - 1];
                    }
                    historyArr[0] = str;
                    StringBuilder sbuilder = new StringBuilder();
                    for (int j = 0; j < historyArr.length; j++) {
                        if (j != 0) {
                            sbuilder.append(HISTORY_SPLIT_FLAG);
                        }
                        sbuilder.append(historyArr[j]);
                    }
                    AppCache.putString(HISTORY_SEARCH, sbuilder.toString());
                }

            } else if (index == 0) {//找到在首位
                return;//直接返回
            } else {//找到其中
                // Slots 1 to index take the value to their left and slot 0 takes str, so later
                // slots are untouched; e.g. [a,b,c,d] with str c at index 2 becomes [c,a,b,d].
                for (int j = historyArr.length - 1; j >= 0; j--) {
                    if (j == 0) {
                        historyArr[j] = str;
                        break;
                    }
                    if (j <= index) {//移位
                        historyArr[j] = historyArr[j - 1];
                    }
                }
                StringBuilder sbuilder = new StringBuilder();
                for (int j = 0; j < historyArr.length; j++) {
                    if (j != 0) {
                        sbuilder.append(HISTORY_SPLIT_FLAG);
                    }
                    sbuilder.append(historyArr[j]);
                }
                AppCache.putString(HISTORY_SEARCH, sbuilder.toString());

            }
        } else {
            // The first entry is stored alone, with no separator.
            AppCache.putString(HISTORY_SEARCH, str);
        }

        // Skipped only by the early return when str is already first, since the stored string is
        // then unchanged.
        setHistoryLayout();//更新界面
    }

    /**
     * Shows the page-th slice of ten hot keywords as chips, or clears them when the list is empty.
     */
    private void setRecommendData() {
        List<String> resultList = null;
        if (hotKeyList.size() == 0) {//没有数据直接清除
            flowLayout.removeAllViews();
            return;
        }
        int pageSize = 10;
        // With 25 keywords, page 2 gives 25 < 30, so subList(20, 25) shows 5 chips; page 1 gives
        // subList(10, 20).
        if (hotKeyList.size() < (page + 1) * 10) {
            resultList = hotKeyList.subList(page * pageSize, hotKeyList.size());
        } else {
            resultList = hotKeyList.subList(page * pageSize, (page + 1) * pageSize);
        }
        flowLayout.removeAllViews();
        if (resultList == null || resultList.size() == 0) {
            flowLayout.removeAllViews();
            return;
        }

        flowLayout.removeAllViews();
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        layoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        layoutParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());

        for (int i = 0; i < resultList.size(); i++) {
            TextView view = new TextView(this);
            String keyword = resultList.get(i);
            view.setText(keyword);
            view.setGravity(Gravity.CENTER);
            view.setBackgroundResource(R.drawable.hot_key_item_bg);
            final int index = i;
            // subList returns a view backed by hotKeyList, and the click reads listtemp.get(index)
            // when tapped, not when the chip is built.
            final List<String> listtemp = resultList;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData(listtemp.get(index), false);
                }
            });
            // Each chip is scaled by the resolution manager before it is added.
            MultireSolutionManager.scale((View) view);
            flowLayout.addView(view, layoutParams);
        }


    }


    /**
     * Requests only the first page of 20 products in ascending order with no category filter; a
     * success clears the box and opens the results screen with the title and the raw JSON text,
     * while a failure toasts the server's msg and network errors go to the shared error listener.
     */
    private void loadData(final String text, final boolean isSearch) {
        Map<String, String> map = new HashMap<>();
        map.put("keywords", text);//搜索的文字
        map.put("orderbyStr", "");//排序字段
        map.put("orderby", "asc");//排序类型
        map.put("page", "0");//页码
        map.put("pagesize", "20");//每页的条数
        map.put("pcgid", "");//分类ID
        HitRequest request = new HitRequest(this, MainUrl.CLASSIFY_PRODUCT_LIST(), map, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoadingDialog();
                if (response.optBoolean("success")) {
                    // Only the search box, the blank-box fallback and suggestions pass true, so
                    // only they save the keyword locally and report it to the global history.
                    if (isSearch) {
                        saveSearchHistory(text);
                        saveSearchList(text);//保存到全局搜索历史
                    }

                    edittext.setText("");
                    Bundle bundle = new Bundle();
                    bundle.putString("title", text);
                    bundle.putString("data", response.toString());

                    lancherActivity(SearchResultActivity.class, bundle);
                } else {
                    showToast(response.optString("msg"));
                }
            }
        }, getErrorListener());
        executeRequest(request);
    }


    /***
     * 保存到全局的历史记录里面去
     * ****/
    private void saveSearchList(String text) {
        // The user code comes from the cached UserData JSON stored under the class name; without
        // it an empty pspcode is sent alongside the device id.
        String userJson = AppCache.getString(UserData.class.getName(), null);
        String code = "";
        if (userJson != null && !userJson.trim().equals("")) {
            Gson gson = new Gson();
            UserData userData = gson.fromJson(userJson, UserData.class);
            if (userData != null) {
                code = userData.getPSP_CODE();
            }
        }

        Map<String, String> map = new HashMap<>();
        map.put("pspcode", code);
        map.put("imei", DeviceUtil.getDeviceId(this));
        map.put("keywords", text);
        HitRequest request = new HitRequest(this, MainUrl.ADD_ASEARCH_RECORDS(), map, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoadingDialog();
                // The result is read but not used; success and failure both just hide the loading
                // dialog.
                response.optBoolean("success");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                hideLoadingDialog();
            }
        });
        executeRequest(request, false);
    }


    /**
     * Keywords are appended without clearing the list; the refresh button calls this only while
     * the list is empty.
     */
    private void loadHotKeyData() {
        HashMap<String, String> map = new HashMap<>();
        HitRequest request = new HitRequest(this, MainUrl.GET_HOT_KEY(), map, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoadingDialog();
                try {
                    if (response.optBoolean("success")) {
                        JSONArray data = response.optJSONArray("data");
                        // Missing or empty data leaves totalpage and the list as they were, and
                        // setRecommendData then clears the chips if the list is still empty.
                        if (data != null && data.length() > 0) {
                            if (hotKeyList == null) {
                                hotKeyList = new ArrayList<>();
                            }
                            // Counts pages of 10, the last one partial, e.g. 25 keywords gives 3.
                            totalpage = (data.length() + 9) / 10;
                            for (int i = 0; i < data.length(); i++) {
                                String str = data.optString(i);
                                hotKeyList.add(str);
                            }
                        }
                        // Reset to the first page on each load, whether or not any keywords
                        // arrived.
                        page = 0;
                        setRecommendData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, getErrorListener());
        executeRequest(request, false);

    }


    /***
     * 保存热词搜索
     *
     * *****/
    private void saveSearchKey() {
        Map<String, String> map = new HashMap<>();
        // Sends the raw box text, untrimmed, and runs before loadData, so the keyword is reported
        // even if the search then fails.
        map.put("keyword", edittext.getText().toString());//: 关键字
        map.put("pspcode", getPspcode());//: 登录用户ID
        map.put("uuid", DeviceUtil.getDeviceId(this));//: 设备标识
        HitRequest request = new HitRequest(this, MainUrl.ADD_SEARCH_KEYWORD(), map,
                new HitRequest.HitResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.print("" + response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                System.out.print("");
            }
        });
        executeRequest(request, false);
    }


    private void loadKeywords(String keywords) {
        // Empty text hides the list and sends no request.
        if (keywords == null || keywords.length() == 0) {
            recyclerView.setVisibility(View.GONE);
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("keywords", keywords);
        HitRequest request = new HitRequest(this, MainUrl.GET_SEARCH_KEY_WORDS(), map,
                new HitRequest.HitResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hideLoadingDialog();
                        if (response.optBoolean("success")) {
                            List<String> keywordslist = null;
                            JSONArray array = response.optJSONArray("data");
                            // An empty or missing data array leaves keywordslist null, so the list
                            // is shown with zero rows.
                            if (array != null && array.length() > 0) {
                                keywordslist = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    String word = array.optString(i);
                                    keywordslist.add(word);
                                }
                            }
                            recyclerView.setVisibility(View.VISIBLE);
                            // A new adapter is built for each response and replaces the previous
                            // one.
                            recyclerView.setAdapter(new ListAdapter(ClassifySearchActivity.this, keywordslist));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                hideLoadingDialog();
            }
        });
        executeRequest(request, false);
    }


    /**
     * Lists the suggestion strings; tapping one hides the list and searches it with isSearch true,
     * so it is saved to history on success.
     */
    private class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {
        private LayoutInflater inflater = null;
        private List<String> l = null;

        public ListAdapter(Context context, List<String> l) {
            inflater = LayoutInflater.from(context);
            this.l = l;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(inflater.inflate(R.layout.view_search_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.textView.setText(l.get(position));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recyclerView.setVisibility(View.GONE);
                    loadData(l.get(position), true);
                }
            });

        }

        @Override
        public int getItemCount() {
            // A null list from an empty response counts as zero rows.
            return l == null ? 0 : l.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView textView = null;

            public ViewHolder(View view) {
                super(view);
                // Each row view is scaled once, when its holder is created, not on each bind.
                MultireSolutionManager.scale(view);
                textView = view.findViewById(R.id.textView);
            }
        }

    }
}
