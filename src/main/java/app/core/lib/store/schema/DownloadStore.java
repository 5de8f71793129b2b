package app.core.lib.store.schema;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.caldalor.framework.domain.common.IDownloadManager.DownloadInfo;
import com.caldalor.framework.domain.common.IDownloadManager.DownloadStatus;

import app.data.store.schema.DatabaseHelper;
import app.data.store.schema.DownloadSchema;

/**
 * 下载记录存储, one row of download_table per task id. The info's byteOffset holds the content
 * length.
 */
public class DownloadStore {
    private static DownloadStore instance;
    private final DatabaseHelper database;

    private DownloadStore(Context context) {
        database = DatabaseHelper.getInstance(context);
    }

    public static synchronized DownloadStore getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadStore(context);
        }
        return instance;
    }

    public DownloadInfo findById(String id) {
        return find("taskid = ?", id);
    }

    public DownloadInfo findByPath(String path) {
        return find("savePath = ?", path);
    }

    public synchronized void insert(DownloadInfo info) {
        database.getWritableDatabase().insert(DownloadSchema.DownloadTable.tableName, null, toValues(info));
    }

    public synchronized void update(DownloadInfo info) {
        database.getWritableDatabase().update(DownloadSchema.DownloadTable.tableName, toValues(info),
                "taskid = ?", new String[]{info.getId()});
    }

    private synchronized DownloadInfo find(String selection, String arg) {
        if (arg == null) {
            return null;
        }
        Cursor cursor = database.getReadableDatabase().query(DownloadSchema.DownloadTable.tableName, null,
                selection, new String[]{arg}, null, null, DownloadSchema.DownloadTable._ID + " DESC", "1");
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            DownloadInfo info = new DownloadInfo();
            info.setId(cursor.getString(cursor.getColumnIndex("taskid")));
            info.setName(cursor.getString(cursor.getColumnIndex("name")));
            info.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            info.setMimeType(cursor.getString(cursor.getColumnIndex("mimeType")));
            info.setSavePath(cursor.getString(cursor.getColumnIndex("savePath")));
            info.setDownloadedBytes(cursor.getLong(cursor.getColumnIndex("finishedSize")));
            info.setByteOffset(cursor.getLong(cursor.getColumnIndex("totalSize")));
            info.setStatus(DownloadStatus.fromValue(cursor.getInt(cursor.getColumnIndex("status"))));
            return info;
        } finally {
            cursor.close();
        }
    }

    private static ContentValues toValues(DownloadInfo info) {
        ContentValues values = new ContentValues();
        values.put("taskid", info.getId());
        values.put("name", info.getName());
        values.put("url", info.getUrl());
        values.put("mimeType", info.getMimeType());
        values.put("savePath", info.getSavePath());
        values.put("finishedSize", info.getDownloadedBytes());
        values.put("totalSize", info.getByteOffset());
        values.put("status", info.getStatus().ordinal());
        return values;
    }
}
