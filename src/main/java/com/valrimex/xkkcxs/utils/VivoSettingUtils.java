/*
 * Opens a settings page where the user can allow this app's foreground service, walking down a
 * chain of fallbacks. When the manufacturer does not match, it goes straight to this app's details
 * page. Otherwise it tries several permission-manager activities in order, then a battery page,
 * and finally the details page.
 */
package com.valrimex.xkkcxs.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.valrimex.xkkcxs.App;

import java.util.ArrayList;
import java.util.List;

public class VivoSettingUtils {

    private static VivoSettingUtils utils;

    public static VivoSettingUtils getInstance() {
        if (utils == null) {
            synchronized (VivoSettingUtils.class) {
                utils = new VivoSettingUtils();
            }
        }
        return utils;
    }

    public void jumpToVivoForegroundServiceSetting(Context context) {
        if (!isVivoDevice()) {
            Toast.makeText(context, "非vivo设备，跳转到应用详情页", Toast.LENGTH_SHORT).show();
            jumpToAppDetailSetting(context);
            return;
        }

        // List order is priority: the first component that resolves and starts wins, so the more
        // specific pages must stay ahead of the general ones.
        List<ComponentName> vivoList = new ArrayList<>();
        //前台服务
        vivoList.add(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.ForegroundServicePermissionActivity"));
        vivoList.add(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
        vivoList.add(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.FloatWindowPermissionActivity"));
        vivoList.add(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.PermissionMainActivity"));
        vivoList.add(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SingleAppDetailActivity"));

        Intent intent = new Intent();
        // All attempts share one Intent; only its component changes in each iteration, and the
        // package extra goes with every candidate.
        intent.putExtra("packagename", context.getPackageName());

        boolean started = false;
        for (ComponentName component : vivoList) {
            intent.setComponent(component);
            // A component that resolves but throws on start is logged, and the loop moves on to
            // the next one instead of stopping.
            if (isIntentResolvable(intent)) {
                try {
                    context.startActivity(intent);
                    started = true;
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (!started) {
            // 兜底跳转到电池优化页
            Toast.makeText(context, "未找到前台服务专属页，跳转到电池设置", Toast.LENGTH_SHORT).show();
            jumpToVivoBatterySetting(context);
        }
    }

    // 检查Intent是否可以被处理
    private boolean isIntentResolvable(Intent intent) {
        // A null result means no installed activity matches, so startActivity would fail on this
        // intent.
        return App.app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
    }

    // 判断是否为VIVO设备
    private boolean isVivoDevice() {
        // The comparison ignores case, so either maker string matches in any capitalisation.
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER) || "bbk".equalsIgnoreCase(Build.MANUFACTURER);
    }

    // 兜底跳转到电池优化设置页
    private void jumpToVivoBatterySetting(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.vivo.powermanager", "com.vivo.powermanager.BatterySaverActivity"));
        // Checked before starting, so a missing battery page falls through to the details page
        // instead of throwing.
        if (isIntentResolvable(intent)) {
            context.startActivity(intent);
        } else {
            // 如果连电池设置都找不到，最终兜底大兜底跳转应用详情页
            jumpToAppDetailSetting(context);
        }
    }

    // 终极兜底：跳转到应用详情页
    private void jumpToAppDetailSetting(Context context) {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The data URI uses the package: scheme with this app's own package name, which the
        // details settings action expects.
        intent.setData(Uri.parse("package:" + App.app.getPackageName()));
        context.startActivity(intent);
    }
}
