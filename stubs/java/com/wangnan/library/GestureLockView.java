// Stand-in: a small replacement for the GestureLockView library's 3x3 pattern view, written from its callers.
package com.wangnan.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.wangnan.library.listener.OnGestureLockListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of points. cell = min(w, h) / 3 and the grid is centred; point i is the centre of the
 * cell at column i % 3, row i / 3, and a touch within cell / 3 of it connects it. A line straight
 * across a point that is not yet connected connects it too (0 then 2 gives "012").
 */
public class GestureLockView extends View {
    private static final int COLOR_NORMAL = 0xffbbbbbb;
    private static final int COLOR_SELECTED = 0xff8f5be8;
    private static final int COLOR_ERROR = 0xffff3b30;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Integer> pattern = new ArrayList<>();
    private OnGestureLockListener listener;
    private boolean error;
    private boolean touching;
    private float touchX, touchY;

    private final Runnable reset = new Runnable() {
        @Override
        public void run() {
            error = false;
            pattern.clear();
            invalidate();
        }
    };

    public GestureLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setGestureLockListener(OnGestureLockListener listener) {
        this.listener = listener;
    }

    /** Shows the current pattern in red, then clears it after ms milliseconds. */
    public void showErrorStatus(long ms) {
        error = true;
        handler.removeCallbacks(reset);
        handler.postDelayed(reset, ms);
        invalidate();
    }

    private float cell() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float cx(int i) {
        return (getWidth() - 3 * cell()) / 2 + (i % 3 + 0.5f) * cell();
    }

    private float cy(int i) {
        return (getHeight() - 3 * cell()) / 2 + (i / 3 + 0.5f) * cell();
    }

    private int hit(float x, float y) {
        float r = cell() / 3;
        for (int i = 0; i < 9; i++) {
            float dx = x - cx(i), dy = y - cy(i);
            if (dx * dx + dy * dy <= r * r) return i;
        }
        return -1;
    }

    private String patternString() {
        StringBuilder sb = new StringBuilder();
        for (int i : pattern) sb.append(i);
        return sb.toString();
    }

    private void connect(int i) {
        if (pattern.isEmpty()) {
            if (listener != null) listener.onStarted();
        } else {
            int last = pattern.get(pattern.size() - 1);
            int c = last % 3 + i % 3, r = last / 3 + i / 3;
            int mid = r / 2 * 3 + c / 2;
            if (c % 2 == 0 && r % 2 == 0 && !pattern.contains(mid)) {
                pattern.add(mid);
                if (listener != null) listener.onProgress(patternString());
            }
        }
        pattern.add(i);
        if (listener != null) listener.onProgress(patternString());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handler.removeCallbacks(reset);
                error = false;
                pattern.clear();
                touching = true;
                // fall through
            case MotionEvent.ACTION_MOVE:
                int i = hit(touchX, touchY);
                if (touching && i >= 0 && !pattern.contains(i)) connect(i);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                if (!pattern.isEmpty() && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (listener != null) listener.onComplete(patternString());
                    if (!error) pattern.clear();
                } else {
                    pattern.clear();
                }
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cell();
        int color = error ? COLOR_ERROR : COLOR_SELECTED;
        paint.setStrokeWidth(cell / 20);
        paint.setColor(color);
        for (int k = 1; k < pattern.size(); k++) {
            int a = pattern.get(k - 1), b = pattern.get(k);
            canvas.drawLine(cx(a), cy(a), cx(b), cy(b), paint);
        }
        if (touching && !pattern.isEmpty()) {
            int last = pattern.get(pattern.size() - 1);
            canvas.drawLine(cx(last), cy(last), touchX, touchY, paint);
        }
        for (int i = 0; i < 9; i++) {
            boolean on = pattern.contains(i);
            paint.setColor(on ? color : COLOR_NORMAL);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(cx(i), cy(i), cell / 4, paint);
            if (on) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(cx(i), cy(i), cell / 10, paint);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
    }
}
