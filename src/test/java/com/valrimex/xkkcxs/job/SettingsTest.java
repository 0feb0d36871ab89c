/*
 * Walks the settings tab's rows in one test and checks what each opens, with the local AppServer
 * held in server answering the network calls. Rows that wait on the server, such as feedback, the
 * policy pages, FAQ and video, are read through started, which polls for the next recorded
 * activity intent. Midway the server is stopped, and the error toast is compared with the
 * IOException message a direct connection gets; it is restarted on the same port in finally. icon
 * compares drawables by ConstantState, and first finds the first view of a type, depth-first.
 */
package com.valrimex.xkkcxs.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.VideoView;

import com.leon.base.activity.FeedbackActivity;
import com.leon.base.activity.WebActivity;
import com.valrimex.xkkcxs.AppTestBase;
import com.valrimex.xkkcxs.R;
import com.valrimex.xkkcxs.activity.AboutUsActivity;
import com.valrimex.xkkcxs.activity.MainActivity;
import com.valrimex.xkkcxs.activity.PDFActivity;
import com.valrimex.xkkcxs.activity.SettingActivity;
import com.valrimex.xkkcxs.activity.VideoActivity;
import com.valrimex.xkkcxs.widget.pdfview.PDFView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.URL;
import java.util.Collections;

import stub.server.AppServer;

/** The settings page's rows (switch, about, feedback, policy pages, FAQ PDF, video). */
public class SettingsTest extends AppTestBase {

    @Test
    public void settingsRowsDoTheirJobs() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.setting_layout));
        while (shadowOf(app).getNextStartedActivity() != null) ;

        // the recommend switch flips, and a new settings screen shows what was stored
        ImageView switchIv = main.findViewById(R.id.switch_iv);
        // Drawables loaded from the same resource share a ConstantState, so assertSame tells which
        // icon is shown.
        assertSame(icon(main, R.mipmap.switch_open), switchIv.getDrawable().getConstantState());
        click(switchIv);
        assertFalse(sp().getRecommendSwitch());
        assertSame(icon(main, R.mipmap.switch_close), switchIv.getDrawable().getConstantState());
        // A fresh settings screen reads the stored switch value, not the first screen's in-memory
        // state.
        ActivityController<SettingActivity> again = Robolectric.buildActivity(SettingActivity.class).setup();
        ImageView stored = again.get().findViewById(R.id.switch_iv);
        assertSame(icon(again.get(), R.mipmap.switch_close), stored.getDrawable().getConstantState());
        again.destroy(); // its settings page would answer the events below too

        click(main.findViewById(R.id.guanyu_layout));
        assertEquals(AboutUsActivity.class.getName(), started().getComponent().getClassName());

        // feedback: a blank text is refused on the spot (no request); a text reaches the server
        click(main.findViewById(R.id.fankui_layout));
        Intent feedbackIntent = started();
        assertEquals(FeedbackActivity.class.getName(), feedbackIntent.getComponent().getClassName());
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, feedbackIntent).setup().get();
        // The first EditText in the feedback layout is taken as the text box.
        EditText text = first(feedback.getWindow().getDecorView(), EditText.class);
        View send = findText(feedback.getWindow().getDecorView(), "提交");
        text.setText("   ");
        click(send);
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        // The send button staying enabled shows no request went out for the blank text.
        assertTrue("a request was sent", send.isEnabled());
        text.setText("解锁后偶尔黑屏");
        click(send);
        // The activity finishes only after the server answers, and the server has recorded exactly
        // that one text.
        waitFor(feedback::isFinishing);
        assertEquals(Collections.singletonList("解锁后偶尔黑屏"), server.getFeedback());
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());

        // the four policy rows open the page the server names
        int[] rows = {R.id.yinsi_layout, R.id.yonghu_layout, R.id.sdk_layout, R.id.qingdan_layout};
        String[] titles = {"隐私政策", "用户协议", "第三方SDK列表", "个人信息共享清单"};
        String[] pages = {"privacy", "agreement", "sdk", "share"};
        // Holds the last row's intent after the loop, the 个人信息共享清单 page, which is then opened.
        Intent web = null;
        for (int i = 0; i < rows.length; i++) {
            click(main.findViewById(rows[i]));
            web = started();
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(titles[i], web.getStringExtra("title"));
            assertTrue(web.getStringExtra("url").endsWith("/pages/" + pages[i] + ".html"));
        }
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        assertNotNull(findText(page.getWindow().getDecorView(), "个人信息共享清单"));
        WebView webView = first(page.getWindow().getDecorView(), WebView.class);
        // The WebView must have loaded the very URL from the intent.
        assertEquals(web.getStringExtra("url"), shadowOf(webView).getLastLoadedUrl());

        // with the server down, the failure's message shows and nothing opens
        int port = server.getPort();
        server.stop();
        try {
            // A direct connection to the stopped server gives the IOException message the app's
            // toast must show.
            String expected = null;
            try {
                new URL("http://localhost:" + port + "/api/proxy").openConnection().getInputStream();
            } catch (IOException e) {
                expected = e.getMessage();
            }
            assertNotNull(expected);
            click(main.findViewById(R.id.yinsi_layout));
            // Copied into an effectively final variable so the lambda can use it.
            String message = expected;
            waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            // Restarted in finally so the FAQ and video rows below still get their answers even if
            // the failure check throws.
            server = AppServer.start(port);
        }

        // 常见问题: the PDF the server lists, whose two pages the PDF view reports
        click(main.findViewById(R.id.faq_layout));
        Intent pdf = started();
        assertEquals(PDFActivity.class.getName(), pdf.getComponent().getClassName());
        // The title is the file name; the PDF loads asynchronously, so its page count is polled.
        assertEquals("faq.pdf", pdf.getStringExtra("title"));
        assertTrue(pdf.getStringExtra("url").endsWith("/files/faq.pdf"));
        PDFView pdfView = Robolectric.buildActivity(PDFActivity.class, pdf).setup().get().findViewById(R.id.pdf_view);
        waitFor(() -> pdfView.getPageCount() == 2);

        // 视频: the video the server lists plays
        click(main.findViewById(R.id.video_layout));
        Intent video = started();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getStringExtra("url").endsWith("/files/guide.mp4"));
        VideoView player = Robolectric.buildActivity(VideoActivity.class, video).setup().get().findViewById(R.id.video_view);
        // The VideoView must be given the URL from the intent.
        assertEquals(video.getStringExtra("url"), shadowOf(player).getVideoURIString());
    }

    /** The next activity the app started (waits for the server's answer). */
    private Intent started() {
        // A one-element array lets the lambda hand back the intent it consumed.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    private static Object icon(Activity activity, int id) {
        return activity.getResources().getDrawable(id).getConstantState();
    }

    private static <T extends View> T first(View root, Class<T> type) {
        // The root itself is checked first; null means no view of that type in the tree.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
