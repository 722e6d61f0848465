/*
 * Shows the member's claimable monthly gifts. initView sets up the history button, the empty view
 * and a RecyclerView whose inner GiftAdapter reads the activity's own list, then calls loadData,
 * which posts pspcode to GET_MONTH_GIFT, refills that list with Gson and chooses between the empty
 * view and the list. A row's claim button goes to draw, which checks the gift offers colours
 * before opening DrawDialog; a reported success makes loadData run again.
 */
package com.evronia.administrator.absclient.activity.main.me.gift;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.commom.empty.EmptyModel;
import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;
import com.evronia.administrator.absclient.activity.main.me.gift.history.GiftHistoryActivity;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.utils.DoubleUtil;
import com.evronia.administrator.absclient.widget.empty.EmptyView;
import com.evronia.administrator.absclient.widget.gift.DrawDialog;
import com.evronia.administrator.absclient.widget.img.PrdImgView;
import com.android.volley.toolbox.HitRequest;
import com.google.gson.Gson;
import com.lsn.multiresolution.MultireSolutionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的月礼: this month's gifts from GET_MONTH_GIFT. "立即领取" opens DrawDialog to pick colour and
 * size; the dialog claims the gift through ADD_MEMBER_BAG, after which the list is reloaded. The
 * toolbar button opens the claimed / expired history.
 */
public class GiftActivity extends AbsActivity {

    private RecyclerView recyclerView = null;
    private EmptyView emptyView = null;
    /**
     * Shared with GiftAdapter, which reads it directly; loadData clears and refills this same
     * instance instead of replacing it, so the adapter always sees current data.
     */
    private List<GiftModel> list = new ArrayList<>();
    private GiftAdapter adapter = null;

    @Override
    public int loadLayoutId() {
        return R.layout.me_gift;
    }

    @Override
    protected boolean allowSwipeBack() {
        return true;
    }

    @Override
    public void initView() {
        setToolbarTitle("我的月礼");
        TextView toolbar_submit = (TextView) findViewById(R.id.toolbar_submit);
        toolbar_submit.setText("历史月礼");
        toolbar_submit.setVisibility(View.VISIBLE);
        toolbar_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lancherActivity(GiftHistoryActivity.class);
            }
        });

        emptyView = (EmptyView) findViewById(R.id.emptyView);
        EmptyModel model = new EmptyModel();
        model.setEmpty_text("本月暂无可领取的月礼");
        model.setEmpty_resid(R.drawable.icon_none_gift);
        emptyView.setViewData(model);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GiftAdapter(this);
        recyclerView.setAdapter(adapter);
        // Runs after the adapter is attached, so the notifyDataSetChanged in the response always
        // has an adapter to refresh.
        loadData();
    }

    private void loadData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pspcode", getPspcode());
        HitRequest request = new HitRequest(this, MainUrl.GET_MONTH_GIFT(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                // The loading dialog is hidden on every response, successful or not.
                hideLoadingDialog();
                if (response.optBoolean("success")) {
                    // The list is cleared only on success, so a failed call leaves the previous
                    // gifts showing under the toast.
                    list.clear();
                    JSONArray data = response.optJSONArray("data");
                    // A missing data array leaves the list empty, which shows the empty view
                    // below.
                    if (data != null) {
                        Gson gson = new Gson();
                        for (int i = 0; i < data.length(); i++) {
                            // Each array element is parsed on its own from its JSON text into a
                            // GiftModel.
                            list.add(gson.fromJson(data.optJSONObject(i).toString(), GiftModel.class));
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // The two visibilities are set as a pair so one of them shows: 0 gifts shows
                    // the empty view, 3 show the list.
                    emptyView.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                    recyclerView.setVisibility(list.size() == 0 ? View.GONE : View.VISIBLE);
                } else {
                    showToast(response.optString("msg"));
                }
            }
        }, getErrorListener());
        request.setOnTokenListener(this);
        executeRequest(request);
    }

    private void draw(GiftModel model) {
        CarProductModel spec = model.getPrhspec();
        // DrawDialog needs at least one colour to start from.
        if (spec == null || spec.getColors() == null || spec.getColors().size() == 0) {
            showToast("该月礼暂时无法领取");
            return;
        }
        // The dialog gets the whole spec and the gift's FRE_ID; the claim request itself is sent
        // from the dialog.
        DrawDialog dialog = new DrawDialog(this, spec, model.getFRE_ID());
        dialog.setOnDrawDialogListener(new DrawDialog.DrawDialogListener() {
            @Override
            public void onDrawSuccess(ProductModel selectProductModel) {
                // The chosen product is not used here; the list is reloaded from the server
                // instead.
                loadData();
            }
        });
        dialog.show();
    }

    class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.ViewHolder> {
        private Context context;

        GiftAdapter(Context context) {
            this.context = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is inflated and scaled once when its holder is created; onBindViewHolder
            // only fills content.
            View view = LayoutInflater.from(context).inflate(R.layout.me_gift_history_item, parent, false);
            MultireSolutionManager.scale(view);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Declared final so the click listener below can capture this row's model.
            final GiftModel model = list.get(position);
            holder.prdImgView.loadImg(model.getFRE_APP_PIC());
            holder.gift_time.setText(model.getLFC_START_TIME());
            holder.gift_title.setText(model.getLFP_ITEM_TITLE());
            holder.gift_name.setText(model.getPRD_NAME());
            String money = context.getResources().getString(R.string.money_text);
            // The price is a double formatted by DoubleUtil, while the member price is a String
            // shown as received; both get the money_text prefix.
            holder.gift_price.setText(money + DoubleUtil.format(model.getPRD_PRICE()));
            holder.gift_member_price.setText(money + model.getPRD_MEMBER_PRICE());
            // The strike-through flag is ORed into the paint's existing flags, so other flags
            // survive and repeating it on a recycled holder changes nothing.
            holder.gift_member_price.getPaint().setFlags(holder.gift_member_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.btn_draw.setText("立即领取");
            // A new listener on every bind ties the button to the current row's model, so a
            // recycled holder never claims the gift it showed before.
            holder.btn_draw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    draw(model);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The list is created with the activity and never null, so no null check is needed.
            return list.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            PrdImgView prdImgView;
            TextView gift_time;
            TextView gift_title;
            TextView gift_name;
            TextView gift_price;
            TextView gift_member_price;
            TextView btn_draw;

            ViewHolder(View itemView) {
                super(itemView);
                prdImgView = (PrdImgView) itemView.findViewById(R.id.prdImgView);
                gift_time = (TextView) itemView.findViewById(R.id.gift_time);
                gift_title = (TextView) itemView.findViewById(R.id.gift_title);
                gift_name = (TextView) itemView.findViewById(R.id.gift_name);
                gift_price = (TextView) itemView.findViewById(R.id.gift_price);
                gift_member_price = (TextView) itemView.findViewById(R.id.gift_member_price);
                btn_draw = (TextView) itemView.findViewById(R.id.btn_draw);
            }
        }
    }
}
