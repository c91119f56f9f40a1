/*
 * Called by FestivalRegistry.notifyObservers so that an implementer reloads its anniversaries.
 */
package app.notepad.observer;

public interface NotepadObserver {

    void loadFestivals();
}
