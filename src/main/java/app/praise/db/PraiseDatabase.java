package app.praise.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.elnoren.mobile.study.home.mainpage.bean.PraiseItem;

/**
 * The database of the praise table, for PraiseDaoImpl.
 */
@Database(entities = {PraiseItem.class}, version = 1, exportSchema = false)
public abstract class PraiseDatabase extends RoomDatabase {
}
