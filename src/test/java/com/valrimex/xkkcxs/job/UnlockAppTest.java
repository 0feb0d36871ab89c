package com.valrimex.xkkcxs.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.leon.base.utils.DBUtils;
import com.valrimex.xkkcxs.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

/** Tapping a locked app unlocks it: out of the database and the top grid, its mark cleared. */
public class UnlockAppTest extends AppsPageTestBase {

    @Test
    public void tapInTopGridUnlocksThatApp() throws Exception {
        installApps();
        grantAll();
        sp().setQueryAllPackagesPermissionGranted(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment apps = tab(activity, 0);
        waitFor(() -> names(bottom(apps)).size() == 2);
        tap(bottom(apps), "Chat");
        click(findText(latestDialog().getWindow().getDecorView(), "确定")); // the foreground-service question
        tap(bottom(apps), "Bank");
        waitFor(() -> names(top(apps)).size() == 2);

        tap(top(apps), "Bank"); // the second row: the mark of that row, not of row 0, clears
        waitFor(() -> names(top(apps)).size() == 1);
        assertEquals(Arrays.asList("Chat"), names(top(apps)));
        assertEquals(1, DBUtils.getInstance().lockAppList().size());
        assertEquals("com.example.chat", DBUtils.getInstance().lockAppList().get(0).getPkg_name());
        assertFalse(row(bottom(apps), "com.example.bank").isSelected());
        assertTrue(row(bottom(apps), "com.example.chat").isSelected());
        assertEquals(Arrays.asList("Bank", "Chat"), sorted(names(bottom(apps))));
    }
}
