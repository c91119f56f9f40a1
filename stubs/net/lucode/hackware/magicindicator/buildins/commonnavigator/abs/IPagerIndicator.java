// Stand-in for MagicIndicator's IPagerIndicator (not served): the indicator under the titles, told
// the left and right edges (px) it should cover.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {

    void onPositionChanged(float left, float right);
}
