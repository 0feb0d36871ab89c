package com.valrimex.xkkcxs.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.Gson;
import com.leon.base.event.SysPdfEvent;
import com.leon.base.model.AppLock;
import com.leon.base.model.SysPdf;
import com.leon.base.utils.DBUtils;
import com.valrimex.xkkcxs.AppTestBase;
import com.valrimex.xkkcxs.R;
import com.valrimex.xkkcxs.activity.PDFActivity;
import com.valrimex.xkkcxs.activity.SettingActivity;
import com.valrimex.xkkcxs.activity.VideoActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Rules: DBUtils' locked-app table by type, SettingFragment.sysPdfEvent's pick. */
public class DataRulesTest extends AppTestBase {

    /** What the job tests don't reach: the list by type, and a quote bound as a value. */
    @Test
    public void lockedAppTableListsByTypeAndBindsValues() {
        DBUtils db = DBUtils.getInstance();
        db.addLockApp(app("com.example.store", "Store", 2));
        db.addLockApp(app("com.o'brien.notes", "O'Brien", 1)); // a quote is a value, not SQL
        assertEquals(Arrays.asList("com.o'brien.notes"), pkgs(db.lockAppList(1)));
        assertEquals(Arrays.asList("com.example.store"), pkgs(db.lockAppList(2)));
        assertTrue(db.checkAppLockSelect("com.o'brien.notes"));
        db.removeLockApp("com.o'brien.notes");
        assertFalse(db.checkAppLockSelect("com.o'brien.notes"));
    }

    /** The FAQ row opens the last .pdf of the list, the video row the last .mp4, in any case. */
    @Test
    public void sysPdfEventPicksLastPdfAndLastMp4() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        List<SysPdf> list = Arrays.asList(new Gson().fromJson("["
                + "{name:'a',url:'http://h/a.pdf'},{name:'b',url:'http://h/B.PDF'},{name:'c',url:'http://h/c.mp4'},"
                + "{name:'d',url:'http://h/D.Mp4'},{name:'e',url:'http://h/e.txt'}]", SysPdf[].class));

        click(settings.findViewById(R.id.faq_layout));
        started(); // the server's own answer
        EventBus.getDefault().post(new SysPdfEvent(true, list, "ok"));
        Intent pdf = shadowOf(app).getNextStartedActivity();
        assertEquals(PDFActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("b", pdf.getStringExtra("title"));
        assertEquals("http://h/B.PDF", pdf.getStringExtra("url"));

        click(settings.findViewById(R.id.video_layout));
        started();
        EventBus.getDefault().post(new SysPdfEvent(true, list, "ok"));
        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("d", video.getStringExtra("title"));
        assertEquals("http://h/D.Mp4", video.getStringExtra("url"));

        // a failed list shows its message and opens nothing
        EventBus.getDefault().post(new SysPdfEvent(false, new ArrayList<>(), "列表获取失败"));
        assertEquals("列表获取失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private void started() {
        waitFor(() -> shadowOf(app).getNextStartedActivity() != null);
    }

    private static AppLock app(String pkg, String name, int type) {
        AppLock appLock = new AppLock();
        appLock.setPkg_name(pkg);
        appLock.setName(name);
        appLock.setType(type);
        return appLock;
    }

    private static List<String> pkgs(List<AppLock> list) {
        List<String> pkgs = new ArrayList<>();
        for (AppLock appLock : list) pkgs.add(appLock.getPkg_name());
        return pkgs;
    }
}
