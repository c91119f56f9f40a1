/*
 * Builds lookup tables once, when the class loads, from LunarUtil data. The tables hold the
 * good-or-bad pattern of the twelve hours for each pair of day stem and branch, and the direction
 * text for three spirits. Two helpers build clash and sha labels. Library arrays are read at index
 * + 1, which skips their first slot.
 */
package app.weather.feature.wnl.core.util;

import com.nlf.calendar.util.LunarUtil;

/**
 * 时辰吉凶与神位
 */
public class AlmanacConstants {

    /**
     * 下标 日干 × 6 + 日支 / 2，每项 12 个字：子时到亥时的吉凶（时辰的黄道吉、黑道凶）
     */
    public static final String[] HOUR_JI_XIONG = new String[60];
    /** 喜神方位，下标 时干 % 5 */
    public static final String[] XI_SHEN = new String[5];
    /** 财神方位，下标 时干 / 2 */
    public static final String[] CAI_SHEN = new String[5];
    /** 福神方位，下标 时干 */
    public static final String[] FU_SHEN = new String[10];

    static {
        for (int stem = 0; stem < 10; stem++) {
            for (int group = 0; group < 6; group++) {
                // 日干、日支同阴阳
                String dayZhi = LunarUtil.ZHI[group * 2 + stem % 2 + 1];
                int offset = LunarUtil.ZHI_TIAN_SHEN_OFFSET.get(dayZhi);
                StringBuilder luck = new StringBuilder();
                for (int hour = 0; hour < 12; hour++) {
                    // The hour's spirit is shifted by the day branch's offset and wraps after
                    // twelve.
                    String tianShen = LunarUtil.TIAN_SHEN[(hour + offset) % 12 + 1];
                    luck.append(LunarUtil.TIAN_SHEN_TYPE_LUCK.get(LunarUtil.TIAN_SHEN_TYPE.get(tianShen)));
                }
                HOUR_JI_XIONG[stem * 6 + group] = luck.toString();
            }
            FU_SHEN[stem] = LunarUtil.POSITION_DESC.get(LunarUtil.POSITION_FU[stem + 1]);
        }
        for (int i = 0; i < 5; i++) {
            XI_SHEN[i] = LunarUtil.POSITION_DESC.get(LunarUtil.POSITION_XI[i + 1]);
            // Only every second stem is read, which matches the 时干 / 2 index.
            CAI_SHEN[i] = LunarUtil.POSITION_DESC.get(LunarUtil.POSITION_CAI[i * 2 + 1]);
        }
    }

    /** 时辰相冲的生肖（withZhi 时带上地支），如 冲马、冲午马 */
    public static String getChong(int hourIndex, boolean withZhi) {
        // The clashing branch is six away: index 0 (子) gives 6, so the result is 冲午马 or 冲马.
        int chong = (hourIndex % 12 + 6) % 12;
        return "冲" + (withZhi ? LunarUtil.ZHI[chong + 1] : "") + LunarUtil.SHENGXIAO[chong + 1];
    }

    /** 当日煞神方位，如 煞南 */
    public static String getSha(int dayIndex) {
        // (dayIndex + 6) % 12 is the day branch under GanZhiUtils' numbering, so index 0 reads the
        // direction for 午.
        return "煞" + LunarUtil.SHA.get(LunarUtil.ZHI[(dayIndex + 6) % 12 + 1]);
    }
}
