/*
 * Runs LockService under Robolectric, started the same way App starts it, and moves other packages
 * to the front with resumeApp to see what the service opens. In digit mode it must start
 * CheckPwdDigitActivity with the package in "pkg_name", once per visit, and ignore the home screen
 * and this app. In gesture mode it must start WindowGestureService through plain startService.
 * startLockService, ticks and appLock are public static and can be called from other test classes;
 * ticks waits by counting "lock_service" log lines.
 */
package com.valrimex.xkkcxs.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;

import com.leon.base.model.AppLock;
import com.leon.base.utils.DBUtils;
import com.valrimex.xkkcxs.App;
import com.valrimex.xkkcxs.AppTestBase;
import com.valrimex.xkkcxs.activity.CheckPwdDigitActivity;
import com.valrimex.xkkcxs.service.LockService;
import com.valrimex.xkkcxs.service.WindowGestureService;
import com.valrimex.xkkcxs.utils.PasswordUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** LockService opens the check when a locked app comes to the front, once per visit. */
public class LockServiceTest extends AppTestBase {
    /**
     * BANK is the locked app; HOME is registered as the home screen by installHome.
     */
    public static final String BANK = "com.example.bank", HOME = "com.example.launcher";
    /**
     * Set by each test and destroyed after it, so a running service does not carry into the next
     * test.
     */
    private ServiceController<LockService> lock;

    @After
    public void stopLockService() {
        // Null when the test failed before startLockService returned.
        if (lock != null) lock.destroy();
    }

    @Test
    public void lockedAppOpensDigitCheckOncePerVisit() {
        // The password mode is set before the service starts, so its first check already sees
        // digit mode.
        PasswordUtils.getInstance().setPasswordModel(PasswordUtils.MODEL_DIGIT);
        // the home screen and this app stay out even when they are in the list
        for (String pkg : new String[]{BANK, HOME, PKG}) DBUtils.getInstance().addLockApp(appLock(pkg));
        lock = startLockService();
        // A foreground notification shows the service went through startForeground.
        assertNotNull(shadowOf(lock.get()).getLastForegroundNotification());

        resumeApp(BANK);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent check = shadowOf(app).getNextStartedActivity();
        assertEquals(CheckPwdDigitActivity.class.getName(), check.getComponent().getClassName());
        assertEquals(BANK, check.getStringExtra("pkg_name"));
        // Five timer runs with BANK still in front, then five each for HOME and PKG; the null
        // assertion covers all three, so no repeat check for BANK and none for the excluded
        // packages.
        ticks(5);
        resumeApp(HOME);
        ticks(5);
        resumeApp(PKG);
        ticks(5);
        assertNull(shadowOf(app).getNextStartedActivity());
        // back from the home screen, the locked app is a new visit
        resumeApp(BANK);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(BANK, shadowOf(app).getNextStartedActivity().getStringExtra("pkg_name"));
    }

    @Test
    public void gestureModeStartsOverlayAsPlainService() throws Exception {
        PasswordUtils.getInstance().setPasswordModel(PasswordUtils.MODEL_GESTURE);
        DBUtils.getInstance().addLockApp(appLock(BANK));
        lock = startLockService();
        // Robolectric records startForegroundService like startService: the app's base context
        // tells them apart here
        List<Intent> foreground = Collections.synchronizedList(new ArrayList<>());
        // Swaps App's base context by reflection for a wrapper that records startForegroundService
        // and then calls through, so Robolectric still records the service.
        Field base = ContextWrapper.class.getDeclaredField("mBase");
        base.setAccessible(true);
        base.set(app, new ContextWrapper((Context) base.get(app)) {
            @Override
            public ComponentName startForegroundService(Intent service) {
                foreground.add(service);
                return super.startForegroundService(service);
            }
        });

        resumeApp(BANK);
        // The service reacts on its timer, so the started service is polled for rather than read
        // at once.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent overlay = shadowOf(app).getNextStartedService();
        assertEquals(WindowGestureService.class.getName(), overlay.getComponent().getClassName());
        assertEquals(BANK, overlay.getStringExtra("pkg_name"));
        assertTrue(foreground.isEmpty());
    }

    /** Starts LockService the way the app does, then runs it. */
    public static ServiceController<LockService> startLockService() {
        // The launcher must be registered before the service starts so HOME resolves as the home
        // screen.
        installHome();
        ((App) App.app).startForegroundService();
        // App.startForegroundService must have enqueued exactly a LockService intent; that intent
        // is then used to build and start the service.
        Intent intent = shadowOf(App.app).getNextStartedService();
        assertEquals(LockService.class.getName(), intent.getComponent().getClassName());
        // create then startCommand with flags 0 and start id 1 run the service's lifecycle the way
        // the system would.
        return Robolectric.buildService(LockService.class, intent).create().startCommand(0, 1);
    }

    private static void installHome() {
        ComponentName home = new ComponentName(HOME, HOME + ".Launcher");
        shadowOf(App.app.getPackageManager()).addActivityIfNotPresent(home);
        // An activity with MAIN plus HOME and DEFAULT categories is what a home-screen query
        // matches.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(App.app.getPackageManager()).addIntentFilterForActivity(home, filter);
    }

    /** Waits until LockService's timer has run n more times. */
    public static void ticks(int n) {
        // The count is taken first, so n counts new runs only: with 12 lines logged, ticks(5)
        // waits for at least 17.
        int done = ShadowLog.getLogsForTag("lock_service").size();
        waitFor(() -> ShadowLog.getLogsForTag("lock_service").size() >= done + n);
    }

    public static AppLock appLock(String pkg) {
        AppLock appLock = new AppLock();
        appLock.setPkg_name(pkg);
        appLock.setName(pkg);
        // Type 1 matches what the lock flow stores when an app is locked from its tab.
        appLock.setType(1);
        return appLock;
    }
}
