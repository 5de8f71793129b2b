/*
 * Names the key-value table and gives its creation SQL and column projection.
 */
package app.data.store.schema;

import android.provider.BaseColumns;

/**
 * 操作数据表
 */
public class MapSchema {

    public static class MapTable implements BaseColumns {

        public static String tableName = "map_table";
    }

    /**
     * Order fixes cursor column indices for this projection: _id at 0, key at 1, value at 2.
     */
    public static final String[] COLUMNS = new String[]{
            MapTable._ID,
            "key",
            "value"
    };


    /**
     * Fixed at class initialization like the download SQL, and does nothing when the table already
     * exists.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists "
            + MapTable.tableName + " ("
            + MapTable._ID + " integer primary key autoincrement, "
            + "key text, "
            + "value text "
            + ")";
}
