// Stand-in: a small replacement for MagicIndicator's IPagerIndicator, written from AppFragment's calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

/**
 * The mark under the titles. titles holds each title's bounds in the navigator; the mark sits at
 * position, moved positionOffset (0..1) of the way towards position + 1.
 */
public interface IPagerIndicator {
    void onPositionChanged(List<Rect> titles, int position, float positionOffset);
}
