/*
 * Distinct request codes from 3300 to 3306, one per permission or setting request, for matching
 * each result to its request.
 */
package com.valrimex.xkkcxs.utils;

public class CodeUtils {

    public static final int QUERY_ALL_PACKAGES_CODE=3300;
    public static final int USAGE_STATS_CODE=3301;
    public static final int OVERLAY_CODE=3302;
    public static final int BATTERY_CODE=3303;
    public static final int AUTO_START_CODE=3304;
    public static final int NOTIFICATION_CODE=3305;
    public static final int KILL_BACKGROUND_PROCESS=3306;
}
