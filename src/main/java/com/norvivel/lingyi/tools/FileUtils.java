/*
 * Turns an image Uri into a file path, taking file URIs directly and looking content URIs up in
 * the media store's DATA column.
 */
package com.norvivel.lingyi.tools;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class FileUtils {

    /**
     * 由图片的Uri取得文件绝对路径,file:// 直接取路径,content:// 查询媒体库
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            // Closed whether or not a row was found.
            cursor.close();
        }
        // Null when the query returns no cursor or no rows.
        return path;
    }
}
