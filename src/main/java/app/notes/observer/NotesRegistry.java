package app.notes.observer;

import com.lanberia.notepad.db.NotepadDatabase;
import com.lanberia.notepad.db.entity.NotepadEntity;

import java.util.List;

/**
 * The stored notes; tells its observers to reload when the stored data may have changed.
 */
public class NotesRegistry {

    private static final NotesRegistry INSTANCE = new NotesRegistry();

    public List<NotesObserver> observers;

    public static NotesRegistry getInstance() {
        return INSTANCE;
    }

    /** Reads the database; call it off the main thread */
    public List<NotepadEntity> fetchNotes() {
        return NotepadDatabase.get().notesDao().getAllNotes();
    }

    public void notifyObservers() {
        if (observers != null) {
            for (NotesObserver observer : observers) {
                observer.loadNotes();
            }
        }
    }
}
