package app.festival.observer;

public interface HolidaysObserver {

    void loadNotepadHolidays();
}
