// Stand-in: part of a plain replacement for a PDF viewer's API (no renderer); written from PDFActivity's calls.
package com.valrimex.xkkcxs.widget.pdfview.listener;

/**
 * Called on the UI thread when the shown page changes (page is 0-based).
 */
public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
