// Stand-in for MagicIndicator's IPagerIndicator (not served): the indicator under the titles.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {
}
