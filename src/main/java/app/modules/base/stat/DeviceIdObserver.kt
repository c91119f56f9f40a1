package app.modules.base.stat

import lib.core.base.http.callback.BaseUpdateCallback

/**
 * 设备标识上报：结果不处理
 */
class DeviceIdObserver : BaseUpdateCallback<Any>()
