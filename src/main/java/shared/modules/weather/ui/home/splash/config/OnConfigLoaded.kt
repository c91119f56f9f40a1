/*
 * RxJava success consumer for the app config: it saves through SplashRepository only when code is
 * 0 and data is non-null, and otherwise reports the response message as an error.
 */
package shared.modules.weather.ui.home.splash.config

import com.lanberia.library_base.http.data.ApiResponse
import com.lanberia.library_weather.config.dto.DTOAppConfig
import io.reactivex.rxjava3.functions.Consumer

class OnConfigLoaded(private val repository: SplashRepository) : Consumer<ApiResponse<DTOAppConfig>> {

    override fun accept(response: ApiResponse<DTOAppConfig>) {
        val config = response.data
        if (response.code == 0 && config != null) {
            repository.saveConfig(config)
        } else {
            repository.onConfigError(response.message)
        }
    }
}
