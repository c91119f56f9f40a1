/*
 * Single shared error consumer for the holidays load; accept returns without using the throwable.
 */
package app.notepad.data;

import io.reactivex.rxjava3.functions.Consumer;

public final class HolidaysErrorSink implements Consumer<Throwable> {

    public static final HolidaysErrorSink INSTANCE = new HolidaysErrorSink();

    private HolidaysErrorSink() {
    }

    @Override
    public final void accept(Throwable throwable) {
    }
}
