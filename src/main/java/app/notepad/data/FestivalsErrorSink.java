/*
 * Single shared RxJava error consumer for the festival load; accept ignores the throwable, so load
 * errors end there.
 */
package app.notepad.data;

import io.reactivex.rxjava3.functions.Consumer;

public final class FestivalsErrorSink implements Consumer<Throwable> {

    public static final FestivalsErrorSink INSTANCE = new FestivalsErrorSink();

    private FestivalsErrorSink() {
    }

    @Override
    public final void accept(Throwable throwable) {
    }
}
