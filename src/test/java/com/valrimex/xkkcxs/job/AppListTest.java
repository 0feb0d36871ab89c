/*
 * Drives MainActivity through Robolectric to check that the apps page's two sub-tabs fill their
 * bottom grids once the permission prompt is confirmed, and that a stored grant or refusal changes
 * what a later start shows. Each test taps app_list_btn_tv on sub-tab 0, answers dialogs by their
 * confirm view or button text, then calls assertListsShown. That helper waits for both grids and
 * compares their sorted names with the expected apps and the fixed SYSTEM list. The second halves
 * destroy the first activity and reset ShadowDialog, so anyShown only sees dialogs from the new
 * start.
 */
package com.valrimex.xkkcxs.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.leon.base.dialog.YesNoDialog;
import com.valrimex.xkkcxs.R;
import com.valrimex.xkkcxs.activity.MainActivity;
import com.valrimex.xkkcxs.dialog.HomePermissionDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** The 开启权限 button (or a stored grant at start) loads the apps and system lists. */
public class AppListTest extends AppsPageTestBase {
    /**
     * Already in sorted order, because assertListsShown compares it with sorted() output.
     */
    private static final List<String> SYSTEM = Arrays.asList("Camera", "Contacts", "Gallery", "Store");

    @Test
    public void permissionButtonLoadsBothLists() throws Exception {
        installApps();
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = first.get();
        click(tab(activity, 0).getView().findViewById(R.id.app_list_btn_tv));
        // The dialog shown by the tap must be the permission prompt, and its text must mention
        // reading the app list.
        Dialog prompt = latestDialog();
        assertTrue(prompt instanceof HomePermissionDialog);
        assertTrue(content(prompt).contains("读取应用列表"));
        click(prompt.findViewById(R.id.confirm_tv));
        assertListsShown(activity, Arrays.asList("Bank", "Chat"));
        // With every fixture app visible, no settings question follows. The next test removes one
        // package to get that question.
        assertFalse(anyShown(YesNoDialog.class));

        // once granted, the next start loads both lists without asking
        first.pause().stop().destroy();
        // Clears the record of shown dialogs, so the check below sees only dialogs from the second
        // start.
        ShadowDialog.reset();
        // No button tap here: the stored grant alone must fill both lists.
        assertListsShown(Robolectric.buildActivity(MainActivity.class).setup().get(), Arrays.asList("Bank", "Chat"));
        assertFalse(anyShown(HomePermissionDialog.class));
    }

    @Test
    public void fewAppsAskForSettingsAndARefusalIsRemembered() throws Exception {
        installApps();
        // With Bank gone, only Chat is visible, and a YesNoDialog asking to open settings is
        // expected after the confirm.
        shadowOf(app.getPackageManager()).removePackage("com.example.bank");
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = first.get();
        click(tab(activity, 0).getView().findViewById(R.id.app_list_btn_tv));
        click(latestDialog().findViewById(R.id.confirm_tv));
        // The question shows up after the confirm click rather than at once, so the test waits for
        // it.
        waitFor(() -> latestDialog() instanceof YesNoDialog);
        click(findText(latestDialog().getWindow().getDecorView(), "取消"));
        // Tapping 取消 must store the refusal flag that the second half relies on.
        assertTrue(sp().getRefuseSettingAllPackagesPermission());
        assertListsShown(activity, Arrays.asList("Chat"));

        // both loaders store the grant flag, the last one wins: start from "not granted"
        sp().setQueryAllPackagesPermissionGranted(false);
        first.pause().stop().destroy();
        ShadowDialog.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the refusal stored, the tap loads Chat without showing either dialog.
        click(tab(activity, 0).getView().findViewById(R.id.app_list_btn_tv));
        assertListsShown(activity, Arrays.asList("Chat"));
        assertFalse(anyShown(HomePermissionDialog.class));
        assertFalse(anyShown(YesNoDialog.class));
    }

    /** A second load (the 3300 return) must not empty the list a sub-tab shows. */
    @Test
    public void reloadAfterSettingsKeepsTheShownLists() throws Exception {
        installApps();
        shadowOf(app.getPackageManager()).removePackage("com.example.bank");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(tab(activity, 0).getView().findViewById(R.id.app_list_btn_tv));
        click(latestDialog().findViewById(R.id.confirm_tv));
        waitFor(() -> latestDialog() instanceof YesNoDialog);
        // The system tab already shows its four names while the question is open. The reload after
        // settings must leave them in place.
        waitFor(() -> names(bottom(tab(activity, 1))).size() == 4); // the system tab shows its list
        click(findText(latestDialog().getWindow().getDecorView(), "确定"));
        // Accepting with 确定 must start the app-details settings screen for a result with request
        // code 3300.
        IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3300, settings.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());

        // Bank is reinstalled before the result arrives, so the reload sees both apps.
        installApp("com.example.bank", "Bank", false); // access granted: the other app is visible
        // Delivering the result starts the second load that the test guards.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertListsShown(activity, Arrays.asList("Bank", "Chat"));
    }

    private void assertListsShown(MainActivity activity, List<String> apps) {
        // names() returns an empty list while a grid's rows and adapter disagree, so both sizes
        // match only once the rows are in step.
        waitFor(() -> names(bottom(tab(activity, 0))).size() == apps.size()
                && names(bottom(tab(activity, 1))).size() == SYSTEM.size());
        // A load still running could change a grid after the sizes match. settle() lets it end
        // before the exact names are compared.
        settle(); // every load still running ends, then look again
        assertEquals(apps, sorted(names(bottom(tab(activity, 0)))));
        assertEquals(SYSTEM, sorted(names(bottom(tab(activity, 1)))));
        // With the lists shown, the unselected-app layout of tab 0 must be hidden.
        assertEquals(View.GONE, tab(activity, 0).getView().findViewById(R.id.bottom_unselect_app_layout).getVisibility());
    }
}
