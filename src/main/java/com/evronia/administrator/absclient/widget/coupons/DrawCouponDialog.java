/*
 * Dialog that shows a title, a message and a list of coupons, then reports whether the user chose
 * to view them or to close. The constructor splits the message into title and text and stores the
 * list. onCreate inflates dialog_draw_coupon, binds the list through the inner DlgAdapter, limits
 * the list to three visible rows and sets a transparent, dimmed window at 85% of screen width.
 * Back and outside taps are disabled, so the user leaves through the close button, the view button
 * or a row. Each calls the matching OnDrawCouponDialogListener method, if one is set, before
 * dismissing.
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

public class DrawCouponDialog extends Dialog {

    private List<CouponsModel> list = null;
    private String title = null;
    /**
     * Message body: the part of the constructor's msg after the first '#'.
     */
    private String msg = null;

    public DrawCouponDialog(@NonNull Context context, List<CouponsModel> list, String msg) {
        super(context, R.style.EvaluateDrawDialogStyle);

        this.list = list;

        // message is "title#text"
        String[] args = msg.split("#");
        // msg must be non-null and hold text after a '#'. "Done#Two coupons" gives title "Done"
        // and text "Two coupons". "A#B#C" gives "A" and "B" and drops "C". "Done#" and "Done"
        // leave one part, so args[1] throws.
        this.title = args[0];
        this.msg = args[1];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_draw_coupon, null, false);
        MultireSolutionManager.scale(view);

        setContentView(view);

        // Close path: onCloseClick runs before dismiss, while the dialog is still showing.
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null) {
                    listener.onCloseClick();
                }

                dismiss();
            }
        });

        ((TextView)view.findViewById(R.id.msgTitle)).setText(this.title);
        ((TextView)view.findViewById(R.id.msgText)).setText(this.msg);

        RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        DividerLine dividerLine = new DividerLine();
        // The divider is white here, against colorPrimary in CouponTipsDialog.
        dividerLine.setColor(getContext().getResources().getColor(R.color.white));
        int dividerSize = (int)(MultireSolutionManager.getScanl() * getContext().getResources().getDimension(R.dimen.margin));
        // Both sizes are dimension resources multiplied by MultireSolutionManager.getScanl() and
        // truncated to int.
        int itemHeight = (int) (MultireSolutionManager.getScanl() * getContext().getResources().getDimension(R.dimen.coupon_adapter_left_img_height));
        dividerLine.setSize(dividerSize);
        recyclerView.addItemDecoration(dividerLine);
        recyclerView.setAdapter(new DlgAdapter(this.getContext(), this.list));
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // At most three rows show without scrolling. With itemHeight 200, two coupons give 400 and
        // five give 600; an empty list gives 0. list must be non-null here.
        if(list.size() <= 3) {
            params.height = list.size() * itemHeight;
        } else {
            params.height = itemHeight * 3;
        }

        recyclerView.setLayoutParams(params);

        // View path: this button and each row both call onViewClick, and neither passes a coupon.
        view.findViewById(R.id.btn_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null) {
                    listener.onViewClick();
                }

                dismiss();
            }
        });

        // Neither the back key nor outside taps close it, so user closes go through the close
        // button, the view button or a row.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 85% of the screen width, truncated: 1080 px gives 918, with the background dimmed at
        // 0.3.
        lp.width = (int) (getScreenWidth() * 0.85); // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        lp.dimAmount=0.3f;
        dialogWindow.setAttributes(lp);

    }

    public int getScreenHeight(){
        return this.getContext().getApplicationContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Pixel width from the application context's display metrics, not the dialog's themed context.
     */
    public int getScreenWidth(){
        return this.getContext().getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Binds like CouponTipsDialog's adapter, but it uses the _1 item layout and backgrounds, hides
     * each row's btn_view and reports onViewClick instead of the coupon.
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
            return new ViewHolder(this.inflater.inflate(R.layout.dialog_coupons_item_1, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {
            // A VCA_VCT_ID of 5 selects me_card_type_bg_cash_1 and anything else selects the
            // normal_1 background. Both branches set one, so recycled rows are reset.
            if (this.l.get(i).getVCA_VCT_ID() == 5) {
                viewHolder.root_bg.setBackgroundResource(R.drawable.me_card_type_bg_cash_1);
            } else {
                viewHolder.root_bg.setBackgroundResource(R.drawable.me_card_type_bg_normal_1);
            }
            viewHolder.coupons_value.setText(DoubleUtil.parseValue(this.l.get(i).getVCA_DEDUCT_AMOUNT()));
            viewHolder.coupon_type_name.setText(this.l.get(i).getVCT_DESC());
            viewHolder.coupons_detail.setText(this.l.get(i).getVCA_NAME());
            viewHolder.coupons_date_start.setText(this.l.get(i).getCSV_START_DT());
            viewHolder.coupons_date_end.setText(this.l.get(i).getCSV_END_DT());
            // Hides the per-row button, so the row itself is the tap target.
            viewHolder.btn_view.setVisibility(View.GONE);

            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null) {
                        listener.onViewClick();
                    }

                    dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 for a null list.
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
                this.btn_view = (TextView) view.findViewById(R.id.btn_view);
            }


        }
    }

    /**
     * The dialog's two outcomes; neither carries data.
     */
    public interface OnDrawCouponDialogListener {
        void onViewClick();
        void onCloseClick();
    }

    /**
     * Null by default, in which case every button and row only dismisses.
     */
    private OnDrawCouponDialogListener listener = null;

    public void setOnDrawCouponDialogListener(OnDrawCouponDialogListener listener) {
        this.listener = listener;
    }
}
