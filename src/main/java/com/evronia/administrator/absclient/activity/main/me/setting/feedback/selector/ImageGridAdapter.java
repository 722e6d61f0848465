/*
 * Grid adapter for a picture picker. It can put a camera cell at position 0 in front of the
 * ImageModel cells, so item positions are shifted by one while showCamera is true. Each picture
 * cell shows its thumbnail, and, when indicators are on, a check mark and mask that follow the
 * model's isSelected flag. Tapping a cell flips that flag in place and tells an optional
 * ItemSelectedListener, which can block new selections through isLimit. setData,
 * updateSelectedList and unSelectedList set the flags from lists of paths.
 */
package com.evronia.administrator.absclient.activity.main.me.setting.feedback.selector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

    /**
     * View types returned by getItemViewType. getViewTypeCount reports both, so recycled views are
     * pooled per type.
     */
    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_NORMAL = 1;

    private LayoutInflater layoutInflater;
    /**
     * When true, adds the leading camera cell: getCount grows by one and data indexes are position
     * - 1.
     */
    private boolean showCamera = true;
    private boolean showSelectIndicator = true;

    /**
     * setData stores the caller's list object itself, so selection flags set here are visible to
     * the caller.
     */
    private List<ImageModel> imageDetailList = new ArrayList<>();

    private ImageLoader imageLoader = ImageLoader.getInstance();


    public ImageGridAdapter(Context context, boolean showCamera) {
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.showCamera = showCamera;
    }


    public void showSelectIndicator(boolean show) {
        showSelectIndicator = show;
    }

    public void setShowCamera(boolean b) {
        // Returns early when nothing changes, to skip a needless refresh.
        if (showCamera == b) return;

        showCamera = b;
        this.notifyDataSetChanged();
    }

    public boolean isShowCamera() {
        return showCamera;
    }


    /**
     * Builds a new list of the selected models, in grid order.
     */
    public List<ImageModel> getSelectedImage() {
        if (imageDetailList == null) return null;

        List<ImageModel> list = new ArrayList<ImageModel>();
        for (ImageModel m : imageDetailList) {
            if (m.isSelected) {
                list.add(m);
            }

        }
        return list;
    }


    /**
     * With no default paths, the models keep whatever isSelected values they already had. A null
     * or empty list clears the held list in place.
     */
    public void setData(List<ImageModel> list, ArrayList<String> defaultList) {
        if (list != null && list.size() > 0) {
            imageDetailList = list;
            if (defaultList != null && defaultList.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (defaultList.contains(list.get(i).path)) {
                        list.get(i).isSelected = true;
                    } else {
                        list.get(i).isSelected = false;
                    }
                }
            }

        } else {
            imageDetailList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Unlike unSelectedList, this does not call notifyDataSetChanged, so the caller must refresh
     * the grid. A null or empty path list changes nothing.
     */
    public void updateSelectedList(ArrayList<String> list) {
        if (imageDetailList == null
                || imageDetailList.size() <= 0
                || list == null
                || list.size() <= 0)
            return;

        for (int i = 0; i < imageDetailList.size(); i++) {
            if (list.contains(imageDetailList.get(i).path)) {
                imageDetailList.get(i).isSelected = true;
            } else {
                imageDetailList.get(i).isSelected = false;
            }
        }
    }

    /**
     * A null path list deselects every model. Otherwise only models whose path is in the list stay
     * selected.
     */
    public void unSelectedList(ArrayList<String> list) {
        if (imageDetailList == null || imageDetailList.size() <= 0) return;

        if (list != null) {
            for (int i = 0; i < imageDetailList.size(); i++) {
                if (list.contains(imageDetailList.get(i).path)) {
                    imageDetailList.get(i).isSelected = true;
                } else {
                    imageDetailList.get(i).isSelected = false;
                }
            }
        } else {
            for (int i = 0; i < imageDetailList.size(); i++) {

                imageDetailList.get(i).isSelected = false;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return (showCamera && position == 0) ? TYPE_CAMERA : TYPE_NORMAL;
    }

    @Override
    public int getCount() {
        return showCamera ? imageDetailList.size() + 1 : imageDetailList.size();
    }

    @Override
    public ImageModel getItem(int position) {
        //如果显示相机 所有数据源position-1

        if (showCamera) {
            // The camera cell has no model. getView never dereferences model for TYPE_CAMERA.
            if (position == 0) return null;
            return imageDetailList.get(position - 1);
        }
        return imageDetailList.get(position);
    }


    @Override
    public long getItemId(int i) {
        // Uses the adapter position as the id, so the camera cell takes id 0 when it is shown.
        return i;
    }

    class ViewHolde {
        TextView camera;
        ImageView image;
        ImageView indicator;
        View selectMask;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ImageModel model = this.getItem(position);
        int type = getItemViewType(position);

        // Views are recycled across both types, so each branch below sets the visibility of all
        // four children.
        ViewHolde holde = null;
        if (convertView == null) {
            holde = new ViewHolde();

            convertView = layoutInflater.inflate(R.layout.multi_images_item, parent, false);

            holde.camera = (TextView) convertView.findViewById(R.id.camera);
            holde.image = (ImageView) convertView.findViewById(R.id.image);
            holde.indicator = (ImageView) convertView.findViewById(R.id.checkmark);
            holde.selectMask = convertView.findViewById(R.id.mask);

            convertView.setTag(holde);
            convertView.setId(position);
        } else {
            holde = (ViewHolde) convertView.getTag();
        }

        if (type == TYPE_CAMERA) {
            holde.camera.setVisibility(View.VISIBLE);
            holde.image.setVisibility(View.GONE);
            holde.indicator.setVisibility(View.GONE);
            holde.selectMask.setVisibility(View.GONE);

        } else {
            holde.camera.setVisibility(View.GONE);
            holde.image.setVisibility(View.VISIBLE);
            holde.indicator.setVisibility(View.VISIBLE);
            holde.selectMask.setVisibility(View.VISIBLE);

            // With indicators off, the check mark and mask set visible above are hidden again.
            if (showSelectIndicator) {

                holde.indicator.setVisibility(View.VISIBLE);
                if (model.isSelected) {
                    holde.indicator.setImageResource(R.drawable.btn_selected);
                    holde.selectMask.setVisibility(View.VISIBLE);
                } else {
                    holde.indicator.setImageResource(R.drawable.btn_unselected);
                    holde.selectMask.setVisibility(View.GONE);
                }

            } else {
                holde.indicator.setVisibility(View.GONE);
                holde.selectMask.setVisibility(View.GONE);
            }

            // Adds the file scheme so the image loader reads the path from local storage.
            imageLoader.displayImage("file:///" + model.path, holde.image, ImageLoaderUtil.getDefaultDisplayImageOptions());
            // Converts the grid position into a data index for the click handler. With the camera
            // shown, position 3 maps to index 2.
            int p = position;
            if (showCamera) {
                p = position - 1;
            }
            // A new listener is attached on every bind, so a recycled view always acts on its
            // current model and views.
            convertView.setOnClickListener(new ViewClickListener(holde.indicator, holde.selectMask, p));
        }

        return convertView;
    }

    /**
     * Flips one model's selection and updates only the bound check mark and mask, without a full
     * refresh.
     */
    class ViewClickListener implements View.OnClickListener {
        private ImageView indicator;
        private View selectMask;
        private int position;


        public ViewClickListener(ImageView indicator, View selectMask, int position) {
            this.indicator = indicator;
            this.selectMask = selectMask;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            ImageModel model = imageDetailList.get(position);
            // Deselecting is always allowed. The flag is flipped before the listener is called, so
            // the listener sees the new state.
            if (model.isSelected) {
                selectMask.setVisibility(View.GONE);
                indicator.setImageResource(R.drawable.btn_unselected);

                model.isSelected = !model.isSelected;
                if (listener != null) {
                    listener.onItemSelected(model);
                }
            } else {

                // Only new selections are checked against the limit. When isLimit is true the tap
                // is ignored and nothing changes.
                if (listener != null && listener.isLimit()) return;

                indicator.setImageResource(R.drawable.btn_selected);
                selectMask.setVisibility(View.VISIBLE);

                model.isSelected = !model.isSelected;
                if (listener != null) {
                    listener.onItemSelected(model);
                }
            }
        }
    }

    /**
     * Optional. While null, taps still toggle selection but no limit is applied.
     */
    private ItemSelectedListener listener = null;

    public interface ItemSelectedListener {
        void onItemSelected(ImageModel model);

        boolean isLimit();
    }

    public void setOnItemSelectedListener(ItemSelectedListener l) {
        this.listener = l;
    }


}
