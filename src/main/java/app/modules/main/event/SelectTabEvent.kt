package app.modules.main.event

/**
 * 首页切换到 tag 对应的 tab
 */
class SelectTabEvent(val tag: String?)
