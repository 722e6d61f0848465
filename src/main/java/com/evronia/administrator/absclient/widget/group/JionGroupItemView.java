/*
 * One member slot in a group member row. setMenuData shows the default group avatar for a model
 * without a picture URL. Otherwise it shows a placeholder and loads the URL asynchronously,
 * tagging the image view with that URL so a late result for an earlier model is dropped. A model
 * with LSP_TYPE_ID 1 gets a "团长" badge attached to parent_payout. The badge is created once and
 * then shown or hidden on later calls.
 */
package com.evronia.administrator.absclient.widget.group;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.me.group.detail.JionGroupModel;
import com.jauker.widget.BadgeView;
import com.lsn.multiresolution.MultireSolutionManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class JionGroupItemView extends FrameLayout {

    private ImageView imageview = null;
    private View parent_payout = null;

    /**
     * Created lazily for the first leader model, then reused and hidden for models that are not
     * leaders.
     */
    BadgeView badgeView = null;

    public JionGroupItemView(Context context) {
        super(context);
        initView();
    }

    public JionGroupItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public JionGroupItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public JionGroupItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Every constructor runs this, so imageview and parent_payout are set before setMenuData can
     * be called.
     */
    private void initView() {

        LayoutInflater.from(getContext()).inflate(R.layout.me_group_detail_jion_list_item, this, true);
        MultireSolutionManager.scale(this);

        imageview = (ImageView) findViewById(R.id.imageview);
        parent_payout = (View) findViewById(R.id.parent_payout);
    }




    public void setMenuData(final JionGroupModel jionGroupModel){
        // Clearing the tag makes any load still running for an earlier URL fail the check in
        // onLoadingComplete.
        if(jionGroupModel.getWSP_NICK_PIC() == null) {
            if(badgeView != null){
                badgeView.setVisibility(View.GONE);
            }
            imageview.setTag(null);
            imageview.setImageResource(R.drawable.default_group_avatar);
        }else{
            // The tag must be set before loadImage starts, because the completion callback
            // compares against it.
            imageview.setTag(jionGroupModel.getWSP_NICK_PIC());
            imageview.setImageResource(R.drawable.avatar_default);
            ImageLoader.getInstance().loadImage(jionGroupModel.getWSP_NICK_PIC(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String arg0, View arg1) {

                }

                @Override
                public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                    imageview.setImageResource(R.drawable.avatar_default);
                }

                @Override
                public void onLoadingComplete(String imageUrl, View arg1, Bitmap bmp) {
                    // The bitmap is used only when the callback URL equals this model's URL. Any
                    // other URL, or a null bitmap, falls back to the default avatar. A result for a
                    // view that now shows another member or an empty slot is ignored.
                    if (!jionGroupModel.getWSP_NICK_PIC().equals(imageview.getTag())) {
                        return;
                    }
                    if (imageUrl != null && imageUrl.equals(jionGroupModel.getWSP_NICK_PIC())) {
                        if(bmp != null) {
                            imageview.setImageBitmap(bmp);
                        }else{
                            imageview.setImageResource(R.drawable.avatar_default);
                        }
                    } else {
                        imageview.setImageResource(R.drawable.avatar_default);
                    }
                }

                @Override
                public void onLoadingCancelled(String arg0, View arg1) {
                    imageview.setImageResource(R.drawable.avatar_default);
                }
            });
            // The badge is decided only when a picture URL exists; a model without a picture only
            // has an existing badge hidden.
            if(jionGroupModel.getLSP_TYPE_ID() == 1){
                if(badgeView == null){
                    badgeView = new BadgeView(getContext());
                }
                badgeView.setText("团长");
                badgeView.setBackground(12,getResources().getColor(R.color.refPrimaryBlue));
                badgeView.setBadgeGravity(Gravity.RIGHT);
                badgeView.setTargetView(parent_payout);
                badgeView.setVisibility(VISIBLE);
            }else{
                if(badgeView != null){
                    badgeView.setVisibility(View.GONE);
                }
            }
        }
    }

}
