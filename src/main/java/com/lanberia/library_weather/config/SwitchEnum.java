/*
 * Two switch keys, COMPASS and DREAM, with no behaviour of their own.
 */
package com.lanberia.library_weather.config;

/**
 * 应用配置里的功能开关
 */
public enum SwitchEnum {
    COMPASS, DREAM
}
