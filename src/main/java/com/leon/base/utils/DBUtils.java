/*
 * Keeps the locked apps in one SQLite table keyed by package name, through a singleton that is
 * created lazily and bound to BaseApp.app. Reads build new AppLock objects with only pkg_name,
 * name and type filled, so icon is null and selected is false. Each write goes straight through
 * getWritableDatabase with no transaction. BaseApp.app must be set before the first call.
 */
package com.leon.base.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.leon.base.base.BaseApp;
import com.leon.base.model.AppLock;

import java.util.ArrayList;
import java.util.List;

/**
 * The locked apps: SQLite table app_lock(pkg_name, name, type) in "app_lock.db". Values are always
 * bound as parameters; lists are new ArrayLists in insertion order.
 */
public class DBUtils {
    private static final String TABLE = "app_lock";
    private static DBUtils instance;
    private final Context context;
    private final SQLiteOpenHelper helper;

    private DBUtils(Context context) {
        this.context = context;
        // The table is created only when the database file is first made. onUpgrade is empty, so
        // raising the version leaves an existing table as it is.
        helper = new SQLiteOpenHelper(context, "app_lock.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Making pkg_name the PRIMARY KEY is what lets addLockApp's CONFLICT_IGNORE skip
                // duplicates.
                db.execSQL("CREATE TABLE app_lock(pkg_name TEXT PRIMARY KEY, name TEXT, type INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized DBUtils getInstance() {
        // synchronized stops two threads from building two helpers. The instance is rebuilt when
        // BaseApp.app has changed since it was made, and the old helper is closed first.
        if (instance == null || instance.context != BaseApp.app) {
            if (instance != null) {
                instance.helper.close();
            }
            instance = new DBUtils(BaseApp.app);
        }
        return instance;
    }

    public List<AppLock> lockAppList() {
        return query(null);
    }

    /**
     * @param type 1 = third-party apps, 2 = system apps
     */
    public List<AppLock> lockAppList(int type) {
        // The type is bound as text, and SQLite's INTEGER column affinity converts it back, so "1"
        // matches a stored 1.
        return query("type=?", String.valueOf(type));
    }

    public boolean checkAppLockSelect(String pkg) {
        // Counts matching rows; the primary key limits the count to 0 or 1.
        return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), TABLE, "pkg_name=?", new String[]{pkg}) > 0;
    }

    public boolean isHasAppLock(AppLock appLock) {
        return checkAppLockSelect(appLock.getPkg_name());
    }

    /**
     * Adds the app; an app already stored stays as it is.
     */
    public void addLockApp(AppLock appLock) {
        ContentValues values = new ContentValues();
        values.put("pkg_name", appLock.getPkg_name());
        values.put("name", appLock.getName());
        values.put("type", appLock.getType());
        // When the pkg_name already exists, the insert returns -1, which is not checked, and
        // changes nothing.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void removeLockApp(String pkg) {
        // Deleting a package that is not stored removes no row and raises no error.
        helper.getWritableDatabase().delete(TABLE, "pkg_name=?", new String[]{pkg});
    }

    private List<AppLock> query(String selection, String... args) {
        List<AppLock> list = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"pkg_name", "name", "type"},
                selection, selection == null ? null : args, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                AppLock appLock = new AppLock();
                // These column indexes follow the order of the projection array above.
                appLock.setPkg_name(cursor.getString(0));
                appLock.setName(cursor.getString(1));
                appLock.setType(cursor.getInt(2));
                list.add(appLock);
            }
        }
        return list;
    }
}
