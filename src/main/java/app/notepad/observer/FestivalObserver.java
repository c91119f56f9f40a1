package app.notepad.observer;

public interface FestivalObserver {

    void loadFestivals();
}
