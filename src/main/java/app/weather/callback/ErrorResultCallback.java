/*
 * Lottie result listener that casts each received object to a Throwable and then ignores it.
 */
package app.weather.callback;

import com.airbnb.lottie.LottieListener;

/**
 * 默认空的
 */
public class ErrorResultCallback implements LottieListener {

    @Override
    public void onResult(Object o) {
        Throwable throwable = (Throwable) o;
    }

}
