/*
 * RecyclerView adapter that shows one row per ResultModel title. The first occurrence of the
 * search text is coloured with the primary colour and the rest of the title black. updateView
 * replaces the list and the search text together and redraws every row. Row taps are passed to an
 * optional listener by position.
 */
package com.evronia.administrator.absclient.activity.main.me.help.search;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.lsn.multiresolution.MultireSolutionManager;

import java.util.List;

public class HelpSearchAdapter extends RecyclerView.Adapter<HelpSearchAdapter.ViewHolder> {

    public List<ResultModel> list = null;
    private LayoutInflater inflater = null;
    /**
     * Must not be null when a row has a non-blank title, because String.contains(null) throws a
     * NullPointerException.
     */
    private String text = null;

    private Context context = null;

    class ViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        TextView menu_text;

        public ViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;

            menu_text = (TextView) this.rootView.findViewById(R.id.menu_text);
        }
    }

    public HelpSearchAdapter(Context context, List<ResultModel> list, String text) {
        this.context = context;
        this.list = list;
        this.text = text;
        inflater = LayoutInflater.from(context);
    }

    public void updateView(List<ResultModel> list, String text) {
        this.list = list;
        this.text = text;
        notifyDataSetChanged();
    }

    @Override
    public HelpSearchAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.me_help_center_search_row_item, parent, false);
        MultireSolutionManager.scale(view);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final HelpSearchAdapter.ViewHolder holder, final int position) {
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured at bind time. With no listener set, taps are ignored.
                if (listener != null) listener.onItemClick(position);
            }
        });
        // Highlighting runs only for a non-null, non-blank title that contains text. An empty text
        // is contained in every title and gives indexOf 0, so the highlight span is empty.
        // Example: title "reset password", text "pass" gives subtext 6, subing 10 and length 14,
        // so 0–6 is black, 6–10 primary and 10–14 black.
        if (list.get(position).getFAQ_TITLE()!=null && list.get(position).getFAQ_TITLE().trim().length()>0
                && list.get(position).getFAQ_TITLE().contains(text)) {

            // highlight the first occurrence of the search text in the title
            String str = list.get(position).getFAQ_TITLE();
            int titlelength = str.length();
            int subtext = str.indexOf(text);
            int subing = str.indexOf(text) + text.length();
            SpannableStringBuilder titlestyle = new SpannableStringBuilder(list.get(position).getFAQ_TITLE());

            // A match at the start needs no leading black span. If the text equals the whole
            // title, subing equals titlelength and the trailing black span is empty.
            if (subtext==0) {
                titlestyle.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimary)), subtext, subing,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                titlestyle.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)), subing, titlelength,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // A trailing black span is added only when the match ends before the title does.
                // Otherwise the match runs to the end and two spans are enough.
                if (titlelength > subing) {
                    titlestyle.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)), 0, subtext,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    titlestyle.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimary)), subtext, subing,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    titlestyle.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)), subing, titlelength,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    titlestyle.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)), 0, subtext,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    titlestyle.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimary)), subtext, subing,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            holder.menu_text.setText(titlestyle);

        } else {
            // Titles that do not match, or are blank, are shown without spans; a null title sets
            // null text.
            holder.menu_text.setText(list.get(position).getFAQ_TITLE());
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return list == null ? 0 : list.size();
    }

    private OnHelpSearchAdapterListener listener = null;

    public void setOnHelpSearchAdapterListener(OnHelpSearchAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the hosting screen to open the tapped entry; it receives the adapter
     * position.
     */
    public interface OnHelpSearchAdapterListener {
        public void onItemClick(int position);
    }

}
