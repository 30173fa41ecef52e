package app.praise.db;

import androidx.room.RoomDatabase;

/**
 * A database that declares the praise table, for PraiseDaoImpl (the app opens none of its own).
 */
public abstract class PraiseTestDatabase extends RoomDatabase {
}
