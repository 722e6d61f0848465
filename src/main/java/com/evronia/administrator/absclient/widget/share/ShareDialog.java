/*
 * Shows a share dialog with a fixed layout of share targets and reports the chosen target to a
 * ShareListener. onCreate wires every target, the backdrop and the cancel button to animDismiss,
 * optionally hiding the QQ row, and starts a staggered entrance animation. animDismiss resets the
 * animTimes countdown from showQqLayout, plays the exit animation in reverse, and hides children
 * from that index down before dismissing.
 */
package com.evronia.administrator.absclient.widget.share;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;

import com.evronia.administrator.absclient.R;

public class ShareDialog extends Dialog {

	/**
	 * May stay null. Taps then only close the dialog.
	 */
	private ShareListener   listener                    = null;
    private View            share_wechat_circle         = null;
	private View            share_wechat_friend         = null;
	private View            share_qq                    = null;
    private View            qq_layout                   = null;
    private LinearLayout    container                   = null;
    /**
     * Decides both whether the QQ row is visible and the exit walk's starting child index.
     */
    private boolean         showQqLayout                = true;
    /**
     * Reset on every animDismiss call, so the value set here is never read.
     */
    private int             animTimes                   = 2;

	/**
	 * Every other constructor chains here. By default they use ShareDialogStyle1 and show the QQ
	 * row.
	 */
	public ShareDialog(Context context, int theme, boolean showQqLayout) {
		super(context, theme);
        this.showQqLayout   = showQqLayout;
	}
	
	public ShareDialog(Context context) {
		this(context, R.style.ShareDialogStyle1);
	}

    public ShareDialog(Context context, boolean showQqLayout) {
        this(context, R.style.ShareDialogStyle1, showQqLayout);
    }

	public ShareDialog(Context context, int theme) {
        this(context, theme, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        LayoutInflater  inflater    = LayoutInflater.from(getContext());
        View            view        = inflater.inflate(R.layout.share_dialog, null, false);

        // Taps anywhere on the inflated view close the dialog with the exit animation.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animDismiss();
            }
        });
		setContentView(view);

        container               = (LinearLayout) findViewById(R.id.container);
        qq_layout               = findViewById(R.id.qq_layout);
        // GONE hides the row and also removes it from the layout space.
        if(showQqLayout) {
            qq_layout.setVisibility(View.VISIBLE);
        } else {
            qq_layout.setVisibility(View.GONE);
        }
        View root               = findViewById(R.id.root);
		share_wechat_circle		= findViewById(R.id.share_wechat_circle);
		share_wechat_friend		= findViewById(R.id.share_wechat_friend);
		share_qq				= findViewById(R.id.share_qq);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animDismiss();
            }
        });
		// Each target reports its click first and then starts the closing animation.
		share_wechat_circle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(null != listener) {
					listener.onFriendCircleClick();
				}
                animDismiss();
			}
		});
		
		share_wechat_friend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(null != listener) {
					listener.onWechatFriendClick();
				}
                animDismiss();
			}
		});
		
		share_qq.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(null != listener) {
					listener.onQqFriendClick();
				}
                animDismiss();
			}
		});
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animDismiss();
            }
        });
		// Touches outside the window cancel the dialog directly, without the exit animation.
		setCanceledOnTouchOutside(true);
        animShow();
	}

    /**
     * Staggers the entrance animation across the children, each starting 0.3 of the animation's
     * duration after the one before.
     */
    private void animShow() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.share_dlg_show);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        LayoutAnimationController lac = new LayoutAnimationController(animation);
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);

        lac.setDelay(0.3f);
        container.setLayoutAnimation(lac);
        container.startLayoutAnimation();
    }

    /**
     * container needs no null check here, because this is only reached from listeners that
     * onCreate sets after assigning it.
     */
    private void animDismiss() {
        // The starting index is 2 with the QQ row shown and 1 without it.
        if(showQqLayout) {
            animTimes   = 2;
        } else {
            animTimes   = 1;
        }
        container.clearAnimation();
        container.setVisibility(View.INVISIBLE);
        container.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.share_dlg_dismiss);
        LayoutAnimationController lac = new LayoutAnimationController(animation);
        lac.setOrder(LayoutAnimationController.ORDER_REVERSE);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A negative index means the walk is already finished, so the dialog closes at
                // once.
                if (animTimes < 0) {
                    dismiss();
                    return;
                }
                View child = container.getChildAt(animTimes);
                child.setVisibility(View.INVISIBLE);
                animTimes --;
                // Starting from 2, the second end event reaches 0 and schedules the close, and the
                // next end event hides child 0. Starting from 1, the first end event already
                // schedules the close.
                if (animTimes == 0) {
                    // The close is delayed 200 ms on the current thread's looper.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    }, 200);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        container.setLayoutAnimation(lac);
        container.startLayoutAnimation();
    }

    @Override
	public void dismiss() {
		super.dismiss();
	}
	
	/**
	 * Returns pixel sizes of the whole display, taken from the application's resources.
	 */
	public int getScreenHeight() {
		return this.getContext().getApplicationContext().getResources().getDisplayMetrics().heightPixels;
	}
	
	public int getScreenWidth() {
		return this.getContext().getApplicationContext().getResources().getDisplayMetrics().widthPixels;
	}
	
	public void setOnShareListener(ShareListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Exactly one method fires per target tap, before the exit animation starts.
	 */
	public interface ShareListener {
		void onWechatFriendClick();
		void onFriendCircleClick();
		void onQqFriendClick();
	}
}
