/*
 * Called by NotesRegistry.notifyObservers so that an implementer reloads its notes.
 */
package app.notes.observer;

public interface NotesObserver {

    void loadNotes();
}
