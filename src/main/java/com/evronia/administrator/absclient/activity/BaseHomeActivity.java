/*
 * Base for home screens that needs two back presses to exit: the first shows a toast and opens a
 * two-second window, and a second press within that window finishes the activity and ends the
 * process. onSetupView is final and hands over to onViewCreated for subclass setup. A single Timer
 * is shared by all presses, and onDestroy cancels it.
 */
package com.evronia.administrator.absclient.activity;

import android.view.KeyEvent;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseHomeActivity extends BaseActivity {

    private boolean isExit = false;
    private boolean hasTask = false;
    private Timer tExit = null;
    private TimerTask task = null;

    @Override
    public final void onSetupView() {
        tExit = new Timer();
        task = new TimerTask() {

            @Override
            public void run() {
                isExit = false;
                hasTask = false;
            }
        };
        onViewCreated();
    }

    @Override
    protected void onDestroy() {
        if (tExit != null) {
            tExit.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (!isExit) {
                isExit = true;
                showToast("再按一次退出程序");
                if (!hasTask) {
                    hasTask = true;
                    // A new TimerTask is made each time because a java.util.TimerTask can be
                    // scheduled only once.
                    task = new TimerTask() {

                        @Override
                        public void run() {
                            isExit = false;
                            hasTask = false;
                        }
                    };
                    tExit.schedule(task, 2000);
                }
            } else {
                finish();
                System.exit(0);
            }
        }
        return false;
    }

    /**
     * <p>onViewCreated</p>
     *
     *         <p>功能描述:资源加载完成,请在此初始化views及event事件</p>
     */
    public abstract void onViewCreated();

}
