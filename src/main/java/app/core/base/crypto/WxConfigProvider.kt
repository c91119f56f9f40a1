package app.core.base.crypto

import android.util.Base64

/**
 * Keeps the WeChat settings encoded (Base64) in the code.
 */
object WxConfigProvider {

    fun decode(value: String): String? {
        return try {
            String(Base64.decode(value, Base64.NO_WRAP), Charsets.UTF_8)
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    fun encode(value: String): String = Base64.encodeToString(value.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
}
