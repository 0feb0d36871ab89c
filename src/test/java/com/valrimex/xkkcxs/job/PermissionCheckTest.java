/*
 * Checks that MainActivity asks for missing permissions one at a time in a fixed order: usage
 * stats, notifications, overlay, battery. The test starts with only query-all-packages granted and
 * notifications off; after each check it grants that permission and pauses and resumes the
 * activity, which brings up the next PermissionCheckDialog. check asserts the dialog text equals a
 * string resource, that confirming dismisses it, and that it starts that permission's settings
 * action. With all four granted, the resume starts the lock service and no such dialog shows.
 */
package com.valrimex.xkkcxs.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.PowerManager;
import android.provider.Settings;

import com.valrimex.xkkcxs.R;
import com.valrimex.xkkcxs.activity.MainActivity;
import com.valrimex.xkkcxs.dialog.PermissionCheckDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/** After the list arrives and on resume, the first missing permission's dialog opens its page. */
public class PermissionCheckTest extends AppsPageTestBase {

    @Test
    public void firstMissingPermissionIsAskedUntilAllAreGranted() throws Exception {
        installApps();
        sp().setQueryAllPackagesPermissionGranted(true);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(notifications).setNotificationsEnabled(false);
        PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The first dialog only appears once the app list has arrived, so the list is waited for
        // before the first check.
        waitFor(() -> names(bottom(tab(activity, 0))).size() == 2);

        // the list's arrival asks first; each later one is asked when the user comes back
        check(activity, R.string.usage_stats_permission, Settings.ACTION_USAGE_ACCESS_SETTINGS);
        grantUsageStats();
        controller.pause().resume();
        check(activity, R.string.notification_permission, Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        shadowOf(notifications).setNotificationsEnabled(true);
        controller.pause().resume();
        check(activity, R.string.draw_overlays_permission, Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        ShadowSettings.setCanDrawOverlays(true);
        controller.pause().resume();
        check(activity, R.string.power_permission, Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        shadowOf(power).setIgnoringBatteryOptimizations(PKG, true);
        // Clears the recorded dialogs so the final assertion only sees dialogs from the last
        // resume.
        ShadowDialog.reset();
        // the lock service was started on resume: nothing is missing any more
        controller.pause().resume();
        assertTrue(sp().getForgroundServiceRunning());
        assertFalse(anyShown(PermissionCheckDialog.class));
    }

    /** The dialog shows that permission's text; its button opens that settings page. */
    private void check(MainActivity activity, int text, String action) {
        // Must be a PermissionCheckDialog that is still showing.
        Dialog dialog = showing(PermissionCheckDialog.class);
        assertNotNull(dialog);
        assertEquals(activity.getString(text), content(dialog));
        click(dialog.findViewById(R.id.confirm_tv));
        assertFalse(dialog.isShowing());
        // The settings page is read from the started activities, which also consumes it from the
        // queue.
        assertEquals(action, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
