package com.app.weather.wnl.view

/**
 * 标签 + 正文的一条内容（星座、血型等内容列表的条目）
 */
object ViewData {
    interface Provider {
        val viewLabel: String?
        val viewContent: String?
    }
}
