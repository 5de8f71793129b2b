package app.data.store.schema;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 键值表与下载表所在的数据库
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "app_store.db";
    private static final int DATABASE_VERSION = 1;
    private static DatabaseHelper instance;
    private final Context context;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * One helper per application: a new application (process start) opens its own.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(MapSchema.CREATE_TABLE_SQL);
        db.execSQL(DownloadSchema.CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    /**
     * A missing key gives null.
     */
    public synchronized String get(String key) {
        Cursor cursor = getReadableDatabase().query(MapSchema.MapTable.tableName, MapSchema.COLUMNS,
                "key = ?", new String[]{key}, null, null, MapSchema.MapTable._ID + " DESC", "1");
        try {
            return cursor.moveToFirst() ? cursor.getString(2) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * map_table has no unique key, so the row is updated when the key exists and inserted
     * otherwise.
     */
    public synchronized void put(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        SQLiteDatabase db = getWritableDatabase();
        if (db.update(MapSchema.MapTable.tableName, values, "key = ?", new String[]{key}) == 0) {
            db.insert(MapSchema.MapTable.tableName, null, values);
        }
    }
}
