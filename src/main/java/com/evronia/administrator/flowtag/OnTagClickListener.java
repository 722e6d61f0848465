package com.evronia.administrator.flowtag;

import android.view.View;

/**
 * Told about every tap on a tag, disabled tags excepted.
 */
public interface OnTagClickListener {
    void onItemClick(FlowTagLayout parent, View view, int position);
}
