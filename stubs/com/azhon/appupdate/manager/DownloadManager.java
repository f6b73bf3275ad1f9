/*
 * Stand-in for the AppUpdate library's DownloadManager (not served by any registry): downloads the
 * apk with OkHttp into the app's cache folder and reports start, progress, the file or the error
 * to the listener. Installing the file is left to the device.
 */
package com.azhon.appupdate.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.azhon.appupdate.listener.OnDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadManager {
    private final Context mContext;
    private final String mApkUrl;
    private final String mApkName;
    private final OnDownloadListener mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private DownloadManager(Builder builder) {
        mContext = builder.context.getApplicationContext();
        mApkUrl = builder.apkUrl;
        mApkName = builder.apkName;
        mListener = builder.listener;
    }

    public void download() {
        File dir = mContext.getExternalCacheDir() != null ? mContext.getExternalCacheDir() : mContext.getCacheDir();
        File apk = new File(dir, mApkName);
        post(() -> mListener.start());
        new Thread(() -> {
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(mApkUrl).build()).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code());
                }
                int max = (int) body.contentLength();
                int progress = 0;
                int lastPercent = -1;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(apk)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        progress += n;
                        int percent = max > 0 ? (int) (progress * 100L / max) : -1;
                        if (percent != lastPercent || max <= 0) {
                            lastPercent = percent;
                            int current = progress;
                            post(() -> mListener.downloading(max, current));
                        }
                    }
                }
                post(() -> mListener.done(apk));
            } catch (IOException | RuntimeException e) {
                apk.delete();
                post(() -> mListener.error(e));
            }
        }, "DownloadManager").start();
    }

    private void post(Runnable runnable) {
        if (mListener != null) {
            mMainHandler.post(runnable);
        }
    }

    public static class Builder {
        private final Context context;
        private String apkUrl;
        private String apkName = "update.apk";
        private OnDownloadListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder apkUrl(String apkUrl) {
            this.apkUrl = apkUrl;
            return this;
        }

        public Builder apkName(String apkName) {
            this.apkName = apkName;
            return this;
        }

        /** Kept for the caller; the stand-in shows no notification. */
        public Builder smallIcon(int smallIcon) {
            return this;
        }

        /** Kept for the caller; the stand-in shows no notification. */
        public Builder showNotification(boolean showNotification) {
            return this;
        }

        public Builder onDownloadListener(OnDownloadListener listener) {
            this.listener = listener;
            return this;
        }

        public DownloadManager build() {
            return new DownloadManager(this);
        }
    }
}
