package com.talneren.dingdang.download;

/**
 * Progress of a DownloadUtil2 download; called on the download's own thread.
 */
public interface DownloadListener {
    void onStart();

    void onProgress(int currentLength);

    void onFinish(String localPath);

    void onFailure(String erroInfo);
}
