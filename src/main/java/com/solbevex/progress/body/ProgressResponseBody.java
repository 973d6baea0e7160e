/*
 * Response body that counts bytes as they are read from the wrapped body and reports them to its
 * listeners. Reports go out only while the length is known, plus once at end of stream, after
 * which onFinish runs.
 */
package com.solbevex.progress.body;

import com.solbevex.progress.ProgressListener;

import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * 读取时报告下载进度的响应体
 */
public class ProgressResponseBody extends ResponseBody {

    private final ResponseBody delegate;
    private final List<ProgressListener> listeners;
    private final ProgressInfo info = new ProgressInfo(System.currentTimeMillis());
    private final Runnable onFinish;
    /**
     * Built lazily once, so repeated source() calls share one counting wrapper and one total.
     */
    private BufferedSource source;

    /**
     * @param onFinish runs once after the listeners heard of the end of the body
     */
    public ProgressResponseBody(ResponseBody delegate, List<ProgressListener> listeners, Runnable onFinish) {
        this.delegate = delegate;
        this.listeners = listeners;
        this.onFinish = onFinish;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        return delegate.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (source == null) {
            source = Okio.buffer(new ForwardingSource(delegate.source()) {
                private long total = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long read = super.read(sink, byteCount);
                    // Once the end has been seen, later reads pass through silently, so the end is
                    // reported and onFinish runs only once.
                    if (info.isFinish()) {
                        return read;
                    }
                    if (read != -1) {
                        total += read;
                    }
                    // contentLength is -1 when the response gives no length.
                    info.setContentLength(contentLength());
                    info.setCurrentbytes(total);
                    info.setFinish(read == -1);
                    // 长度未知时只报告结束
                    if (read == -1 || info.getContentLength() > 0) {
                        for (ProgressListener listener : listeners) {
                            listener.onProgress(info);
                        }
                    }
                    if (read == -1) {
                        onFinish.run();
                    }
                    return read;
                }
            });
        }
        return source;
    }
}
