package app.notepad.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.lanberia.notepad.db.entity.NotepadEntity;

import java.util.List;

@Dao
public interface NotesDao extends BaseDao<NotepadEntity> {

    /**
     * Notes that are not deleted, the latest first.
     */
    @Query("SELECT * FROM notepad WHERE data_status != 3 ORDER BY create_time DESC")
    List<NotepadEntity> getAllNotes();
}
