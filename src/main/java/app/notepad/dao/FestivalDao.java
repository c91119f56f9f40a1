/*
 * Room read queries over the festival table, each returning whole rows as FestivalEntity lists.
 */
package app.notepad.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.lanberia.notepad.db.entity.FestivalEntity;

import java.util.List;

@Dao
public interface FestivalDao extends BaseDao<FestivalEntity> {


    /**
     * Excludes only data_status 0 and applies no ordering, unlike the queries below, which exclude
     * data_status 3.
     */
    @Query("SELECT * FROM festival WHERE data_status != 0")
    List<FestivalEntity> getNonDraftFestivals();

    /**
     * Newest festival_date comes first; the three typed queries differ only in the festival_type
     * value matched.
     */
    @Query("SELECT * FROM festival WHERE data_status != 3 AND festival_type == 0 ORDER BY festival_date DESC")
    List<FestivalEntity> getFestivalsByTypeZero();

    @Query("SELECT * FROM festival WHERE data_status != 3 AND festival_type == 2 ORDER BY festival_date DESC")
    List<FestivalEntity> getFestivalsByTypeTwo();

    @Query("SELECT * FROM festival WHERE data_status != 3 AND festival_type == 1 ORDER BY festival_date DESC")
    List<FestivalEntity> getFestivalsByTypeOne();


    @Query("SELECT * FROM festival WHERE data_status != 3 ORDER BY festival_date DESC")
    List<FestivalEntity> getAllFestivals();

}
