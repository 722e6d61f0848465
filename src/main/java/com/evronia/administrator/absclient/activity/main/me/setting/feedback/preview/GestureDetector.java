/*
 * Consumes MotionEvents, reports whether a scale gesture is underway, and forwards recognized
 * gestures to a listener.
 */
package com.evronia.administrator.absclient.activity.main.me.setting.feedback.preview;

import android.view.MotionEvent;

public interface GestureDetector {
	public boolean onTouchEvent(MotionEvent event);

	public boolean isScaling();

	public void setOnGestureListener(OnGestureListener listener);
}
