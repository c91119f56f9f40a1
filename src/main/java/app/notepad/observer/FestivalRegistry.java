package app.notepad.observer;

import com.lanberia.notepad.db.NotepadDatabase;
import com.lanberia.notepad.db.entity.FestivalEntity;

import java.util.List;

/**
 * The stored anniversaries; tells its observers to reload when the stored data may have changed.
 */
public class FestivalRegistry {

    private static final FestivalRegistry INSTANCE = new FestivalRegistry();

    public List<NotepadObserver> observers;

    public static FestivalRegistry getInstance() {
        return INSTANCE;
    }

    /** Reads the database; call it off the main thread */
    public List<FestivalEntity> fetchFestivals() {
        return NotepadDatabase.get().festivalDao().getAllFestivals();
    }

    public void notifyObservers() {
        if (observers != null) {
            for (NotepadObserver observer : observers) {
                observer.loadFestivals();
            }
        }
    }
}
