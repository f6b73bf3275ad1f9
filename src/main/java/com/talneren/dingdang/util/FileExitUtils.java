package com.talneren.dingdang.util;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Whether a file saved to Download/DingDang is there. From Android 10 such files are written
 * through MediaStore (see DownloadFileFromURLTask), so the Downloads collection is asked by name;
 * before that the path itself is checked.
 */
public class FileExitUtils {

    public static boolean doesFileExist(Context context, String path, String fileName) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return new File(path).exists();
        }
        String relativePath = Environment.DIRECTORY_DOWNLOADS + File.separator + "DingDang" + File.separator;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.MediaColumns._ID},
                    MediaStore.MediaColumns.DISPLAY_NAME + "=? AND " + MediaStore.MediaColumns.RELATIVE_PATH + "=?",
                    new String[]{fileName, relativePath}, null);
            return cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
