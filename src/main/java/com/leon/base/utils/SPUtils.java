/*
 * Wraps one private SharedPreferences file behind a per-process singleton with a typed getter and
 * setter for each key. Every getter but one reads through a helper that supplies a default when
 * the key is absent. Every setter goes through a put overload that writes one key with apply(), so
 * the new value can be read at once while the disk write happens later. Callers pass any Context,
 * and only its application context is kept. The jump time is read with getLong directly because it
 * is compared against SystemClock.
 */
package com.leon.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

/**
 * App settings in SharedPreferences "leon_base_sp". The ad config values (keys as the server
 * names them) are filled by HttpUtils.adConfig; their defaults keep ads off.
 */
public class SPUtils {
    /**
     * Replaced whenever a call arrives with a different application context; getInstance is
     * synchronized, so concurrent first calls build only one wrapper.
     */
    private static SPUtils instance;
    /**
     * The application context, compared by identity in getInstance to decide whether the cached
     * wrapper still fits.
     */
    private final Context context;
    private final SharedPreferences sp;

    private SPUtils(Context context) {
        this.context = context;
        // MODE_PRIVATE limits the file to this app's uid.
        sp = context.getSharedPreferences("leon_base_sp", Context.MODE_PRIVATE);
    }

    /**
     * Converts to the application context first, so calls from different activities share one
     * wrapper as long as they return the same application object, and no activity is held.
     */
    public static synchronized SPUtils getInstance(Context context) {
        Context c = context.getApplicationContext();
        // A null instance or a different application object both lead to a new wrapper, which
        // opens the same file name, so stored values carry over.
        if (instance == null || instance.context != c) {
            instance = new SPUtils(c);
        }
        return instance;
    }

    /**
     * Shared by all boolean getters; def is returned only when the key has never been written or
     * was removed.
     */
    private boolean bool(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    /**
     * An absent string key reads as an empty string.
     */
    private String str(String key) {
        return sp.getString(key, "");
    }

    private int num(String key, int def) {
        return sp.getInt(key, def);
    }

    /**
     * Each put opens its own editor and applies it, so setting two keys means two separate writes
     * with nothing grouping them.
     */
    private void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    private void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    private void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    /**
     * The jump time is the only long key here; it must be read with getLong, since reading a
     * stored long with another typed getter throws ClassCastException.
     */
    private void put(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    // ---- ad config (from the server) ----

    public boolean getShieldCloseAd() {
        // Ad switches default to false, so each ad stays off until the server config has been
        // stored.
        return bool("shieldCloseAd", false);
    }

    public void setShieldCloseAd(boolean value) {
        put("shieldCloseAd", value);
    }

    public boolean getHomePageBottomAdShow() {
        return bool("homePageBottomAdShow", false);
    }

    public void setHomePageBottomAdShow(boolean value) {
        put("homePageBottomAdShow", value);
    }

    /**
     * Ad ids read as an empty string until a setter writes them.
     */
    public String getHomePageBottomAdId() {
        return str("homePageBottomAdId");
    }

    public void setHomePageBottomAdId(String value) {
        put("homePageBottomAdId", value);
    }

    public boolean getLockAppAdShow() {
        return bool("lockAppAdShow", false);
    }

    public void setLockAppAdShow(boolean value) {
        put("lockAppAdShow", value);
    }

    public String getLockAppAdId() {
        return str("lockAppAdId");
    }

    public void setLockAppAdId(String value) {
        put("lockAppAdId", value);
    }

    /**
     * Used as a divisor by the callers, so it is never 0.
     */
    public int getLockAppAdCount() {
        // 3 applies only while the key is absent; any value stored through setLockAppAdCount is
        // returned unchanged.
        return num("lockAppAdCount", 3);
    }

    public void setLockAppAdCount(int value) {
        put("lockAppAdCount", value);
    }

    public boolean getPermissionAdShow() {
        return bool("permissionAdShow", false);
    }

    public void setPermissionAdShow(boolean value) {
        put("permissionAdShow", value);
    }

    public String getPermissionAdId() {
        return str("permissionAdId");
    }

    public void setPermissionAdId(String value) {
        put("permissionAdId", value);
    }

    public boolean getSettingAdShow() {
        return bool("settingAdShow", false);
    }

    public void setSettingAdShow(boolean value) {
        put("settingAdShow", value);
    }

    public String getSettingAdId() {
        return str("settingAdId");
    }

    public void setSettingAdId(String value) {
        put("settingAdId", value);
    }

    public String getAdSceneFixedId() {
        return str("adSceneFixedId");
    }

    public void setAdSceneFixedId(String value) {
        put("adSceneFixedId", value);
    }

    public int getAdSceneFixedStatus() {
        // 0 until a status is stored; the float status below behaves the same.
        return num("adSceneFixedStatus", 0);
    }

    public void setAdSceneFixedStatus(int value) {
        put("adSceneFixedStatus", value);
    }

    public String getAdSceneFloatId() {
        return str("adSceneFloatId");
    }

    public void setAdSceneFloatId(String value) {
        put("adSceneFloatId", value);
    }

    public int getAdSceneFloatStatus() {
        return num("adSceneFloatStatus", 0);
    }

    public void setAdSceneFloatStatus(int value) {
        put("adSceneFloatStatus", value);
    }

    /**
     * Hours without ads that a comment earns.
     */
    public int getMarketCommentBenefit() {
        // 0 until the server config sets a number of hours.
        return num("marketCommentBenefit", 0);
    }

    public void setMarketCommentBenefit(int value) {
        put("marketCommentBenefit", value);
    }

    public String getMarketCommentPraise() {
        return str("marketCommentPraise");
    }

    public void setMarketCommentPraise(String value) {
        put("marketCommentPraise", value);
    }

    // ---- market comment ----

    public boolean getMarketCommented() {
        // The comment-flow flags, commented and the fixed and float jumping flags, all start
        // false.
        return bool("marketCommented", false);
    }

    public void setMarketCommented(boolean value) {
        put("marketCommented", value);
    }

    public boolean getMarketCommentFixedJumping() {
        return bool("marketCommentFixedJumping", false);
    }

    public void setMarketCommentFixedJumping(boolean value) {
        put("marketCommentFixedJumping", value);
    }

    public boolean getMarketCommentFloatJumping() {
        return bool("marketCommentFloatJumping", false);
    }

    public void setMarketCommentFloatJumping(boolean value) {
        put("marketCommentFloatJumping", value);
    }

    public void setMarketCommentShowing(boolean value) {
        put("marketCommentShowing", value);
    }

    /**
     * Stores when the store was opened, in SystemClock.elapsedRealtime() (0 = never).
     */
    public void setMarketCommentJumpTime(long elapsedRealtime) {
        put("marketCommentJumpTime", elapsedRealtime);
    }

    /**
     * True when at least 10 s passed since the store was opened (time to write a comment).
     */
    public boolean getMarketCommentTime() {
        // elapsedRealtime counts from boot, so a stored value only relates to the current clock
        // within the same boot. Example: stored 50_000 and now 58_000 gives 8_000 ms, so false;
        // now 61_000 gives 11_000 ms, so true.
        long jumpTime = sp.getLong("marketCommentJumpTime", 0);
        // A stored 0 always counts as not opened, whatever the clock says; a negative difference
        // after a reboot also gives false.
        return jumpTime != 0 && SystemClock.elapsedRealtime() - jumpTime >= 10_000;
    }

    // ---- permissions and lock state ----

    public boolean getQueryAllPackagesPermissionGranted() {
        // These are stored flags, not live permission checks: each returns what was last written,
        // false before that.
        return bool("queryAllPackagesPermissionGranted", false);
    }

    public void setQueryAllPackagesPermissionGranted(boolean value) {
        put("queryAllPackagesPermissionGranted", value);
    }

    public boolean getRefuseSettingAllPackagesPermission() {
        return bool("refuseSettingAllPackagesPermission", false);
    }

    public void setRefuseSettingAllPackagesPermission(boolean value) {
        put("refuseSettingAllPackagesPermission", value);
    }

    public boolean getForgroundServicePermission() {
        return bool("forgroundServicePermission", false);
    }

    public void setForgroundServicePermission(boolean value) {
        put("forgroundServicePermission", value);
    }

    public boolean getForgroundServiceRunning() {
        return bool("forgroundServiceRunning", false);
    }

    public void setForgroundServiceRunning(boolean value) {
        put("forgroundServiceRunning", value);
    }

    public void setPermissionToBack(boolean value) {
        put("permissionToBack", value);
    }

    public boolean getRecentTaskLockPromptRefuse() {
        return bool("recentTaskLockPromptRefuse", false);
    }

    public void setRecentTaskLockPromptRefuse(boolean value) {
        put("recentTaskLockPromptRefuse", value);
    }

    public boolean getPromptUnShow() {
        return bool("promptUnShow", false);
    }

    public void setPromptUnShow(boolean value) {
        put("promptUnShow", value);
    }

    public boolean getRecommendSwitch() {
        // Unlike most flags here, the recommend switch defaults to on.
        return bool("recommendSwitch", true);
    }

    public void setRecommendSwitch(boolean value) {
        put("recommendSwitch", value);
    }

    /**
     * Whether a password check may be shown for the app in front (see LockService).
     */
    public boolean getCheckAppLock() {
        // Defaults to true, so a fresh install allows the check before anything writes the flag.
        return bool("checkAppLock", true);
    }

    public void setCheckAppLock(boolean value) {
        put("checkAppLock", value);
    }

    /**
     * Whether the next locked app in front opens the check (cleared once it opened).
     */
    public boolean getJumpCheckAty() {
        // Also defaults to true, so the first locked app in front opens the check before any
        // write.
        return bool("jumpCheckAty", true);
    }

    public void setJumpCheckAty(boolean value) {
        put("jumpCheckAty", value);
    }

    /**
     * Set when the locked list changed, so LockService reloads it.
     */
    public boolean getUpdateLockServiceData() {
        // False until a change to the locked list sets it.
        return bool("updateLockServiceData", false);
    }

    public void setUpdateLockServiceData(boolean value) {
        put("updateLockServiceData", value);
    }

    public void setLastDateTime(long value) {
        put("lastDateTime", value);
    }

    public void setLastPkgName(String value) {
        put("lastPkgName", value);
    }

    public void setServiceWindowShow(boolean value) {
        put("serviceWindowShow", value);
    }
}
