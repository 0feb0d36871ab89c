package com.valrimex.xkkcxs.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.valrimex.xkkcxs.AppTestBase;
import com.valrimex.xkkcxs.activity.OnePixelActivity;
import com.valrimex.xkkcxs.receiver.BootReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** BootReceiver logs each system event it is registered for; OnePixelActivity is 1x1. */
public class SystemEventsTest extends AppTestBase {

    @Test
    public void bootReceiverLogsEachActionAndOnePixelWindowOpens() {
        String[] actions = {Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_USER_PRESENT, Intent.ACTION_SCREEN_ON,
                Intent.ACTION_SCREEN_OFF, Intent.ACTION_SHUTDOWN};
        for (String action : actions) {
            List<String> receivers = new ArrayList<>();
            for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(new Intent(action).setPackage(PKG), 0)) {
                receivers.add(info.activityInfo.name);
            }
            assertTrue(action, receivers.contains(BootReceiver.class.getName()));
            app.sendBroadcast(new Intent(action));
            ShadowLooper.idleMainLooper();
        }
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("boot_receiver")) logged.add(item.msg);
        assertEquals(Arrays.asList("手机开机了", "手机解锁", "亮屏", "息屏", "手机关机了"), logged);

        Activity pixel = Robolectric.buildActivity(OnePixelActivity.class).setup().get();
        WindowManager.LayoutParams params = pixel.getWindow().getAttributes();
        assertEquals(Gravity.LEFT | Gravity.TOP, params.gravity);
        assertEquals(0, params.x);
        assertEquals(0, params.y);
        View decor = pixel.getWindow().getDecorView();
        assertEquals(1, decor.getWidth());
        assertEquals(1, decor.getHeight());
    }
}
