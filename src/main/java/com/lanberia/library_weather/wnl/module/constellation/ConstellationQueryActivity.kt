/*
 * Lets the user pick a birth date on a solar or lunar calendar, caches it with MMKV and shows the
 * constellation data that the server returns for that month and day. onCreate restores the cached
 * year, month, day and calendar type, binds the views and observer, renders the birthday label and
 * requests data. Choosing a date in the picker caches it, updates the same fields, refreshes the
 * label and requests again. Each response goes through the ViewModel's LiveData into
 * updateQueryResult. The fields year, month, day and calendarType are the state shared by the
 * picker, the label and the result header. month is kept 1-based everywhere, while the picker and
 * Calendar use 0-based months.
 */
package com.lanberia.library_weather.wnl.module.constellation

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.lanberia.library_base.http.data.ApiResponse
import com.lanberia.library_ui.app.TitleBar
import com.lanberia.library_ui.timepicker.AlertTimePicker
import com.lanberia.library_ui.timepicker.AlertTimePicker.CalendarTypeEnum
import com.lanberia.library_ui.timepicker.AlertTimePicker.TimePickerTypeEnum
import com.lanberia.library_weather.R
import com.lanberia.library_weather.wnl.module.constellation.dto.DTOConstellationQuery
import com.tencent.mmkv.MMKV
import app.init.BaseActivity
import lib.core.base.http.callback.BaseUpdateCallback
import lib.core.weather.feature.content.ConstellationContentAdapter
import lib.core.weather.feature.module.constellation.ConstellationHelper
import lib.core.weather.feature.module.constellation.adapter.ConstellationInfoAdapter
import lib.core.weather.http.RankingRequestManager
import retrofit2.Call
import retrofit2.Response
import com.nlf.calendar.Solar
import java.util.Calendar

/**
 * 星座查询
 */
class ConstellationQueryActivity : BaseActivity() {

    /**
     * ViewModel
     */
    private var viewModel: ConstellationQueryViewModel? = null


    private var titleBar: TitleBar? = null
    private var dateLayout: RelativeLayout? = null
    private var birthdayTextView: TextView? = null
    private var infoDateTextView: TextView? = null
    private var infoConstellationTextView: TextView? = null
    /**
     * The top list shows the response's infos through topAdapter. The content list shows its
     * contentList through contentAdapter.
     */
    private var topRecyclerView: RecyclerView? = null
    private var contentRecyclerView: RecyclerView? = null
    private var constellationImage: ImageView? = null

    private var adContainer: FrameLayout? = null

    private var contentAdapter: ConstellationContentAdapter? = null
    private var topAdapter: ConstellationInfoAdapter? = null


    /**
     * 阳历 or 阴历
     * 0-阳历 1-阴历
     */
    private var calendarType: Int = 0


    /**
     * 出生日期
     */
    private var month = 1
    /**
     * Together with month, which is 1-based, these hold the chosen birth date. onCreate overwrites
     * the defaults from the cache.
     */
    private var day = 1
    private var year = 2000


    /**
     * 展示时间选择器
     */
    private fun showDatePicker(
        activity: ConstellationQueryActivity,
        pickerEnum: CalendarTypeEnum,
        view: View
    ) {
        //时间选择器
        val timePicker = AlertTimePicker(
            activity,
            TimePickerTypeEnum.YEAR_MONTH_DAY,
            pickerEnum
        )
        //监听确定选择按钮
        timePicker.onTimePickerListener = object : AlertTimePicker.OnTimePickerListener {
            override fun onTimeSelected(dialog: AlertTimePicker?, dateTime: AlertTimePicker.PickerValue?) {
                // The picker value is dereferenced with !!, so a null value throws here.
                val selectYear = dateTime!!.year
                val selectMonth = dateTime.month
                val selectDay = dateTime.day
                // 缓存出生日
                MMKV.defaultMMKV().encode("cache_key_constellation_year", selectYear)
                // The picker's month is 0-based and is stored 1-based. For example, a picked index
                // of 2 is stored as 3. onCreate reads these keys back with no conversion.
                MMKV.defaultMMKV().encode("cache_key_constellation_month", selectMonth + 1)
                MMKV.defaultMMKV().encode("cache_key_constellation_day", selectDay)

                // Only a LUNAR picker value maps to 1; every other type maps to 0.
                activity.calendarType = if (dateTime.getType() == CalendarTypeEnum.LUNAR) {
                    1
                } else {
                    0
                }
                // 阳历还是阴历
                MMKV.defaultMMKV().encode("cache_key_constellation_calendar", activity.calendarType)

                activity.year = selectYear
                activity.month = selectMonth + 1
                activity.day = selectDay
                // The label is refreshed right away, while the constellation area changes only
                // when the response arrives.
                activity.updateBirthdayText()
                // Only month and day go into the request; the year affects nothing but the
                // displayed text.
                activity.loadQuery(activity.month, activity.day)
            }

            override fun onCancel(dialog: AlertTimePicker?) {
            }

            override fun onDismiss(dialog: AlertTimePicker?) {
            }
        }
        // 设置默认时间
        val calendar = Calendar.getInstance()
        // This sets year, the 0-based month and day. The time of day stays at the current time.
        // For example, year 2000 and month 3 become Calendar month index 2.
        calendar[activity.year, activity.month - 1] = activity.day
        // The picker therefore opens on the last stored date rather than on today.
        timePicker.setSelectedCalendar(calendar)
        // 显示
        timePicker.show()
    }

    /**
     * 绑定数据
     */
    private fun updateQueryResult(
        activity: ConstellationQueryActivity,
        query: DTOConstellationQuery?
    ) {
        // 更新
        if (null != query) {
            val infoBuilder = StringBuilder()
            // Type 0 shows the stored month and day as picked, e.g. "1月1日出生是". Otherwise the text
            // comes from yearInChinese, monthInChinese and dayInChinese of Solar.fromYmdHms(...).lunar, fed with the stored date and
            // the current time of day.
            if (activity.calendarType == 0) {
                infoBuilder
                    .append(activity.month)
                    .append("月")
                    .append(activity.day)
                    .append("日")
                    .append("出生是")
            } else {
                val calendar = Calendar.getInstance()
                calendar[activity.year, activity.month - 1] = activity.day
                val lunar = Solar.fromYmdHms(
                    calendar[Calendar.YEAR],
                    calendar[Calendar.MONTH] + 1,
                    calendar[Calendar.DAY_OF_MONTH],
                    calendar[Calendar.HOUR_OF_DAY],
                    calendar[Calendar.MINUTE],
                    calendar[Calendar.SECOND]
                ).lunar
                infoBuilder
                    .append(lunar.yearInChinese).append("年")
                    .append(lunar.monthInChinese).append("月")
                    .append(lunar.dayInChinese).append("出生是")
            }
            // The date text and constellation name are set only for a non-null result.
            activity.infoDateTextView?.text = infoBuilder.toString()
            activity.infoConstellationTextView?.text = query.name
        }


        // 运势内容
        activity.topAdapter?.setData(query?.infos)
        // Unlike the header, the adapters and the icon below are updated even for a null query,
        // and they receive null.
        activity.contentAdapter?.setData(query?.contentList)

        // 顶部星座标志
        activity.constellationImage?.setImageResource(
            ConstellationHelper.getConstellationIconResId(
                query?.name
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fortune_activity_constellation_query)
        ImmersionBar.with(this)
            .statusBarView(findViewById<View>(R.id.status_bar_view))
            .statusBarDarkFont(true)
            .statusBarColor(R.color.white)
            .init()
        // ViewModel
        viewModel = ViewModelProvider(this).get(ConstellationQueryViewModel::class.java)


        // 读取缓存的出生日
        year = try {
            // decodeInt returns the given default, such as 2000 here, when the key was never
            // written. If an exception is thrown, the field gets 0.
            MMKV.defaultMMKV().decodeInt("cache_key_constellation_year", 2000)
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
        month = try {
            // The cache already holds the 1-based month written by the picker, so no conversion is
            // needed.
            MMKV.defaultMMKV().decodeInt("cache_key_constellation_month", 1)
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
        day = try {
            MMKV.defaultMMKV().decodeInt("cache_key_constellation_day", 1)
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
        // 阳历还是阴历
        calendarType = try {
            // A missing key gives 0, so the solar display is used by default.
            MMKV.defaultMMKV().decodeInt("cache_key_constellation_calendar", 0)
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }

        titleBar = findViewById(R.id.title_bar_constellation_query)
        dateLayout = findViewById(R.id.rel_date)
        birthdayTextView = findViewById(R.id.tv_birthday)
        infoDateTextView = findViewById(R.id.tv_info_date)
        infoConstellationTextView = findViewById(R.id.tv_info_constellation)
        topRecyclerView = findViewById(R.id.recycler_top)
        contentRecyclerView = findViewById(R.id.recycler_content)
        constellationImage = findViewById(R.id.img_constellation)
        adContainer = findViewById(R.id.frame_ad)


        // RecyclerView
        contentAdapter = ConstellationContentAdapter()
        contentRecyclerView?.run {
            layoutManager = LinearLayoutManager(this@ConstellationQueryActivity)
            // Inside run, adapter means the RecyclerView's property, and contentAdapter means the
            // activity's field.
            adapter = contentAdapter
        }

        topAdapter = ConstellationInfoAdapter()
        topRecyclerView?.run {
            layoutManager = LinearLayoutManager(this@ConstellationQueryActivity)
            adapter = topAdapter
        }

        titleBar?.run {
            setLeftButtonClickListener {
                finish()
            }
        }

        // 时间选择器
        val pickerEnum = if (calendarType == 1) {
            CalendarTypeEnum.LUNAR
        } else {
            CalendarTypeEnum.SOLAR
        }

        // pickerEnum is computed once, from the cached type, and captured by this click lambda.
        // Picking a different calendar type later updates calendarType but not the type this
        // picker opens with, until onCreate runs again.
        dateLayout?.run {
            setOnClickListener {
                this@ConstellationQueryActivity.showDatePicker(
                    this@ConstellationQueryActivity,
                    pickerEnum,
                    it
                )
            }
        }

        viewModel?.run {
            // Each result posted by loadQuery reaches updateQueryResult only while this activity
            // is started.
            result.observe(this@ConstellationQueryActivity, Observer {
                updateQueryResult(this@ConstellationQueryActivity, it)
            })
        }



        // The label is drawn from the cached values before any network response arrives.
        updateBirthdayText()
        loadQuery(month, day)
        loadQuery(month, day)

    }

    override fun onDestroy() {
        super.onDestroy()
    }


    /**
     * 加载星座查询
     */
    fun loadQuery(month: Int, day: Int) {
        // The response is posted to the ViewModel and rendered by the observer. Because the
        // failure overrides are empty, a failed request leaves the previous result in place.
        RankingRequestManager.getApi().getConstellationQuery(month, day)
            .enqueue(object : BaseUpdateCallback<DTOConstellationQuery>() {
                override fun onSuccess(data: DTOConstellationQuery?, code: Int, msg: String?) {
                    viewModel?.result?.postValue(data)
                }

                override fun onFailure(call: Call<ApiResponse<DTOConstellationQuery>>, t: Throwable) {
                }

                override fun onResponse(response: Response<ApiResponse<DTOConstellationQuery>>) {
                }
            })
    }

    /**
     * 查询请求数据
     */
    class ConstellationQueryViewModel : ViewModel() {
        /**
         * Holds only the latest query response for the observer.
         */
        val result = MutableLiveData<DTOConstellationQuery>()
    }


    /**
     * 更新生日
     */
    fun updateBirthdayText() {
        // Solar mode prints the stored numbers directly. For example, 2000, 1, 1 becomes
        // 2000年1月1日.
        if (calendarType == 0) {
            birthdayTextView?.text = StringBuilder()
                .append(year)
                .append("年")
                .append(month)
                .append("月")
                .append(day)
                .append("日")
        } else {
            // Lunar mode treats the stored date as a solar date, adds the current time of day, and
            // converts it with Solar.fromYmdHms(...).lunar.
            val calendar = Calendar.getInstance()
            calendar[year, month - 1] = day
            var lunar = Solar.fromYmdHms(
                calendar[Calendar.YEAR],
                calendar[Calendar.MONTH] + 1,
                calendar[Calendar.DAY_OF_MONTH],
                calendar[Calendar.HOUR_OF_DAY],
                calendar[Calendar.MINUTE],
                calendar[Calendar.SECOND]
            ).lunar
            // If the conversion gives null, the label falls back to today's lunar date instead of
            // the stored one.
            if (lunar == null) {
                // 重新获取
                val newCalendar = Calendar.getInstance()
                lunar = Solar.fromYmdHms(
                    newCalendar[Calendar.YEAR],
                    newCalendar[Calendar.MONTH] + 1,
                    newCalendar[Calendar.DAY_OF_MONTH],
                    newCalendar[Calendar.HOUR_OF_DAY],
                    newCalendar[Calendar.MINUTE],
                    newCalendar[Calendar.SECOND]
                ).lunar
            }
            // The lunar text ends with the day string itself and has no trailing 日, unlike the
            // solar form.
            birthdayTextView?.text = StringBuilder()
                .append(lunar.yearInChinese)
                .append("年")
                .append(lunar.monthInChinese)
                .append("月")
                .append(lunar.dayInChinese)
        }
    }
}
