/*
 * Before each test, sets digit mode with PIN 2468 and clears the check flag. It then drives the
 * digit pad in three places: CheckPwdDigitActivity started from the check.digit broadcast, the
 * overlay that WindowDigitService adds, and the digit window of WindowUtils. A wrong PIN is
 * detected through the pad's private error field and the shadow vibrator's run time. A right one
 * is detected through the stored check flag, activity finishing, and overlays(), which reads the
 * views held by the shadow window manager. The package-visible helpers vibrated, overlays and
 * error are reused by GestureCheckTest.
 */
package com.valrimex.xkkcxs.job;

import static com.valrimex.xkkcxs.job.LockServiceTest.BANK;
import static com.valrimex.xkkcxs.job.PasswordSetTest.tapPin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;

import com.valrimex.xkkcxs.App;
import com.valrimex.xkkcxs.AppTestBase;
import com.valrimex.xkkcxs.R;
import com.valrimex.xkkcxs.activity.CheckPwdDigitActivity;
import com.valrimex.xkkcxs.activity.MainActivity;
import com.valrimex.xkkcxs.event.HomeAtyBackEvent;
import com.valrimex.xkkcxs.service.WindowDigitService;
import com.valrimex.xkkcxs.utils.PasswordUtils;
import com.valrimex.xkkcxs.utils.WindowUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.List;

/** The digit check lets the right PIN through, refuses a wrong one, and exits home. */
public class DigitCheckTest extends AppTestBase {
    /**
     * Counts HomeAtyBackEvent posts received after this test registers itself on EventBus.
     */
    private int backEvents;

    @Before
    public void setDigitPassword() {
        PasswordUtils.getInstance().setPasswordModel(PasswordUtils.MODEL_DIGIT);
        PasswordUtils.getInstance().setDigitPassword("2468");
        // Starting from false means a true read later can only come from a successful check.
        sp().setCheckAppLock(false);
    }

    @Subscribe
    public void onBack(HomeAtyBackEvent event) {
        backEvents++;
    }

    @Test
    public void digitCheckFromBroadcastTakesTheRightPin() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        app.sendBroadcast(new Intent("com.valrimex.xkkcxs.check.digit").putExtra("pkg_name", BANK));
        // Runs the main looper so the broadcast is delivered and the check activity is started
        // before the test reads it.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CheckPwdDigitActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(BANK, intent.getStringExtra("pkg_name"));
        CheckPwdDigitActivity check = Robolectric.buildActivity(CheckPwdDigitActivity.class, intent).setup().get();
        // Registered after the check activity is set up, so backEvents counts only posts that
        // follow PIN entry.
        EventBus.getDefault().register(this);

        View pad = check.findViewById(R.id.digit_lock_view);
        assertEquals(0, vibrated());
        tapPin(pad, "1357");
        assertTrue(error(pad));
        // A single wrong PIN runs the vibrator for 300 ms, up from 0.
        assertEquals(300, vibrated());
        // A wrong PIN keeps the activity open and the flag false.
        assertFalse(check.isFinishing());
        assertFalse(sp().getCheckAppLock());
        tapPin(pad, "2468");
        assertTrue(sp().getCheckAppLock());
        // A right PIN also stores a positive lastDateTime in the leon_base_sp preferences.
        assertTrue(app.getSharedPreferences("leon_base_sp", 0).getLong("lastDateTime", 0) > 0);
        assertEquals(1, backEvents);
        assertTrue(shadowOf(check).isTaskMovedToBack());
        assertTrue(check.isFinishing());

        // exit leaves for the home screen
        CheckPwdDigitActivity other = Robolectric.buildActivity(CheckPwdDigitActivity.class, intent).setup().get();
        // A second activity built from the same intent checks the exit view separately, because
        // the first is already finishing.
        click(other.findViewById(R.id.exit_tv));
        Intent home = shadowOf(other).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(other.isFinishing());
    }

    @Test
    public void digitOverlayGoesAwayOnTheRightPin() {
        Intent intent = new Intent(app, WindowDigitService.class).putExtra("pkg_name", BANK);
        // Creates the service, then delivers one start command with flags 0 and start id 1.
        ServiceController<WindowDigitService> service = Robolectric.buildService(WindowDigitService.class, intent).create().startCommand(0, 1);
        List<View> views = overlays();
        assertEquals(1, views.size());
        View pad = views.get(0).findViewById(R.id.digit_lock_view);
        tapPin(pad, "2468");
        assertTrue(overlays().isEmpty());
        assertTrue(sp().getCheckAppLock());
        // The overlay is already gone before the service is destroyed.
        service.destroy(); // the overlay is gone already
    }

    @Test
    public void digitWindowShownTwiceIsRemovedWhole() {
        WindowUtils.getInstance().showDigitWindow(app);
        WindowUtils.getInstance().showDigitWindow(app);
        // Showing twice must leave a single overlay, which one remove call then takes away
        // completely.
        assertEquals(1, overlays().size());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlays().get(0).getLayoutParams();
        // At the default SDK level the window uses the application-overlay type. GestureCheckTest
        // checks the older type below API 26.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);
        WindowUtils.getInstance().removeDigitWindow();
        assertTrue(overlays().isEmpty());
    }

    /** How long the vibrator last ran (Robolectric keeps it across the app's Vibrator objects). */
    static long vibrated() {
        return shadowOf((Vibrator) App.app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    static List<View> overlays() {
        ShadowWindowManagerImpl windows = Shadow.extract(App.app.getSystemService(Context.WINDOW_SERVICE));
        return windows.getViews();
    }

    static boolean error(View pad) throws Exception {
        // Reads the pad's private error field by reflection. A view class without that field makes
        // this throw NoSuchFieldException.
        Field error = pad.getClass().getDeclaredField("error");
        error.setAccessible(true);
        return error.getBoolean(pad);
    }
}
