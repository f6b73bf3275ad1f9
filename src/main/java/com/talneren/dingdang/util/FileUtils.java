package com.talneren.dingdang.util;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The app's own folders: voice recordings and the PDF reports it makes.
 */
public class FileUtils {

    public static File getAppRecordDir(Context context) {
        return getAppDir(context, "record");
    }

    public static File getAppPdfDir(Context context) {
        return getAppDir(context, "pdf");
    }

    private static File getAppDir(Context context, String name) {
        File dir = context.getExternalFilesDir(name);
        if (dir == null) {
            dir = new File(context.getFilesDir(), name);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static long getFileSize(File file) throws FileNotFoundException {
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getAbsolutePath());
        }
        return file.length();
    }
}
