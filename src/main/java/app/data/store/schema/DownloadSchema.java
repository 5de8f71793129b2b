/*
 * Holds the name and creation SQL of the download table.
 */
package app.data.store.schema;

import android.provider.BaseColumns;

/**
 * 下载器数据库操作
 */
public class DownloadSchema {

    public static class DownloadTable implements BaseColumns {

        public static String tableName = "download_table";
    }

    /**
     * Built once when DownloadSchema is initialized, so later changes to the non-final tableName
     * leave it unchanged; "if not exists" makes rerunning it do nothing when the table exists.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists "
            + DownloadTable.tableName + " ("
            + DownloadTable._ID + " integer primary key autoincrement, "
            + "taskid text, "
            + "name text, "
            + "url text, "
            + "mimeType text, "
            + "savePath text, "
            + "finishedSize integer, "
            + "totalSize integer, "
            + "status integer "
            + ")";
}
