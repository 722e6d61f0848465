// Stand-in for the PDF viewer library's page listener (its native renderer cannot load under Robolectric).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
