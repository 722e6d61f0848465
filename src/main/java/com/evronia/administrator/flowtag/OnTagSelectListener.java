package com.evronia.administrator.flowtag;

import java.util.List;

/**
 * Told the positions of the selected tags after a tap changed the selection.
 */
public interface OnTagSelectListener {
    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
