/*
 * Polls the foreground package every 100 ms and opens a password prompt when that package is in
 * the locked list from DBUtils: CheckPwdDigitActivity in mode 1 or WindowGestureService in mode 2.
 * On API 26 and above, onCreate calls sendNotification, which puts the service in the foreground
 * and then starts the timer task. onStartCommand records the launcher package that the task treats
 * as home. Ticks share state through SPUtils flags. The check flag is rearmed by
 * changeCheckAppStatus and by the prompts. The jump flag is set on reaching the launcher and
 * cleared when a prompt opens, which limits prompts to one between launcher visits.
 */
package com.valrimex.xkkcxs.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.valrimex.xkkcxs.App;
import com.valrimex.xkkcxs.R;
import com.valrimex.xkkcxs.activity.CheckPwdDigitActivity;
import com.valrimex.xkkcxs.activity.CheckPwdGestureActivity;
import com.valrimex.xkkcxs.utils.AppLockUtils;
import com.valrimex.xkkcxs.utils.BrandUtils;
import com.valrimex.xkkcxs.utils.PasswordUtils;
import com.leon.base.model.AppLock;
import com.leon.base.utils.DBUtils;
import com.leon.base.utils.SPUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LockService extends Service {

    /**
     * Cached locked apps. The tick reloads them when the SPUtils update flag is set, and also on
     * any tick where the list is null or empty, so an empty lock list is queried again every 100
     * ms.
     */
    private List<AppLock> list;

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:SS");

    /**
     * Launcher package set in onStartCommand. onCreate can start the timer before onStartCommand
     * runs, so early ticks may see null here, and topApp.equals(null) never matches.
     */
    private String home_package_name;

    private Timer timer;
    private TimerTask task;

    private final String CHANNEL_ID = "com.valrimex.xkkcxs";

    /**
     * Package on top at the previous non-home, non-own tick. changeCheckAppStatus uses it to tell
     * staying in one app from switching to another.
     */
    private String last_pkg_name;
    /**
     * Time in ms of the last rearm for a stay. It is updated on first sight and when a stay
     * exceeds disTime, but not on a switch.
     */
    private long last_date_time;
    /**
     * 1 * 10 * 1000 * 60 = 600000 ms, i.e. ten minutes in the same app before the check flag is
     * set true again.
     */
    private long disTime = 1 * 10 * 1000 * 60;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // sendNotification is the only caller of startTask in this class, so polling starts here
        // only on API 26 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            sendNotification();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //获取当前手机默认桌面应用包名
        home_package_name = AppLockUtils.getInstance().getCurrentHomePackageName(getApplicationContext());
        // START_STICKY asks the system to recreate the service after it is killed; the intent
        // itself is not read here.
        return Service.START_STICKY;
    }

    /**
     * Each call builds a fresh Timer and TimerTask after stopTask cancels the old pair, because a
     * cancelled Timer or TimerTask can't be scheduled again.
     */
    private void startTask() {
        stopTask();
        if (timer == null) {
            timer = new Timer();
        }
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    /*可能为用户设置新的加锁应用列表修改执行 */
                    if (SPUtils.getInstance(getApplicationContext()).getUpdateLockServiceData()) {
                        // The update flag is cleared right after the reload, so a changed lock
                        // list is picked up once, on the next tick.
                        list = DBUtils.getInstance().lockAppList();
                        SPUtils.getInstance(getApplicationContext()).setUpdateLockServiceData(false);
                    }
                    if (list == null || list.size() == 0) {
                        list = DBUtils.getInstance().lockAppList();
                    }

                    String topApp = AppLockUtils.getInstance().getLauncherTopApp(getApplicationContext());
                    Log.d("lock_service", "task is running , topApp package is " + topApp);
                    /* 进入桌面，重置判定输入密码状态 */
                    if (topApp.equals(home_package_name)) {
                        // Reaching the launcher rearms the jump flag that the prompt branch below
                        // clears; within this class nothing else sets it true.
                        SPUtils.getInstance(getApplicationContext()).setJumpCheckAty(true);
                    }
                    // The own package and the launcher are skipped, so neither changes the last
                    // package seen nor is matched against the lock list.
                    if (!TextUtils.isEmpty(topApp) && !topApp.equals(App.app.getPackageName()) && !topApp.equals(home_package_name)) {
                        // This runs before the list scan, so an app switch or a stay over ten
                        // minutes has already rearmed the check flag when it is read below.
                        changeCheckAppStatus(topApp);
                        Log.d("jump_lock_aty", "checkAppLock " + SPUtils.getInstance(getApplicationContext()).getCheckAppLock() + " , " + topApp + " , list size " + (list == null ? 0 : list.size()));
                        if (list != null && list.size() > 0) {
                            for (AppLock appLock : list) {
                                if (topApp.equals(appLock.getPkg_name())) {
                                    //是否需要跳转 密码校验
                                    if (SPUtils.getInstance(getApplicationContext()).getCheckAppLock()) {
                                        // Both flags must be true. The jump flag is cleared before
                                        // the prompt starts, so the next tick 100 ms later finds
                                        // it false and opens no second prompt.
                                        if (SPUtils.getInstance(getApplicationContext()).getJumpCheckAty()) {
                                            Log.e("jump_lock_aty", "------------------------------------------ 密码校验 ------------------------------------------");
                                            SPUtils.getInstance(getApplicationContext()).setJumpCheckAty(false);
                                            /* 1数字密码 2手势密码 */
                                            int model = PasswordUtils.getInstance().getPasswordModel();
                                            // A model other than 1 or 2 opens no prompt, but the
                                            // jump flag has already been cleared.
                                            switch (model) {
                                                case 1:
                                                    checkPwdDigit(appLock.getPkg_name());
                                                    break;
                                                case 2:
                                                    Intent intent = new Intent(getApplicationContext(), WindowGestureService.class);
                                                    intent.putExtra("pkg_name", topApp);
                                                    getApplicationContext().startService(intent);
                                                    break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            };
        }
        // A delay of 0 and a period of 100 ms run the first tick at once and then about ten ticks
        // a second, all on the Timer's own thread.
        timer.schedule(task, 0L, 100L);
    }


    private void checkPwdDigit(String pkg) {
        Intent intent = new Intent(getApplicationContext(), CheckPwdDigitActivity.class);
        intent.putExtra("pkg_name", pkg);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplication().startActivity(intent);
    }

    private void checkPwdGesture(String pkg) {
        Intent intent = new Intent(getApplicationContext(), CheckPwdGestureActivity.class);
        intent.putExtra("pkg_name", pkg);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplication().startActivity(intent);
    }

    /**
     * Nulls both fields so startTask's null checks build new objects; it does nothing when neither
     * is set.
     */
    private void stopTask() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTask();
    }

    /**
     * 防止被回收，针对 8.0 及以上
     */
    private void sendNotification() {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getApplicationContext().getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
        channel.enableLights(true);
        channel.setLightColor(Color.BLUE);
        channel.setShowBadge(true);
        channel.setDescription("进程守护");
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        nm.createNotificationChannel(channel);
        Notification notification = new Notification.Builder(this)
                .setChannelId(CHANNEL_ID)
                .setContentText(getApplicationContext().getResources().getString(R.string.app_name))
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.lock_small)
                .setOngoing(true)
                .build();
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        // The notification keeps the service in the foreground on API 26 and above. The update
        // flag is set afterwards so the first tick loads the lock list from the database.
        startForeground(9999, notification);

        SPUtils.getInstance(getApplicationContext()).setUpdateLockServiceData(true);
        startTask();
    }

    /**
     * Decides whether this visit needs a password. Example: app A first seen at time T sets the
     * flag true; staying in A sets it true again only after more than 600000 ms since T. Switching
     * to B sets it true at once, except on VIVO when B is this app's own package, which sets it
     * false. last_date_time stays T across the switch.
     */
    private void changeCheckAppStatus(String topApp) {

        if (TextUtils.isEmpty(last_pkg_name)) {
            SPUtils.getInstance(getApplicationContext()).setCheckAppLock(true);
            last_pkg_name = topApp;
            last_date_time = new Date().getTime();
        } else {
            if (last_pkg_name.equals(topApp)) {
                long current_date_time = new Date().getTime();
                if (current_date_time - last_date_time > disTime) {
                    SPUtils.getInstance(getApplicationContext()).setCheckAppLock(true);
                    last_date_time = new Date().getTime();
                }
            } else {
                if (BrandUtils.isVIVO()) {
                    if (topApp.equals(App.app.getPackageName())) {
                        SPUtils.getInstance(getApplicationContext()).setCheckAppLock(false);
                    } else {
                        SPUtils.getInstance(getApplicationContext()).setCheckAppLock(true);
                    }
                } else {
                    SPUtils.getInstance(getApplicationContext()).setCheckAppLock(true);
                }
            }
            last_pkg_name = topApp;
        }
    }

}
