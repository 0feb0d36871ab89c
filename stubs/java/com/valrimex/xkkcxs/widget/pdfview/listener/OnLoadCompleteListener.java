// Stand-in: part of a plain replacement for a PDF viewer's API (no renderer); written from PDFActivity's calls.
package com.valrimex.xkkcxs.widget.pdfview.listener;

/**
 * Called on the UI thread once the document is read, with its page count.
 */
public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
