/*
 * Process-wide cache that registers itself with three observer registries on construction. When
 * they call its load methods, it runs the matching fetch on the RxJava io scheduler and handles
 * the result on the Android main thread. Notes and festivals are stored in public fields, which
 * stay null until the first successful load. Errors go to the stateless sink singletons.
 */
package app.notepad.data;

import com.lanberia.notepad.db.entity.FestivalEntity;
import com.lanberia.notepad.db.entity.NotepadEntity;

import app.festival.observer.FestivalsObserver;
import app.festival.observer.FestivalsRegistry;
import app.notepad.observer.FestivalRegistry;
import app.notepad.observer.NotepadObserver;
import app.notes.observer.NotesObserver;
import app.notes.observer.NotesRegistry;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class NotepadDataCache implements NotesObserver, NotepadObserver, FestivalsObserver {

    public static NotepadDataCache instance;
    /**
     * Replaced, not merged, by each successful loadNotes, and written on the main thread.
     */
    public List<NotepadEntity> notes;
    public List<FestivalEntity> festivals;

    /**
     * Each construction appends this object to every registry's list, so building more than one
     * instance registers each of them.
     */
    public NotepadDataCache() {
        // 向三个数据源注册为观察者
        NotesRegistry notesRegistry = NotesRegistry.getInstance();
        // A registry's list may still be null, so it is created before the first add.
        if (notesRegistry.observers == null) {
            notesRegistry.observers = new ArrayList<>();
        }
        notesRegistry.observers.add(this);
        FestivalRegistry festivalRegistry = FestivalRegistry.getInstance();
        if (festivalRegistry.observers == null) {
            festivalRegistry.observers = new ArrayList<>();
        }
        festivalRegistry.observers.add(this);
        FestivalsRegistry festivalsRegistry = FestivalsRegistry.getInstance();
        if (festivalsRegistry.observers == null) {
            festivalsRegistry.observers = new ArrayList<>();
        }
        festivalsRegistry.observers.add(this);
    }

    public static NotepadDataCache getInstance() {
        if (instance == null) {
            synchronized (NotepadDataCache.class) {
                if (instance == null)
                    instance = new NotepadDataCache();
            }
        }
        return instance;
    }

    @Override
    public void loadNotes() {
        // The registry instance is taken on the calling thread when the method reference is built;
        // only fetchNotes runs on io. In RxJava 3 a null result from the fetch is signalled as an
        // error and reaches the sink.
        Observable.fromCallable(NotesRegistry.getInstance()::fetchNotes)
                .subscribeOn(Schedulers.io()) // 确保在后台执行数据库操作
                .observeOn(AndroidSchedulers.mainThread()) // 切换到主线程处理结果
                .subscribe(notes -> {
                    // 缓存查询结果
                    this.notes = notes;
                }, NotesErrorSink.INSTANCE);
    }

    @Override
    public void loadNotepadHolidays() {
        Observable.fromCallable(FestivalsRegistry.getInstance()::fetchNotepadHolidays)
                .subscribeOn(Schedulers.io()) // 确保在后台执行数据库操作
                .observeOn(AndroidSchedulers.mainThread()) // 切换到主线程处理结果
                .subscribe(holidays -> {
                }, HolidaysErrorSink.INSTANCE);
    }

    @Override
    public void loadFestivals() {
        Observable.fromCallable(FestivalRegistry.getInstance()::fetchFestivals)
                .subscribeOn(Schedulers.io()) // 确保在后台执行数据库操作
                .observeOn(AndroidSchedulers.mainThread()) // 切换到主线程处理结果
                .subscribe(festivals -> {
                    // 缓存查询结果
                    this.festivals = festivals;
                }, FestivalsErrorSink.INSTANCE);
    }

}
