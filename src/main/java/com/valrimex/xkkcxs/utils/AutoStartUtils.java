/*
 * Holds a fixed lookup from a manufacturer string to candidate auto-start settings targets. The
 * map is built once in the private constructor and handed out through a lazily created singleton.
 * Each list runs from the most specific activity down to a bare package as the last fallback, so a
 * caller stopping at the first entry that opens gets the most direct screen.
 */
package com.valrimex.xkkcxs.utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Auto-start settings screens by manufacturer. Each entry is "package/class" for one activity or a
 * bare package whose launch activity is opened; callers try them in order.
 */
public class AutoStartUtils {

    private static AutoStartUtils utils;
    /**
     * Keys compare with HashMap's case-sensitive equals, so the caller's manufacturer string must
     * match a key's case exactly. A manufacturer with no entry gets null from get.
     */
    private final Map<String, List<String>> hashMap = new HashMap<>();

    public static AutoStartUtils getInstance() {
        if (utils == null) {
            synchronized (AutoStartUtils.class) {
                utils = new AutoStartUtils();
            }
        }
        return utils;
    }

    private AutoStartUtils() {
        hashMap.put("Xiaomi", Arrays.asList(
                "com.miui.securitycenter/com.miui.permcenter.autostart.AutoStartManagementActivity",
                "com.miui.securitycenter"));
        hashMap.put("HUAWEI", Arrays.asList(
                "com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity",
                "com.huawei.systemmanager/.optimize.process.ProtectActivity",
                "com.huawei.systemmanager"));
        hashMap.put("OPPO", Arrays.asList(
                "com.coloros.safecenter/.startupapp.StartupAppListActivity",
                "com.coloros.safecenter/.permission.startup.StartupAppListActivity",
                "com.coloros.safecenter"));
        hashMap.put("vivo", Arrays.asList(
                "com.iqoo.secure/.ui.phoneoptimize.BgStartUpManager",
                "com.vivo.permissionmanager/.activity.BgStartUpManagerActivity",
                "com.iqoo.secure"));
        hashMap.put("Meizu", Arrays.asList(
                "com.meizu.safe/.permission.SmartBGActivity",
                "com.meizu.safe"));
        hashMap.put("samsung", Arrays.asList(
                "com.samsung.android.sm_cn/com.samsung.android.sm.ui.ram.AutoRunActivity",
                "com.samsung.android.sm/.app.dashboard.SmartManagerDashBoardActivity",
                "com.samsung.android.sm"));
        hashMap.put("OnePlus", Arrays.asList(
                "com.oneplus.security/.chainlaunch.view.ChainLaunchAppListActivity",
                "com.oneplus.security"));
    }

    /**
     * Returns the shared map itself, not a copy, so one caller's changes are seen by every later
     * caller. The lists are fixed-size Arrays.asList views.
     */
    public Map<String, List<String>> getHashMap() {
        return hashMap;
    }
}
