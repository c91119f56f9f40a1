/*
 * Sets the status bar color and dark or light text in one chained call; init() comes last so the
 * settings take effect.
 */
package lib.ui.bar.helper;

import com.gyf.immersionbar.ImmersionBar;

public class StatusBarUtils {

    /** 状态栏颜色与字色（dark 为深色字） */
    public static void applyStatusBar(ImmersionBar bar, int colorRes, boolean dark, float alpha) {
        bar.statusBarColor(colorRes).statusBarDarkFont(dark, alpha).init();
    }
}
