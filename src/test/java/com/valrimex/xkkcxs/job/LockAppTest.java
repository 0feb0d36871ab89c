/*
 * Drives MainActivity under Robolectric to check what tapping an unlocked app row does. The first
 * test starts with only query-all-packages granted and notifications off, taps Chat, confirms the
 * YesNoDialog, then answers four permission prompts through step. Only after the last grant does
 * Chat show in the first tab's locked list and in the database. The second test grants everything
 * first, refuses Chat in the apps tab and confirms Camera in the system tab. step holds the shared
 * pattern: check the prompt, check the started page, return cancelled with no effect, then grant
 * and return OK.
 */
package com.valrimex.xkkcxs.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.leon.base.dialog.YesNoDialog;
import com.leon.base.model.AppLock;
import com.leon.base.utils.DBUtils;
import com.valrimex.xkkcxs.R;
import com.valrimex.xkkcxs.activity.MainActivity;
import com.valrimex.xkkcxs.dialog.HomePermissionDialog;
import com.valrimex.xkkcxs.service.LockService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;
import org.robolectric.shadows.ShadowSettings;

import java.util.Arrays;

/** Tapping an unlocked app runs the permission chain, then locks it in its own tab only. */
public class LockAppTest extends AppsPageTestBase {

    @Test
    public void tapRunsTheChainAndLocksTheApp() throws Exception {
        installApps();
        sp().setQueryAllPackagesPermissionGranted(true);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications start off so the chain reaches its notification prompt (3305); usage stats
        // and overlay are granted later by their own steps.
        shadowOf(notifications).setNotificationsEnabled(false);
        PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment apps = tab(activity, 0);
        Fragment system = tab(activity, 1);
        // Both tabs load their rows asynchronously; tapping before the apps tab holds 2 rows and
        // the system tab 4 could miss the Chat row.
        waitFor(() -> names(bottom(apps)).size() == 2 && names(bottom(system)).size() == 4);

        // Clears services recorded during setup, so the service read at the assertion below is the
        // one started by confirming the dialog.
        shadowOf(app).clearStartedServices();
        tap(bottom(apps), "Chat");
        Dialog question = latestDialog();
        assertTrue(question instanceof YesNoDialog);
        // Confirming sets the foreground-service permission flag and starts LockService before any
        // permission prompt appears.
        click(findText(question.getWindow().getDecorView(), "确定"));
        assertTrue(sp().getForgroundServicePermission());
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // each missing permission prompts; its button opens its page; the return re-checks
        step(activity, 3301, "应用使用情况", Settings.ACTION_USAGE_ACCESS_SETTINGS, this::grantUsageStats);
        step(activity, 3302, "悬浮窗", Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                () -> ShadowSettings.setCanDrawOverlays(true));
        // battery and auto-start read the same host state, so auto-start passes with it
        step(activity, 3303, "电池优化", Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                () -> shadowOf(power).setIgnoringBatteryOptimizations(PKG, true));
        step(activity, 3305, "通知", Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                () -> shadowOf(notifications).setNotificationsEnabled(true));

        // The lock is applied after the last OK result arrives, so the list is polled before the
        // exact contents are asserted.
        waitFor(() -> names(top(apps)).contains("Chat"));
        assertEquals(Arrays.asList("Chat"), names(top(apps)));
        // Only the tapped row is selected; the other app in the same tab stays unselected.
        assertTrue(row(bottom(apps), "com.example.chat").isSelected());
        assertFalse(row(bottom(apps), "com.example.bank").isSelected());
        // Exactly one AppLock is stored, with type 1, the same type LockServiceTest.appLock
        // builds.
        assertEquals(1, DBUtils.getInstance().lockAppList().size());
        AppLock stored = DBUtils.getInstance().lockAppList().get(0);
        assertEquals("com.example.chat", stored.getPkg_name());
        assertEquals(1, stored.getType());
        // the system tab locks nothing, and no subscriber threw
        assertEquals(0, top(system).getAdapter().getItemCount());
        // Each entry's message is the failure text, so a failing assertion shows which EventBus
        // log was at error level or above.
        for (LogItem log : ShadowLog.getLogsForTag("EventBus")) assertTrue(log.msg, log.type < Log.ERROR);
    }

    /** An app refused in one tab is not locked by a later grant in the other. */
    @Test
    public void refusedAppStaysUnlockedWhenTheOtherTabLocks() throws Exception {
        installApps();
        // With every permission granted before launch, no permission prompt interleaves, so
        // latestDialog is always the YesNoDialog of the row just tapped.
        grantAll();
        sp().setQueryAllPackagesPermissionGranted(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment apps = tab(activity, 0);
        Fragment system = tab(activity, 1);
        waitFor(() -> names(bottom(apps)).size() == 2 && names(bottom(system)).size() == 4);

        tap(bottom(apps), "Chat");
        // 取消 refuses the lock for Chat; the later 确定 on Camera must not lock Chat as well.
        click(findText(latestDialog().getWindow().getDecorView(), "取消"));
        tap(bottom(system), "Camera");
        click(findText(latestDialog().getWindow().getDecorView(), "确定"));

        // Camera is locked asynchronously in the system tab; the apps tab's locked list stays
        // empty and the database keeps Chat unselected.
        waitFor(() -> names(top(system)).size() == 1);
        assertEquals(Arrays.asList("Camera"), names(top(system)));
        assertEquals(0, top(apps).getAdapter().getItemCount());
        assertFalse(DBUtils.getInstance().checkAppLockSelect("com.example.chat"));
    }

    /** The prompt of that code shows; its button opens the page; back, not granted, then granted. */
    private void step(MainActivity activity, int code, String name, String action, Runnable grant) {
        // The prompt must be the most recent dialog, a HomePermissionDialog that is still showing.
        Dialog prompt = latestDialog();
        assertTrue(prompt instanceof HomePermissionDialog && prompt.isShowing());
        // The actual text is the failure message; the permission name must appear inside 「」.
        assertTrue(content(prompt), content(prompt).contains("「" + name + "」"));
        // Confirming starts that permission's settings page for a result; request code and action
        // identify which page it is.
        click(prompt.findViewById(R.id.confirm_tv));
        IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(code, page.requestCode);
        assertEquals(action, page.intent.getAction());
        // back without the grant: the re-check fails, the chain waits, nothing is locked
        int shown = ShadowDialog.getShownDialogs().size();
        shadowOf(activity).receiveResult(page.intent, Activity.RESULT_CANCELED, null);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertTrue(DBUtils.getInstance().lockAppList().isEmpty());
        // The grant must happen before the OK result, because the result triggers the re-check;
        // the next step call or the final lock then follows.
        grant.run();
        shadowOf(activity).receiveResult(page.intent, Activity.RESULT_OK, null);
    }
}
