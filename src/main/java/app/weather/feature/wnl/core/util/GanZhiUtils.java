/*
 * Converts dates and clock hours into sixty-cycle indexes and supplies the stem and branch names
 * for them.
 */
package app.weather.feature.wnl.core.util;

import com.nlf.calendar.Solar;
import com.nlf.calendar.util.LunarUtil;

/**
 * 干支序号：日的序号以戊午日为 0（日干 (dayIndex + 4) % 10，日支 (dayIndex + 6) % 12）；
 * 时辰的序号是六十甲子序号（干 index % 10，支 index % 12）
 */
public class GanZhiUtils {

    public static final String[] GAN = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    private static final String[] ZHI = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};

    /** month 从 0 起，同 java.util.Calendar */
    public static int getDayIndex(int year, int month, int day) {
        String ganZhi = Solar.fromYmd(year, month + 1, day).getLunar().getDayInGanZhi();
        // Shifts the library's cycle index by 6 so that 戊午 becomes 0.
        return (LunarUtil.getJiaZiIndex(ganZhi) + 6) % 60;
    }

    /** 五鼠遁：由日干推出 hour 点所在时辰的干支 */
    public static int getHourIndex(int dayIndex, int hour) {
        // 23 and 0 o'clock both give 子; 1 and 2 o'clock give 丑.
        int zhi = (hour + 1) / 2 % 12;
        int gan = ((dayIndex + 4) % 10 % 5 * 2 + zhi) % 10;
        // Solves for the index that has this stem and branch: a 戊 day at hour 0 gives gan 8, zhi 0
        // and index 48, which is 壬子. Adding 60 keeps the result non-negative.
        return ((6 * gan - 5 * zhi) % 60 + 60) % 60;
    }

    public static String getZhi(int index) {
        return ZHI[index % 12];
    }
}
