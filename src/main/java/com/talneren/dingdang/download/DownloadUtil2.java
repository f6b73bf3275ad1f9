package com.talneren.dingdang.download;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a teaching aid PDF to getFilesDir()/ashley/DownloadFile/pdf/, under the last segment
 * of its url, where AidShowPdfActivity opens it. The file appears there only once it is complete.
 */
public class DownloadUtil2 {
    private static final OkHttpClient sClient = new OkHttpClient();

    public void downloadFile(Context context, String url, DownloadListener listener) {
        File dir = new File(context.getFilesDir() + "/ashley/DownloadFile/pdf");
        String name = url.substring(url.lastIndexOf('/') + 1);
        File file = new File(dir, name);
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            listener.onFailure(e.getMessage());
            return;
        }
        listener.onStart();
        sClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    response.close();
                    listener.onFailure("HTTP " + response.code());
                    return;
                }
                File part = new File(dir, name + ".part");
                try (InputStream in = body.byteStream()) {
                    if (!dir.exists() && !dir.mkdirs()) {
                        throw new IOException("can't create " + dir);
                    }
                    long total = body.contentLength();
                    long done = 0;
                    byte[] buf = new byte[8192];
                    try (OutputStream out = new FileOutputStream(part)) {
                        int len;
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                            done += len;
                            if (total > 0) {
                                listener.onProgress((int) (done * 100 / total));
                            }
                        }
                    }
                    if (file.exists()) {
                        file.delete();
                    }
                    if (!part.renameTo(file)) {
                        throw new IOException("can't save " + file);
                    }
                } catch (IOException e) {
                    part.delete();
                    listener.onFailure(e.getMessage());
                    return;
                } finally {
                    response.close();
                }
                listener.onFinish(file.getAbsolutePath());
            }
        });
    }
}
