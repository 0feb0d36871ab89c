// Stand-in: a small replacement for MagicIndicator's LinePagerIndicator, written from AppFragment's calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A rounded line at the bottom, centred under the selected title, lineWidth wide (MODE_EXACTLY,
 * the one mode the app sets).
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();
    private float lineHeight;
    private float lineWidth;
    private List<Integer> colors = new ArrayList<>();
    private List<Rect> titles = new ArrayList<>();
    private int position;
    private float positionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
        invalidate();
    }

    @Override
    public void onPositionChanged(List<Rect> titles, int position, float positionOffset) {
        this.titles = titles;
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titles.isEmpty() || position < 0) return;
        Rect cur = titles.get(Math.min(position, titles.size() - 1));
        Rect next = titles.get(Math.min(position + 1, titles.size() - 1));
        float center = cur.exactCenterX() + (next.exactCenterX() - cur.exactCenterX()) * positionOffset;
        float width = lineWidth;
        line.set(center - width / 2, getHeight() - lineHeight, center + width / 2, getHeight());
        paint.setColor(colors.isEmpty() ? 0xff000000 : colors.get(position % colors.size()));
        canvas.drawRoundRect(line, lineHeight / 2, lineHeight / 2, paint);
    }
}
