/*
 * Displays one comment row (avatar, nickname, like count, text, an optional reply and a
 * ShineButton like toggle) and reports toggles upward. The constructor needs an AbstractActivity
 * because the button's login check asks it whether a user is logged in and launches LoginActivity
 * if not. setViewData fills the row from a CommentModel and may be called again on the same row,
 * so it sets every field on each call, including the reply's visibility and the toggle state.
 * Check changes reach the single listener given by setListener.
 */
package com.evronia.administrator.absclient.widget.optimization.comment;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbstractActivity;
import com.evronia.administrator.absclient.activity.login.LoginActivity;
import com.evronia.administrator.absclient.activity.main.home.main.optimization.detail.CommentModel;
import com.evronia.administrator.absclient.utils.ImageLoaderUtil;
import com.evronia.administrator.absclient.utils.ValidateUtil;
import com.lsn.multiresolution.MultireSolutionManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sackcentury.shinebuttonlib.ShineButton;

public class OptimizationCommentItemView extends LinearLayout {

    private ImageView avatar;
    private TextView nickname, number_like, comment_content, abs_comment;
    private ShineButton shineButton;
    /**
     * Null until setListener is called; toggles made before then are not reported.
     */
    private OptimizationCommentItemViewListener listener = null;


    public interface OptimizationCommentItemViewListener {
        void onLikeChange(boolean selected);
    }

    public OptimizationCommentItemView(AbstractActivity context) {
        super(context);
        initView(context);
    }

    private void initView(final AbstractActivity context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.optimization_detail_comment_item, this, true);
        MultireSolutionManager.scale(this);
        avatar = (ImageView) findViewById(R.id.avatar);
        nickname = (TextView) findViewById(R.id.nickname);
        number_like = (TextView) findViewById(R.id.number_like);
        comment_content = (TextView) findViewById(R.id.comment_content);
        abs_comment = (TextView) findViewById(R.id.abs_comment);
        shineButton = (ShineButton) findViewById(R.id.shineButton);
        // Initialised with the activity before the state listener is attached.
        shineButton.init(context);
        shineButton.setOnCheckStateChangeListener(new ShineButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View view, boolean checked) {
                if (listener != null) {
                    listener.onLikeChange(checked);
                }
            }

            @Override
            public boolean isLoginState() {
                // Liking requires a logged-in user; otherwise open the login screen
                boolean isLogin = context.isLogin();
                if (!isLogin) {
                    context.lancherActivity(LoginActivity.class);
                }
                return isLogin;
            }
        });
    }

    public void setViewData(CommentModel commentModel) {
        // An empty photo URL skips loading and shows the default avatar directly.
        if (ValidateUtil.isEmpty(commentModel.getPhoto())) {
            avatar.setImageResource(R.drawable.avatar_default);
        } else {
            ImageLoader.getInstance().displayImage(commentModel.getPhoto(), avatar, ImageLoaderUtil.getDefaultDisplayImageOptions(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                // A failed download falls back to the same default avatar; the other loading
                // callbacks do nothing.
                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    avatar.setImageResource(R.drawable.avatar_default);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });
        }
        nickname.setText(commentModel.getNickname());
        // The int like count becomes text by concatenation, e.g. 12 shows as "12".
        number_like.setText(commentModel.getMsg_likeqty() + "");
        comment_content.setText(commentModel.getMessage());
        // The reply line is hidden when empty, so a reused row does not keep a previous comment's
        // reply.
        if (ValidateUtil.isEmpty(commentModel.getReply())) {
            abs_comment.setVisibility(GONE);
        } else {
            abs_comment.setVisibility(VISIBLE);
            abs_comment.setText(commentModel.getReply());
        }
        // Mirrors the model's like flag on each fill, so the toggle reflects this comment rather
        // than one shown earlier in the same row.
        shineButton.setChecked(commentModel.isMsg_likeflag());
    }

    public void setListener(OptimizationCommentItemViewListener listener) {
        this.listener = listener;
    }

}
