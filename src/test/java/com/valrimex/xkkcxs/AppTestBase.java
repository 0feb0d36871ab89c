/*
 * Base for Robolectric tests of the app. It starts AppServer on port 18080 once per class, waits
 * before each test until the app's startup fetch has stored its ad config, and resets EventBus
 * after each test. Helpers set host state through shadows: installed packages and intent handlers,
 * overlay, battery, notification and usage-stats grants, and resumed-app events. waitFor pumps the
 * main looper so work posted from other threads is delivered, and the view helpers click and
 * search a decor-view tree.
 */
package com.valrimex.xkkcxs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.leon.base.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stub.server.AppServer;

/**
 * What the tests share: the server stand-in on the app's port, host state (installed apps,
 * permissions, usage events) set through Robolectric's shadows, and waiting for the app's
 * worker threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * The package the shadows grant permissions and usage stats to. It must equal the app's own
     * package name.
     */
    protected static final String PKG = "com.valrimex.xkkcxs";
    protected static AppServer server;

    protected Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once per class and shared by all of that class's tests.
        server = AppServer.start(18080);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void waitForAdConfig() {
        // Robolectric gives each test a new Application, so this is reassigned before anything
        // calls sp().
        app = RuntimeEnvironment.getApplication();
        // App fetches the ad config at start; later settings must not race with it.
        waitFor(() -> !sp().getMarketCommentPraise().isEmpty());
    }

    @After
    public void dropSubscribers() throws Exception {
        // Activities of a finished test are never destroyed: their EventBus registrations go too.
        Field field = EventBus.class.getDeclaredField("defaultInstance");
        // defaultInstance is private, hence setAccessible. Setting it to null makes the next
        // EventBus.getDefault() build a fresh bus.
        field.setAccessible(true);
        field.set(null, null);
    }

    protected SPUtils sp() {
        return SPUtils.getInstance(app);
    }

    /** Runs the main looper until the condition holds (worker threads and HTTP included). */
    protected static void waitFor(BooleanSupplier condition) {
        // An 8-second budget, after which the test fails with an AssertionError.
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            // Idling before the check delivers results posted to the main looper from worker
            // threads before the condition reads them.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                // A 20 ms pause between polls gives worker threads time to progress.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected void installApp(String pkg, String label, boolean system) {
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = pkg;
        // The label is set as both name and nonLocalizedLabel, so loadLabel returns it without a
        // string resource.
        info.name = label;
        info.nonLocalizedLabel = label;
        // FLAG_SYSTEM separates system apps from third-party ones. System apps also get the stock
        // icon, and third-party ones get icon 0.
        info.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        info.icon = system ? android.R.drawable.sym_def_app_icon : 0;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = pkg;
        packageInfo.applicationInfo = info;
        shadowOf(app.getPackageManager()).installPackage(packageInfo);
    }

    /** A system app whose activity answers the filter (the store, camera, gallery, contacts). */
    protected void installSystemHandler(String pkg, String label, IntentFilter filter) {
        installApp(pkg, label, true);
        // The activity name is simply pkg + ".Main". Only the attached filter decides which
        // intents resolve to it.
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** Two third-party apps and the four system apps the system tab keeps. */
    protected void installApps() throws Exception {
        installApp("com.example.chat", "Chat", false);
        installApp("com.example.bank", "Bank", false);
        // Settings is a system app with no filter, so it answers none of the store, camera,
        // gallery or contacts queries.
        installApp("com.android.settings", "Settings", true);
        IntentFilter store = new IntentFilter("android.intent.action.VIEW");
        store.addCategory("android.intent.category.DEFAULT");
        store.addDataScheme("market");
        installSystemHandler("com.example.store", "Store", store);
        IntentFilter camera = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.addCategory("android.intent.category.DEFAULT");
        installSystemHandler("com.example.camera", "Camera", camera);
        IntentFilter gallery = new IntentFilter("android.intent.action.PICK");
        gallery.addCategory("android.intent.category.DEFAULT");
        gallery.addDataScheme("content");
        // A content scheme with authority "media" matches PICK intents on MediaStore URIs.
        gallery.addDataAuthority("media", null);
        installSystemHandler("com.example.gallery", "Gallery", gallery);
        IntentFilter contacts = new IntentFilter("android.intent.action.VIEW");
        contacts.addCategory("android.intent.category.DEFAULT");
        contacts.addDataScheme("content");
        contacts.addDataAuthority(ContactsContract.AUTHORITY, null);
        installSystemHandler("com.example.contacts", "Contacts", contacts);
    }

    /** Every permission the lock chain asks for, granted. */
    protected void grantAll() {
        grantUsageStats();
        // ShadowSettings holds the overlay permission globally, not per package.
        ShadowSettings.setCanDrawOverlays(true);
        PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        shadowOf(power).setIgnoringBatteryOptimizations(PKG, true);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(notifications).setNotificationsEnabled(true);
    }

    protected void grantUsageStats() {
        long now = System.currentTimeMillis();
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usm).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(PKG)
                        .setFirstTimeStamp(now - 30000).setLastTimeStamp(now + 3600000).build());
    }

    /** The app comes to the front now (what LockService reads). */
    protected void resumeApp(String pkg) {
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // Each call adds one ACTIVITY_RESUMED event stamped with the current time, so a later call
        // carries a later time stamp.
        shadowOf(usm).addEvent(pkg, System.currentTimeMillis(), UsageEvents.Event.ACTIVITY_RESUMED);
    }

    /** A tap; ButterKnife's listeners take the next one only after the main looper ran. */
    protected static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The first visible view whose text is the given one. */
    protected static View findText(View root, String text) {
        // Any view that is not VISIBLE ends the search of its whole subtree, so text inside a GONE
        // or INVISIBLE parent is never found.
        if (root.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares against any CharSequence, so styled text still matches its plain
        // string.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                // The search is depth-first in child order, so the earliest match in the tree
                // wins.
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static Uri uri(String text) {
        return Uri.parse(text);
    }
}
