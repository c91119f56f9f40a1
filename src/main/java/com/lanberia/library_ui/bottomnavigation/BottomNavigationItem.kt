package com.lanberia.library_ui.bottomnavigation

/**
 * 底部导航的一项：tag 是 tab 的类型
 */
class BottomNavigationItem(val tag: String, val label: CharSequence?, val iconRes: Int)
