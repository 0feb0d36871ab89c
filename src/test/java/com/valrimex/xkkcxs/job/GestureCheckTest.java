/*
 * Before each test, sets gesture mode with pattern 03678 and leaves a digit PIN of 1234. It then
 * checks the gesture pad in the WindowGestureService overlay, in CheckPwdGestureActivity started
 * from the check.gesture broadcast, and when the window manager refuses the overlay. Drawing 1234,
 * the digits of the digit PIN, must mark the pad in error and vibrate for 300 ms. Drawing 03678
 * removes the overlay and sets the check flag. One test lowers SDK_INT and puts it back in a
 * finally block, and another replaces the shadow window session with a proxy.
 */
package com.valrimex.xkkcxs.job;

import static com.valrimex.xkkcxs.job.DigitCheckTest.error;
import static com.valrimex.xkkcxs.job.DigitCheckTest.overlays;
import static com.valrimex.xkkcxs.job.DigitCheckTest.vibrated;
import static com.valrimex.xkkcxs.job.LockServiceTest.BANK;
import static com.valrimex.xkkcxs.job.PasswordSetTest.drawPattern;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.view.IWindowSession;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import com.valrimex.xkkcxs.AppTestBase;
import com.valrimex.xkkcxs.R;
import com.valrimex.xkkcxs.activity.CheckPwdGestureActivity;
import com.valrimex.xkkcxs.activity.MainActivity;
import com.valrimex.xkkcxs.service.WindowGestureService;
import com.valrimex.xkkcxs.utils.PasswordUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerGlobal;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

/** The gesture check lets the gesture password through and refuses anything else. */
public class GestureCheckTest extends AppTestBase {

    @Before
    public void setGesturePassword() {
        PasswordUtils.getInstance().setPasswordModel(PasswordUtils.MODEL_GESTURE);
        PasswordUtils.getInstance().setGesturePassword("03678");
        // a digit password left from before must not open the gesture check
        PasswordUtils.getInstance().setDigitPassword("1234");
    }

    @Test
    public void gestureOverlayTakesTheGesturePassword() throws Exception {
        Intent intent = new Intent(app, WindowGestureService.class).putExtra("pkg_name", BANK);
        Robolectric.buildService(WindowGestureService.class, intent).create().startCommand(0, 1);
        // Opening the overlay alone does not set the check flag.
        assertFalse(sp().getCheckAppLock());
        assertEquals(1, overlays().size());
        View pad = overlays().get(0).findViewById(R.id.gesture_lock_view);

        assertEquals(0, vibrated());
        // The pattern 1234 equals the digit PIN and must be refused in gesture mode: the pad shows
        // an error and the vibrator runs 300 ms.
        drawPattern(pad, "1234");
        assertTrue(error(pad));
        assertEquals(300, vibrated());
        // After the wrong pattern the overlay stays, so the lock is not lifted.
        assertEquals(1, overlays().size());
        assertFalse(sp().getCheckAppLock());
        drawPattern(pad, "03678");
        assertTrue(overlays().isEmpty());
        assertTrue(sp().getCheckAppLock());
    }

    @Test
    public void gestureOverlayShowsBelowApi26() throws Exception {
        // a device below API 26
        int sdk = Build.VERSION.SDK_INT;
        // N_MR1 is API 25. The real value saved above is written back in finally, so later tests
        // do not run at the lowered level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            Intent intent = new Intent(app, WindowGestureService.class).putExtra("pkg_name", BANK);
            Robolectric.buildService(WindowGestureService.class, intent).create().startCommand(0, 1);
            assertEquals(1, overlays().size());
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlays().get(0).getLayoutParams();
            // Below API 26 the overlay is added with TYPE_PHONE rather than the
            // application-overlay type.
            assertEquals(WindowManager.LayoutParams.TYPE_PHONE, params.type);
            drawPattern(overlays().get(0).findViewById(R.id.gesture_lock_view), "03678");
            assertTrue(overlays().isEmpty());
            assertTrue(sp().getCheckAppLock());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void refusedOverlayLeavesTheLockArmed() {
        // the system refuses the overlay window, as it does without the overlay permission
        IWindowSession session = WindowManagerGlobal.getWindowSession();
        ReflectionHelpers.setStaticField(ShadowWindowManagerGlobal.class, "windowSession",
                Proxy.newProxyInstance(IWindowSession.class.getClassLoader(), new Class<?>[]{IWindowSession.class},
                        (proxy, method, args) -> {
                            // Any addToDisplay variant answers ADD_PERMISSION_DENIED, so the
                            // service's addView is refused.
                            if (method.getName().startsWith("addToDisplay")) return WindowManagerGlobal.ADD_PERMISSION_DENIED;
                            try {
                                return method.invoke(session, args);
                            } catch (InvocationTargetException e) {
                                // Rethrows the cause, so callers see the real exception instead of
                                // the reflection wrapper.
                                throw e.getCause();
                            }
                        }));
        // The flag starts true and must still be true after the refused overlay, so the lock stays
        // armed.
        sp().setCheckAppLock(true);
        Intent intent = new Intent(app, WindowGestureService.class).putExtra("pkg_name", BANK);
        Robolectric.buildService(WindowGestureService.class, intent).create().startCommand(0, 1);
        assertTrue(sp().getCheckAppLock());
        // The default true in getBoolean means a missing key fails this check. Only a stored false
        // passes.
        assertFalse(app.getSharedPreferences("leon_base_sp", 0).getBoolean("serviceWindowShow", true));
    }

    @Test
    public void gestureCheckFromBroadcastTakesTheGesturePassword() {
        Robolectric.buildActivity(MainActivity.class).setup();
        app.sendBroadcast(new Intent("com.valrimex.xkkcxs.check.gesture").putExtra("pkg_name", BANK));
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CheckPwdGestureActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(BANK, intent.getStringExtra("pkg_name"));
        CheckPwdGestureActivity check = Robolectric.buildActivity(CheckPwdGestureActivity.class, intent).setup().get();
        // Cleared after the activity is set up, so the true read below comes from the drawn
        // pattern.
        sp().setCheckAppLock(false);
        drawPattern(check.findViewById(R.id.gesture_lock_view), "03678");
        assertTrue(sp().getCheckAppLock());
        assertTrue(check.isFinishing());
    }
}
