/*
 * Callbacks that receive recognized drags, flings with their start point and velocity, and scales
 * around a focal point.
 */
package com.evronia.administrator.absclient.activity.main.me.setting.feedback.preview;

public interface OnGestureListener {
	public void onDrag(float dx, float dy);

	public void onFling(float startX, float startY, float velocityX,
			float velocityY);

	public void onScale(float scaleFactor, float fx, float fy);
}
