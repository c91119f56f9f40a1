/*
 * Single shared error consumer for the notes load; accept returns without using the throwable it
 * receives.
 */
package app.notepad.data;

import io.reactivex.rxjava3.functions.Consumer;

public final class NotesErrorSink implements Consumer<Throwable> {

    public static final NotesErrorSink INSTANCE = new NotesErrorSink();

    private NotesErrorSink() {
    }

    @Override
    public final void accept(Throwable throwable) {
    }
}
