/*
 * Loads app icons by package name, either at once or on a shared thread pool that hands results
 * back through EventBus events or a listener. Each async variant tags its event with the caller's
 * list position, so subscribers can update the matching row; a type argument picks between two
 * further event families. Failures, including unknown packages, are printed and produce no event.
 */
package com.valrimex.xkkcxs.utils;

import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.valrimex.xkkcxs.App;
import com.valrimex.xkkcxs.event.LockedAppIconEvent;
import com.valrimex.xkkcxs.event.OriginLockedAppIconEvent;
import com.valrimex.xkkcxs.event.OriginUnLockAppIconEvent;
import com.valrimex.xkkcxs.event.SystemLockedAppIconEvent;
import com.valrimex.xkkcxs.event.SystemUnLockAppIconEvent;
import com.valrimex.xkkcxs.event.UnLockAppIconEvent;
import com.valrimex.xkkcxs.listener.OnAppIconListener;
import com.leon.base.model.AppLock;
import com.leon.base.utils.ThreadPoolUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DrawableUtils {
    private static DrawableUtils utils;

    public static DrawableUtils getInstance() {
        if (utils == null) {
            synchronized (DrawableUtils.class) {
                utils = new DrawableUtils();
            }
        }
        return utils;
    }

    /**
     * Runs a linear search over all installed applications; returns null when the package is not
     * installed or the lookup throws.
     */
    public Drawable getAppIcon(String packageName) {
        Drawable drawable = null;
        try {
            List<ApplicationInfo> list = App.app.getPackageManager().getInstalledApplications(0);
            if (list != null) {
                for (ApplicationInfo info : list) {
                    if (info.packageName.equals(packageName)) {
                        drawable = info.loadIcon(App.app.getPackageManager());
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * Runs on the pool, so the UnLockAppIconEvent is posted from a worker thread and subscribers
     * pick their own EventBus thread mode; nothing is posted if the package is missing.
     */
    public void getUnLockAppIcon(String pkg_name, int position) {
        ThreadPoolUtils.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<ApplicationInfo> list = App.app.getPackageManager().getInstalledApplications(0);
                    if (list != null) {
                        for (ApplicationInfo info : list) {
                            if (info.packageName.equals(pkg_name)) {
                                Drawable icon = info.loadIcon(App.app.getPackageManager());
                                EventBus.getDefault().post(new UnLockAppIconEvent(icon, position));
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * getApplicationIcon throws NameNotFoundException for an unknown package, which is caught so
     * that nothing is posted. Type 1 posts the Origin event, type 2 the System event, and any
     * other value posts nothing.
     */
    public void getUnLockAppIcon(String pkg_name, int position, int type) {
        ThreadPoolUtils.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Drawable icon = App.app.getPackageManager().getApplicationIcon(pkg_name);
                    if (type == 1) {
                        EventBus.getDefault().post(new OriginUnLockAppIconEvent(icon, position));
                    } else if (type == 2) {
                        EventBus.getDefault().post(new SystemUnLockAppIconEvent(icon, position));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Does the same lookup as the two-argument unlock variant but posts LockedAppIconEvent, so
     * locked and unlocked lists receive separate event types.
     */
    public void getLockedAppIcon(String pkg_name, int position) {
        ThreadPoolUtils.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<ApplicationInfo> list = App.app.getPackageManager().getInstalledApplications(0);
                    if (list != null) {
                        for (ApplicationInfo info : list) {
                            if (info.packageName.equals(pkg_name)) {
                                Drawable icon = info.loadIcon(App.app.getPackageManager());
                                EventBus.getDefault().post(new LockedAppIconEvent(icon, position));
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A null or empty list returns at once without using the pool; otherwise the installed-app
     * list is fetched once on a worker and shared by every recursive step.
     */
    public void getLockedAppIcon(List<AppLock> list, OnAppIconListener listener) {
        if (list != null && list.size() > 0) {
            ThreadPoolUtils.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    List<ApplicationInfo> appInfos = App.app.getPackageManager().getInstalledApplications(0);
                    getAppLockIcon(list,0,appInfos,listener);
                }
            });
        }
    }

    /**
     * Handles the entry at position, then recurses to the next one up to the last index, so a list
     * of n entries makes n nested calls. Each matching AppLock gets its icon stored in place
     * before the listener hears of it. Entries whose package is not installed are left unchanged
     * and skipped without a callback.
     */
    private void getAppLockIcon(List<AppLock> list,int position,List<ApplicationInfo> appInfos,OnAppIconListener listener) {
        for (ApplicationInfo packageInfo : appInfos) {
            Log.d("app_lock_icon", "packageName " + packageInfo.packageName);
            if (packageInfo.packageName.equals(list.get(position).getPkg_name())) {
                Drawable icon = packageInfo.loadIcon(App.app.getPackageManager());
                list.get(position).setIcon(icon);
                if (listener != null) {
                    if (icon != null) {
                        listener.onAppIcon(list.get(position));
                    }
                }
                break;
            }
        }
        // With a list of size 3, positions 0, 1 and 2 are handled; at 2 the check 2 < 2 fails and
        // the recursion stops.
        if (position<list.size()-1){
            getAppLockIcon(list,position+1,appInfos,listener);
        }
    }

    /**
     * Mirrors the three-argument unlock variant: type 1 posts OriginLockedAppIconEvent, type 2
     * posts SystemLockedAppIconEvent, and other values post nothing.
     */
    public void getLockedAppIcon(String pkg_name, int position, int type) {
        ThreadPoolUtils.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Drawable icon = App.app.getPackageManager().getApplicationIcon(pkg_name);
                    if (type == 1) {
                        EventBus.getDefault().post(new OriginLockedAppIconEvent(icon, position));
                    } else if (type == 2) {
                        EventBus.getDefault().post(new SystemLockedAppIconEvent(icon, position));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
