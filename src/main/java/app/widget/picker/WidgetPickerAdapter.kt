/*
 * Builds the widget picker list: each row shows a preview image and label for one AppWidgetEnum,
 * and a pin request for that row asks the launcher to add the matching provider to the home
 * screen. Binding and pinning both dispatch on the same enum, so the six widget kinds are listed
 * twice and must stay in step. Pinning runs only on Android O and later, needs a supported
 * AppWidgetManager and skips some devices by brand or ROM; every other path opens
 * AppWidgetCourseActivity instead. ROM detection fills RomInfo.romName once and then sets
 * RomInfo.checked, so later pin requests reuse that result.
 */
package app.widget.picker

import android.app.Activity
import android.app.PendingIntent
import android.appwidget.AppWidgetHost
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanberia.library_weather.R
import com.lanberia.library_weather.appwidget.AppWidgetCourseActivity
import com.lanberia.library_weather.appwidget.AppWidgetEnum
import com.lanberia.library_weather.appwidget.provider.WeatherWidget41Provider
import com.lanberia.library_weather.appwidget.provider.WeatherWidget42Provider
import com.lanberia.library_weather.appwidget.provider.WnlChongSha41Provider
import com.lanberia.library_weather.appwidget.provider.WnlLunar22Provider
import com.lanberia.library_weather.appwidget.provider.WnlLunar42Provider
import com.lanberia.library_weather.appwidget.provider.WnlSolar42Provider
import app.core.util.device.rom.RomInfo
import app.core.ui.recycler.ListAdapter
import app.core.ui.recycler.RecyclerAdapter
import java.util.Locale

/**
 * 小组件选择器Adapter
 */
class WidgetPickerAdapter : ListAdapter() {

  /**
   * Every view type gets the same holder and the same item layout, so viewType is ignored.
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return WidgetPreviewHolder(
      LayoutInflater.from(parent.context)
        .inflate(R.layout.view_holder_app_widget_list, parent, false)
    )
  }

  /**
   * 小组件选择器项
   */
  class WidgetPreviewHolder(view: View) : RecyclerAdapter(view) {
    /**
     * Nullable because findViewById returns null when the id is missing from the layout; the safe
     * calls in bind then just skip that view.
     */
    @JvmField
    var preview: ImageView? = null
    @JvmField
    var nameView: TextView? = null

    init {
      preview = view.findViewById(R.id.img_appwidget)
      nameView = view.findViewById(R.id.tv_name)
    }

    /**
     * A null item returns early and leaves whatever image and name the recycled row already shows;
     * a non-null item that is not an AppWidgetEnum makes the cast throw.
     */
    override fun bind(item: Any?, position: Int) {
      val widget = item as AppWidgetEnum?
      if (widget == null) {
        return
      }
      // Each case pairs a mipmap preview with a fixed label, in the same order as the provider
      // cases in requestPinWidget.
      when (widget) {
        AppWidgetEnum.WEATHER_41 -> {
          preview?.setImageResource(R.mipmap.widget_sample_1)
          nameView?.setText("天气4 X 1")
        }
        AppWidgetEnum.WEATHER_42 -> {
          preview?.setImageResource(R.mipmap.widget_sample_2)
          nameView?.setText("天气4 X 2")
        }
        AppWidgetEnum.LUNAR_22 -> {
          preview?.setImageResource(R.mipmap.widget_preview_lunar_22)
          nameView?.setText("农历小卡片")
        }
        AppWidgetEnum.LUNAR_42 -> {
          preview?.setImageResource(R.mipmap.widget_preview_lunar_42)
          nameView?.setText("农历4 X 1")
        }
        AppWidgetEnum.SOLAR_42 -> {
          preview?.setImageResource(R.mipmap.widget_preview_solar_42)
          nameView?.setText("公历4 X 1")
        }
        AppWidgetEnum.CHONG_SHA -> {
          preview?.setImageResource(R.mipmap.widget_preview_chongsha_41)
          nameView?.setText("农历冲煞")
        }
      }
    }

    /**
     * The item may be null after the cast; it then matches no case, so provider and callback stay
     * null and the course activity opens.
     */
    override fun requestPinWidget(item: Any?, position: Int) {
      val widget = item as AppWidgetEnum?
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val appWidgetManager = AppWidgetManager.getInstance(itemView.context)
        val appWidgetHost = AppWidgetHost(itemView.context, 1024)
        // The host starts listening before an id is allocated from it.
        appWidgetHost.startListening()
        // No need to pay attention to the allocated widgetId
        appWidgetHost.allocateAppWidgetId()
        var successCallback: PendingIntent? = null
        var provider: ComponentName? = null
        // Each case sets both provider and successCallback, so either both are null or both are
        // set when the checks below run.
        when (widget) {
          AppWidgetEnum.WEATHER_41 -> {
            provider = ComponentName(itemView.context, WeatherWidget41Provider::class.java)
            // Broadcast sent to the provider once the widget has been pinned
            val successIntent = Intent(itemView.context, WeatherWidget41Provider::class.java)
            // All cases use request code 0, but each intent names a different provider class, so
            // the PendingIntents do not replace each other; FLAG_UPDATE_CURRENT refreshes an
            // existing one for the same class.
            successCallback = PendingIntent.getBroadcast(itemView.context, 0, successIntent, PendingIntent.FLAG_UPDATE_CURRENT)
          }
          AppWidgetEnum.WEATHER_42 -> {
            provider = ComponentName(itemView.context, WeatherWidget42Provider::class.java)
            val successIntent = Intent(itemView.context, WeatherWidget42Provider::class.java)
            successCallback = PendingIntent.getBroadcast(itemView.context, 0, successIntent, PendingIntent.FLAG_UPDATE_CURRENT)
          }
          AppWidgetEnum.LUNAR_22 -> {
            provider = ComponentName(itemView.context, WnlLunar22Provider::class.java)
            val successIntent = Intent(itemView.context, WnlLunar22Provider::class.java)
            successCallback = PendingIntent.getBroadcast(itemView.context, 0, successIntent, PendingIntent.FLAG_UPDATE_CURRENT)
          }
          AppWidgetEnum.LUNAR_42 -> {
            provider = ComponentName(itemView.context, WnlLunar42Provider::class.java)
            val successIntent = Intent(itemView.context, WnlLunar42Provider::class.java)
            successCallback = PendingIntent.getBroadcast(itemView.context, 0, successIntent, PendingIntent.FLAG_UPDATE_CURRENT)
          }
          AppWidgetEnum.SOLAR_42 -> {
            provider = ComponentName(itemView.context, WnlSolar42Provider::class.java)
            val successIntent = Intent(itemView.context, WnlSolar42Provider::class.java)
            successCallback = PendingIntent.getBroadcast(itemView.context, 0, successIntent, PendingIntent.FLAG_UPDATE_CURRENT)
          }
          AppWidgetEnum.CHONG_SHA -> {
            provider = ComponentName(itemView.context, WnlChongSha41Provider::class.java)
            val successIntent = Intent(itemView.context, WnlChongSha41Provider::class.java)
            successCallback = PendingIntent.getBroadcast(itemView.context, 0, successIntent, PendingIntent.FLAG_UPDATE_CURRENT)
          }
          else -> {
          }
        }
        // Only the result of requestPinAppWidget can turn this true; every skipped path leaves it
        // false and leads to the course activity.
        var pinInvoked = false
        // If any of these checks fails, the outer else opens the course activity without trying to
        // pin.
        if (successCallback != null && provider != null && appWidgetManager != null && appWidgetManager.isRequestPinAppWidgetSupported) {
          // Compared case-insensitively against both brand and manufacturer; a match skips ROM
          // detection and pinning entirely.
          val isXiaomi = "xiaomi".equals(Build.BRAND, ignoreCase = true) || "xiaomi".equals(Build.MANUFACTURER, ignoreCase = true)
          if (!isXiaomi && !RomInfo.checked) {
            // Detect the ROM once through the hidden SystemProperties getter
            try {
              // If this reflective lookup or a later call fails, the outer catch ends detection,
              // but RomInfo.checked is still set afterwards.
              val getter = Class.forName("android.os.SystemProperties").getMethod("get", String::class.java)
              // The manual probing below runs only when detectRom returns false.
              if (!RomInfo.detectRom(getter)) {
                var isYunOs = false
                try {
                  // This property has its own try, so a failure here still lets the brand lookup
                  // run; a blank or whitespace-only value is not treated as a match.
                  val yunOsVersion = getter.invoke(null, "ro.yunos.version") as String?
                  if (!TextUtils.isEmpty(yunOsVersion) && !TextUtils.isEmpty(yunOsVersion!!.trim())) {
                    RomInfo.romName = "yunos"
                    isYunOs = true
                  }
                } catch (e: Exception) {
                  e.printStackTrace()
                }
                if (!isYunOs) {
                  // This call is outside the inner try, so an exception here skips the rest of
                  // detection.
                  val brand = getter.invoke(null, "ro.product.brand") as String?
                  var versionKey: String? = null
                  if (!TextUtils.isEmpty(brand)) {
                    // Lowercasing lets mixed-case brands match: "Honor" becomes "honor", sets
                    // romName to EMUI and picks the emui version key. An unknown brand sets
                    // romName to "" with no key, and an empty brand leaves romName unchanged.
                    when (brand!!.lowercase(Locale.getDefault())) {
                      "vivo" -> {
                        RomInfo.romName = "Funtouch OS"
                        versionKey = "ro.vivo.os.build.display.id"
                      }
                      "oppo" -> {
                        RomInfo.romName = "Color OS"
                        versionKey = "ro.build.version.opporom"
                      }
                      "huawei", "honor" -> {
                        RomInfo.romName = "EMUI"
                        versionKey = "ro.build.version.emui"
                      }
                      "xiaomi" -> {
                        RomInfo.romName = "MIUI"
                        versionKey = "ro.build.version.incremental"
                      }
                      "gionee" -> {
                        RomInfo.romName = "Amigo"
                        versionKey = "ro.build.display.id"
                      }
                      "meizu" -> {
                        RomInfo.romName = "Flyme OS"
                        versionKey = "ro.build.display.id"
                      }
                      "koobee" -> {
                        RomInfo.romName = "Dido"
                        versionKey = "ro.product.system.version"
                      }
                      "smartisan" -> {
                        RomInfo.romName = "smartisan os"
                        versionKey = "ro.smartisan.version"
                      }
                      else -> {
                        RomInfo.romName = ""
                      }
                    }
                  }
                  // versionKey is set only for the brands listed above, so the version lookup is
                  // skipped otherwise.
                  if (!TextUtils.isEmpty(versionKey)) {
                    val version = getter.invoke(null, versionKey) as String?
                    if (!TextUtils.isEmpty(version)) {
                      // Cuts the version from its first digit; the result is not used
                      for (i in 0 until version!!.length) {
                        if (Character.isDigit(version[i])) {
                          version.substring(i)
                          break
                        }
                      }
                    }
                  }
                }
              }
            } catch (e: Exception) {
              e.printStackTrace()
            }
            // Set after the try/catch, so detection is tried at most once even if it failed.
            RomInfo.checked = true
          }
          // The flagged brand and these two ROM names never get a pin request; they go straight to
          // the course activity.
          if (isXiaomi || TextUtils.equals(RomInfo.romName, "Funtouch OS") || TextUtils.equals(RomInfo.romName, "Color OS")) {
            pinInvoked = false
          } else {
            // No extras bundle is passed; a false result means the request was not sent and
            // triggers the fallback below.
            pinInvoked = appWidgetManager.requestPinAppWidget(provider, null, successCallback)
          }
          if (!pinInvoked) {
            itemView.context?.let {
              val intent = Intent(it, AppWidgetCourseActivity::class.java)
              // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
              if (it !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
              }
              it.startActivity(intent)
            }
          }
        } else {
          // Reached when pinning is unsupported or the item matched no provider.
          itemView.context?.let {
            val intent = Intent(it, AppWidgetCourseActivity::class.java)
            if (it !is Activity) {
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            it.startActivity(intent)
          }
        }
      } else {
        // Reached on Android versions before O, where no pin request is made.
        itemView.context?.let {
          val intent = Intent(it, AppWidgetCourseActivity::class.java)
          if (it !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
          }
          it.startActivity(intent)
        }
      }
    }

  }
}
