package app.festival.observer;

import com.lanberia.notepad.db.NotepadDatabase;
import com.lanberia.notepad.db.entity.FestivalEntity;

import java.util.List;

/**
 * The stored anniversaries of type 2 (holidays); tells its observers to reload when the stored data may have changed.
 */
public class FestivalsRegistry {

    private static final FestivalsRegistry INSTANCE = new FestivalsRegistry();

    public List<FestivalsObserver> observers;

    public static FestivalsRegistry getInstance() {
        return INSTANCE;
    }

    /** Reads the database; call it off the main thread */
    public List<FestivalEntity> fetchNotepadHolidays() {
        return NotepadDatabase.get().festivalDao().getFestivalsByTypeTwo();
    }

    public void notifyObservers() {
        if (observers != null) {
            for (FestivalsObserver observer : observers) {
                observer.loadNotepadHolidays();
            }
        }
    }
}
