/*
 * Binds FAQ categories to list rows, each showing a name and a remote icon. Rows are inflated from
 * a fixed layout and scaled. The name comes straight from the model, and the icon URL is fetched
 * through Universal Image Loader with a local fallback drawable. Taps are forwarded by position to
 * one listener that the owning activity sets.
 */
package com.evronia.administrator.absclient.activity.main.me.help;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.lsn.multiresolution.MultireSolutionManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class HelpCenterAdapter extends RecyclerView.Adapter<HelpCenterAdapter.ViewHolder>
{
    /**
     * This is the caller's list itself, assigned by reference, so the adapter sees any later
     * change the caller makes to it.
     */
    public List<HelpCenterModel> list = null;
    private LayoutInflater inflater = null;
    private OnHelpCenterAdapterListener listener;

    public HelpCenterAdapter(Context context, List<HelpCenterModel> list)
    {
        super();

        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View convertView = inflater.inflate(R.layout.me_help_center_row_item, parent, false);

        // Each row passes through MultireSolutionManager.scale once, at creation, before the
        // holder looks up its child views.
        MultireSolutionManager.scale(convertView);

        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position)
    {
        // The click listener is reinstalled on every bind, so a recycled row reports the position
        // it was last bound to. With no listener set, taps do nothing.
        holder.rootView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (listener != null)
                {
                    listener.OnItemClick(position);
                }
            }
        });

        holder.menu_text.setText(list.get(position).getFQT_NAME());
        // Three paths end with the icon_home_menu drawable: a failed load, a cancelled load, and a
        // load that completes with a null bitmap. So a row whose icon cannot be shown still gets
        // the default menu icon.
        ImageLoader.getInstance().displayImage(list.get(position).getFQT_ICON(),
                holder.menu_icon, new ImageLoadingListener()
                {
                    @Override
                    public void onLoadingStarted(String imageUri, View view)
                    {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason)
                    {
                        holder.menu_icon.setImageResource(R.drawable.icon_home_menu);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                    {
                        // A completed load can still deliver a null bitmap, and that case is
                        // treated the same as a failure.
                        if (loadedImage != null)
                        {
                            holder.menu_icon.setImageBitmap(loadedImage);
                        }
                        else
                        {
                            holder.menu_icon.setImageResource(R.drawable.icon_home_menu);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view)
                    {
                        holder.menu_icon.setImageResource(R.drawable.icon_home_menu);
                    }
                });

    }

    @Override
    public int getItemCount()
    {
        // A null list yields zero rows instead of throwing.
        return list == null ? 0 : list.size();
    }

    public void setOnHelpCenterAdapter(OnHelpCenterAdapterListener listener)
    {
        this.listener = listener;
    }

    public interface OnHelpCenterAdapterListener
    {
        void OnItemClick(int position);
    }

    /**
     * Looks up the icon and text views once per inflated row, so each bind only sets their
     * content.
     */
    class ViewHolder extends RecyclerView.ViewHolder
    {
        View rootView;
        ImageView menu_icon;
        TextView menu_text;

        public ViewHolder(View convertView)
        {
            super(convertView);

            rootView = convertView;
            menu_icon = (ImageView) rootView.findViewById(R.id.menu_icon);
            menu_text = (TextView) rootView.findViewById(R.id.menu_text);
        }
    }
}
