/* Stand-in for android-pdf-viewer's ScrollHandle (the served viewer renders through a native library a JVM can't load). */
package com.github.barteksc.pdfviewer.scroll;

import com.github.barteksc.pdfviewer.PDFView;

public interface ScrollHandle {
    /** Called once the document is loaded: the handle adds itself to the view. */
    void setupLayout(PDFView pdfView);

    void destroyLayout();

    /** position: 0 at the document's start to 1 at its end. */
    void setScroll(float position);

    void hide();

    void show();

    void hideDelayed();

    /** pageNum: the current page, counted from 1. */
    void setPageNum(int pageNum);

    boolean shown();
}
