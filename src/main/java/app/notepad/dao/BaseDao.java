/*
 * Generic Room write operations shared by entity DAOs. Single and list inserts replace any row
 * whose key conflicts, and update and delete match rows by primary key.
 */
package app.notepad.dao;

import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Update;

import com.lanberia.notepad.db.entity.BaseNotepadEntity;

import java.util.List;

public interface BaseDao<T extends BaseNotepadEntity> {

    /**
     * Returns the row id of the inserted row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(T notepadEntity);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<T> notepadEntities);

    @Update
    void update(T notepadEntity);

    @Update
    void updateAll(List<T> notepadEntities);

    @Delete
    void deleteAll(List<T> notepadEntities);
}
