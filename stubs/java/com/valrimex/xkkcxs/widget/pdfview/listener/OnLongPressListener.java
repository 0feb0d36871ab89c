// Stand-in: part of a plain replacement for a PDF viewer's API (no renderer); written from PDFActivity's calls.
package com.valrimex.xkkcxs.widget.pdfview.listener;

import android.view.MotionEvent;

/**
 * Called when the page is long-pressed.
 */
public interface OnLongPressListener {
    void onLongPress(MotionEvent e);
}
