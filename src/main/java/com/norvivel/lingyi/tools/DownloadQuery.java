/*
 * Reads the progress of one DownloadManager download. queryProgress filters by id, takes the first
 * matching row and returns its bytes downloaded, total size and status as an int array. The cursor
 * is always closed.
 */
package com.norvivel.lingyi.tools;

import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;

import java.lang.reflect.Method;

public class DownloadQuery {
    public static final Uri myDownloadsUri =
            Uri.parse("content://downloads/my_downloads");

    private static boolean pauseSupported = false;
    private static boolean resumeSupported = false;
    private static Method pauseMethod = null;
    private static Method resumeMethod = null;

    private DownloadManager downloadManager;

    public DownloadQuery(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    public int[] queryProgress(long downloadId) {
        // The order is {bytes so far, total bytes, status}. When no row matches, -1, -1 and 0 are
        // returned, so an unknown download can be told apart from one at 0 bytes.
        int[] progress = new int[]{-1, -1, 0};
        DownloadManager.Query query = new DownloadManager.Query()
                .setFilterById(downloadId);
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {

                // getColumnIndexOrThrow throws if the column is absent. The exception then leaves
                // the method after the finally block closes the cursor.
                progress[0] =
                        cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                progress[1] =
                        cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                progress[2] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return progress;
    }

}
