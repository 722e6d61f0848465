/*
 * Shows a list of coupons in a dialog, one row per CouponsModel, and reports the coupon the user
 * taps. The constructor only stores the list. onCreate inflates the layout, binds the list through
 * the inner DlgAdapter, sizes the RecyclerView to at most three rows and sets a transparent,
 * dimmed window. The adapter reads the outer listener field when a row is tapped, so a listener
 * set any time before that tap is used. A row tap, the cancel button or a tap on the root view
 * closes the dialog.
 */
package com.evronia.administrator.absclient.widget.coupons;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.me.coupons.CouponsModel;
import com.evronia.administrator.absclient.utils.DoubleUtil;
import com.evronia.administrator.absclient.widget.refresh.divider.DividerLine;
import com.lsn.multiresolution.MultireSolutionManager;

import java.util.List;

public class CouponTipsDialog extends Dialog {
    /**
     * Coupons to show, held by reference. onCreate calls size() on it, so it must be non-null by
     * the time the dialog is created.
     */
    private List<CouponsModel> list = null;

    public CouponTipsDialog(@NonNull Context context, List<CouponsModel> list) {
        super(context, R.style.EvaluateDrawDialogStyle);

        this.list = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_coupon_tips, null, false);
        MultireSolutionManager.scale(view);

        // A tap on the root view that no child handles closes the dialog, even though outside taps
        // are disabled further down.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        setContentView(view);

        // This lookup runs after setContentView, so it searches the view just inflated.
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        DividerLine dividerLine = new DividerLine();
        dividerLine.setColor(getContext().getResources().getColor(R.color.colorPrimary));
        // Both sizes are dimension resources multiplied by MultireSolutionManager.getScanl() and
        // truncated to int. For example, a factor of 1.5 and 40.0 px gives 60.
        int dividerSize = (int)(MultireSolutionManager.getScanl() * getContext().getResources().getDimension(R.dimen.margin));
        int itemHeight = (int) (MultireSolutionManager.getScanl() * getContext().getResources().getDimension(R.dimen.coupon_adapter_left_img_height));
        dividerLine.setSize(dividerSize);
        recyclerView.addItemDecoration(dividerLine);
        recyclerView.setAdapter(new DlgAdapter(this.getContext(), this.list));
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // At most three rows show without scrolling. With itemHeight 200, two coupons give 400 and
        // seven give 600, and the rest scroll inside the RecyclerView. An empty list gives height
        // 0. Divider size is not counted.
        if(list.size() <= 3) {
            params.height = list.size() * itemHeight;
        } else {
            params.height = itemHeight * 3;
        }

        recyclerView.setLayoutParams(params);

        // Outside touches do not close the dialog, so closing is left to the handlers above and
        // the back key.
        setCanceledOnTouchOutside(false);

        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 85% of the screen width in pixels, truncated: a 1080-pixel screen gives 918. Height
        // follows content and the background is dimmed at 0.3.
        lp.width = (int) (getScreenWidth() * 0.85); // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        lp.dimAmount=0.3f;
        dialogWindow.setAttributes(lp);

    }

    public int getScreenHeight(){
        return this.getContext().getApplicationContext().getResources().getDisplayMetrics().heightPixels;
    }

    public int getScreenWidth(){
        return this.getContext().getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Inner, non-static class, so rows can reach the outer listener and dismiss().
     */
    private class DlgAdapter extends RecyclerView.Adapter<DlgAdapter.ViewHolder> {

        private List<CouponsModel> l = null;
        private LayoutInflater inflater = null;

        public DlgAdapter(Context context, List<CouponsModel> l) {
            this.l = l;
            this.inflater = LayoutInflater.from(context);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new ViewHolder(this.inflater.inflate(R.layout.dialog_coupons_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(l.get(i));
                    }

                    dismiss();
                }
            });
            // Rows whose VCA_VCT_ID is 5 get the me_card_type_bg_cash background and all others
            // the normal one. Both branches set a drawable, so a recycled row never keeps the
            // previous item's background.
            if (this.l.get(i).getVCA_VCT_ID() == 5) {
                viewHolder.root_bg.setBackgroundResource(R.drawable.me_card_type_bg_cash);
            } else {
                viewHolder.root_bg.setBackgroundResource(R.drawable.me_card_type_bg_normal);
            }
            viewHolder.coupons_value.setText(DoubleUtil.parseValue(this.l.get(i).getVCA_DEDUCT_AMOUNT()));
            viewHolder.coupon_type_name.setText(this.l.get(i).getVCT_DESC());
            viewHolder.coupons_detail.setText(this.l.get(i).getVCA_NAME());
            viewHolder.coupons_date_start.setText(this.l.get(i).getCSV_START_DT());
            viewHolder.coupons_date_end.setText(this.l.get(i).getCSV_END_DT());
        }

        @Override
        public int getItemCount() {
            // Returns 0 for a null list instead of throwing.
            return this.l == null ? 0 : this.l.size();
        }


        class ViewHolder extends RecyclerView.ViewHolder {
            View rootView = null;
            View root_bg = null;
            TextView coupons_value = null;
            TextView coupon_type_name = null;
            TextView coupons_detail = null;
            TextView coupons_date_start = null;
            TextView coupons_date_end = null;
            TextView btn_view = null;

            public ViewHolder(View view) {
                super(view);

                MultireSolutionManager.scale(view);

                this.rootView = view;

                this.root_bg = view.findViewById(R.id.root_bg);
                this.coupons_value = (TextView) view.findViewById(R.id.coupons_value);
                this.coupon_type_name = (TextView) view.findViewById(R.id.coupon_type_name);
                this.coupons_detail = (TextView) view.findViewById(R.id.coupons_detail);
                this.coupons_date_start = (TextView) view.findViewById(R.id.coupons_date_start);
                this.coupons_date_end = (TextView) view.findViewById(R.id.coupons_date_end);
                // btn_view is looked up but never changed here, so it shows as the item layout
                // defines it.
                this.btn_view = (TextView) view.findViewById(R.id.btn_view);
            }


        }
    }

    /**
     * Receives the tapped CouponsModel itself, the same object taken from the supplied list.
     */
    public interface OnCouponTipsDialogListener {
        void onItemClick(CouponsModel model);
    }

    /**
     * Null by default, in which case a row tap only dismisses.
     */
    private OnCouponTipsDialogListener listener = null;

    public void setOnCouponTipsDialogListener(OnCouponTipsDialogListener listener) {
        this.listener = listener;
    }
}
