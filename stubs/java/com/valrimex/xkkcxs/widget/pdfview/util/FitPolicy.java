// Stand-in: part of a plain replacement for a PDF viewer's API (no renderer); written from PDFActivity's calls.
package com.valrimex.xkkcxs.widget.pdfview.util;

/**
 * How a page is fitted to the view. The stand-in only stores it.
 */
public enum FitPolicy {
    WIDTH
}
