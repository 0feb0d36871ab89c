// Stand-in: part of a plain replacement for a PDF viewer's API (no renderer); written from PDFActivity's calls.
package com.valrimex.xkkcxs.widget.pdfview;

/**
 * A scroll handle beside the pages. The stand-in draws none; PDFActivity passes null.
 */
public interface ScrollHandle {
}
