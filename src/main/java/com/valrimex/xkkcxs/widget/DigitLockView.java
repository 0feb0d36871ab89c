/*
 * Collects tapped digits in a StringBuilder, draws the pad from that buffer, and hands the buffer
 * to the listener once it holds four characters. onTouchEvent maps a release point to a grid cell
 * and press edits the buffer. The error flag colours every dot until either the posted Runnable or
 * the next key clears it.
 */
package com.valrimex.xkkcxs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valrimex.xkkcxs.listener.OnDigitLockViewListener;

/**
 * A 4-digit PIN pad drawn on a canvas. The top fifth of the view holds the four dots; the rest is
 * a 3 x 4 grid of equal keys: 1-9, blank, 0, delete. A key is pressed on ACTION_UP inside its cell.
 * The fourth digit fires OnDigitLockViewListener.onComplete and clears the entry.
 */
public class DigitLockView extends View {

    /**
     * Keys are in grid order row by row, with index = row * 3 + col. So index 9 is the blank cell,
     * 10 is 0 and 11 is delete.
     */
    private static final String KEYS = "123456789 0<";
    private static final int LENGTH = 4;
    private static final int COLOR_DOT = 0xFF8F5BE8, COLOR_ERROR = 0xFFFD2624, COLOR_KEY = 0xFFEFEFEF, COLOR_TEXT = 0xFF101010;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final StringBuilder input = new StringBuilder();
    private OnDigitLockViewListener listener;
    private boolean error;
    /**
     * Kept as one instance so removeCallbacks can cancel a pending reset when an error is shown
     * again or a key is pressed.
     */
    private final Runnable resetError = () -> {
        error = false;
        invalidate();
    };

    public DigitLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnDigitLockViewListener(OnDigitLockViewListener listener) {
        this.listener = listener;
    }

    /**
     * Paints the dots red for ms milliseconds; the next key press also ends it.
     */
    public void onShowErrorStatus(int ms) {
        error = true;
        // Cancelling the earlier reset gives a second error within the window its full ms, instead
        // of ending when the first one would have.
        removeCallbacks(resetError);
        postDelayed(resetError, ms);
        invalidate();
    }

    private float padTop() {
        return getHeight() / 5f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), top = padTop(), cw = w / 3, ch = (getHeight() - top) / 4;
        // The dot radius is a sixth of the smaller of the strip height and a quarter of the width,
        // so four dots fit whether the view is tall or narrow.
        float r = Math.min(top, w / LENGTH) / 6;
        paint.setStrokeWidth(r / 3);
        for (int i = 0; i < LENGTH; i++) {
            paint.setColor(error ? COLOR_ERROR : COLOR_DOT);
            paint.setStyle(error || i < input.length() ? Paint.Style.FILL : Paint.Style.STROKE);
            // Dot centres are 4r apart around the middle. For i = 0..3 the offsets are -1.5, -0.5,
            // 0.5 and 1.5 times 4r.
            canvas.drawCircle(w / 2 + (i - (LENGTH - 1) / 2f) * r * 4, top / 2, r, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(Math.min(cw, ch) / 3);
        for (int i = 0; i < KEYS.length(); i++) {
            char key = KEYS.charAt(i);
            if (key == ' ') continue;
            float cx = cw * (i % 3 + 0.5f), cy = top + ch * (i / 3 + 0.5f);
            paint.setColor(COLOR_KEY);
            canvas.drawCircle(cx, cy, Math.min(cw, ch) * 0.4f, paint);
            paint.setColor(COLOR_TEXT);
            // Subtracting half of descent+ascent (ascent is negative) centres the text vertically
            // on cy.
            canvas.drawText(key == '<' ? "删除" : String.valueOf(key), cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float top = padTop();
        if (event.getAction() == MotionEvent.ACTION_UP && event.getY() >= top && getWidth() > 0 && getHeight() > top) {
            // The clamps keep a release on the far edge in the last column or row. Example: width
            // 720 and x 500 give 1500/720 = 2.08, so column 2. Height 1000 gives top 200, and y
            // 950 then gives 750*4/800 = 3.75, so row 3. Index 11 is the delete key.
            int col = Math.max(0, Math.min(2, (int) (event.getX() * 3 / getWidth())));
            int row = Math.max(0, Math.min(3, (int) ((event.getY() - top) * 4 / (getHeight() - top))));
            press(KEYS.charAt(row * 3 + col));
        }
        // Returning true for every event keeps the gesture coming through to ACTION_UP. Releases
        // in the dot strip are ignored.
        return true;
    }

    private void press(char key) {
        if (error) {
            removeCallbacks(resetError);
            error = false;
        }
        if (key == '<') {
            // Delete on an empty buffer does nothing.
            if (input.length() > 0) input.deleteCharAt(input.length() - 1);
        } else if (key != ' ') {
            input.append(key);
        }
        // The buffer is cleared before the callback, so the pad is already empty when the listener
        // shows an error or moves on.
        if (input.length() == LENGTH) {
            String password = input.toString();
            input.setLength(0);
            if (listener != null) listener.onComplete(password);
        }
        invalidate();
    }
}
