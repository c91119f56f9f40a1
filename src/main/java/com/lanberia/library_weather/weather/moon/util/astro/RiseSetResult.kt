package com.lanberia.library_weather.weather.moon.util.astro

import java.util.Calendar

/**
 * 一天内的升起、落下时刻；当天不升或不落时为null
 */
class RiseSetResult(val rise: Calendar?, val set: Calendar?)
