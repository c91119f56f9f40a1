package app.modules.weather.mine

import lib.core.base.http.callback.BaseUpdateCallback

/**
 * 全部标记已读的结果：列表已在本地标记，结果不再处理
 */
class MarkAllReadCallback : BaseUpdateCallback<Any>()
