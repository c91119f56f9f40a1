/*
 * RxJava error consumer that passes the throwable's possibly null message to
 * SplashRepository.onConfigError.
 */
package shared.modules.weather.ui.home.splash.config

import io.reactivex.rxjava3.functions.Consumer

class OnConfigError(private val repository: SplashRepository) : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        repository.onConfigError(t.message)
    }
}
