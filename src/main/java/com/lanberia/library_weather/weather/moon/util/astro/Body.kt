/*
 * MOON is the only constant, and calculate takes it as body.
 */
package com.lanberia.library_weather.weather.moon.util.astro

/**
 * 可计算升落的天体
 */
enum class Body {
    MOON
}
