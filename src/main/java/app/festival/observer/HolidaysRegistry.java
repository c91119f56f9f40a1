package app.festival.observer;

import com.lanberia.notepad.db.NotepadDatabase;
import com.lanberia.notepad.db.entity.FestivalEntity;

import java.util.List;

/**
 * The stored anniversaries of type 2 (holidays); tells its observers to reload when the stored data may have changed.
 */
public class HolidaysRegistry {

    private static final HolidaysRegistry INSTANCE = new HolidaysRegistry();

    public List<HolidaysObserver> observers;

    public static HolidaysRegistry getInstance() {
        return INSTANCE;
    }

    /** Reads the database; call it off the main thread */
    public List<FestivalEntity> fetchNotepadHolidays() {
        return NotepadDatabase.get().festivalDao().getFestivalsByTypeTwo();
    }

    public void notifyObservers() {
        if (observers != null) {
            for (HolidaysObserver observer : observers) {
                observer.loadNotepadHolidays();
            }
        }
    }
}
