package com.lanberia.library_weather.weather.moon.util.astro

/**
 * 观测地经纬度（度），北纬、东经为正
 */
class LatitudeLongitude(val latitude: Double, val longitude: Double)
