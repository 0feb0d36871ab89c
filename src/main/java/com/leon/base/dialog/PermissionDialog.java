/*
 * Builds a two-line notice dialog in code: a bold title over a plain description, both empty until
 * setPermission fills them. The window is pinned to the top edge and stretched to full width, so
 * it shows as a banner rather than a centred box.
 */
package com.leon.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A banner at the top of the screen telling what a permission is for (title and description).
 */
public class PermissionDialog extends Dialog {
    private final TextView titleTv;
    private final TextView descTv;

    public PermissionDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Converts 16 dp to whole pixels; at a density of 3.0 this gives 48 px of padding.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        titleTv = new TextView(context);
        titleTv.setTextSize(16);
        titleTv.setTypeface(Typeface.DEFAULT_BOLD);
        descTv = new TextView(context);
        descTv.setTextSize(14);
        root.addView(titleTv);
        root.addView(descTv);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.TOP);
            // Full width replaces the narrower width of the dialog theme, and the height follows
            // the two texts.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Can be called before or while the dialog is shown; the texts update in place.
     */
    public void setPermission(String title, String desc) {
        titleTv.setText(title);
        descTv.setText(desc);
    }
}
