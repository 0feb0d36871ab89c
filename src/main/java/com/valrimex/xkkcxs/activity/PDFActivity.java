package com.valrimex.xkkcxs.activity;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrimex.xkkcxs.App;
import com.valrimex.xkkcxs.R;
import com.valrimex.xkkcxs.widget.pdfview.PDFView;
import com.valrimex.xkkcxs.widget.pdfview.listener.OnLoadCompleteListener;
import com.valrimex.xkkcxs.widget.pdfview.util.FitPolicy;
import com.leon.base.base.BaseActivity;
import com.leon.base.utils.ThreadPoolUtils;
import com.leon.base.widget.MyToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows a PDF downloaded from the "url" intent extra, with the "title" extra as the header.
 */
public class PDFActivity extends BaseActivity {

    @BindView(R.id.title_tv)
    TextView title_tv;

    @BindView(R.id.pdf_view)
    PDFView pdfView;

    @Override
    protected int getViewId() {
        return R.layout.activity_pdf;
    }

    @Override
    protected void initViews() {
        // Added to App's activity list here and removed in onDestroy, so the two stay in step.
        App.app.addActivity(this);
        ButterKnife.bind(this);
        String pdfUrl = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        title_tv.setText(title);
        // The connection opens on the shared pool, off the main thread, and the view is loaded on
        // the main thread. Any failure, including a null url, is printed and shown as a toast. The
        // connect timeout is 3000 ms.
        ThreadPoolUtils.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(pdfUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(3000);
                    InputStream inputStream = connection.getInputStream();
                    runOnUiThread(() -> loadPdf(inputStream));
                } catch (Exception e) {
                    e.printStackTrace();
                    MyToast.show(PDFActivity.this, e.toString());
                }
            }
        });
    }

    /**
     * Vertical scrolling, fitted to width, starting at page index 0. There is no page spacing,
     * snapping or fling paging, and annotations are not rendered.
     */
    private void loadPdf(InputStream inputStream) {
        pdfView.fromStream(inputStream)
                .enableSwipe(true) // allows to block changing pages using swipe

                //是否水平滑动
                .swipeHorizontal(false)

                //是否可以双击放大
                .enableDoubletap(true)
                .defaultPage(0)

                .onLoad(new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(int nbPages) {
                    }
                })
                .onPageChange((page, pageCount) -> {

                })

                //长按监听
                .onLongPress(event -> event.getAction())
                .enableAnnotationRendering(false) // render annotations (such as comments, colors or forms)
                .password("123456")
                .scrollHandle(null)
                .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                // spacing between pages in dp. To define spacing color, set view background
                .spacing(0)
                .autoSpacing(false) // add dynamic spacing to fit each page on its own on the screen
                .pageFitPolicy(FitPolicy.WIDTH) // mode to fit pages in the view
                .fitEachPage(false) // fit each page to the view, else smaller pages are scaled relative to largest page.
                .pageSnap(false) // snap pages to screen boundaries
                .pageFling(false) // make a fling change only a single page like ViewPager
                .nightMode(false) // toggle night mode
                .load();
    }

    @OnClick(R.id.back_iv)
    public void backClick() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.app.removeActivity(this);
    }
}
