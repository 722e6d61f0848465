// Stand-in for the PDF viewer library's error listener (its native renderer cannot load under Robolectric).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
