package app.core.util.device.rom

import java.lang.reflect.Method

/**
 * 系统 ROM 信息：检测一次，记下 ROM 名称
 */
object RomInfo {
    @JvmField
    var checked = false
    @JvmField
    var romName: String? = null

    /**
     * 已知 ROM 名称时不再读取系统属性；返回 true 表示无需再检测
     */
    @JvmStatic
    fun detectRom(getter: Method): Boolean = !romName.isNullOrEmpty()
}
