/*
 * Receives download progress updates and failures for a registered URL.
 */
package com.solbevex.progress;

import com.solbevex.progress.body.ProgressInfo;

/**
 * 进度监听
 */
public interface ProgressListener {

    void onProgress(ProgressInfo progressInfo);

    void onError(long id, Exception e);
}
