/*
 * Checks the two ways of leaving for the app store, the floating menu and the 给个好评 row on the
 * settings page. Each must copy the stored praise text to the clipboard and start a market intent
 * for result with code 1001. On return, the stub server saves a scene and the ad views hide.
 * Before each test a handler for market VIEW intents is installed; after it, the AppServer is
 * restarted on the same port. backFromStore pauses the activity, advances the main looper by a
 * chosen number of seconds and delivers a cancelled result, which is what the brand rule is
 * checked against.
 */
package com.valrimex.xkkcxs.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;

import com.valrimex.xkkcxs.AppTestBase;
import com.valrimex.xkkcxs.R;
import com.valrimex.xkkcxs.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stub.server.AppServer;

/** Commenting in the app store (floating menu, 给个好评 row) removes the ads. */
public class CommentTest extends AppTestBase {

    @Before
    public void installStore() {
        // Matches VIEW intents with a market: scheme, so the store intent built by the app finds
        // the installed handler.
        IntentFilter store = new IntentFilter("android.intent.action.VIEW");
        store.addCategory("android.intent.category.DEFAULT");
        store.addDataScheme("market");
        installSystemHandler("com.example.store", "Store", store);
        // the praise text is the last value the ad config stores
        waitFor(() -> !sp().getMarketCommentPraise().isEmpty());
    }

    /** A scene saved on the server turns its ads off for the next test: start it afresh. */
    @After
    public void freshServer() throws Exception {
        int port = server.getPort();
        server.stop();
        server = AppServer.start(port);
    }

    @Test
    public void floatMenuCommentSavesSceneAndHidesAds() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View menu = main.findViewById(R.id.float_menu);
        View ad = adSlot(main);
        View row = main.findViewById(R.id.pingjia_layout);
        // All three ad-related views must show before any comment is made, so the later GONE
        // checks mean something.
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(View.VISIBLE, row.getVisibility());

        click(menu);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold exactly the praise text that the ad config stored.
        assertEquals(sp().getMarketCommentPraise(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        ShadowActivity.IntentForResult store = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1001, store.requestCode);
        // The store link names this app's own package, PKG.
        assertEquals("market://details?id=" + PKG, store.intent.getDataString());
        // Nothing is saved on the server until the store returns.
        assertNull(server.getSavedScene(PKG));

        // An OK result from the store starts the save of the floating menu's scene.
        shadowOf(main).receiveResult(store.intent, Activity.RESULT_OK, null);
        // The menu hides only after the server answers, so the test waits on it before reading the
        // saved scene.
        waitFor(() -> menu.getVisibility() == View.GONE);
        assertEquals("scene_float", server.getSavedScene(PKG));
        assertEquals(View.GONE, ad.getVisibility());
        assertEquals(View.GONE, row.getVisibility());
        assertTrue(sp().getMarketCommented());
        // Waits until the ad config has been fetched again and reports the float scene as off.
        waitFor(() -> sp().getAdSceneFloatStatus() == 0); // the config fetched again: ads off
    }

    /** Rules: a refused save shows the server's message; a listed brand needs 10 s in the store. */
    @Test
    public void ratingRowFollowsServerAnswerAndBrandRule() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        click(main.findViewById(R.id.setting_layout));
        View row = main.findViewById(R.id.pingjia_layout);

        // An unknown scene id makes the server refuse. Its message 场景不存在 must show as a toast, and
        // the row must stay visible.
        sp().setAdSceneFixedId("no_such_scene");
        backFromStore(controller, 0);
        waitFor(() -> "场景不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.getSavedScene(PKG));
        assertEquals(View.VISIBLE, row.getVisibility());
        // Restores a valid scene id before the brand checks, so only time decides their outcome.
        sp().setAdSceneFixedId("scene_fixed");

        // Xiaomi is the listed brand: 9 seconds away is one short and gets the 还没有给好评哦! toast,
        // while 10 seconds passes.
        ShadowBuild.setBrand("Xiaomi");
        backFromStore(controller, 9);
        assertEquals("还没有给好评哦!", ShadowToast.getTextOfLatestToast());
        backFromStore(controller, 10);
        waitFor(() -> row.getVisibility() == View.GONE);
        assertEquals("scene_fixed", server.getSavedScene(PKG));
        assertEquals(View.GONE, main.findViewById(R.id.float_menu).getVisibility());
        assertEquals(View.GONE, adSlot(main).getVisibility());
        waitFor(() -> sp().getAdSceneFixedStatus() == 0);
    }

    /** MainActivity's own ad slot (the settings page below the pager has one too). */
    private static View adSlot(MainActivity main) {
        // The search covers only the pager's parent and its direct children. The ad_layout inside
        // the settings page, which sits under the pager, is therefore never returned.
        ViewGroup column = (ViewGroup) main.findViewById(R.id.view_pager).getParent();
        for (int i = 0; i < column.getChildCount(); i++) {
            if (column.getChildAt(i).getId() == R.id.ad_layout) return column.getChildAt(i);
        }
        throw new AssertionError("no ad slot");
    }

    /** Taps 给个好评, stays in the store for the given seconds, and comes back. */
    private void backFromStore(ActivityController<MainActivity> controller, int seconds) {
        MainActivity main = controller.get();
        // Clears earlier toasts, so the latest toast read after this visit comes from this visit.
        ShadowToast.reset();
        click(main.findViewById(R.id.pingjia_layout));
        assertEquals(sp().getMarketCommentPraise(), ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        ShadowActivity.IntentForResult store = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1001, store.requestCode);
        // The clock moves only while the activity is paused. The 9 and 10 second cases differ by
        // this span alone.
        controller.pause();
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        // The result code is RESULT_CANCELED even in the passing 10 second case, so the time away
        // decides the outcome.
        shadowOf(main).receiveResult(store.intent, Activity.RESULT_CANCELED, null);
        controller.resume();
    }
}
