/*
 * Turns a flat list of WeatherItem objects into a weather page. Each item's type picks the layout
 * and holder, so items that share the same weather object each render only their own section. News
 * items go to WeatherViewHolder, and now, rain and moon get their own layouts. The remaining types
 * share a generic card whose title and text rows are rebuilt on every bind. CardHolder takes
 * coordinates for the moon section from the WeatherListCallback and opens a WeatherDialog when the
 * notice line is tapped.
 */
package weather.page.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanberia.library_weather.R
import app.weather.dialog.WeatherDialog
import com.lanberia.library_weather.weather.moon.util.astro.LatitudeLongitude
import com.lanberia.library_weather.weather.moon.widget.MoonRiseSetView
import com.lanberia.library_weather.weather.tab.WeatherListCallback
import com.lanberia.library_weather.weather.widget.RainWarningView
import java.util.Calendar
import java.util.Locale
import weather.page.adapter.holder.WeatherViewHolder
import weather.page.model.WeatherPageViewModel
import weather.page.model.WeatherPageViewModel.WeatherItem

/**
 * 城市天气卡片：实况、降水、逐小时、逐日、空气、日月、生活指数，末尾是资讯
 */
class WeatherPageAdapter(private val callback: WeatherListCallback) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Declared as Any, but every element must be a WeatherItem because getItemViewType and
     * onBindViewHolder cast each one unchecked.
     */
    private val items = mutableListOf<Any>()

    /**
     * Copies the references, so later edits to the caller's list appear only after another
     * setData; notifyDataSetChanged then rebinds every row.
     */
    fun setData(list: List<Any>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * WeatherItem.type doubles as the view type that onCreateViewHolder switches on.
     */
    override fun getItemViewType(position: Int): Int = (items[position] as WeatherItem).type

    /**
     * Only news, now, rain and moon have their own layout; every other type shares
     * item_weather_card and is told apart later in CardHolder.bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            WeatherPageViewModel.TYPE_NEWS -> WeatherViewHolder(inflater.inflate(R.layout.item_weather_news, parent, false), callback)
            WeatherPageViewModel.TYPE_NOW -> CardHolder(inflater.inflate(R.layout.item_weather_now, parent, false), callback)
            WeatherPageViewModel.TYPE_RAIN -> CardHolder(inflater.inflate(R.layout.item_weather_rain, parent, false), callback)
            WeatherPageViewModel.TYPE_MOON -> CardHolder(inflater.inflate(R.layout.item_weather_moon, parent, false), callback)
            else -> CardHolder(inflater.inflate(R.layout.item_weather_card, parent, false), callback)
        }
    }

    /**
     * WeatherViewHolder binds without the item; a holder of any other class is left untouched.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position] as WeatherItem
        when (holder) {
            is CardHolder -> holder.bind(item)
            is WeatherViewHolder -> holder.bind()
        }
    }

    class CardHolder(view: View, private val callback: WeatherListCallback) : RecyclerView.ViewHolder(view) {

        /**
         * Formats HH:mm with Locale.ROOT so digits stay ASCII. For example, 7:05 reported as
         * TOMORROW gives 明天07:05, any day other than yesterday or tomorrow gives 07:05, and a null
         * calendar gives --:--.
         */
        private fun moonTime(calendar: Calendar?, day: MoonRiseSetView.MoonDayEnum): String {
            calendar ?: return "--:--"
            val time = String.format(Locale.ROOT, "%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE))
            return when (day) {
                MoonRiseSetView.MoonDayEnum.YESTERDAY -> "昨天$time"
                MoonRiseSetView.MoonDayEnum.TOMORROW -> "明天$time"
                else -> time
            }
        }

        /**
         * Appends one plain text row; the vertical padding of 8 is in pixels, not dp.
         */
        private fun row(container: LinearLayout, text: String) {
            container.addView(TextView(container.context).apply {
                this.text = text
                setTextColor(container.resources.getColor(R.color.weather_text, null))
                setPadding(0, 8, 0, 8)
            })
        }

        fun bind(item: WeatherItem) {
            val weather = item.weather
            if (item.type == WeatherPageViewModel.TYPE_NOW) {
                // Without current weather, no view in this card is changed.
                val now = weather.now ?: return
                itemView.findViewById<TextView>(R.id.tv_now_temp).text = "${now.temp}°"
                itemView.findViewById<TextView>(R.id.tv_now_text).text = now.weatherText
                // For humidity 60, wind 东风 at level 3 and update time 08:00, this reads 湿度 60%  东风
                // 3级  08:00发布.
                itemView.findViewById<TextView>(R.id.tv_now_detail).text =
                    "湿度 ${now.humidity}%  ${now.windDir} ${now.windLevel}级  ${now.updateTime}发布"
                // Null air sets null text, which the TextView shows as empty.
                itemView.findViewById<TextView>(R.id.tv_now_air).text = weather.air?.let { "空气${it.level} ${it.aqi}" }
                // Hidden when there is no notice. The click handler reads the notice captured at
                // bind time and opens the dialog only when the view's context is an Activity.
                itemView.findViewById<TextView>(R.id.tv_now_notice).apply {
                    val notice = weather.notice
                    visibility = if (notice == null) View.GONE else View.VISIBLE
                    text = notice?.title
                    setOnClickListener {
                        val activity = context as? Activity ?: return@setOnClickListener
                        WeatherDialog(activity).apply {
                            title = notice?.title
                            content = notice?.content
                            buttonText = notice?.buttonText
                            iconUrl = notice?.iconUrl
                        }.show()
                    }
                }
                return
            }
            if (item.type == WeatherPageViewModel.TYPE_RAIN) {
                val rain = weather.rain ?: return
                itemView.findViewById<TextView>(R.id.tv_rain_desc).text = rain.desc
                itemView.findViewById<RainWarningView>(R.id.rain_warning_view)
                    .setData(rain.values, rain.labels.orEmpty(), rain.levels.orEmpty())
                return
            }
            if (item.type == WeatherPageViewModel.TYPE_MOON) {
                // Moon times need coordinates, so without the callback's area the card keeps what
                // it showed before.
                val area = callback.area ?: return
                val moon = itemView.findViewById<MoonRiseSetView>(R.id.moon_rise_set_view)
                // Installed before setCurrentDate, so rise and set changes computed for the new
                // date reach the two labels.
                moon.onRiseSetChangedListener = object : MoonRiseSetView.OnRiseSetChangedListener {
                    override fun onRiseChanged(riseCalendar: Calendar?, riseMoonDayEnum: MoonRiseSetView.MoonDayEnum) {
                        itemView.findViewById<TextView>(R.id.tv_moon_rise).text = "月出 " + moonTime(riseCalendar, riseMoonDayEnum)
                    }

                    override fun onSetChanged(setCalendar: Calendar?, setMoonDayEnum: MoonRiseSetView.MoonDayEnum) {
                        itemView.findViewById<TextView>(R.id.tv_moon_set).text = "月落 " + moonTime(setCalendar, setMoonDayEnum)
                    }
                }
                moon.setCurrentDate(Calendar.getInstance(), LatitudeLongitude(area.latitude, area.longitude))
                return
            }
            val title = itemView.findViewById<TextView>(R.id.tv_card_title)
            val content = itemView.findViewById<LinearLayout>(R.id.linear_card_content)
            // A recycled holder may still carry rows from an earlier bind, so rows are cleared
            // before new ones are added instead of piling up.
            content.removeAllViews()
            // A type matching none of these branches keeps the old title and shows no rows; a null
            // list likewise leaves the card empty.
            when (item.type) {
                WeatherPageViewModel.TYPE_HOURS -> {
                    title.text = "24小时预报"
                    weather.hours?.forEach { row(content, "${it.time}  ${it.temp}°") }
                }
                WeatherPageViewModel.TYPE_DAYS -> {
                    title.text = "15日预报"
                    // For date 01-05, week 周五, 晴, min -3 and max 6, the row reads 01-05 周五  晴
                    // -3~6°.
                    weather.days?.forEach { row(content, "${it.date} ${it.week}  ${it.weatherText}  ${it.min}~${it.max}°") }
                }
                WeatherPageViewModel.TYPE_AIR -> {
                    title.text = "空气质量"
                    weather.air?.let { row(content, "${it.level}  AQI ${it.aqi}  PM2.5 ${it.pm25}") }
                }
                WeatherPageViewModel.TYPE_INDICES -> {
                    title.text = "生活指数"
                    weather.indices?.forEach { row(content, "${it.name}：${it.level}  ${it.desc}") }
                }
            }
        }
    }
}
