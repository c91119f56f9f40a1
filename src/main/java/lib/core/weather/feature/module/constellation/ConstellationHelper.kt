/*
 * Fixed list of the twelve signs with helpers that rotate the list to start at a given sign and
 * pick an icon by element group.
 */
package lib.core.weather.feature.module.constellation

import com.lanberia.library_weather.R

/**
 * 十二星座：名称（也是星座的标示 tag）和图标（按火、土、风、水象分色）
 */
object ConstellationHelper {

    @JvmField
    val NAMES = listOf("白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座")

    private val ICONS = intArrayOf(
        R.drawable.ic_constellation_fire, R.drawable.ic_constellation_earth,
        R.drawable.ic_constellation_air, R.drawable.ic_constellation_water
    )

    /** The twelve signs, starting at [tag] (from 白羊座 when it is none of them). */
    @JvmStatic
    fun getConstellationList(tag: String?): List<String> {
        // indexOf gives -1 for an unknown or null tag, which is raised to 0. For example, 狮子座 at
        // index 4 yields 狮子座 through 双鱼座, then 白羊座 through 巨蟹座.
        val start = NAMES.indexOf(tag).coerceAtLeast(0)
        return NAMES.drop(start) + NAMES.take(start)
    }

    @JvmStatic
    fun getConstellationIconResId(name: String?): Int {
        val index = NAMES.indexOf(name)
        // Signs cycle fire, earth, air, water in list order, so index % 4 picks the group; for
        // example, 狮子座 at index 4 gets fire. Unknown names also get fire.
        return if (index < 0) R.drawable.ic_constellation_fire else ICONS[index % 4]
    }
}
