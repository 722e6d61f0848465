/*
 * Shows the FAQ entries of one category as title-only rows and reports taps by position. The
 * activity hands in its list at construction and calls updateView after each response. Rows use
 * the search-result row layout and display each ResultModel's title.
 */
package com.evronia.administrator.absclient.activity.main.me.help.classify;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.me.help.search.ResultModel;
import com.lsn.multiresolution.MultireSolutionManager;

import java.util.List;

public class HelpClassifyAdapter extends RecyclerView.Adapter<HelpClassifyAdapter.ViewHolder>
{
    /**
     * Assigned by reference at construction. updateView swaps this reference and then redraws.
     */
    public List<ResultModel> list = null;
    private LayoutInflater inflater = null;
    private OnHelpClassifyAdapterListener listener;
    private Context context = null;

    public HelpClassifyAdapter(Context context, List<ResultModel> list)
    {
        super();
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    public void updateView(List<ResultModel> list)
    {
        this.list = list;
        // Reports a full data change, so every visible row rebinds, whether the list grew, shrank
        // or was cleared.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View convertView = inflater.inflate(R.layout.me_help_center_search_row_item, parent, false);

        MultireSolutionManager.scale(convertView);

        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position)
    {
        // Reinstalled on every bind, so a recycled row reports its latest position. Taps are
        // ignored until a listener is set.
        holder.rootView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (listener != null)
                {
                    listener.onItemClick(position);
                }
            }
        });

        // Only the FAQ title is shown. The rest of the ResultModel reaches the detail screen
        // through the activity's click callback.
        holder.menu_text.setText(list.get(position).getFAQ_TITLE());
    }

    @Override
    public int getItemCount()
    {
        // A null list yields zero rows instead of throwing.
        return list == null ? 0 : list.size();
    }

    public void setOnHelpClassifyAdapter(OnHelpClassifyAdapterListener listener)
    {
        this.listener = listener;
    }

    public interface OnHelpClassifyAdapterListener
    {
        void onItemClick(int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder
    {
        View rootView;
        TextView menu_text;

        public ViewHolder(View convertView)
        {
            super(convertView);

            rootView = convertView;
            menu_text = (TextView) rootView.findViewById(R.id.menu_text);
        }
    }
}
