/*
 * Launches MainActivity and checks the start-up state: App.app is set, the ad-scene float status
 * is stored as 1, and the pager holds two pages. It also checks that the 应用 and 系统 sub-tabs follow
 * their pager, that the bottom tabs follow the main pager, and that a RecentTaskLockPromptDialog
 * shows. The colour from color_8f5be8 marks the selected tab. The prompt's shown count is compared
 * across a pause and resume, and after its left button is pressed a fresh MainActivity shows none.
 */
package com.valrimex.xkkcxs.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.valrimex.xkkcxs.App;
import com.valrimex.xkkcxs.AppTestBase;
import com.valrimex.xkkcxs.R;
import com.valrimex.xkkcxs.activity.MainActivity;
import com.valrimex.xkkcxs.dialog.RecentTaskLockPromptDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The launcher starts App and MainActivity with its pages, tabs and the one-time prompt. */
public class StartTest extends AppTestBase {

    @Test
    public void launcherShowsPagesTabsAndPromptOnce() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertNotNull(App.app);
        assertEquals(1, sp().getAdSceneFloatStatus());

        ViewPager pages = activity.findViewById(R.id.view_pager);
        assertEquals(2, pages.getAdapter().getCount());
        // the apps page holds the two sub-tabs, and they follow their pager
        View apps = activity.findViewById(R.id.magic_indicator);
        // Tabs are found by label inside magic_indicator.
        TextView appsTab = (TextView) findText(apps, "应用");
        TextView systemTab = (TextView) findText(apps, "系统");
        int purple = activity.getResources().getColor(R.color.color_8f5be8);
        assertEquals(purple, appsTab.getCurrentTextColor());
        click(systemTab);
        // The sub-tab colour changes after the pager moves, so it is polled.
        waitFor(() -> systemTab.getCurrentTextColor() == purple);
        assertTrue(appsTab.getCurrentTextColor() != purple);

        // swiping to the settings page highlights its tab; tapping the apps tab goes back
        pages.setCurrentItem(1);
        TextView settingTv = activity.findViewById(R.id.setting_tv);
        TextView appTv = activity.findViewById(R.id.app_tv);
        assertEquals(purple, settingTv.getCurrentTextColor());
        // The settings page content is present once the pager is on page 1.
        assertNotNull(findText(activity.getWindow().getDecorView(), "隐私设置"));
        click(activity.findViewById(R.id.app_layout));
        assertEquals(0, pages.getCurrentItem());
        assertEquals(purple, appTv.getCurrentTextColor());

        // the recent-task prompt shows once per screen, and never again after a refusal
        assertTrue(latestDialog() instanceof RecentTaskLockPromptDialog);
        // Count taken before pause and resume; an equal count shows the prompt did not show again.
        int shown = ShadowDialog.getShownDialogs().size();
        controller.pause().resume();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        // The left button refuses the prompt.
        click(latestDialog().findViewById(R.id.left_btn));
        // Clears recorded dialogs so latestDialog below can only come from the new activity.
        ShadowDialog.reset();
        // A second MainActivity checks that the refusal is remembered beyond the first screen.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(latestDialog() instanceof RecentTaskLockPromptDialog);
    }
}
