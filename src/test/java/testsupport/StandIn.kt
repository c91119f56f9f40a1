package testsupport

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.init.BaseApplication
import app.modules.weather.tts.TtsManager
import com.core.weather.home.city.area.AreaHelper
import com.lanberia.library_weather.location.LocationViewModel
import com.lanberia.library_weather.weather.city.db.AreaDatabase
import com.tencent.mmkv.MMKV
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import server.StandInServer

/**
 * One stand-in server for the test JVM (the setting points the app at it), the user's agreement,
 * and the app's process-wide city and voice state cleared between tests.
 */
object StandIn {

    fun start() {
        if (System.getProperty("weather.api.base") == null) {
            System.setProperty("weather.api.base", StandInServer.start().baseUrl())
            // a screen shown before the server started may have built the API for the real host
            shared.modules.weather.api.WeatherApi.api = null
        }
        // The user has agreed (the SDKs, AMap's privacy consent among them, start behind that).
        MMKV.defaultMMKV().encode("sp_key_agreement", false)
        BaseApplication.instance!!.initSdks()
        AreaDatabase.instance = null
        listOf(AreaHelper.locatedArea, AreaHelper.selectedArea, LocationViewModel.locationFinished).forEach { clear(it) }
        TtsManager.tts = null // an engine of an earlier test, made under another TextToSpeech shadow
    }

    /**
     * These LiveData live as long as the process. A postValue whose delivery a finished test's
     * looper dropped would keep every later postValue from being delivered: clear it.
     */
    private fun clear(liveData: LiveData<*>) {
        val notSet = LiveData::class.java.getDeclaredField("NOT_SET").apply { isAccessible = true }.get(null)
        LiveData::class.java.getDeclaredField("mPendingData").apply { isAccessible = true }.set(liveData, notSet)
        (liveData as MutableLiveData<*>).value = null
    }

    fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }
}

/** Lays the list out and taps the row whose tv_city_name shows [name]. */
fun androidx.recyclerview.widget.RecyclerView.clickCity(name: String) {
    measure(0, 0)
    layout(0, 0, 1080, 5000)
    val row = (0 until adapter!!.itemCount).mapNotNull { findViewHolderForAdapterPosition(it)?.itemView }
        .first { it.findViewById<android.widget.TextView>(com.lanberia.library_weather.R.id.tv_city_name).text == name }
    row.performClick()
}
