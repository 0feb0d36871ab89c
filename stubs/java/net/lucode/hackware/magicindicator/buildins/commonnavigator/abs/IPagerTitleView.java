// Stand-in: a small replacement for MagicIndicator's IPagerTitleView, written from AppFragment's calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * A tab title; the navigator tells it when it becomes selected or not.
 */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
