/*
 * Stateless helpers shared through one eager instance: deduplicating AppLock lists by package
 * name, finding which installed package handles a given intent, copying text and opening this
 * app's store page. The four package lookups each build an intent and pass it to resolve, which
 * prefers a system app among the matches.
 */
package com.leon.base.utils;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import com.leon.base.model.AppLock;
import com.leon.base.widget.MyToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Utils {
    private static final Utils instance = new Utils();

    public static Utils getInstance() {
        return instance;
    }

    /**
     * A new list keeping the first app of each package name.
     */
    public List<AppLock> removeDuplicates(List<AppLock> list) {
        List<AppLock> result = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (AppLock appLock : list) {
            // HashSet.add returns false for a name already seen, so later entries are dropped and
            // first occurrences keep their order; [a, b, a] becomes [a, b].
            if (seen.add(appLock.getPkg_name())) {
                result.add(appLock);
            }
        }
        return result;
    }

    public String getAppStorePackageName(PackageManager pm) {
        // The id in the URI only gives the intent a concrete market target; the result is
        // whichever app handles that scheme.
        return resolve(pm, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=android")));
    }

    public String getCameraPackageName(PackageManager pm) {
        return resolve(pm, new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
    }

    public String getGalleryPackageName(PackageManager pm) {
        return resolve(pm, new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
    }

    public String getContactsPackageName(PackageManager pm) {
        return resolve(pm, new Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.CONTENT_URI));
    }

    /**
     * The package handling intent, a system app first; null when none does.
     */
    private String resolve(PackageManager pm, Intent intent) {
        String first = null;
        // Walks matches in the order PackageManager returns them; an empty result falls through to
        // null.
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            if ((info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                return info.activityInfo.packageName;
            }
            // Keeps the first non-system match as the fallback in case no system app follows.
            if (first == null) {
                first = info.activityInfo.packageName;
            }
        }
        return first;
    }

    public void copy(String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * Opens this app's page in the app store.
     */
    public void pingJiaApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // NEW_TASK lets this start an activity from a non-activity Context such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MyToast.show(context, "未找到应用市场");
        }
    }
}
