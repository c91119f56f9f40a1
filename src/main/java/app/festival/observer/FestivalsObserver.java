/*
 * Callback told to reload notepad holidays when the stored anniversaries may have changed.
 */
package app.festival.observer;

public interface FestivalsObserver {

    void loadNotepadHolidays();
}
