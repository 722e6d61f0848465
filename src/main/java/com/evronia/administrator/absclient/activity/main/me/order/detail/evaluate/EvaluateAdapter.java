/*
 * Binds a list of order items to rows that either show a finished evaluation read-only or offer an
 * editor for writing one, with a star rating, text and picked images. Drafts live in the adapter
 * rather than in the rows: textArray and rateArray hold per-position text and rating, while a
 * single editIndex together with imgList marks the one row whose images are being picked. Touch,
 * focus, rating and add-image events make a row the edit row. The hosting screen receives image,
 * preview and submit requests through OnEvaluateAdapterListener and hands picked paths back
 * through updateImgView. updateView replaces the data and clears all drafts.
 */
package com.evronia.administrator.absclient.activity.main.me.order.detail.evaluate;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.utils.DateUtil;
import com.evronia.administrator.absclient.widget.evaluate.SelectImgViews;
import com.evronia.administrator.absclient.widget.img.PrdImgView;
import com.idlestar.ratingstar.RatingStarView;
import com.lsn.multiresolution.MultireSolutionManager;

import java.util.ArrayList;
import java.util.List;

public class EvaluateAdapter extends BaseAdapter {
    private Context context = null;
    private LayoutInflater inflater = null;
    private List<EvaluateModel> list = null;

    // position of the item currently being edited, -1 when none
    private int editIndex = -1;
    /**
     * Paths of images picked for the row at editIndex. Only one row holds picked images at a time,
     * and they are dropped whenever editIndex moves to another row.
     */
    private ArrayList<String> imgList = null;

    /**
     * Draft text for each position, written by that row's TextWatcher only while the row is
     * editIndex. The constructor leaves entries null until something is typed; updateView fills
     * them with empty strings.
     */
    private String[] textArray = null;
    /**
     * Star rating per position: the stored grade for evaluated items and 5 for the rest,
     * overwritten as the user changes stars.
     */
    private int[] rateArray = null;

    private OnEvaluateAdapterListener listener = null;
    /**
     * Callbacks to the hosting screen. onSumbitClick passes the truncated rating, the draft text,
     * the current imgList and the item's PRD_ID.
     */
    public interface OnEvaluateAdapterListener{
        void onAddImgClick(ArrayList<String> imgList);
        void onImgClick(int i, ArrayList<String> imgList);
        void onPreviewClick(int i, ArrayList<String> imgList);
        void onSumbitClick(int rate, String text, List<String> imgList, int PRD_ID);
    }
    public void setOnEvaluateAdapterListener(OnEvaluateAdapterListener l){
        listener = l;
    }

    /**
     * Moving to a different row clears imgList so images picked for one item never carry over;
     * selecting the same row again keeps them.
     */
    private void setEditIndex(int position){
        if (editIndex != position){
            imgList = null;
        }
        editIndex = position;
    }

    /**
     * The arrays are sized to the list but never below one slot, so a null or empty list still
     * yields valid arrays.
     */
    public EvaluateAdapter(Context context, List<EvaluateModel> list){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
        int length =  (list==null ? 0 : list.size());
        if (length == 0)
            length = 1;

        textArray = new String[length];
        rateArray = new int[length];

        if (list != null){
            for (int i = 0;i<list.size();i++){
                // A positive evaluation time marks an item as already evaluated, so its saved
                // grade is used; otherwise drafting starts at five stars.
                if (list.get(i).getWPE_EVALUATE_DT() > 0){
                    rateArray[i] = list.get(i).getWPE_GRADE();
                }else{
                    rateArray[i] = 5;
                }
            }
        }
    }
    /**
     * Discards every draft: editIndex goes to -1, imgList to null, and text and ratings are
     * rebuilt as in the constructor.
     */
    public void updateView(List<EvaluateModel> list){
        this.list = list;
        imgList = null;
        editIndex = -1;

        int length =  (list==null ? 0 : list.size());
        if (length == 0)
            length = 1;
        textArray = new String[length];
        rateArray = new int[length];
        for(int i=0;i<textArray.length;i++){
            textArray[i] = "";
        }

        if (list != null){
            for (int i = 0;i<list.size();i++){
                if (list.get(i).getWPE_EVALUATE_DT() > 0){
                    rateArray[i] = list.get(i).getWPE_GRADE();
                }else{
                    rateArray[i] = 5;
                }
            }
        }
        notifyDataSetChanged();
    }
    /**
     * Keeps the picked paths as imgList and also stores them on a model. Only editIndex values
     * from 1 up to the last index pick that item; 0, -1 or an index past the end write to the
     * first item instead. For example, editIndex 2 of 3 writes item 2, while editIndex -1 writes
     * item 0.
     */
    public void updateImgView(ArrayList<String> paths){
        imgList = paths;
        if (editIndex>0&&editIndex<list.size()){
            list.get(editIndex).setImgList(paths);
        }else if (list != null&&list.size() > 0){
            list.get(0).setImgList(paths);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returns zero for a null list, even though the arrays keep one slot.
        return (list==null ? 0 : list.size());
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Reuses the row's ViewHolder when a view is recycled, then rebinds everything from the item
     * at position. Every listener is replaced on each bind because each one captures position.
     */
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.evaluate_order_item, viewGroup,false);
            // Scaling happens only at inflation, so recycled rows are not scaled a second time.
            MultireSolutionManager.scale(view);
            viewHolder.prdImgView = view.findViewById(R.id.prdImgView);
            viewHolder.prd_name = view.findViewById(R.id.prd_name);
            viewHolder.prd_desc = view.findViewById(R.id.prd_desc);
            viewHolder.evaluate_layout = view.findViewById(R.id.evaluate_layout);
            viewHolder.edit_layout = view.findViewById(R.id.edit_layout);
            viewHolder.edit_tip = view.findViewById(R.id.edit_tip);
            viewHolder.selectImgViews = view.findViewById(R.id.selectImgViews);
            viewHolder.btn_submit = view.findViewById(R.id.btn_submit);
            viewHolder.ratingStarView = view.findViewById(R.id.ratingStarView);
            viewHolder.content_text = view.findViewById(R.id.content_text);
            viewHolder.prd_desc_1 = view.findViewById(R.id.prd_desc_1);
            viewHolder.showImgViews = view.findViewById(R.id.showImgViews);
            viewHolder.reply_layout = view.findViewById(R.id.reply_layout);
            viewHolder.reply_text = view.findViewById(R.id.reply_text);
            viewHolder.evaluate_time = view.findViewById(R.id.evaluate_time);
            viewHolder.star_text = view.findViewById(R.id.star_text);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.prdImgView.loadImg(list.get(position).getPRD_PIC());
        viewHolder.prd_name.setText(list.get(position).getPRD_NAME());
        viewHolder.prd_desc.setText("颜色尺寸："+list.get(position).getPRD_COLOR()+"["+list.get(position).getPRD_SPEC()+"]");

        if (list.get(position).getWPE_EVALUATE_DT() > 0){
            // already evaluated: show the read-only evaluation
            viewHolder.edit_layout.setVisibility(View.GONE);
            viewHolder.evaluate_layout.setVisibility(View.VISIBLE);

            // Evaluated rows show the stored grade from rateArray, with the stars disabled so they
            // cannot be changed.
            viewHolder.ratingStarView.setRating(rateArray[position]);
            viewHolder.ratingStarView.setEnabled(false);
            viewHolder.content_text.setText(list.get(position).getWPE_CONTENT());
            viewHolder.prd_desc_1.setText("颜色尺寸："+list.get(position).getPRD_COLOR()+"["+list.get(position).getPRD_SPEC()+"]");

            // The picture strip appears only when the item has at least one saved picture. Its add
            // callback does nothing, and tapping a picture sends every WEI_IMAGE_PATH together
            // with the tapped index for preview.
            if (list.get(position).getWPE_PIC_LIST() != null&&list.get(position).getWPE_PIC_LIST().size() != 0){
                viewHolder.showImgViews.setVisibility(View.VISIBLE);
                viewHolder.showImgViews.setImgUrls(list.get(position).getWPE_PIC_LIST());
                viewHolder.showImgViews.setOnSelectImgViewsListener(new SelectImgViews.OnSelectImgViewsListener() {
                    @Override
                    public void onAddClick() {

                    }

                    @Override
                    public void onImgClick(int i) {
                        if (listener != null){
                            ArrayList<String> imgList = new ArrayList<String>();
                            for (int index=0;index<list.get(position).getWPE_PIC_LIST().size();index++)
                                imgList.add(list.get(position).getWPE_PIC_LIST().get(index).getWEI_IMAGE_PATH());
                            listener.onPreviewClick(i, imgList);
                        }
                    }
                });
            }else{
                viewHolder.showImgViews.setVisibility(View.GONE);
            }

            // The reply block is shown only for a non-null, non-empty reply.
            if (list.get(position).getWPE_REPLY() != null&&list.get(position).getWPE_REPLY().length() > 0){
                viewHolder.reply_layout.setVisibility(View.VISIBLE);
                viewHolder.reply_text.setText(list.get(position).getWPE_REPLY());
            }else{
                viewHolder.reply_layout.setVisibility(View.GONE);
            }

            // The stored time is multiplied by 1000 before formatting, and only the first 10
            // characters are kept. If the formatted string is shorter, substring throws and the
            // full string is shown instead.
            String timeString = "";
            try{
                timeString = DateUtil.getTimeString(list.get(position).getWPE_EVALUATE_DT()*1000).substring(0,10);
            }catch (Exception e){
                e.printStackTrace();
                timeString = DateUtil.getTimeString(list.get(position).getWPE_EVALUATE_DT()*1000);
            }
            viewHolder.evaluate_time.setText(timeString);

            // Maps the saved grade to a label. 0 and 1 share the lowest label, and anything above
            // 4 or below 0 falls to the default, highest label.
            switch (list.get(position).getWPE_GRADE()){
                case 0:
                    viewHolder.star_text.setText("非常不满");
                    break;
                case 1:
                    viewHolder.star_text.setText("非常不满");
                    break;
                case 2:
                    viewHolder.star_text.setText("不满意");
                    break;
                case 3:
                    viewHolder.star_text.setText("一般");
                    break;
                case 4:
                    viewHolder.star_text.setText("满意");
                    break;
                default:
                    viewHolder.star_text.setText("非常满意");
                    break;
            }
        }else{
            // not evaluated yet: show the editor
            viewHolder.edit_layout.setVisibility(View.VISIBLE);
            viewHolder.evaluate_layout.setVisibility(View.GONE);

            // The old watcher still holds the position this recycled row showed before. It must be
            // removed before setText, or the new text would be written into that other item's
            // textArray slot.
            if (viewHolder.textWatcher != null){
                viewHolder.edit_tip.removeTextChangedListener(viewHolder.textWatcher);
            }
            viewHolder.edit_tip.setText(textArray[position]);
            // Only the edit row shows its draft rating and picked images; other rows show no
            // images, and their stars are set again further down.
            if (position==editIndex){
                viewHolder.ratingStarView.setRating(rateArray[position]);
                viewHolder.selectImgViews.setImgPaths(imgList);
            }else{
                viewHolder.selectImgViews.setImgPaths(null);
            }

            viewHolder.selectImgViews.setOnSelectImgViewsListener(new SelectImgViews.OnSelectImgViewsListener() {
                @Override
                public void onAddClick() {
                    // The row becomes the edit row before the check, so the first branch is taken
                    // and the screen gets this row's imgList, which is null if the row has just
                    // taken over.
                    setEditIndex(position);
                    if (listener != null){
                        if (editIndex == position){
                            listener.onAddImgClick(imgList);
                        }else{
                            listener.onAddImgClick(null);
                        }
                    }
                }
                @Override
                public void onImgClick(int i) {
                    // Image taps are ignored unless this row is the edit row and has picked
                    // images, and the index is checked against imgList before calling out.
                    if (editIndex != position){
                        return;
                    }
                    if (null == imgList||imgList.size() == 0){
                        return;
                    }
                    if (i < imgList.size()&&listener != null){
                        listener.onImgClick(i, imgList);
                    }
                }
            });
            viewHolder.btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Submitting needs this row to be the edit row and to have non-blank draft
                    // text; otherwise the same prompt to enter content is shown.
                    if (editIndex != position){
                        Toast.makeText(context, "请输入评价内容", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (null == textArray[position] || textArray[position].trim().equals("")){
                        Toast.makeText(context, "请输入评价内容", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The float rating is truncated, so for example 3.5 stars submits 3 and 0.5
                    // becomes 0. Anything below 1 is refused with a prompt to pick a rating.
                    int ratting = (int) viewHolder.ratingStarView.getRating();

                    if (ratting <= 0){
                        Toast.makeText(context, "请选择评分", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (listener != null){
                        listener.onSumbitClick(ratting, textArray[position],imgList, list.get(position).getPRD_ID());
                    }
                }
            });

            // Stars are re-enabled here because a recycled row may last have shown an evaluated
            // item with its stars disabled.
            viewHolder.ratingStarView.setRating(rateArray[position]);
            viewHolder.ratingStarView.setEnabled(true);
            viewHolder.ratingStarView.setOnRatingStarViewListener(new RatingStarView.OnRatingStarViewListener() {
                @Override
                public void onRatingCahnge(int rate) {
                    // Any star change makes this row the edit row, which clears imgList if another
                    // row held it, and records the raw rate. A rate of zero or less also shows the
                    // lowest label and puts the stars back to one.
                    setEditIndex(position);
                    rateArray[position] = rate;
                    if (rate <= 0){
                        viewHolder.star_text.setText("非常不满");
                        viewHolder.ratingStarView.setRating(1f);
                    }
                    // Same grade-to-label mapping as the evaluated view: 0 and 1 share the lowest
                    // label, and other values outside 2–4 get the highest.
                    switch (rate){
                        case 0:
                            viewHolder.star_text.setText("非常不满");
                            break;
                        case 1:
                            viewHolder.star_text.setText("非常不满");
                            break;
                        case 2:
                            viewHolder.star_text.setText("不满意");
                            break;
                        case 3:
                            viewHolder.star_text.setText("一般");
                            break;
                        case 4:
                            viewHolder.star_text.setText("满意");
                            break;
                        default:
                            viewHolder.star_text.setText("非常满意");
                            break;
                    }
                }
            });

            viewHolder.textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Text is saved only while this row is the edit row, so typing reaches
                    // textArray only after a touch or focus has made it the edit row.
                    if(editIndex == position){
                        textArray[position] = editable.toString();
                    }
                }
            };
            viewHolder.edit_tip.addTextChangedListener(viewHolder.textWatcher);
            // Gaining focus makes this row the edit row; losing focus changes nothing.
            viewHolder.edit_tip.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b){
                        setEditIndex(position);
                    }
                }
            });

            // Makes this row the edit row on finger lift and returns false, so the EditText still
            // handles the touch itself.
            viewHolder.edit_tip.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP){
                        setEditIndex(position);
                    }
                    return false;
                }
            });

            // Restores focus to the edit row after rebinding, and clears it on other rows so a
            // recycled row does not keep focus from the item it showed before.
            if (editIndex==position){
                viewHolder.edit_tip.requestFocus();
            }else{
                viewHolder.edit_tip.clearFocus();
            }
        }
        return view;
    }

    /**
     * Cached child views of one row, stored as the view's tag. textWatcher remembers the watcher
     * added on the last bind so the next bind can remove it.
     */
    class ViewHolder {
        PrdImgView prdImgView;
        TextView prd_name;
        TextView prd_desc;
        View evaluate_layout;
        View edit_layout;
        EditText edit_tip;
        SelectImgViews selectImgViews;
        View btn_submit;
        RatingStarView ratingStarView;
        TextView content_text;
        TextView prd_desc_1;
        SelectImgViews showImgViews;
        View reply_layout;
        TextView reply_text;
        TextView evaluate_time;
        TextView star_text;
        TextWatcher textWatcher;
    }
}
