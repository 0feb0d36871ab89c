/*
 * Drives HomeActivity's two grids, locked_rc and unlock_rc, through loading, locking and
 * unlocking, reading rows by their name_tv text and lock_iv drawable. The first test follows the
 * whole path from the app_list_cv card, through two confirm dialogs and the foreground-service
 * question, to DBUtils rows and the settings screen. The second seeds the database with a lock for
 * an app that is not installed. The third installs RecordingActivityManager as a shadow, so
 * posting LockServiceStartAtyEvent records which id reaches moveTaskToFront. Unlike
 * AppsPageTestBase.names, the local names reads every child without checking visibility or the
 * adapter count.
 */
package com.valrimex.xkkcxs.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.leon.base.model.AppLock;
import com.leon.base.utils.DBUtils;
import com.valrimex.xkkcxs.AppTestBase;
import com.valrimex.xkkcxs.R;
import com.valrimex.xkkcxs.activity.HomeActivity;
import com.valrimex.xkkcxs.activity.SettingActivity;
import com.valrimex.xkkcxs.event.LockServiceStartAtyEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** HomeActivity, started by intent, loads, locks and unlocks apps and opens settings. */
public class HomeActivityTest extends AppTestBase {

    @Test
    public void homeScreenLoadsLocksUnlocksAndOpensSettings() throws Exception {
        installApps();
        grantAll();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app, HomeActivity.class)).setup().get();
        RecyclerView locked = home.findViewById(R.id.locked_rc);
        RecyclerView unlocked = home.findViewById(R.id.unlock_rc);

        // load: the 3300 prompt, then its guide, then the third-party apps
        View card = home.findViewById(R.id.app_list_cv);
        // The card shows before loading and must be gone once the apps are listed.
        assertEquals(View.VISIBLE, card.getVisibility());
        click(card);
        // The first confirm answers the permission prompt and the second its guide, both read as
        // the latest dialog.
        click(latestDialog().findViewById(R.id.confirm_tv));
        click(latestDialog().findViewById(R.id.confirm_tv));
        waitFor(() -> names(unlocked).size() == 2);
        // Compared in row order, not sorted: Chat comes before Bank in the unlocked grid.
        assertEquals(Arrays.asList("Chat", "Bank"), names(unlocked));
        assertEquals(View.GONE, card.getVisibility());

        // lock: the foreground-service question, then (all granted) the app is locked
        click(row(unlocked, "Bank"));
        // 确定 answers the foreground-service question. With every permission granted above, no
        // further prompt comes before the lock.
        click(findText(latestDialog().getWindow().getDecorView(), "确定"));
        waitFor(() -> names(locked).size() == 1);
        assertEquals(Collections.singletonList("Bank"), names(locked));
        assertTrue(DBUtils.getInstance().checkAppLockSelect("com.example.bank"));
        // The locked app keeps its row in the unlocked grid but shows the lock mark, while Chat
        // keeps the unlock mark.
        assertMark(home, row(unlocked, "Bank"), R.mipmap.ic_lock);
        assertMark(home, row(unlocked, "Chat"), R.mipmap.ic_unlock);

        // unlock: tapping the locked app takes it out of the database and clears its mark
        click(row(locked, "Bank"));
        // Tapping Bank in the locked grid removes it from there and from the database.
        waitFor(() -> names(locked).isEmpty());
        assertFalse(DBUtils.getInstance().checkAppLockSelect("com.example.bank"));
        assertMark(home, row(unlocked, "Bank"), R.mipmap.ic_unlock);

        click(home.findViewById(R.id.setting_iv));
        assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** Unlocking an app that is no longer installed keeps the other apps' marks. */
    @Test
    public void unlockOfUninstalledAppKeepsOtherMarks() throws Exception {
        installApp("com.example.chat", "Chat", false);
        installApp("com.example.notes", "Notes", false);
        grantAll();
        // The stored grant lets this start load the lists without the prompt and card steps.
        sp().setQueryAllPackagesPermissionGranted(true);
        // Locks Chat, which is installed, and Bank, which is not, so only the database knows of
        // Bank.
        for (String name : Arrays.asList("Chat", "Bank")) {
            AppLock appLock = new AppLock();
            appLock.setPkg_name("com.example." + name.toLowerCase());
            appLock.setName(name);
            appLock.setType(1);
            DBUtils.getInstance().addLockApp(appLock);
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView locked = home.findViewById(R.id.locked_rc);
        RecyclerView unlocked = home.findViewById(R.id.unlock_rc);
        waitFor(() -> names(unlocked).size() == 2);
        // The unlocked grid shows only installed apps: Chat and Notes, never Bank.
        assertEquals(Arrays.asList("Chat", "Notes"), names(unlocked));

        // Unlocking Bank, which has no installed package, must leave Chat's lock and mark
        // untouched.
        click(row(locked, "Bank"));
        waitFor(() -> names(locked).size() == 1);
        assertTrue(DBUtils.getInstance().checkAppLockSelect("com.example.chat"));
        assertMark(home, row(unlocked, "Chat"), R.mipmap.ic_lock);
    }

    /** Records the task id HomeActivity hands to moveTaskToFront. */
    @Implements(ActivityManager.class)
    public static class RecordingActivityManager extends ShadowActivityManager {
        /**
         * Static so that the shadow instance and the test share it. It is cleared before the event
         * is posted.
         */
        static final List<Integer> moved = new ArrayList<>();

        @Implementation
        protected void moveTaskToFront(int taskId, int flags) {
            // Records the id instead of moving any task.
            moved.add(taskId);
        }
    }

    /** The lock service's event moves this app's task, not its process id. */
    @Test
    @Config(shadows = RecordingActivityManager.class)
    public void lockServiceEventMovesTaskToFront() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo process =
                new ActivityManager.RunningAppProcessInfo(PKG, home.getTaskId() + 4242, null);
        shadowOf(am).setProcesses(Collections.singletonList(process));
        assertNotEquals(home.getTaskId(), process.pid);
        RecordingActivityManager.moved.clear();

        EventBus.getDefault().post(new LockServiceStartAtyEvent("com.example.bank"));
        // Exactly one call, carrying the task id rather than the process's pid.
        assertEquals(Collections.singletonList(home.getTaskId()), RecordingActivityManager.moved);
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name_tv)).getText().toString());
        }
        return names;
    }

    private static View row(RecyclerView list, String name) {
        // Takes the first row whose name matches. A missing name fails with the names the grid
        // does show.
        int index = names(list).indexOf(name);
        if (index < 0) throw new AssertionError(name + " not in " + names(list));
        return list.getChildAt(index);
    }

    private static void assertMark(HomeActivity home, View row, int mipmap) {
        ImageView mark = row.findViewById(R.id.lock_iv);
        // Compares ConstantState, because each getDrawable call returns a new object while loads
        // of the same resource share that state.
        assertEquals(home.getResources().getDrawable(mipmap).getConstantState(), mark.getDrawable().getConstantState());
    }
}
