/*
 * Holds integer identifiers for mipmap image resources as public static final int fields. Most
 * fields take a literal initializer and are compile-time constants that Java copies into the
 * classes that read them. The thirteen splash background fields and news_empty are blank finals,
 * which the static initializer sets, so they are not constant expressions. A read of one of those
 * fields starts class initialization and fetches the value at run time, so callers pick up a
 * change here without being recompiled.
 */
package com.lanberia.library.ad;

public final class R$mipmap {
    public static final int ad_daemon_task_icon = 0x7f0e0000;
    public static final int ad_ic_back = 0x7f0e0001;
    public static final int ad_ic_back_white = 0x7f0e0002;
    public static final int ad_ic_browser_text_ad_icon = 0x7f0e0003;
    public static final int ad_ic_clean_close = 0x7f0e0004;
    public static final int ad_ic_custom_table_close = 0x7f0e0005;
    public static final int ad_ic_custom_template_close = 0x7f0e0006;
    public static final int ad_ic_ks_default_img = 0x7f0e0007;
    public static final int ad_ic_ks_dislike_gray = 0x7f0e0008;
    public static final int ad_ic_ks_logo_gray = 0x7f0e0009;
    public static final int ad_ic_news_refresh = 0x7f0e000a;
    public static final int ad_ic_splash_shake = 0x7f0e000b;
    public static final int ad_ic_template_close = 0x7f0e000c;
    public static final int ad_ic_text_ad_close = 0x7f0e000d;
    public static final int ad_ic_video_play = 0x7f0e000e;
    /**
     * Declared without a value, so the static block must assign it exactly once; as a
     * non-constant, it cannot serve as a switch case label or an annotation argument, unlike the
     * fields with literal initializers.
     */
    public static final int ad_template_splash_bg_1;
    /**
     * Fields are ordered by name as text, so bg_10 to bg_13 come before bg_2; the static block
     * gives bg_1 0x7f0e000f, bg_10 0x7f0e0010 and bg_2 0x7f0e0014, so the numeric suffix does not
     * follow value order.
     */
    public static final int ad_template_splash_bg_10;
    public static final int ad_template_splash_bg_11;
    public static final int ad_template_splash_bg_12;
    public static final int ad_template_splash_bg_13;
    public static final int ad_template_splash_bg_2;
    public static final int ad_template_splash_bg_3;
    public static final int ad_template_splash_bg_4;
    public static final int ad_template_splash_bg_5;
    public static final int ad_template_splash_bg_6;
    public static final int ad_template_splash_bg_7;
    public static final int ad_template_splash_bg_8;
    public static final int ad_template_splash_bg_9;
    /**
     * At 0x7f0e001c this follows bg_9's 0x7f0e001b directly, so the splash backgrounds fill
     * 0x7f0e000f to 0x7f0e001b without a gap.
     */
    public static final int ad_template_splash_star = 0x7f0e001c;
    /**
     * The values jump to 0x7f0e005b here; the IDs are not contiguous, so no ID should be computed
     * from another by arithmetic.
     */
    public static final int btn_default_disabled_emui = 0x7f0e005b;
    public static final int btn_default_normal_emui = 0x7f0e005c;
    public static final int btn_default_pressed_emui = 0x7f0e005d;
    public static final int daemon_weather_wallpaper = 0x7f0e006b;
    public static final int daemon_wnl_wallpaper = 0x7f0e006c;
    public static final int dialog_close_icon = 0x7f0e006d;
    public static final int ic_adlogo_fe = 0x7f0e007a;
    public static final int ic_mine_blood_character = 0x7f0e00d1;
    public static final int ic_mine_blood_compare = 0x7f0e00d2;
    public static final int ic_mine_consellation_zodiac = 0x7f0e00d3;
    public static final int ic_mine_constellation_character = 0x7f0e00d4;
    public static final int ic_mine_constellation_compare = 0x7f0e00d5;
    public static final int ic_mine_constellation_query = 0x7f0e00d6;
    public static final int ic_mine_notepad_festival = 0x7f0e00d8;
    public static final int ic_mine_notepad_menstruation = 0x7f0e00d9;
    public static final int ic_mine_notepad_notepad = 0x7f0e00da;
    public static final int ic_mine_notepad_todo = 0x7f0e00db;
    public static final int ic_mine_tool_appwidget = 0x7f0e00e1;
    public static final int ic_mine_tool_clock_in = 0x7f0e00e2;
    public static final int ic_mine_tool_compass = 0x7f0e00e3;
    public static final int ic_mine_tool_constellation = 0x7f0e00e4;
    public static final int ic_mine_tool_date = 0x7f0e00e5;
    public static final int ic_mine_tool_dream = 0x7f0e00e6;
    public static final int ic_mine_tool_feedback = 0x7f0e00e7;
    public static final int ic_mine_tool_festival = 0x7f0e00e8;
    public static final int ic_mine_tool_notepad = 0x7f0e00e9;
    public static final int ic_mine_tool_style = 0x7f0e00ea;
    public static final int ic_mine_tool_week_first = 0x7f0e00eb;
    public static final int ic_mine_tool_yiji = 0x7f0e00ec;
    public static final int ic_mine_zodiac_character = 0x7f0e00ed;
    public static final int ic_mine_zodiac_compare = 0x7f0e00ee;
    /**
     * Blank final; the static block gives it 0x7f0e0189, which is the largest value in the class.
     */
    public static final int news_empty;

    static {
        // Runs once when the class is initialized, before any read of these fields completes; each
        // blank final above must be assigned here exactly once, or the class does not compile.
        ad_template_splash_bg_1 = 0x7f0e000f;
        ad_template_splash_bg_10 = 0x7f0e0010;
        ad_template_splash_bg_11 = 0x7f0e0011;
        ad_template_splash_bg_12 = 0x7f0e0012;
        ad_template_splash_bg_13 = 0x7f0e0013;
        ad_template_splash_bg_2 = 0x7f0e0014;
        ad_template_splash_bg_3 = 0x7f0e0015;
        ad_template_splash_bg_4 = 0x7f0e0016;
        ad_template_splash_bg_5 = 0x7f0e0017;
        ad_template_splash_bg_6 = 0x7f0e0018;
        ad_template_splash_bg_7 = 0x7f0e0019;
        ad_template_splash_bg_8 = 0x7f0e001a;
        ad_template_splash_bg_9 = 0x7f0e001b;
        news_empty = 0x7f0e0189;
    }
}
