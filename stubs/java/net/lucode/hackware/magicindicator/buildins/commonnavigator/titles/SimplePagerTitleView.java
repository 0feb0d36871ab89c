// Stand-in: a small replacement for MagicIndicator's SimplePagerTitleView, written from AppFragment's calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A centred one-line title: normal colour and size, or selected colour and size (bold if asked).
 */
public class SimplePagerTitleView extends TextView implements IPagerTitleView {
    private final int normalTextSize;
    private final int selectedTextSize;
    private final boolean boldWhenSelected;
    private int normalColor;
    private int selectedColor;

    public SimplePagerTitleView(Context context, int normalTextSizeSp, int selectedTextSizeSp,
                                boolean boldWhenSelected) {
        super(context);
        this.normalTextSize = normalTextSizeSp;
        this.selectedTextSize = selectedTextSizeSp;
        this.boldWhenSelected = boldWhenSelected;
        setGravity(Gravity.CENTER);
        setSingleLine();
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, normalTextSizeSp);
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        setTextColor(normalColor);
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedTextSize);
        setTypeface(Typeface.DEFAULT, boldWhenSelected ? Typeface.BOLD : Typeface.NORMAL);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, normalTextSize);
        setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
    }
}
