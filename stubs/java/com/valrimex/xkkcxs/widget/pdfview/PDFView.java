// Stand-in: a plain replacement for a PDF viewer (AndroidPdfViewer-style API) with no renderer;
// written from PDFActivity's calls.
package com.valrimex.xkkcxs.widget.pdfview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.valrimex.xkkcxs.widget.pdfview.listener.OnLoadCompleteListener;
import com.valrimex.xkkcxs.widget.pdfview.listener.OnLongPressListener;
import com.valrimex.xkkcxs.widget.pdfview.listener.OnPageChangeListener;
import com.valrimex.xkkcxs.widget.pdfview.util.FitPolicy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the whole PDF stream, counts its page objects and shows a plain white page with
 * "第 n/N 页". Nothing of the document itself is rendered.
 */
public class PDFView extends View {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector detector;
    private OnLongPressListener longPressListener;
    private int pageCount;
    private int currentPage;
    private boolean loaded;
    private boolean failed;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics()));
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (longPressListener != null) longPressListener.onLongPress(e);
            }
        });
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(stream);
    }

    /** Pages found in the last loaded document (0 before a load or when it failed). */
    public int getPageCount() {
        return pageCount;
    }

    /** Counts the page objects ("/Type /Page", not "/Pages") in the PDF bytes. */
    static int countPages(byte[] pdf) {
        Matcher m = PAGE.matcher(new String(pdf, StandardCharsets.ISO_8859_1));
        int n = 0;
        while (m.find()) n++;
        return n;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        paint.setColor(Color.GRAY);
        String text = !loaded ? "加载中…" : failed ? "无法打开文档"
                : pageCount == 0 ? "没有页面" : "第 " + (currentPage + 1) + "/" + pageCount + " 页";
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f, paint);
    }

    /** Load options; those a plain page has no use for are accepted and ignored. */
    public class Configurator {
        private final InputStream stream;
        private OnLoadCompleteListener onLoad;
        private OnPageChangeListener onPageChange;
        private OnLongPressListener onLongPress;
        private int defaultPage;

        private Configurator(InputStream stream) {
            this.stream = stream;
        }

        public Configurator enableSwipe(boolean enable) { return this; }

        public Configurator swipeHorizontal(boolean horizontal) { return this; }

        public Configurator enableDoubletap(boolean enable) { return this; }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChange = listener;
            return this;
        }

        public Configurator onLongPress(OnLongPressListener listener) {
            onLongPress = listener;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) { return this; }

        public Configurator password(String password) { return this; }

        public Configurator scrollHandle(ScrollHandle handle) { return this; }

        public Configurator enableAntialiasing(boolean enable) { return this; }

        public Configurator spacing(int dp) { return this; }

        public Configurator autoSpacing(boolean auto) { return this; }

        public Configurator pageFitPolicy(FitPolicy policy) { return this; }

        public Configurator fitEachPage(boolean fit) { return this; }

        public Configurator pageSnap(boolean snap) { return this; }

        public Configurator pageFling(boolean fling) { return this; }

        public Configurator nightMode(boolean night) { return this; }

        /** Reads the stream on a worker thread, off the UI thread, then reports on the UI thread. */
        public void load() {
            new Thread(this::read).start();
        }

        private void read() {
            int pages = -1;
            try (InputStream in = stream) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
                pages = countPages(out.toByteArray());
            } catch (IOException e) {
                e.printStackTrace();
            }
            final int count = pages;
            new Handler(Looper.getMainLooper()).post(() -> {
                loaded = true;
                failed = count < 0;
                pageCount = Math.max(count, 0);
                currentPage = Math.max(0, Math.min(defaultPage, pageCount - 1));
                longPressListener = onLongPress;
                if (!failed) {
                    if (onLoad != null) onLoad.loadComplete(pageCount);
                    if (onPageChange != null) onPageChange.onPageChanged(currentPage, pageCount);
                }
                invalidate();
            });
        }
    }
}
