package com.valrimex.xkkcxs.job;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.leon.base.model.AppLock;
import com.leon.base.utils.ThreadPoolUtils;
import com.valrimex.xkkcxs.AppTestBase;
import com.valrimex.xkkcxs.R;
import com.valrimex.xkkcxs.activity.MainActivity;
import com.valrimex.xkkcxs.fragment.AppFragment;
import com.valrimex.xkkcxs.fragment.OriginAppFragment;
import com.valrimex.xkkcxs.fragment.SystemAppFragment;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/** What the apps-page tests (jobs 2-5) share: the sub-tabs' grids and the dialogs' texts. */
public abstract class AppsPageTestBase extends AppTestBase {

    /** The apps page's sub-tab: 0 应用 (OriginAppFragment), 1 系统 (SystemAppFragment). */
    protected static Fragment tab(MainActivity activity, int index) {
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page instanceof AppFragment) {
                for (Fragment sub : page.getChildFragmentManager().getFragments()) {
                    if (index == 0 ? sub instanceof OriginAppFragment : sub instanceof SystemAppFragment) return sub;
                }
            }
        }
        throw new AssertionError("no sub-tab " + index);
    }

    protected static RecyclerView top(Fragment tab) {
        return tab.getView().findViewById(R.id.top_recycler_view);
    }

    protected static RecyclerView bottom(Fragment tab) {
        return tab.getView().findViewById(R.id.bottom_recycler_view);
    }

    /** The app names a grid shows; none while its rows are out of step with its adapter. */
    protected static List<String> names(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        if (grid.getVisibility() != View.VISIBLE
                || grid.getChildCount() != grid.getAdapter().getItemCount()) return names;
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = grid.getChildAt(i).findViewById(R.id.name_tv);
            names.add(name.getText().toString());
        }
        return names;
    }

    /** Taps the app of that name in a grid. */
    protected static void tap(RecyclerView grid, String name) {
        View text = findText(grid, name);
        if (text == null) throw new AssertionError(name + " not in " + names(grid));
        click((View) text.getParent());
    }

    /** Waits until the app's worker threads are idle and what they posted has run. */
    protected static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadPoolUtils.getInstance().getExecutor();
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        ShadowLooper.idleMainLooper();
    }

    protected static boolean anyShown(Class<? extends Dialog> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) if (type.isInstance(dialog)) return true;
        return false;
    }

    /** The last shown dialog of that type that still shows, or null. */
    protected static Dialog showing(Class<? extends Dialog> type) {
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) found = dialog;
        }
        return found;
    }

    protected static List<String> sorted(List<String> names) {
        List<String> copy = new ArrayList<>(names);
        Collections.sort(copy);
        return copy;
    }

    /** The app of that package in a grid's adapter (what a row's mark reads). */
    @SuppressWarnings("unchecked")
    protected static AppLock row(RecyclerView grid, String pkg) throws Exception {
        Field list = grid.getAdapter().getClass().getDeclaredField("list");
        list.setAccessible(true);
        for (AppLock appLock : (List<AppLock>) list.get(grid.getAdapter())) {
            if (pkg.equals(appLock.getPkg_name())) return appLock;
        }
        throw new AssertionError(pkg + " not in " + names(grid));
    }

    protected static String content(Dialog dialog) {
        TextView content = dialog.findViewById(R.id.content_tv);
        return content == null ? "" : content.getText().toString();
    }
}
