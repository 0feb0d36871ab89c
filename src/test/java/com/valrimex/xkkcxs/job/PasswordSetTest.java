/*
 * Opens PrivacySettingActivity from the settings tab twice, first setting a digit PIN and then a
 * gesture pattern, and checks what PasswordUtils stores after each. Input is synthesised: tapPin
 * and drawPattern turn characters into touch points from the view's measured size, and touch
 * dispatches each MotionEvent and idles the main looper so the view handles it before the next.
 * Each password is entered twice to confirm it. A mismatched pair of gestures changes nothing,
 * while a matched pair switches the model and keeps the earlier digit password.
 */
package com.valrimex.xkkcxs.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.valrimex.xkkcxs.AppTestBase;
import com.valrimex.xkkcxs.R;
import com.valrimex.xkkcxs.activity.MainActivity;
import com.valrimex.xkkcxs.activity.PrivacySettingActivity;
import com.valrimex.xkkcxs.utils.PasswordUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.Objects;

/** Settings → 隐私设置 sets a digit or gesture password, stored by PasswordUtils. */
public class PasswordSetTest extends AppTestBase {

    @Test
    public void privacySettingStoresDigitThenGesture() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PrivacySettingActivity digit = openPrivacySetting(main);
        // digit_tv switches the screen to digit entry; gesture_tv does the same for the pattern
        // pad below.
        click(digit.findViewById(R.id.digit_tv));
        tapPin(digit.findViewById(R.id.digit_lock_view), "1357");
        tapPin(digit.findViewById(R.id.digit_lock_view), "1357");
        assertEquals(PasswordUtils.MODEL_DIGIT, PasswordUtils.getInstance().getPasswordModel());
        assertEquals("1357", PasswordUtils.getInstance().getDigitPassword());
        // The activity finishes once the confirmed PIN is stored.
        assertTrue(digit.isFinishing());

        PrivacySettingActivity gesture = openPrivacySetting(main);
        click(gesture.findViewById(R.id.gesture_tv));
        View pad = gesture.findViewById(R.id.gesture_lock_view);
        // The stored gesture may be null before any is set, which is why the comparison uses
        // Objects.equals.
        String before = PasswordUtils.getInstance().getGesturePassword();
        // a mismatch stores nothing and starts over
        drawPattern(pad, "03678");
        drawPattern(pad, "01258");
        assertEquals(PasswordUtils.MODEL_DIGIT, PasswordUtils.getInstance().getPasswordModel());
        assertTrue(Objects.equals(before, PasswordUtils.getInstance().getGesturePassword()));
        drawPattern(pad, "14763");
        drawPattern(pad, "14763");
        assertEquals(PasswordUtils.MODEL_GESTURE, PasswordUtils.getInstance().getPasswordModel());
        assertEquals("14763", PasswordUtils.getInstance().getGesturePassword());
        // Setting a gesture keeps the digit password; only the model changes.
        assertEquals("1357", PasswordUtils.getInstance().getDigitPassword());
        assertTrue(gesture.isFinishing());
    }

    private PrivacySettingActivity openPrivacySetting(MainActivity main) {
        // The settings tab must be opened first so the privacy row is shown.
        click(main.findViewById(R.id.setting_layout));
        click(main.findViewById(R.id.privacy_setting_layout));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PrivacySettingActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the started intent, so the activity is built from it here.
        return Robolectric.buildActivity(PrivacySettingActivity.class, intent).setup().get();
    }

    /** Taps the keys of a DigitLockView: 1-9, blank, 0, delete in a 3 x 4 grid below a fifth. */
    static void tapPin(View view, String pin) {
        // Checks that the view is visible and laid out so its width and height can place the keys.
        layOut(view);
        // The top fifth is skipped and the rest split into four rows: for a 300 by 500 view, top
        // is 100 and each row 100 high.
        float w = view.getWidth(), top = view.getHeight() / 5f, ch = (view.getHeight() - top) / 4;
        for (char c : pin.toCharArray()) {
            // The index gives the key's grid slot: '5' is 4, so column 1, row 1, giving x 150 and
            // y 250 in the example above; '0' is 10, column 1 of the last row.
            int key = "123456789 0".indexOf(c);
            float x = w / 3 * (key % 3 + 0.5f), y = top + ch * (key / 3 + 0.5f);
            touch(view, MotionEvent.ACTION_DOWN, x, y);
            touch(view, MotionEvent.ACTION_UP, x, y);
        }
    }

    /** Draws a pattern on a 3 x 3 GestureLockView (points 0-8 row by row, grid centred). */
    static void drawPattern(View view, String pattern) {
        layOut(view);
        // The grid is a square of the shorter side, centred: for 300 by 450, cell is 100, left 0
        // and top 75, so point 7 lands at x 150, y 325.
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        float left = (view.getWidth() - 3 * cell) / 2, top = (view.getHeight() - 3 * cell) / 2;
        for (int k = 0; k < pattern.length(); k++) {
            int p = pattern.charAt(k) - '0';
            float x = left + (p % 3 + 0.5f) * cell, y = top + (p / 3 + 0.5f) * cell;
            // The first point presses, later points move, and the last also lifts; a one-point
            // pattern gets a press then a lift at the same spot.
            touch(view, k == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y);
            if (k == pattern.length() - 1) touch(view, MotionEvent.ACTION_UP, x, y);
        }
    }

    private static void layOut(View view) {
        // Running pending main-looper work lets layout finish before its size is read.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, view.getVisibility());
        assertTrue("not laid out", view.getWidth() > 0 && view.getHeight() > 0);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, with no meta keys pressed.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        // Idling after each event lets the view's posted work run before the next event.
        ShadowLooper.idleMainLooper();
    }
}
